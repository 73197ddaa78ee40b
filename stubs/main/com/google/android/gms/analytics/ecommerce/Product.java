// Stand-in for Google Analytics' ecommerce Product (not served): the fields the app sets.
package com.google.android.gms.analytics.ecommerce;

public class Product {
  private String id;
  private String name;
  private String category;

  public Product setId(String id) {
    this.id = id;
    return this;
  }

  public Product setName(String name) {
    this.name = name;
    return this;
  }

  public Product setCategory(String category) {
    this.category = category;
    return this;
  }

  @Override public String toString() {
    return id + "/" + name + "/" + category;
  }
}
