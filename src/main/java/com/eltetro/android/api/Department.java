/*
 * Holds a department's details, from name, logo, address and phone to body text, member count,
 * balance and the user linked to it, as a plain bean filled through setters after the empty
 * constructor.
 */
package com.eltetro.android.api;

/**
 * A department with its secretary as the user.
 */
public class Department {

    private int mId;
    private String mName;
    private String mLogo;
    private String mAddress;
    private String mPhone;
    private String mBody;
    /**
     * A stored count, set directly and not derived from any list here.
     */
    private int mMembersCount;
    /**
     * Kept as a double, so it is not an exact decimal amount.
     */
    private double mBalance;
    /**
     * The department's secretary, per the class comment.
     */
    private User mUser;

    public Department() {
    }

    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setLogo(String logo) {
        mLogo = logo;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setMembersCount(int membersCount) {
        mMembersCount = membersCount;
    }

    public int getMembersCount() {
        return mMembersCount;
    }

    public void setBalance(double balance) {
        mBalance = balance;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }
}
