// Stand-in for Google Analytics' hit builders (not served): collect the hit's fields into a map.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

  protected static class HitBuilder<T extends HitBuilder> {
    protected final Map<String, String> fields = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    protected T set(String key, String value) {
      fields.put(key, value);
      return (T) this;
    }

    public T addImpression(Product product, String list) {
      return set("impression:" + list, product.toString());
    }

    public T addProduct(Product product) {
      return set("product", product.toString());
    }

    public T setProductAction(ProductAction action) {
      return set("productAction", action.toString());
    }

    /**
     * Keys here are plain names such as type or category, while the library's hit maps use its
     * ampersand-prefixed parameter keys.
     */
    public Map<String, String> build() {
      return new LinkedHashMap<>(fields);
    }
  }

  public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
    public AppViewBuilder() {
      set("type", "appview");
    }
  }

  public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
    public ScreenViewBuilder() {
      set("type", "screenview");
    }
  }

  public static class EventBuilder extends HitBuilder<EventBuilder> {
    public EventBuilder(String category, String action) {
      set("type", "event");
      set("category", category);
      set("action", action);
    }

    public EventBuilder setLabel(String label) {
      return set("label", label);
    }
  }
}
