/*
 * Maps learn post JSON onto LearnPost objects with id, title, description, source and publication
 * time, one at a time or across an array with buildList.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.LearnPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnPostBuilder {

    public static LearnPost build(JSONObject jsonObject) throws JSONException {
        LearnPost learnPost = new LearnPost();
        learnPost.setId(jsonObject.optInt("id"));
        learnPost.setTitle(jsonObject.optString("title"));
        learnPost.setDescription(jsonObject.optString("description"));
        learnPost.setSourceFrom(jsonObject.optString("source_from"));
        // pub_time is copied as a string, so its format is whatever the server sends.
        learnPost.setPubTime(jsonObject.optString("pub_time"));
        return learnPost;
    }

    public static List<LearnPost> buildList(JSONArray jsonArray) throws JSONException {
        List<LearnPost> learnPosts = new ArrayList<>();

        // Null input, as from an absent array key, yields an empty list.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                learnPosts.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return learnPosts;
    }
}
