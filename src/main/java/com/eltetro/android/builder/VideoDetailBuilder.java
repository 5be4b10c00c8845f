/*
 * Builds a VideoDetail from one object whose top-level fields describe the video itself and whose
 * related array becomes the related list, or an empty list when the array is missing.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.VideoDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailBuilder {

    public static VideoDetail build(JSONObject object) throws JSONException {
        VideoDetail videoDetail = new VideoDetail();
        videoDetail.setVideo(VideoBuilder.build(object));
        videoDetail.setRelated(VideoBuilder.buildList(object.optJSONArray("related")));
        return videoDetail;
    }
}
