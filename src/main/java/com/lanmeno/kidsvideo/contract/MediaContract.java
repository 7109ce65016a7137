/*
 * Callbacks for a view that shows a page of media videos with the token for the next page, or an
 * empty state.
 */
package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Video2;
import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface MediaContract {
    interface MediaView extends BaseView {
        void showMedia(List<Video2> medias, String nextPageToken);
        void showMediaEmpty();
    }
}
