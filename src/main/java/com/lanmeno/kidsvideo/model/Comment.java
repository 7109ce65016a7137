package com.lanmeno.kidsvideo.model;

/**
 * Plain holder for a playlist row: its title and thumbnail url.
 */
public class Comment {
    private String title;
    private String thumbnailUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
