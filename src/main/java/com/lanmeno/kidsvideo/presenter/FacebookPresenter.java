/*
 * Builds a Graph API posts url for a page, fetches it through ApiClient.fetchUrl, and parses the
 * JSON into Video items. The items go to the view together with a has-more flag and the next url.
 * loadPosts fetches the first page, and loadMore fetches the url the view got with the previous
 * page, so the view must keep that value. Loading is shown before each request and hidden before
 * results or errors are shown. Each callback first checks that the view is still attached and
 * drops the result if it is not.
 */
package com.lanmeno.kidsvideo.presenter;

import okhttp3.ResponseBody;

import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Video;
import com.lanmeno.kidsvideo.network.ResponseCallback;
import com.lanmeno.kidsvideo.base.BasePresenter;
import com.lanmeno.kidsvideo.contract.VideoContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter that loads a Facebook page's posts from the Graph API and maps each post onto Video
 * fields for the video view; the paging "next" url is handed on as the next page token.
 */
public class FacebookPresenter extends BasePresenter<VideoContract.VideoView> {

    /**
     * Added only to the first-page url; loadMore fetches the paging url exactly as it was given
     * and adds nothing to it.
     */
    private static final String ACCESS_TOKEN = "YOUR_FACEBOOK_ACCESS_TOKEN";

    private final ApiClient api;

    public FacebookPresenter(ApiClient api) {
        this.api = api;
    }

    /**
     * JSON fields go into differently named Video fields, as FacebookAdapter and FacebookFragment
     * read them: type into description, message into thumbnail url, full picture into duration,
     * video source into published-at, likes into view count, comments into like count.
     */
    private void parsePosts(ResponseBody response) {
        try {
            JSONObject jsonObject = new JSONObject(response.string());
            // On the last page, where paging or its next link is missing, the view gets an empty
            // string and false.
            String nextPageLink = "";
            boolean hasMore = false;
            if (jsonObject.has("paging")) {
                JSONObject paging = jsonObject.getJSONObject("paging");
                if (paging.has("next")) {
                    nextPageLink = paging.getString("next");
                    hasMore = true;
                }
            }

            // The Z pattern accepts a numeric offset such as +0000; Locale.US keeps parsing the
            // same whatever the device locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            // If the data array is missing, this throws and the catch shows an error instead of
            // any posts.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            List<Video> videos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                Video newItem = new Video();
                newItem.setId(item.getString("id"));
                // type is required: getString throws when it is missing, and the whole page fails.
                newItem.setDescription(item.getString("type"));
                // Optional fields are set only when present, so missing ones keep the Video
                // defaults.
                if (item.has("message")) {
                    newItem.setThumbnailUrl(item.getString("message"));
                }
                if (item.has("full_picture")) {
                    newItem.setDuration(item.getString("full_picture"));
                }
                // created_time is required; a value that does not match the pattern throws
                // ParseException and the whole page fails.
                newItem.setPublishedDate(dateFormat.parse(item.getString("created_time")));
                if (item.has("source")) {
                    newItem.setPublishedAt(item.getString("source"));
                }
                if (item.has("link")) {
                    newItem.setUrl(item.getString("link"));
                }
                // These nested summaries are asked for by likes.summary(true) and
                // comments.summary(true) in loadPosts; a post without them throws and the whole
                // page fails.
                newItem.setViewCount(item.getJSONObject("likes").getJSONObject("summary").getInt("total_count"));
                newItem.setLikeCount(item.getJSONObject("comments").getJSONObject("summary").getInt("total_count"));
                videos.add(newItem);
            }
            // Called even when the list is empty; this presenter has no separate empty-page case.
            view.showVideos(videos, hasMore, nextPageLink);
        } catch (Exception e) {
            // The catch checks the view again before using it, because parsing ran after the check
            // in onSuccess.
            if (!isViewAttached()) {
                return;
            }
            view.hideLoading();
            view.showError(e.getMessage());
        }
    }

    /**
     * Used for the first page and for every later page. It shows loading, and each of the three
     * callbacks checks the view before hiding loading and reporting.
     */
    private void fetchUrl(String url) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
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
                // Loading is hidden before parsing, so a parse failure leaves only the error on
                // screen.
                parsePosts(result);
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

    public void loadPosts(String pageId) {
        // Asks for ten posts per page, with the fields that parsePosts reads.
        fetchUrl("https://graph.facebook.com/v2.12/" + pageId + "/posts"
                + "?fields=id,message,created_time,full_picture,type,source,link,likes.summary(true),comments.summary(true)"
                + "&limit=10&access_token=" + ACCESS_TOKEN);
    }

    /**
     * Takes the paging "next" url of the previous page and fetches it as it is.
     */
    public void loadMore(String nextPageToken) {
        fetchUrl(nextPageToken);
    }
}
