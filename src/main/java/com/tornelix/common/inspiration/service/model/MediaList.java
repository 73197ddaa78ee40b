package com.tornelix.common.inspiration.service.model;

import java.util.List;

/**
 * The answer to a media request: its "data" array.
 */
public class MediaList {
  private List<ImageMedia> data;

  public List<ImageMedia> getData() {
    return data;
  }
}
