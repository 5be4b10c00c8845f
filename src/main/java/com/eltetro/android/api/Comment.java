/*
 * Holds one comment's id, body, creation time and author, created empty and filled through
 * setters.
 */
package com.eltetro.android.api;

/**
 * A comment on a book, video, audio or event, with its author.
 */
public class Comment {

    private int mId;
    private String mBody;
    /**
     * Kept as a string, exactly as given, with no parsing.
     */
    private String mCreatedAt;
    /**
     * CommentAdapter reads this user's avatar and name, so it must be set before the comment is
     * shown.
     */
    private User mUser;

    public Comment() {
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
