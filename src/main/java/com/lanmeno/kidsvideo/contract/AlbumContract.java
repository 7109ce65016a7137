/*
 * Callbacks for a view that shows a page of album videos with the token for the next page, or an
 * empty state.
 */
package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Video2;
import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface AlbumContract {
    interface AlbumView extends BaseView {
        void showAlbums(List<Video2> albums, String nextPageToken);
        void showAlbumEmpty();
    }
}
