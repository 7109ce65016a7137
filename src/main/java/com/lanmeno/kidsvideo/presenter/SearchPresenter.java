/*
 * Searches posts through ApiClient.searchPosts and turns the JSON array answer into Post2 items
 * with WordPressJsonParser for the playlist view. searchPosts takes an explicit page and an
 * optional size that defaults to 10; loadPosts starts at page 1 with 10 per page. A non-empty page
 * is shown. An empty page after page 1 triggers no view call at all, so the view has to stop
 * paging itself. Each callback checks that the view is attached before touching it.
 */
package com.lanmeno.kidsvideo.presenter;

import okhttp3.ResponseBody;

import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.network.ResponseCallback;
import com.lanmeno.kidsvideo.base.BasePresenter;
import com.lanmeno.kidsvideo.contract.PlaylistVideosContract;
import com.lanmeno.kidsvideo.util.WordPressJsonParser;

import java.util.List;

import org.json.JSONArray;

/**
 * Presenter that searches posts by query, page by page; an empty first page calls showCompleted.
 */
public class SearchPresenter extends BasePresenter<PlaylistVideosContract.PlaylistVideosView> {

    private ApiClient api;

    public SearchPresenter(ApiClient api) {
        this.api = api;
    }

    /**
     * page is read again inside onSuccess, so the value the caller passed decides whether an empty
     * answer means completed.
     */
    private void fetchPosts(String query, Integer page, Integer num_per_page) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        api.searchPosts(query, page, num_per_page, new ResponseCallback<ResponseBody>() {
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
                    // The body must parse as a JSON array; anything else throws and goes to
                    // showError.
                    JSONArray jsonArray = new JSONArray(result.string());
                    List<Post2> posts = WordPressJsonParser.parsePosts(jsonArray);
                    if (posts.size() > 0) {
                        view.showPlaylistVideos(posts);
                    } else {
                        // page is an Integer, and comparing it with the int 1 unboxes it, so it
                        // matches by value.
                        if (page == 1) {
                            view.showCompleted();
                        }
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

    public void searchPosts(String query, Integer page, Integer num_per_page) {
        // A null size becomes 10; for example, searchPosts(q, 2, null) asks for page 2 with 10
        // posts.
        int perPage = num_per_page == null ? 10 : num_per_page;
        fetchPosts(query, page, perPage);
    }

    public void loadPosts(String query) {
        // Same request as searchPosts(query, 1, null).
        fetchPosts(query, 1, 10);
    }
}
