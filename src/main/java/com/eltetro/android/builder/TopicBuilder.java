/*
 * Maps a topic JSON object onto a Topic and hands the nested user object to UserBuilder; buildList
 * applies the same mapping to every element of an array, keeping array order.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicBuilder {

    /**
     * Absent numeric fields read as 0 and absent strings as empty; the two timestamps are copied
     * as raw strings without parsing.
     */
    public static Topic build(JSONObject object) throws JSONException {
        Topic topic = new Topic();
        topic.setId(object.optInt("id"));
        topic.setBody(object.optString("body"));
        topic.setCreatedAt(object.optString("created_at"));
        topic.setLastRepliedAt(object.optString("last_replied_at"));
        topic.setFansCount(object.optInt("fans_count"));
        topic.setRepliesCount(object.optInt("replies_count"));
        topic.setUser(UserBuilder.build(object.optJSONObject("user")));
        return topic;
    }

    /**
     * A null array yields an empty list, not null.
     */
    public static List<Topic> buildList(JSONArray array) throws JSONException {
        List<Topic> topics = new ArrayList<Topic>();
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                topics.add(build(array.optJSONObject(i)));
            }
        }
        return topics;
    }
}
