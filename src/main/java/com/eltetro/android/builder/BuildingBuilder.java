/*
 * Maps building JSON onto Building objects: build copies id, name, cover, address and description,
 * and buildList repeats it for each array element.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Building;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildingBuilder {
    public static Building build(JSONObject jsonObject) throws JSONException {
        Building building = new Building();
        // Absent keys fall back to 0 for the id and to empty strings for the text fields.
        building.setId(jsonObject.optInt("id"));
        building.setName(jsonObject.optString("name"));
        building.setCover(jsonObject.optString("cover"));
        building.setAddress(jsonObject.optString("address"));
        building.setDescription(jsonObject.optString("description"));
        return building;
    }

    public static List<Building> buildList(JSONArray jsonArray) throws JSONException {
        List<Building> buildings = new ArrayList<>();

        // A null array gives an empty list, so callers can pass optJSONArray results directly.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                buildings.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return buildings;
    }
}
