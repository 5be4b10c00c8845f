/*
 * Maps announcement JSON onto Announcement objects, one object through build or a whole array
 * through buildList, which calls build for each element.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Announcement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementBuilder {

    public static Announcement build(JSONObject jsonObject) throws JSONException {
        Announcement announcement = new Announcement();
        // optString turns an absent key into an empty string, so a missing body or author does not
        // throw.
        announcement.setBody(jsonObject.optString("body"));
        announcement.setAuthor(jsonObject.optString("author"));

        return announcement;
    }

    public static List<Announcement> buildList(JSONArray jsonArray) throws JSONException {
        List<Announcement> announcements = new ArrayList<>();

        // A null array yields an empty list rather than an exception.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                announcements.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return announcements;
    }
}
