/*
 * Maps episode JSON onto Episode objects; CatalogBuilder calls buildList with each catalog's
 * episodes array.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Episode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeBuilder {

    public static Episode build(JSONObject jsonObject) throws JSONException {
        Episode episode = new Episode();
        // An absent id reads as 0, and an absent title or description as an empty string.
        episode.setId(jsonObject.optInt("id"));
        episode.setTitle(jsonObject.optString("title"));
        episode.setDescription(jsonObject.optString("description"));
        return episode;
    }

    public static List<Episode> buildList(JSONArray jsonArray) throws JSONException {
        List<Episode> episodes = new ArrayList<>();

        // A null array, as for a catalog without episodes, yields an empty list.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                episodes.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return episodes;
    }
}
