/*
 * Loads categories page by page for the home view. fetchPage checks for an attached view, shows
 * loading and requests the page. The callback re-checks attachment, hides loading and parses the
 * JSON array through WordPressJsonParser into Post items. A non-empty result goes to showPosts, an
 * empty one on any page to showEmpty, and auth, network or parse failures to showError.
 */
package com.lanmeno.kidsvideo.presenter;

import okhttp3.ResponseBody;

import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Post;
import com.lanmeno.kidsvideo.network.ResponseCallback;
import com.lanmeno.kidsvideo.base.BasePresenter;
import com.lanmeno.kidsvideo.contract.HomeContract;
import com.lanmeno.kidsvideo.util.WordPressJsonParser;

import java.util.List;

import org.json.JSONArray;

public class VideoListPresenter extends BasePresenter<HomeContract.HomeView> {

    private ApiClient api;

    public VideoListPresenter(ApiClient api) {
        this.api = api;
    }

    private void fetchPage(Integer page, Integer num_per_page) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        // The request is for categories, and parseCategories returns them as Post items for the
        // home view.
        api.getCategories(page, num_per_page, new ResponseCallback<ResponseBody>() {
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
                    List<Post> posts = WordPressJsonParser.parseCategories(jsonArray);
                    if (posts.size() > 0) {
                        view.showPosts(posts);
                    } else {
                        view.showEmpty();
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

    /**
     * A null page size becomes 10, so loadPage(1, null) makes the same request as loadFirstPage.
     */
    public void loadPage(Integer page, Integer num_per_page) {
        int perPage = num_per_page == null ? 10 : num_per_page;
        fetchPage(page, perPage);
    }

    public void loadFirstPage() {
        fetchPage(1, 10);
    }
}
