/*
 * Mutable holder for a photo's two image strings and its description.
 */
package com.eltetro.android.api;

public class Photo {

    /**
     * The gallery and original images are separate strings; nothing here links one to the other or
     * checks their format.
     */
    private String mImageGallery;

    private String mImageOriginal;

    private String mDescription;

    public Photo() {
    }

    public void setImageGallery(String imageGallery) {
        mImageGallery = imageGallery;
    }

    public String getImageGallery() {
        return mImageGallery;
    }

    public void setImageOriginal(String imageOriginal) {
        mImageOriginal = imageOriginal;
    }

    public String getImageOriginal() {
        return mImageOriginal;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
