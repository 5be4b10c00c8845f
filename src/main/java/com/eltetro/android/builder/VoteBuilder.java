/*
 * Maps vote JSON onto Vote values, using UserBuilder for the user object and VoteOptionBuilder for
 * the options array; buildList repeats this for each array element in order.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Vote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteBuilder {

    public static Vote build(JSONObject object) throws JSONException {
        Vote vote = new Vote();
        vote.setId(object.optInt("id"));
        vote.setLogo(object.optString("logo"));
        vote.setTitle(object.optString("title"));
        vote.setBody(object.optString("body"));
        vote.setCreatedAt(object.optString("created_at"));
        vote.setUser(UserBuilder.build(object.optJSONObject("user")));
        // A missing options array gives the vote an empty option list rather than null.
        vote.setOptions(VoteOptionBuilder.buildList(object.optJSONArray("options")));
        return vote;
    }

    /**
     * Null input returns an empty list.
     */
    public static List<Vote> buildList(JSONArray array) throws JSONException {
        List<Vote> voteList = new ArrayList<Vote>();
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                voteList.add(build(array.optJSONObject(i)));
            }
        }
        return voteList;
    }
}
