// Passes the photo's quad through; the texture coordinate's origin is the photo's top-left corner.
attribute vec4 vertexAttribPosition;
attribute vec2 vertexAttribTexCoord0;

varying vec2 texCoord;

void main() {
    texCoord = vertexAttribTexCoord0;
    gl_Position = vertexAttribPosition;
}
