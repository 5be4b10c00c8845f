/*
 * Maps monthly account JSON onto DepartmentAccountGroup objects, each holding a month, incoming
 * and outgoing totals and the entries list built by DepartmentAccountBuilder.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.DepartmentAccountGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentAccountGroupBuilder {
    public static DepartmentAccountGroup build(JSONObject jsonObject) throws JSONException {
        DepartmentAccountGroup group = new DepartmentAccountGroup();
        group.setMonth(jsonObject.optInt("month"));
        // optInt truncates a fractional total toward zero, so 12.9 becomes 12, and an absent total
        // becomes 0.
        group.setTotalIncoming(jsonObject.optInt("total_incoming"));
        group.setTotalOutgoing(jsonObject.optInt("total_outgoing"));
        // Entries come from the entries key, and a missing array yields an empty list.
        group.setDepartmentAccounts(DepartmentAccountBuilder.buildList(jsonObject.optJSONArray("entries")));
        return group;
    }

    public static List<DepartmentAccountGroup> buildList(JSONArray jsonArray) throws JSONException {
        List<DepartmentAccountGroup> groups = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                groups.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return groups;
    }
}
