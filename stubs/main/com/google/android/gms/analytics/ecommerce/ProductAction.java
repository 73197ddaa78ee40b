// Stand-in for Google Analytics' ecommerce ProductAction (not served): the fields the app sets.
package com.google.android.gms.analytics.ecommerce;

/**
 * Unlike the library's class, this holds no revenue, tax or shipping.
 */
public class ProductAction {
  public static final String ACTION_PURCHASE = "purchase";
  public static final String ACTION_REMOVE = "remove";

  private final String action;
  private String list;
  private String transactionId;

  public ProductAction(String action) {
    this.action = action;
  }

  public ProductAction setProductActionList(String list) {
    this.list = list;
    return this;
  }

  public ProductAction setTransactionId(String transactionId) {
    this.transactionId = transactionId;
    return this;
  }

  @Override public String toString() {
    return action + "/" + list + "/" + transactionId;
  }
}
