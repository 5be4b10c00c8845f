/*
 * Maps shop category JSON onto ShopCategory objects with id, name, icon and shop count, singly or
 * for each array element.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.ShopCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家分类解析器
 */
public class ShopCategoryBuilder {

    public static ShopCategory build(JSONObject jsonObject) throws JSONException {
        ShopCategory category = new ShopCategory();
        category.setId(jsonObject.optInt("id"));
        category.setName(jsonObject.optString("name"));
        category.setIcon(jsonObject.optString("icon"));
        // shops_count reads as 0 when absent, so a category with no shops and one with a missing
        // count look the same.
        category.setShopsCount(jsonObject.optInt("shops_count"));

        return category;
    }

    public static List<ShopCategory> buildList(JSONArray jsonArray) throws JSONException {
        List<ShopCategory> categories = new ArrayList<>();

        // Null input yields an empty list.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                categories.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return categories;
    }
}
