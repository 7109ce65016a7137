/*
 * Plain holder for a playlist's id, title, description, video count and thumbnail, filled field by
 * field through setters.
 */
package com.lanmeno.kidsvideo.model;

public class Playlist {
    private long id;
    /**
     * A Thumbnail object rather than a URL string, so it can also carry the MIME type, size and
     * label.
     */
    private Thumbnail thumbnail;
    private String title;
    private long videoCount;
    private String description;

    public long getVideoCount() {
        return videoCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
