// Stand-in for the platform's native ETC1 codec (libETC1) under Robolectric, where its native
// methods answer nothing: reads PKM headers (magic, version, sizes) so ETC1Util can load the
// textures in assets/textures. Like the GPU stand-ins, decoding computes no pixels.
package com.tornelix.common.gles;

import android.opengl.ETC1;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@Implements(ETC1.class)
public class ShadowETC1 {

  @Implementation
  protected static boolean isValid(Buffer header) {
    ByteBuffer b = (ByteBuffer) header;
    return b.get(0) == 'P' && b.get(1) == 'K' && b.get(2) == 'M' && b.get(3) == ' '
        && b.get(4) == '1' && b.get(5) == '0' && getWidth(header) > 0 && getHeight(header) > 0;
  }

  @Implementation
  protected static int getWidth(Buffer header) {
    return readShort((ByteBuffer) header, 12);
  }

  @Implementation
  protected static int getHeight(Buffer header) {
    return readShort((ByteBuffer) header, 14);
  }

  @Implementation
  protected static int getEncodedDataSize(int width, int height) {
    return ((width + 3) / 4) * ((height + 3) / 4) * 8;
  }

  private static int readShort(ByteBuffer b, int offset) {
    return (b.get(offset) & 0xff) << 8 | (b.get(offset + 1) & 0xff);
  }
}
