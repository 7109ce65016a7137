/*
 * Wraps one VideoApi, built by ApiFactory, behind a process-wide singleton that callers reach
 * through getInstance. Each public method passes its arguments to one VideoApi call and enqueues
 * it with the caller's ResponseCallback. Results therefore arrive later through the callback, and
 * no method returns anything. Paging values go through unchanged: a page and size for the post
 * endpoints, a page token for YouTube. The callers decide what an empty page means.
 */
package com.lanmeno.kidsvideo.core.data;

import okhttp3.ResponseBody;

import android.content.Context;

import com.lanmeno.kidsvideo.network.ApiFactory;
import com.lanmeno.kidsvideo.network.ResponseCallback;
import com.lanmeno.kidsvideo.network.VideoApi;

/**
 * Single access point to the VideoApi endpoints; each call is queued and its result handed to the
 * given callback.
 */
public class ApiClient {
    /**
     * Fixed search url asking for snippets of videos, newest first; the channel, page token, page
     * size and key are passed to getChannelVideos as separate arguments.
     */
    private static final String YOUTUBE_SEARCH_URL =
            "https://www.googleapis.com/youtube/v3/search?part=snippet&order=date&type=video";

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static ApiClient instance;

    private final VideoApi api;

    private ApiClient(Context context) {
        api = ApiFactory.createApi(context);
    }

    /**
     * Synchronized so two first calls on different threads cannot build two clients; once the
     * instance exists, the context given in later calls is ignored.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the static field never holds an activity passed
            // in by a caller.
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    public void getCategories(Integer page, Integer perPage, ResponseCallback<ResponseBody> callback) {
        api.getCategories(page, perPage).enqueue(callback);
    }

    public void getPosts(Long categoryId, Integer page, Integer perPage, ResponseCallback<ResponseBody> callback) {
        api.getPosts(categoryId, page, perPage).enqueue(callback);
    }

    public void searchPosts(String query, Integer page, Integer perPage, ResponseCallback<ResponseBody> callback) {
        api.searchPosts(query, page, perPage).enqueue(callback);
    }

    public void getComments(String postId, Integer page, Integer perPage, ResponseCallback<ResponseBody> callback) {
        api.getComments(postId, page, perPage).enqueue(callback);
    }

    public void createComment(String authHeader, long postId, String content, ResponseCallback<ResponseBody> callback) {
        // The id is turned into a string and placed after the content, the order
        // VideoApi.postComment takes its arguments.
        api.postComment(authHeader, content, String.valueOf(postId)).enqueue(callback);
    }

    public void fetchUrl(String url, ResponseCallback<ResponseBody> callback) {
        api.getByUrl(url).enqueue(callback);
    }

    // The params are appended to the url as given, e.g. "?count=10".
    public void fetchUrlWithParams(String url, String params, ResponseCallback<ResponseBody> callback) {
        // Plain concatenation with nothing encoded or separated, so params must bring its own
        // leading "?" or "&".
        api.getByUrl(url + params).enqueue(callback);
    }

    public void validateToken(String authHeader, ResponseCallback<ResponseBody> callback) {
        api.validateToken(authHeader).enqueue(callback);
    }

    public void requestToken(String username, String password, ResponseCallback<ResponseBody> callback) {
        api.requestToken(username, password).enqueue(callback);
    }

    public void getChannelVideos(String channelId, String pageToken, int maxResults, String apiKey,
                                 ResponseCallback<ResponseBody> callback) {
        // The channel id is passed after the page token and size, which differs from this method's
        // own parameter order.
        api.getChannelVideos(YOUTUBE_SEARCH_URL, pageToken, maxResults, channelId, apiKey).enqueue(callback);
    }
}
