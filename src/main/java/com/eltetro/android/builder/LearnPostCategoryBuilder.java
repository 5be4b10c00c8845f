/*
 * Maps learn post category JSON, just an id and a name, onto LearnPostCategory objects, singly or
 * for every element of an array.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.LearnPostCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnPostCategoryBuilder {

    public static LearnPostCategory build(JSONObject jsonObject) throws JSONException {
        LearnPostCategory category = new LearnPostCategory();
        // An absent id becomes 0 and an absent name an empty string.
        category.setId(jsonObject.optInt("id"));
        category.setName(jsonObject.optString("name"));

        return category;
    }

    public static List<LearnPostCategory> buildList(JSONArray jsonArray) throws JSONException {
        List<LearnPostCategory> categories = new ArrayList<>();

        // Null input yields an empty list, never null.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                categories.add(build(jsonArray.optJSONObject(i)));
            }
        }

        return categories;
    }
}
