/*
 * Converts vote option JSON objects, each holding an id and body text, into VoteOption values,
 * alone or for a whole array through buildList, which VoteBuilder uses for a vote's options.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.VoteOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteOptionBuilder {

    public static VoteOption build(JSONObject object) throws JSONException {
        VoteOption voteOption = new VoteOption();
        // A missing id reads as 0, which cannot be told apart from a real id of 0.
        voteOption.setId(object.optInt("id"));
        voteOption.setBody(object.optString("body"));
        return voteOption;
    }

    public static List<VoteOption> buildList(JSONArray array) throws JSONException {
        List<VoteOption> voteOptionList = new ArrayList<VoteOption>();
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                voteOptionList.add(build(array.optJSONObject(i)));
            }
        }
        return voteOptionList;
    }
}
