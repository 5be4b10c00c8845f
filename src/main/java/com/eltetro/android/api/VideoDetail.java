/*
 * Pairs one Video with a list of related videos. The list is stored and returned as given, and is
 * null until set.
 */
package com.eltetro.android.api;

import java.util.List;

public class VideoDetail {

    private Video mVideo;

    private List<Video> mRelated;

    public VideoDetail() {
    }

    public void setVideo(Video video) {
        mVideo = video;
    }

    public Video getVideo() {
        return mVideo;
    }

    public void setRelated(List<Video> related) {
        mRelated = related;
    }

    public List<Video> getRelated() {
        return mRelated;
    }

}
