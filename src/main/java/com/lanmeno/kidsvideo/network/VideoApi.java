/*
 * Retrofit declarations for the calls the app makes; each method returns a raw ResponseBody, so
 * callers parse the JSON themselves. Fixed-path methods target WordPress REST routes and JWT token
 * routes relative to the base URL. The @Url methods take an address supplied at call time, plus
 * page token, result count, id and key query parameters where declared.
 */
package com.lanmeno.kidsvideo.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface VideoApi {
    /**
     * The token goes into the Authorization header exactly as passed, so any scheme prefix must
     * already be part of the string.
     */
    @POST("wp-json/jwt-auth/v1/token/validate")
    Call<ResponseBody> validateToken(@Header("Authorization") String token);

    @GET("wp-json/wp/v2/categories")
    Call<ResponseBody> getCategories(@Query("page") int page,
                                     @Query("per_page") int perPage);

    @GET("wp-json/wp/v2/posts?_embed")
    Call<ResponseBody> getPosts(@Query("categories") Long id,
                                @Query("page") Integer page,
                                @Query("per_page") Integer perPage);

    @GET("wp-json/wp/v2/posts?_embed")
    Call<ResponseBody> searchPosts(@Query("search") String query,
                                   @Query("page") Integer page,
                                   @Query("per_page") Integer perPage);

    /**
     * Account and password are sent as form fields in the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("wp-json/jwt-auth/v1/token")
    Call<ResponseBody> requestToken(@Field("username") String account,
                                    @Field("password") String password);

    @GET
    Call<ResponseBody> getChannelVideos(@Url String path, @Query("pageToken") String token,
                                        @Query("maxResults") int count, @Query("channelId") String channelId, @Query("key") String apiKey);

    /**
     * The playlistId query value comes from the parameter named channelId.
     */
    @GET
    Call<ResponseBody> getPlaylistItems(@Url String path, @Query("pageToken") String token,
                                        @Query("maxResults") int count, @Query("playlistId") String channelId, @Query("key") String apiKey);

    @GET
    Call<ResponseBody> getVideoDetails(@Url String path, @Query("pageToken") String token, @Query("maxResults") int count, @Query("key") String apiKey, @Query("id") String id);

    @GET("wp-json/wp/v2/comments")
    Call<ResponseBody> getComments(@Query("post") String postSlug,
                                   @Query("page") Integer page,
                                   @Query("per_page") Integer perPage);

    @FormUrlEncoded
    @POST("wp-json/wp/v2/comments")
    Call<ResponseBody> postComment(@Header("Authorization") String token,
                               @Field("content") String content,
                               @Field("post") String postSlug);

    /**
     * The leading slash makes this path resolve from the host root and drops any path in the base
     * URL, unlike the other fixed routes here.
     */
    @GET("/wp-json/wp/v2/media")
    Call<ResponseBody> getMediaByIds(@Query("include") String includeIds);

    @GET
    Call<ResponseBody> getChannelActivities(@Url String path, @Query("pageToken") String token,
                                            @Query("maxResults") int count, @Query("channelId") String channelId, @Query("key") String apiKey);
    @GET
    Call<ResponseBody> getByUrl(@Url String url);

    @GET
    Call<ResponseBody> getCollectionByUrl(@Url String url);

    @GET
    Call<ResponseBody> getItemByUrl(@Url String url);

    /**
     * Appends the token to the given URL as an access_token query parameter; a null token leaves
     * the parameter out.
     */
    @GET
    Call<ResponseBody> getSecureByUrl(@Url String url, @Query("access_token") String token);

    @GET
    Call<ResponseBody> getWithAccessToken(@Url String url, @Query("access_token") String token);
}
