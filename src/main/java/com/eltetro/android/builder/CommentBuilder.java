/*
 * Maps comment JSON onto Comment objects and hands the nested user object to UserBuilder;
 * buildList builds one Comment per array element, in order.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论解析器
 */
public class CommentBuilder {
    public static Comment build(JSONObject jsonObject) throws JSONException {
        Comment comment = new Comment();
        comment.setId(jsonObject.optInt("id"));
        comment.setBody(jsonObject.optString("body"));
        comment.setCreatedAt(jsonObject.optString("created_at"));
        // optJSONObject returns null when user is absent or not an object, and that null is passed
        // on to UserBuilder as it is.
        comment.setUser(UserBuilder.build(jsonObject.optJSONObject("user")));
        return comment;
    }

    public static List<Comment> buildList(JSONArray jsonArray) throws JSONException {
        List<Comment> comments = new ArrayList<>();

        // Null input yields an empty list.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                comments.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return comments;
    }
}
