package com.tornelix.common.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawResourceReader {

  /** Reads a raw resource as text, lines joined by newlines; null when it cannot be read. */
  public static String readTextFromResource(Context context, int resourceId) {
    InputStream in = context.getResources().openRawResource(resourceId);
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    StringBuilder text = new StringBuilder();
    try {
      String line;
      while ((line = reader.readLine()) != null) {
        text.append(line).append('\n');
      }
    } catch (IOException e) {
      return null;
    } finally {
      IoUtils.closeStream(reader);
    }
    return text.toString();
  }
}
