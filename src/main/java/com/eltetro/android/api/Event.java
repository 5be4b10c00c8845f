/*
 * Holds one event's id, subject, body, cover, start and end times, phone, address and fan and
 * comment counts, as a plain bean created empty and filled through one setter per field.
 */
package com.eltetro.android.api;

/**
 * An event; start and end times are kept as strings, with fan and comment counts.
 */
public class Event {

    private int mId;
    /**
     * EventAdapter shows this as the row's name line.
     */
    private String mSubject;
    private String mBody;
    /**
     * Image address that EventAdapter hands to the image manager.
     */
    private String mCover;
    /**
     * Kept as a string; EventAdapter joins it to the end time with " - " without parsing either
     * one.
     */
    private String mStartAt;
    private String mEndAt;
    private String mPhone;
    private String mAddress;
    /**
     * Stored counts, set directly and not derived from any list here.
     */
    private int mFansCount;
    private int mCommentsCount;

    public Event() {
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public String getBody() {
        return mBody;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public String getCover() {
        return mCover;
    }

    public void setStartAt(String startAt) {
        mStartAt = startAt;
    }

    public String getStartAt() {
        return mStartAt;
    }

    public void setEndAt(String endAt) {
        mEndAt = endAt;
    }

    public String getEndAt() {
        return mEndAt;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setFansCount(int fansCount) {
        mFansCount = fansCount;
    }

    public int getFansCount() {
        return mFansCount;
    }

    public void setCommentsCount(int commentsCount) {
        mCommentsCount = commentsCount;
    }

    public int getCommentsCount() {
        return mCommentsCount;
    }
}
