/*
 * Category with a name and a slug that can pass between Android components as a Parcel.
 * writeToParcel writes name then slug, and the Parcel constructor reads them back in that same
 * order through CREATOR.
 */
package com.lanmeno.kidsvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {
    String name;
    String slug;

    public Category() {
    }

    /**
     * Reads must follow the write order in writeToParcel exactly; swapping these two lines would
     * put the slug into name and the name into slug.
     */
    protected Category(Parcel in) {
        name = in.readString();
        slug = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(slug);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
