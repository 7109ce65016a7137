/*
 * Callbacks for a view that shows the posts of a playlist and is told when loading has completed.
 */
package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface PlaylistVideosContract {
    interface PlaylistVideosView extends BaseView {
        void showPlaylistVideos(List<Post2> items);
        void showCompleted();
    }
}
