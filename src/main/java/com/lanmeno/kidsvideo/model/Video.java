/*
 * Video record with text, channel, publication, count, URL and duration fields, set one by one
 * through setters. Equality and hash code depend only on id, so two Video objects with the same id
 * count as equal in sets, maps and list lookups, whatever their other fields hold.
 */
package com.lanmeno.kidsvideo.model;

import java.util.Date;

public class Video {
    private String title;
    private String description;
    /**
     * Package-private, unlike the other fields, and the only field equals and hashCode look at.
     */
    String id;

    private String channelId;
    private String channelTitle;
    private String thumbnailUrl;
    /**
     * publishedDate and publishedAt are stored independently; setting one does not update the
     * other.
     */
    private Date publishedDate;
    private String publishedAt;
    private int viewCount;
    private int likeCount;
    private int commentCount;
    private String url;
    private String duration;

    public String getId() {
        return id;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPublishedDate(Date publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getDescription() {
        return description;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public Date getPublishedDate() {
        return publishedDate;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Video video = (Video) o;
        // Requires this video's id to be set, since it is dereferenced; a null id on the other
        // video only yields false.
        return id.equals(video.id);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing only id, so a video's id should not change while
        // it sits in a hash-based collection.
        return id.hashCode();
    }
}
