/*
 * Maps video JSON objects onto Video values; buildList builds one Video per array index, and
 * VideoDetailBuilder reuses build for its main video.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoBuilder {

    public static Video build(JSONObject object) throws JSONException {
        Video video = new Video();
        video.setId(object.optInt("id"));
        // optBoolean reads a missing is_liking as false, so the liked state defaults to not liked.
        video.setLiking(object.optBoolean("is_liking"));
        video.setTitle(object.optString("title"));
        video.setAuthor(object.optString("author"));
        video.setCatalog(object.optString("catalog"));
        video.setPublisher(object.optString("publisher"));
        video.setCover(object.optString("cover"));
        video.setDescription(object.optString("description"));
        video.setFansCount(object.optInt("fans_count"));
        video.setCommentsCount(object.optInt("comments_count"));
        return video;
    }

    /**
     * Returns an empty list for a null array, so callers can iterate the result without a null
     * check.
     */
    public static List<Video> buildList(JSONArray array) throws JSONException {
        List<Video> videos = new ArrayList<Video>();
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                videos.add(build(array.optJSONObject(i)));
            }
        }
        return videos;
    }
}
