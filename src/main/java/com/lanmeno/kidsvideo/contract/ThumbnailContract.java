/*
 * Callback for a view that learns whether a thumbnail load succeeded, along with the thumbnail and
 * the id it belongs to.
 */
package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Thumbnail;
import com.lanmeno.kidsvideo.base.BaseView;

public interface ThumbnailContract {
    interface ThumbnailView extends BaseView {
        void showThumbnail(boolean success, Thumbnail thumbnail, String id);
    }
}
