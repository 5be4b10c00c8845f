/*
 * Holds a department post's id, title, cover, description and creation time as a plain bean,
 * created empty and filled through setters.
 */
package com.eltetro.android.api;

/**
 * A department post; the creation time is kept as a string.
 */
public class DepartmentPost {

    private int mId;
    private String mTitle;
    /**
     * Cover image address as a string.
     */
    private String mCover;
    private String mDescription;
    /**
     * Kept exactly as given, with no parsing.
     */
    private String mCreatedAt;

    public DepartmentPost() {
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

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }
}
