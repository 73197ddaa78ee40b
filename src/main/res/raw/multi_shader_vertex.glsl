attribute vec4 vertexAttribPosition;
