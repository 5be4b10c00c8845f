/*
 * Mutable holder for an announcement's body and author strings; both are null until set.
 */
package com.eltetro.android.api;

public class Announcement {

    private String mBody;

    private String mAuthor;

    public Announcement() {
    }

    public void setBody(String body) {
        mBody = body;
    }

    public String getBody() {
        return mBody;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public String getAuthor() {
        return mAuthor;
    }
}
