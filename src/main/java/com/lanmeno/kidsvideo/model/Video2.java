/*
 * Parcelable YouTube video that VideosPresenter fills from a search answer, holding five strings:
 * id, title, description, thumbnail url and publish time. The Parcel constructor reads the strings
 * in the order writeToParcel writes them. Equality and hashCode look only at the video id.
 */
package com.lanmeno.kidsvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable YouTube video. Identity is the video id alone, so a favorite restored from
 * preferences equals the listed video.
 */
public class Video2 implements Parcelable {
    private String videoId;
    private String title;
    private String description;
    private String thumbnailUrl;
    /**
     * Holds the API's timestamp string as received; nothing here parses it.
     */
    private String publishedAt;

    public Video2() {
    }

    protected Video2(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        description = in.readString();
        thumbnailUrl = in.readString();
        publishedAt = in.readString();
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Video2 video = (Video2) o;
        // This video's id must be set; the title and every other field play no part in equality.
        return videoId.equals(video.videoId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same video id gives the same hash.
        return videoId.hashCode();
    }

    /**
     * Returns 0 because only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(thumbnailUrl);
        dest.writeString(publishedAt);
    }

    public static final Creator<Video2> CREATOR = new Creator<Video2>() {
        @Override
        public Video2 createFromParcel(Parcel in) {
            return new Video2(in);
        }

        @Override
        public Video2[] newArray(int size) {
            return new Video2[size];
        }
    };
}
