/*
 * Describes a thumbnail by URL, MIME type, size and label, and can pass between Android components
 * as a Parcel. writeToParcel writes string, string, long, string in field order, and the Parcel
 * constructor reads them back in that same sequence; CREATOR builds instances and arrays from
 * parcels.
 */
package com.lanmeno.kidsvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Thumbnail implements Parcelable {
    private String url;
    private String mimeType;
    private long size;
    private String label;

    public Thumbnail() {
    }

    protected Thumbnail(Parcel in) {
        url = in.readString();
        mimeType = in.readString();
        // Read with readLong to match writeLong in writeToParcel; a readInt here would leave the
        // stream misaligned and corrupt the label read that follows.
        size = in.readLong();
        label = in.readString();
    }

    public String getLabel() {
        return label;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeString(label);
    }

    public static final Creator<Thumbnail> CREATOR = new Creator<Thumbnail>() {
        @Override
        public Thumbnail createFromParcel(Parcel in) {
            return new Thumbnail(in);
        }

        @Override
        public Thumbnail[] newArray(int size) {
            return new Thumbnail[size];
        }
    };
}
