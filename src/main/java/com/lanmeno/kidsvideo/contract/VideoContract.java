package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Video;
import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface VideoContract {
    interface VideoView extends BaseView {
        /**
         * hasMore tells the view whether nextPageToken leads to another page.
         */
        void showVideos(List<Video> items, boolean hasMore, String nextPageToken);
        void showRefreshing();
    }
}
