/*
 * Mutable holder for one account entry's amount, body and creation time, all kept as strings.
 */
package com.eltetro.android.api;

public class DepartmentAccount {

    /**
     * The amount is a String, not a number, so any arithmetic must parse it first.
     */
    private String mAmount;
    private String mBody;

    /**
     * The creation time is kept as a raw string with no parsing.
     */
    private String mCreatedAt;

    public DepartmentAccount() {

    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public String getAmount() {
        return mAmount;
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
}
