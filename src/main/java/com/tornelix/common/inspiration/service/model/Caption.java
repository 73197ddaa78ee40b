/*
 * A media item's caption, whose private text is only read back through getText.
 */
package com.tornelix.common.inspiration.service.model;

public class Caption {
  private String text;

  public String getText() {
    return text;
  }
}
