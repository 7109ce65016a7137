/*
 * Post with an id, title, thumbnail string, content and published time that can pass between
 * Android components as a Parcel. writeToParcel writes the five fields as long, string, string,
 * string, long, and the Parcel constructor reads them back in exactly that order and with the same
 * types; CREATOR uses that constructor to rebuild posts and to make arrays of them.
 */
package com.lanmeno.kidsvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Post implements Parcelable {
    private long id;
    private String title;
    private String thumbnail;
    private String content;
    private long publishedTime;

    public Post() {}

    /**
     * Any field added to the class must be read here at the same position and with the same type
     * it has in writeToParcel; otherwise every later read picks up the wrong bytes.
     */
    protected Post(Parcel in) {
        id = in.readLong();
        title = in.readString();
        thumbnail = in.readString();
        content = in.readString();
        publishedTime = in.readLong();
    }

    public long getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(long publishedTime) {
        this.publishedTime = publishedTime;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(content);
        dest.writeLong(publishedTime);
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
