/*
 * Maps audio JSON onto Audio objects; buildList runs build over each array element in order, and
 * AudioDetailBuilder reuses both for the main item and its related items.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Audio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioBuilder {
    public static Audio build(JSONObject jsonObject) throws JSONException {
        Audio audio = new Audio();
        // Absent numeric keys become 0 and an absent is_liking becomes false, so a partial object
        // still builds.
        audio.setId(jsonObject.optInt("id"));
        audio.setLiking(jsonObject.optBoolean("is_liking"));
        audio.setTitle(jsonObject.optString("title"));
        audio.setAuthor(jsonObject.optString("author"));
        audio.setCatalog(jsonObject.optString("catalog"));
        audio.setPublisher(jsonObject.optString("publisher"));
        audio.setCover(jsonObject.optString("cover"));
        audio.setDescription(jsonObject.optString("description"));
        audio.setFansCount(jsonObject.optInt("fans_count"));
        audio.setCommentsCount(jsonObject.optInt("comments_count"));
        return audio;
    }

    public static List<Audio> buildList(JSONArray jsonArray) throws JSONException {
        List<Audio> audios = new ArrayList<>();
        // Null input gives an empty list; elements must be JSON objects because build reads them
        // without a null check.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                audios.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return audios;
    }
}
