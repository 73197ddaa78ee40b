package com.tornelix.common.inspiration.service.model;

/**
 * The item's images; only "standard_resolution" is read.
 */
public class Images {
  private Image standardResolution;

  public Image getStandardResolution() {
    return standardResolution;
  }
}
