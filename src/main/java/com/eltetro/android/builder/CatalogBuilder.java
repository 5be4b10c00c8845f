/*
 * Maps catalog JSON onto Catalog objects, each carrying a name and a nested episode list built by
 * EpisodeBuilder.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Catalog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogBuilder {
    public static Catalog build(JSONObject jsonObject) throws JSONException {
        Catalog catalog = new Catalog();
        catalog.setName(jsonObject.optString("name"));
        // An absent episodes key gives a null array, which EpisodeBuilder.buildList turns into an
        // empty list.
        catalog.setEpisodes(EpisodeBuilder.buildList(jsonObject.optJSONArray("episodes")));

        return catalog;
    }

    public static List<Catalog> buildList(JSONArray jsonArray) throws JSONException {
        List<Catalog> catalogs = new ArrayList<>();
        // Null input yields an empty list.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                catalogs.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return catalogs;
    }
}
