/*
 * Pairs one Audio with a list of related Audio items. The list is stored and returned as given,
 * and is null until set.
 */
package com.eltetro.android.api;

import java.util.List;

public class AudioDetail {

    private Audio mAudio;

    private List<Audio> mRelated;

    public AudioDetail() {
    }

    public void setAudio(Audio audio) {
        mAudio = audio;
    }

    public Audio getAudio() {
        return mAudio;
    }

    public void setRelated(List<Audio> related) {
        mRelated = related;
    }

    public List<Audio> getRelated() {
        return mRelated;
    }
}
