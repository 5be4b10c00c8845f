/*
 * Pairs a catalogue name with its list of episodes, created empty and filled through setters.
 */
package com.eltetro.android.api;

import java.util.List;

/**
 * A named catalogue of episodes.
 */
public class Catalog {

    private String mName;
    private List<Episode> mEpisodes;

    public Catalog() {
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Stored by reference; EpisodeActivity reads its size directly, so it must be set before the
     * catalogue is shown.
     */
    public void setEpisodes(List<Episode> episodes) {
        mEpisodes = episodes;
    }

    public List<Episode> getEpisodes() {
        return mEpisodes;
    }
}
