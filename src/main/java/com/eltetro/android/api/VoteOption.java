/*
 * Holds one vote option's id and body text; VoteDetailActivity shows the body as a row.
 */
package com.eltetro.android.api;

public class VoteOption {

    private int mId;

    private String mBody;

    public VoteOption() {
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

}
