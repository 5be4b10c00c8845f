/*
 * Maps post JSON onto Post objects with id, title, cover, description and view count, singly or
 * for each array element through buildList.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Post;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostBuilder {
    public static Post build(JSONObject jsonObject) throws JSONException {
        Post post = new Post();
        post.setId(jsonObject.optInt("id"));
        post.setTitle(jsonObject.optString("title"));
        post.setCover(jsonObject.optString("cover"));
        post.setDescription(jsonObject.optString("description"));
        // views_count reads as 0 when absent, the same as a post with no views.
        post.setViewsCount(jsonObject.optInt("views_count"));
        return post;
    }

    public static List<Post> buildList(JSONArray jsonArray) throws JSONException {
        List<Post> posts = new ArrayList<>();

        // Null input yields an empty list; otherwise the order follows the array.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                posts.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return posts;
    }
}
