package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Playlist;
import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface PlaylistContract {
    interface PlaylistView extends BaseView {
        void showPlaylists(List<Playlist> playlists);
        /**
         * When succes is false, failReason explains why and the playlist may not be updated.
         */
        void showPlaylistUpdate(boolean succes, Playlist playlist, String failReason);
        /**
         * Signals that the playlist work has ended, separate from any data delivery.
         */
        void showCompleted();
    }
}
