/*
 * Each request checks for an attached view, shows loading and asks ApiClient for one page of posts
 * for a category id. The callback re-checks attachment, hides loading and parses the JSON array
 * through WordPressJsonParser into Post2 items. A non-empty list goes to showChannelItems, an
 * empty one to showRefreshDone, and auth, network or parse failures to showError.
 */
package com.lanmeno.kidsvideo.presenter;

import okhttp3.ResponseBody;

import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.network.ResponseCallback;
import com.lanmeno.kidsvideo.base.BasePresenter;
import com.lanmeno.kidsvideo.contract.ChannelContract;
import com.lanmeno.kidsvideo.util.WordPressJsonParser;

import java.util.List;

import org.json.JSONArray;

/**
 * Presenter that loads one category's posts page by page into the channel view.
 */
public class UserPostsPresenter extends BasePresenter<ChannelContract.ChannelView> {

    private final ApiClient api;

    public UserPostsPresenter(ApiClient api) {
        this.api = api;
    }

    private void fetchPosts(long categoryId, Integer page, Integer num_per_page) {
        if (!isViewAttached()) {
            return;
        }

        view.showLoading();
        api.getPosts(categoryId, page, num_per_page, new ResponseCallback<ResponseBody>() {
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
                    JSONArray jsonArray = new JSONArray(result.string());
                    List<Post2> posts = WordPressJsonParser.parsePosts(jsonArray);
                    // An empty page ends with showRefreshDone on every page number, including the
                    // first. The comment loader, by contrast, signals an empty result only on page
                    // 1.
                    if (posts.size() > 0) {
                        view.showChannelItems(posts);
                    } else {
                        view.showRefreshDone();
                    }
                } catch (Exception e) {
                    // The catch repeats the attachment check and hides loading, so a parse failure
                    // leaves the view in the same state as a network error.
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

    public void loadPosts(long categoryId) {
        fetchPosts(categoryId, 1, 10);
    }

    /**
     * A null page size falls back to 10, so loadPosts(id) is equivalent to loadPostsPage(id, 1,
     * null).
     */
    public void loadPostsPage(long categoryId, Integer page, Integer num_per_page) {
        int perPage = num_per_page == null ? 10 : num_per_page;
        fetchPosts(categoryId, page, perPage);
    }
}
