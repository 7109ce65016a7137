/*
 * Callbacks for a view that shows a list of posts, or an empty state when there are none.
 */
package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Post;
import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface HomeContract {
    interface HomeView extends BaseView {
        void showPosts(List<Post> posts);
        void showEmpty();
    }
}
