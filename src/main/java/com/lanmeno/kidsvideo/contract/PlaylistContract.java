package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Playlist;
import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface PlaylistContract {
    interface PlaylistView extends BaseView {
        void showPlaylists(List<Playlist> playlists);
        /**
         * When success is false, failReason explains why and the playlist may not be updated.
         */
        void showPlaylistUpdate(boolean success, Playlist playlist, String failReason);
        /**
         * Signals that the playlist work has ended, separate from any data delivery.
         */
        void showCompleted();
    }
}
