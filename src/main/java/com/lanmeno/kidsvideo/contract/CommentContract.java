/*
 * Callbacks for a view that shows a page of comments with the token for the next page, or a
 * no-comments state.
 */
package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Comment;
import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface CommentContract {
    interface CommentView extends BaseView {
        void showComments(List<Comment> comments, String nextPageToken);
        void showNoComments();
    }
}
