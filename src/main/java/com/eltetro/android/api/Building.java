/*
 * Holds a building's id, name, cover, address and description as a plain bean, created empty and
 * filled through one setter per field.
 */
package com.eltetro.android.api;

/**
 * An agency building with its cover URL and address.
 */
public class Building {

    private int mId;
    private String mName;
    /**
     * Cover image address as a string; nothing here loads it.
     */
    private String mCover;
    private String mAddress;
    private String mDescription;

    public Building() {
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

    public void setCover(String cover) {
        mCover = cover;
    }

    public String getCover() {
        return mCover;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
