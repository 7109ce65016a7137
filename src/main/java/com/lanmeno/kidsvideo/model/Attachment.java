/*
 * Parcelable value that holds a single url string for a post attachment. The Parcel constructor
 * reads back exactly the one string that writeToParcel writes. CREATOR lets Android rebuild it, as
 * Post2 does for its typed attachment list.
 */
package com.lanmeno.kidsvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable media attachment of a post; only its url is kept.
 */
public class Attachment implements Parcelable {
    private String url;

    public Attachment() {
    }

    /**
     * A null url written as null reads back as null.
     */
    protected Attachment(Parcel in) {
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    /**
     * Post2 rebuilds its attachment list through this creator with createTypedArrayList.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
