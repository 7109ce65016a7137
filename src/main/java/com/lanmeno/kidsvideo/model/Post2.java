/*
 * Parcelable post model that SearchPresenter gets from WordPressJsonParser and that is passed
 * between screens. It nests an Attachment list, an Author and a category of type Post, and each is
 * written and read through its own Parcelable code. The protected constructor is the exact reverse
 * of writeToParcel, and CREATOR connects the two for Android. Equality and hash code look only at
 * the id, so hash-based collections treat two posts with the same id as one entry.
 */
package com.lanmeno.kidsvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable WordPress post; the Parcel constructor and writeToParcel must keep the same field
 * order. Identity is the id alone, so a favorite restored from preferences equals the listed post.
 */
public class Post2 implements Parcelable {
    private String id;
    private String title;
    private String content;
    private String excerpt;
    private String date;
    private String link;
    private String format;
    /**
     * Written as an int, so the default 0 survives a round trip unchanged.
     */
    private int commentCount;
    /**
     * May be null: writeTypedList writes a null list as a marker, and createTypedArrayList then
     * returns null.
     */
    private List<Attachment> attachments;
    private Author author;
    private Post category;
    private int categoryCount;

    public Post2() {}

    protected Post2(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        excerpt = in.readString();
        date = in.readString();
        link = in.readString();
        format = in.readString();
        commentCount = in.readInt();
        // Read with Attachment.CREATOR to match writeTypedList; element class names are not
        // stored, so every item comes back as an Attachment.
        attachments = in.createTypedArrayList(Attachment.CREATOR);
        // readParcelable stores and reads a class name, so it needs a loader that can find the
        // concrete class; author and category each use their own type's loader.
        author = in.readParcelable(Author.class.getClassLoader());
        // The category is a Post, not a Post2, so it is read with Post's class loader.
        category = in.readParcelable(Post.class.getClassLoader());
        categoryCount = in.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public Post getCategory() {
        return category;
    }

    public void setCategory(Post category) {
        this.category = category;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Post2 post = (Post2) o;
        // Only the ids are compared, and this post's id must be set; title, counts and every other
        // field are ignored.
        return id.equals(post.id);
    }

    @Override
    public int hashCode() {
        // Uses the id alone, which keeps it consistent with equals. A new post with the same id
        // finds the stored entry in a HashSet or HashMap.
        return id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(excerpt);
        dest.writeString(date);
        dest.writeString(link);
        dest.writeString(format);
        dest.writeInt(commentCount);
        // Writes each element without its class name, the counterpart of createTypedArrayList in
        // the constructor.
        dest.writeTypedList(attachments);
        // Writes the class name first, which is why the constructor reads it back with a class
        // loader.
        dest.writeParcelable(author, flags);
        dest.writeParcelable(category, flags);
        dest.writeInt(categoryCount);
    }

    public static final Creator<Post2> CREATOR = new Creator<Post2>() {
        @Override
        public Post2 createFromParcel(Parcel in) {
            return new Post2(in);
        }

        @Override
        public Post2[] newArray(int size) {
            return new Post2[size];
        }
    };
}
