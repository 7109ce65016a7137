/*
 * Fetches media JSON and turns each item into a Video for a search-result view. Both loaders use
 * the same callback: check that the view is attached, hide loading, then hand the body to
 * parseMedia. parseMedia pushes the list, the empty state or an error to the view. Pagination is
 * passed to the view as a next link plus a flag and is not followed here. Neither loader calls
 * showLoading.
 */
package com.lanmeno.kidsvideo.presenter;

import okhttp3.ResponseBody;

import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Video;
import com.lanmeno.kidsvideo.network.ResponseCallback;
import com.lanmeno.kidsvideo.base.BasePresenter;
import com.lanmeno.kidsvideo.contract.SearchResultContract;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstagramMediaPresenter extends BasePresenter<SearchResultContract.SearchResultView> {

    private final ApiClient api;

    public InstagramMediaPresenter(ApiClient api) {
        this.api = api;
    }

    /**
     * Reads the body once and maps each element of data onto Video fields. Any required key that
     * is missing or of the wrong type throws, so one bad item replaces the whole page with an
     * error and no partial list is shown.
     */
    private void parseMedia(ResponseBody response) {
        try {
            JSONObject jsonObject = new JSONObject(response.string());
            // hasMore becomes true only when pagination contains next_url. Otherwise an empty link
            // and false are sent to the view.
            String nextPageLink = "";
            boolean hasMore = false;
            if (jsonObject.has("pagination")) {
                JSONObject pagination = jsonObject.getJSONObject("pagination");
                if (pagination.has("next_url")) {
                    nextPageLink = pagination.getString("next_url");
                    hasMore = true;
                }
            }

            // A missing data key throws and takes the error path, while a present but empty array
            // shows the empty state.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<Video> videos = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    Video newItem = new Video();
                    newItem.setCommentCount(4);
                    newItem.setId(item.getString("id"));
                    newItem.setDescription(item.getString("type"));
                    newItem.setChannelId(item.getJSONObject("user").getString("username"));
                    newItem.setChannelTitle(item.getJSONObject("user").getString("profile_picture"));
                    // A caption may be absent or JSON null. In either case the thumbnail URL and
                    // title stay unset instead of throwing.
                    if (item.has("caption") && !item.isNull("caption")) {
                        newItem.setThumbnailUrl(item.getJSONObject("caption").getString("text"));
                        newItem.setTitle(item.getJSONObject("caption").getJSONObject("from").getString("username"));
                    }
                    newItem.setDuration(item.getJSONObject("images").getJSONObject("standard_resolution").getString("url"));
                    // created_time is given in seconds
                    newItem.setPublishedDate(new Date(item.getLong("created_time") * 1000));
                    newItem.setViewCount(item.getJSONObject("likes").getInt("count"));
                    newItem.setUrl(item.getString("link"));
                    // The videos object is read only when type is exactly "video", so other media
                    // types do not need it.
                    if (newItem.getDescription().equals("video")) {
                        newItem.setPublishedAt(item.getJSONObject("videos").getJSONObject("standard_resolution").getString("url"));
                    }
                    newItem.setLikeCount(item.getJSONObject("comments").getInt("count"));
                    videos.add(newItem);
                }
                view.showSearchResults(videos, hasMore, nextPageLink);
            } else {
                view.showEmptySearch();
            }
        } catch (Exception e) {
            // The callers checked attachment before calling parseMedia, but this catch checks it
            // again before hiding loading and showing the message.
            if (!isViewAttached()) {
                return;
            }
            view.hideLoading();
            view.showError(e.getMessage());
        }
    }

    /**
     * Builds the recent-media URL by concatenating userId as is and requests it with an empty
     * parameter string.
     */
    public void loadRecentMedia(String userId) {
        String url = "https://api.instagram.com/v1/users/" + userId + "/media/recent";
        api.fetchUrlWithParams(url, "", new ResponseCallback<ResponseBody>() {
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
                parseMedia(result);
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

    /**
     * Requests the URL exactly as passed, with no extra parameters, and parses the result the same
     * way loadRecentMedia does.
     */
    public void loadMedia(String url) {
        api.fetchUrl(url, new ResponseCallback<ResponseBody>() {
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
                parseMedia(result);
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
}
