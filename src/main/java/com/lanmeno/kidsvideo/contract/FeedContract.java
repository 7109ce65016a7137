/*
 * Callbacks for a view that shows a list of feed posts, or an empty state instead.
 */
package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface FeedContract {
    interface FeedView extends BaseView {
        void showFeed(List<Post2> feedList);
        void showFeedEmpty();
    }
}
