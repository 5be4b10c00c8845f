/*
 * Mutable holder for one book's fields. Each field has a paired setter and getter with no checks,
 * so strings stay null and numbers stay 0 until they are set.
 */
package com.eltetro.android.api;

public class Book {

    private int mId;

    /**
     * Read through isLiking() and written through setLiking(), rather than through a get/set pair.
     */
    private boolean mIsLiking;

    private String mTitle;

    private String mAuthor;

    private String mCatalog;

    private String mPublisher;

    /**
     * The cover is kept as a plain string; nothing here checks its format.
     */
    private String mCover;

    private String mDescription;

    /**
     * The counts are plain ints that start at 0; nothing stops negative values.
     */
    private int mFansCount;

    private int mCommentsCount;

    public Book() {
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setLiking(boolean isLiking) {
        mIsLiking = isLiking;
    }

    public boolean isLiking() {
        return mIsLiking;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setCatalog(String catalog) {
        mCatalog = catalog;
    }

    public String getCatalog() {
        return mCatalog;
    }

    public void setPublisher(String publisher) {
        mPublisher = publisher;
    }

    public String getPublisher() {
        return mPublisher;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public String getCover() {
        return mCover;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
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
