/*
 * Mutable holder for one reply. Its author is kept as the User reference passed in, so later
 * changes made through that same User object also show through this reply.
 */
package com.eltetro.android.api;

/**
 * A reply to a topic, with its author.
 */
public class Reply {

    private int mId;
    private String mBody;
    private String mCreatedAt;
    private User mUser;

    public Reply() {
    }

    public void setId(int id) {
        mId = id;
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
}
