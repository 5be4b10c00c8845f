/*
 * Mutable holder for one shop's identity, descriptive text, cover and contact details. Setters
 * store each value unchanged and getters hand it back. Nothing is validated, so an empty or null
 * string from the caller is kept as it is. Untouched fields stay 0 for the id and null for the
 * strings.
 */
package com.eltetro.android.api;

/**
 * A shop with its cover URL, phone and address.
 */
public class Shop {

    private int mId;
    private String mName;
    private String mDescription;
    private String mCover;
    private String mPhone;
    private String mAddress;

    public Shop() {
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public String getCover() {
        return mCover;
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
}
