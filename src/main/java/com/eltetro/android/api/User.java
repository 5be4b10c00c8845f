/*
 * Mutable holder for one member, with a setter and a getter per field. Values are stored as given;
 * UserBuilder fills it with empty strings rather than nulls when the JSON lacks a key.
 */
package com.eltetro.android.api;

/**
 * A member: id, display name, avatar URL and a short bio.
 */
public class User {

    private int mId;
    private String mName;
    private String mAvatar;
    private String mBio;

    public User() {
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

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setBio(String bio) {
        mBio = bio;
    }

    public String getBio() {
        return mBio;
    }
}
