/*
 * Maps reply JSON onto Reply objects with the same key layout as CommentBuilder, handing the
 * nested user object to UserBuilder.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Reply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复解析器
 */
public class ReplyBuilder {
    public static Reply build(JSONObject jsonObject) throws JSONException {
        Reply reply = new Reply();
        reply.setId(jsonObject.optInt("id"));
        reply.setBody(jsonObject.optString("body"));
        reply.setCreatedAt(jsonObject.optString("created_at"));
        // When user is absent or not an object, UserBuilder receives null.
        reply.setUser(UserBuilder.build(jsonObject.optJSONObject("user")));
        return reply;
    }

    public static List<Reply> buildList(JSONArray jsonArray) throws JSONException {
        List<Reply> replies = new ArrayList<>();

        // Null input yields an empty list; replies keep the array's order.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                replies.add(build(jsonArray.optJSONObject(i)));
            }
        }

        return replies;
    }
}
