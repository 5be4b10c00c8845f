/*
 * Maps shop JSON onto Shop objects with id, name, description, cover, phone and address, one
 * object through build or an array through buildList.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家解析器
 */
public class ShopBuilder {
    public static Shop build(JSONObject jsonObject) throws JSONException {
        Shop shop = new Shop();
        // A missing id reads as 0 and missing text fields as empty strings.
        shop.setId(jsonObject.optInt("id"));
        shop.setName(jsonObject.optString("name"));
        shop.setDescription(jsonObject.optString("description"));
        shop.setCover(jsonObject.optString("cover"));
        shop.setPhone(jsonObject.optString("phone"));
        shop.setAddress(jsonObject.optString("address"));

        return shop;
    }

    public static List<Shop> buildList(JSONArray jsonArray) throws JSONException {
        List<Shop> shops = new ArrayList<>();

        // Null input yields an empty list, never null.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                shops.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return shops;
    }
}
