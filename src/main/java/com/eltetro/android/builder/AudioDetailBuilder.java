/*
 * Builds an AudioDetail from one JSON object: its own fields form the main Audio, and its related
 * array, when absent, becomes an empty list.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.AudioDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioDetailBuilder {
    public static AudioDetail build(JSONObject jsonObject) throws JSONException {
        AudioDetail audioDetail = new AudioDetail();
        audioDetail.setAudio(AudioBuilder.build(jsonObject));
        audioDetail.setRelated(AudioBuilder.buildList(jsonObject.optJSONArray("related")));

        return audioDetail;
    }
}
