/*
 * Mutable pair of a category id and its display name. Until set, the id is 0 and the name is null.
 */
package com.eltetro.android.api;

/**
 * A category of consultation posts.
 */
public class LearnPostCategory {

    private int mId;
    private String mName;

    public LearnPostCategory() {
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
