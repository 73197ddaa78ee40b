package com.tornelix.common.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

  /** Copies the whole input to the output; neither stream is closed. */
  public static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    int read;
    while ((read = in.read(buffer)) != -1) {
      out.write(buffer, 0, read);
    }
    out.flush();
  }

  /** Closes the stream if there is one, ignoring a failure to close. */
  public static void closeStream(Closeable stream) {
    if (stream == null) return;
    try {
      stream.close();
    } catch (IOException ignored) {
    }
  }
}
