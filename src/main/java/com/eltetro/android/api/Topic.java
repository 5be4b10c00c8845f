/*
 * Mutable holder for one discussion topic: its id, body, timestamps, counts and the user who
 * posted it. Every field has a plain setter and getter.
 */
package com.eltetro.android.api;

public class Topic {

    private int mId;
    private String mBody;

    /**
     * Both timestamps are kept as raw strings with no parsing, so any ordering or display
     * formatting happens elsewhere.
     */
    private String mCreatedAt;

    private String mLastRepliedAt;

    /**
     * The counts are plain ints that start at 0; nothing here keeps the replies count equal to any
     * list of replies.
     */
    private int mFansCount;
    private int mRepliesCount;

    /**
     * Null until set; callers that read the user's fields need it to be set first.
     */
    private User mUser;

    public Topic() {
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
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

    public void setLastRepliedAt(String lastRepliedAt) {
        mLastRepliedAt = lastRepliedAt;
    }

    public String getLastRepliedAt() {
        return mLastRepliedAt;
    }

    public void setFansCount(int fansCount) {
        mFansCount = fansCount;
    }

    public int getFansCount() {
        return mFansCount;
    }

    public void setRepliesCount(int repliesCount) {
        mRepliesCount = repliesCount;
    }

    public int getRepliesCount() {
        return mRepliesCount;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }
}
