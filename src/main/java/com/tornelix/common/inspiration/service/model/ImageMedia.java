package com.tornelix.common.inspiration.service.model;

import java.util.List;

/**
 * One media item: its caption, images, tags and the link to its page.
 */
public class ImageMedia {
  private Caption caption;
  private Images images;
  private List<String> tags;
  private String link;

  public Caption getCaption() {
    return caption;
  }

  public Images getImages() {
    return images;
  }

  public List<String> getTags() {
    return tags;
  }

  public String getLink() {
    return link;
  }
}
