/*
 * Mutable holder for one vote. Its sponsor is kept as a User and its choices as a list of
 * VoteOption entries. Every setter stores its argument as given, and nothing is computed here.
 */
package com.eltetro.android.api;

import java.util.List;

/**
 * A vote with its sponsor and options.
 */
public class Vote {

    private int mId;
    private String mLogo;
    private String mTitle;
    private String mBody;
    private String mCreatedAt;
    private User mUser;
    private List<VoteOption> mOptions;

    public Vote() {
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setLogo(String logo) {
        mLogo = logo;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public String getBody() {
        return mBody;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * Keeps the caller's list itself, not a copy, and getOptions returns that same list, so an
     * edit made on either side shows on both.
     */
    public void setOptions(List<VoteOption> options) {
        mOptions = options;
    }

    public List<VoteOption> getOptions() {
        return mOptions;
    }
}
