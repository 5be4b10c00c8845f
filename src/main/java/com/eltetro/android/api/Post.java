/*
 * Plain mutable holder for one post. Setters store their values unchanged and getters return them;
 * no field is checked or computed from another. Until set, the id and view count are 0, and the
 * title, cover and description are null.
 */
package com.eltetro.android.api;

/**
 * An agency post with its cover URL and view count.
 */
public class Post {

    private int mId;
    private String mTitle;
    private String mCover;
    private String mDescription;
    private int mViewsCount;

    public Post() {
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public String getCover() {
        return mCover;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setViewsCount(int viewsCount) {
        mViewsCount = viewsCount;
    }
}
