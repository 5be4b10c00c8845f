package com.eltetro.android.api;

/**
 * Paging info returned with list results; the list screens use getCurrentPage() to request the next page.
 */
public class Page {

    private int mCurrentPage;

    /**
     * Total number of pages.
     */
    private int mPageNumbers;

    /**
     * Items per page.
     */
    private int mLimitValue;

    public Page() {

    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setPageNumbers(int pageNumbers) {
        mPageNumbers = pageNumbers;
    }

    public int getPageNumbers() {
        return mPageNumbers;
    }

    public void setLimitValue(int limitValue) {
        mLimitValue = limitValue;
    }

    public int getLimitValue() {
        return mLimitValue;
    }

}
