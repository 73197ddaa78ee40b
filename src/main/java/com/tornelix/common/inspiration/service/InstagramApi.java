/*
 * Declares a Retrofit REST interface for a user's recent media on the Instagram v1 API, in
 * callback, callback-with-max_id and Observable forms. Builder wires the interface to a
 * RestAdapter. The adapter's Gson maps underscore JSON keys and numeric dates, its endpoint can be
 * overridden by a system property, and InstagramRequestInterceptor adds the access token to every
 * request.
 */
package com.tornelix.common.inspiration.service;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tornelix.common.inspiration.service.model.MediaList;

import java.lang.reflect.Type;
import java.util.Date;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

public interface InstagramApi {
  static final String ENDPOINT_URI = "https://api.instagram.com/v1/";
  /** System property naming another endpoint, e.g. the stand-in server in stubs/. */
  static final String ENDPOINT_PROPERTY = "instagram.endpoint";

  @GET("/users/{user-id}/media/recent")
  void getUsersMediaRecent(@Path("user-id") String userId, Callback<MediaList> callback);

  /**
   * Same path as the plain callback form, with max_id added as a query parameter.
   */
  @GET("/users/{user-id}/media/recent")
  void getUsersMediaRecent(@Path("user-id") String userId, @Query("max_id") String maxId,
      Callback<MediaList> callback);

  /**
   * Same request as an Observable; the request is made when it is subscribed to.
   */
  @GET("/users/{user-id}/media/recent")
  Observable<MediaList> getUsersMediaRecent(@Path("user-id") String userId);

  /**
   * accessToken should be called before build, because the interceptor captures the token when
   * build runs.
   */
  static class Builder {
    private String mAccessToken;

    public Builder accessToken(String accessToken) {
      this.mAccessToken = accessToken;
      return this;
    }

    public InstagramApi build() {
      // With LOWER_CASE_WITH_UNDERSCORES, a Java field named fooBar is read from the JSON key
      // foo_bar.
      final Gson gson = new GsonBuilder()
          .registerTypeAdapter(Date.class, new DateSerializer())
          .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
          .create();

      RestAdapter restAdapter = new RestAdapter.Builder()
          .setEndpoint(System.getProperty(ENDPOINT_PROPERTY, ENDPOINT_URI))
          .setRequestInterceptor(new InstagramRequestInterceptor(mAccessToken))
          .setConverter(new GsonConverter(gson))
          .build();

      // Retrofit returns a proxy, and each call on it issues the annotated HTTP request.
      return restAdapter.create(InstagramApi.class);
    }
  }

  static class InstagramRequestInterceptor implements RequestInterceptor {
    private String mAccessToken;

    InstagramRequestInterceptor(String accessToken) {
      this.mAccessToken = accessToken;
    }

    @Override public void intercept(RequestFacade request) {
      // Runs for each request made through the adapter, so no method signature needs a token
      // parameter.
      request.addQueryParam("access_token", mAccessToken);
    }
  }

  /**
   * Despite its name, it only deserializes; Date fields are read through it, not written.
   */
  class DateSerializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(final JsonElement json, final Type typeOfT,
        final JsonDeserializationContext context)
        throws JsonParseException {
      // The value is taken as milliseconds since the epoch, so 1000 becomes one second past it.
      // getAsLong also parses numeric strings, but an object or array fails in getAsJsonPrimitive.
      return new Date(json.getAsJsonPrimitive().getAsLong());
    }
  }
}
