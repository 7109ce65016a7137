package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Video;
import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface VideoContract {
    interface VideoView extends BaseView {
        /**
         * The refresh flag tells the view whether to replace the list or append to it.
         */
        void showVideos(List<Video> items, boolean refresh, String automator);
        void showRefreshing();
    }
}
