/*
 * Callbacks for a view that shows a list of channel posts and is told when a refresh has finished.
 */
package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface ChannelContract {
    interface ChannelView extends BaseView {
        void showChannelItems(List<Post2> items);
        void showRefreshDone();
    }
}
