/*
 * Callbacks for a view that shows search results, whether more pages exist and the token for the
 * next one, or an empty-search state.
 */
package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Video;
import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface SearchResultContract {
    interface SearchResultView extends BaseView {
        void showSearchResults(List<Video> searchResult,
                               boolean hasMore, String nextPageToken);

        void showEmptySearch();
    }
}
