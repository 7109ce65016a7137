/*
 * Requests a channel's videos through ApiClient.getChannelVideos with a fixed key and maps each
 * item's id and snippet onto a Video2. loadVideos starts without a page token. loadNextPage sends
 * back the token the view received with the previous page, so the view must store it. A non-empty
 * page goes to showAlbums with the next token, and an empty one goes to showAlbumEmpty. Missing
 * fields or bad JSON end in showError, and each callback checks that the view is still attached
 * first.
 */
package com.lanmeno.kidsvideo.presenter;

import okhttp3.ResponseBody;

import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Video2;
import com.lanmeno.kidsvideo.network.ResponseCallback;
import com.lanmeno.kidsvideo.base.BasePresenter;
import com.lanmeno.kidsvideo.contract.AlbumContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter that loads a YouTube channel's latest videos page by page; the next page token of each
 * answer is handed to the view, null on the last page.
 */
public class VideosPresenter extends BasePresenter<AlbumContract.AlbumView> {

    /**
     * Passed as the key argument of every request this presenter makes.
     */
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    private ApiClient api;

    public VideosPresenter(ApiClient api) {
        this.api = api;
    }

    /**
     * A null pageToken means the first page; the token goes to ApiClient unchanged.
     */
    private void fetchVideos(String channelId, String pageToken, int num_per_page) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        api.getChannelVideos(channelId, pageToken, num_per_page, YOUTUBE_API_KEY, new ResponseCallback<ResponseBody>() {
            @Override
            public void onUnauthorized() {
                if (!isViewAttached()) {
                    return;
                }
                view.hideLoading();
                view.showError("Unauthorized");
            }

            @Override
            public void onSuccess(ResponseBody result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result.string());
                    // The last page has no nextPageToken, so the view receives null and stops
                    // paging.
                    String nextPageToken = jsonObject.has("nextPageToken") ? jsonObject.getString("nextPageToken") : null;
                    JSONArray items = jsonObject.getJSONArray("items");
                    List<Video2> videos = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        JSONObject snippet = item.getJSONObject("snippet");
                        Video2 video = new Video2();
                        // Search items nest the video id under id.videoId; an item without it
                        // throws, and no video from that page is shown.
                        video.setVideoId(item.getJSONObject("id").getString("videoId"));
                        video.setTitle(snippet.getString("title"));
                        video.setDescription(snippet.getString("description"));
                        video.setPublishedAt(snippet.getString("publishedAt"));
                        // Only the high thumbnail is read; an item that lacks it throws, and the
                        // whole page goes to showError.
                        video.setThumbnailUrl(snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                        videos.add(video);
                    }
                    // showAlbumEmpty is called for an empty later page too, not only for the first
                    // one.
                    if (videos.size() > 0) {
                        view.showAlbums(videos, nextPageToken);
                    } else {
                        view.showAlbumEmpty();
                    }
                } catch (Exception e) {
                    if (!isViewAttached()) {
                        return;
                    }
                    view.hideLoading();
                    view.showError(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideLoading();
                view.showError(error.getMessage());
            }
        });
    }

    public void loadVideos(String channelId) {
        // With a null token and 10 per page, this starts from the newest videos.
        fetchVideos(channelId, null, 10);
    }

    public void loadNextPage(String channelId, String pageToken, Integer num_per_page) {
        // A null size becomes 10; for example, loadNextPage(id, token, null) fetches 10 more
        // videos.
        int perPage = num_per_page == null ? 10 : num_per_page;
        fetchVideos(channelId, pageToken, perPage);
    }
}
