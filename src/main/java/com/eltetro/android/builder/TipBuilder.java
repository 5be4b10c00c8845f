/*
 * Turns JSON objects from API responses into Tip values, singly through build or as a list through
 * buildList, which calls build once per array element in order.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Tip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipBuilder {

    /**
     * Missing keys become empty strings through optString; the object itself must be non-null.
     */
    public static Tip build(JSONObject object) throws JSONException {
        Tip tip = new Tip();
        tip.setBody(object.optString("body"));
        tip.setAuthor(object.optString("author"));
        return tip;
    }

    public static List<Tip> buildList(JSONArray array) throws JSONException {
        List<Tip> tips = new ArrayList<Tip>();
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                tips.add(build(array.optJSONObject(i)));
            }
        }
        return tips;
    }
}
