/*
 * Holds one episode's id, title and description, created empty and filled through setters.
 */
package com.eltetro.android.api;

/**
 * One episode of a catalogue.
 */
public class Episode {

    /**
     * EpisodeActivity formats this id into the episode's web page URL.
     */
    private int mId;
    private String mTitle;
    private String mDescription;

    public Episode() {
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
