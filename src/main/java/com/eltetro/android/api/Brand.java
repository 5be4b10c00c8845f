/*
 * Holds a brand's id, name, logo and description as a plain bean, created empty and then filled
 * through one setter per field.
 */
package com.eltetro.android.api;

/**
 * An agency brand with its logo URL.
 */
public class Brand {

    private int mId;
    private String mName;
    /**
     * Logo address as a string, not an image.
     */
    private String mLogo;
    private String mDescription;

    public Brand() {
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

    public void setLogo(String logo) {
        mLogo = logo;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
