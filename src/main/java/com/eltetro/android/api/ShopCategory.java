/*
 * Mutable holder for one shop category. Setters keep values exactly as given and getters return
 * them. The id and shop count default to 0, and the name and icon default to null, until set.
 */
package com.eltetro.android.api;

/**
 * A shop category with its icon URL and shop count.
 */
public class ShopCategory {

    private int mId;
    private String mName;
    private String mIcon;
    private int mShopsCount;

    public ShopCategory() {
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

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setShopsCount(int shopsCount) {
        mShopsCount = shopsCount;
    }
}
