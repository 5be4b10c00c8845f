/*
 * Groups account entries under a month number, with an incoming total and an outgoing total. Every
 * field has a plain setter and getter.
 */
package com.eltetro.android.api;

import java.util.List;

public class DepartmentAccountGroup {

    /**
     * A plain int with no range check; it is 0 until set.
     */
    private int mMonth;

    /**
     * The totals are stored separately from the entries and are not computed from them here, so
     * they can differ from the sum of the entry amounts.
     */
    private int mTotalIncoming;

    private int mTotalOutgoing;

    /**
     * Stored and returned as given; null until set.
     */
    private List<DepartmentAccount> mDepartmentAccounts;

    public DepartmentAccountGroup() {
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setTotalIncoming(int totalIncoming) {
        mTotalIncoming = totalIncoming;
    }

    public int getTotalIncoming() {
        return mTotalIncoming;
    }

    public void setTotalOutgoing(int totalOutgoing) {
        mTotalOutgoing = totalOutgoing;
    }

    public int getTotalOutgoing() {
        return mTotalOutgoing;
    }

    public void setDepartmentAccounts(List<DepartmentAccount> departmentAccounts) {
        mDepartmentAccounts = departmentAccounts;
    }

    public List<DepartmentAccount> getDepartmentAccounts() {
        return mDepartmentAccounts;
    }
}
