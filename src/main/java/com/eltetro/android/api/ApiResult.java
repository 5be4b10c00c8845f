/*
 * Holds a status code and a raw string payload; ERROR is a negative status value for callers to
 * compare against.
 */
package com.eltetro.android.api;

public class ApiResult {

    /**
     * The status code is 0 until set, so a result that was never filled in does not match ERROR.
     */
    public static final int ERROR = -1;

    private int mStatusCode;

    private String mData;

    public ApiResult() {

    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }
}
