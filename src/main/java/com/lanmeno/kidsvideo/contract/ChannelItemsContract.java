/*
 * Callbacks for a view that shows a list of channel items, or a no-results state instead.
 */
package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface ChannelItemsContract {
    interface ChannelItemsView extends BaseView {
        void showItems(List<com.lanmeno.kidsvideo.model.Post2> items);
        void showNoResults();
    }
}
