/*
 * Callbacks for a view that shows a list of suggested posts, or a separate suggestion-error state.
 */
package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface SuggestionContract {
    interface SuggestionView extends BaseView {
        void showSuggestions(List<Post2> items);
        void showSuggestionError();
    }
}
