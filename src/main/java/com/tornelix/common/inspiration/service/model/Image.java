/*
 * One image of a media item: its url, width and height, each exposed through a getter.
 */
package com.tornelix.common.inspiration.service.model;

public class Image {
  private String url;
  private int width;
  private int height;

  public String getUrl() {
    return url;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
