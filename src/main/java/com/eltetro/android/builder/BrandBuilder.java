/*
 * Maps brand JSON (id, name, logo, description) onto Brand objects, singly or as a list built
 * element by element.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Brand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandBuilder {
    public static Brand build(JSONObject jsonObject) throws JSONException {
        Brand brand = new Brand();
        // A missing id reads as 0 and missing strings as empty strings.
        brand.setId(jsonObject.optInt("id"));
        brand.setName(jsonObject.optString("name"));
        brand.setLogo(jsonObject.optString("logo"));
        brand.setDescription(jsonObject.optString("description"));
        return brand;
    }

    public static List<Brand> buildList(JSONArray jsonArray) throws JSONException {
        List<Brand> brands = new ArrayList<>();

        // Null input, such as the result for an absent array key, returns an empty list, never
        // null.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                brands.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return brands;
    }
}
