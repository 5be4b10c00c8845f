/*
 * Maps department post JSON onto DepartmentPost objects with id, title, cover, description and
 * creation time, singly or for each array element through buildList.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.DepartmentPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentPostBuilder {
    public static DepartmentPost build(JSONObject jsonObject) throws JSONException {
        DepartmentPost post = new DepartmentPost();
        post.setId(jsonObject.optInt("id"));
        post.setTitle(jsonObject.optString("title"));
        post.setCover(jsonObject.optString("cover"));
        post.setDescription(jsonObject.optString("description"));
        // created_at is kept as the raw string from the JSON; no date parsing happens here.
        post.setCreatedAt(jsonObject.optString("created_at"));

        return post;
    }

    public static List<DepartmentPost> buildList(JSONArray jsonArray) throws JSONException {
        List<DepartmentPost> posts = new ArrayList<>();

        // Null input yields an empty list; otherwise the posts keep the array's order.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                posts.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return posts;
    }
}
