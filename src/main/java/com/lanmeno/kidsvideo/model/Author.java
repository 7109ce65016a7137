/*
 * Parcelable author record holding id, name and avatar url, carried inside Post2 through
 * writeParcelable and readParcelable. The three strings are written and read in the same order,
 * and CREATOR rebuilds an instance through the protected constructor.
 */
package com.lanmeno.kidsvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable post author; field order id, name, avatarUrl must match between the Parcel
 * constructor and writeToParcel.
 */
public class Author implements Parcelable {
    private String id;
    private String name;
    private String avatarUrl;

    public Author() {
    }

    protected Author(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatarUrl = in.readString();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatarUrl);
    }

    /**
     * Post2's readParcelable reaches this creator using Author's class loader.
     */
    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
