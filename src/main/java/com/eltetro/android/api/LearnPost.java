/*
 * Plain mutable holder for one post's id and text fields, filled one field at a time through its
 * setters. Each setter stores its argument unchanged, and nothing is validated or derived. Until a
 * field is set, the id is 0 and every string is null.
 */
package com.eltetro.android.api;

/**
 * A consultation post; the publish time is kept as a string.
 */
public class LearnPost {

    private int mId;
    private String mTitle;
    private String mDescription;
    private String mSourceFrom;
    private String mPubTime;

    public LearnPost() {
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

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setSourceFrom(String sourceFrom) {
        mSourceFrom = sourceFrom;
    }

    public String getSourceFrom() {
        return mSourceFrom;
    }

    public void setPubTime(String pubTime) {
        mPubTime = pubTime;
    }

    public String getPubTime() {
        return mPubTime;
    }
}
