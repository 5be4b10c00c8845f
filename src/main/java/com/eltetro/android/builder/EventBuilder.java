/*
 * Maps event JSON onto Event objects (subject, body, cover, schedule, contact details, fan and
 * comment counts), with buildList repeating build for each array element.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBuilder {

    public static Event build(JSONObject jsonObject) throws JSONException {
        Event event = new Event();
        event.setId(jsonObject.optInt("id"));
        event.setSubject(jsonObject.optString("subject"));
        event.setBody(jsonObject.optString("body"));
        event.setCover(jsonObject.optString("cover"));
        // start_at and end_at stay as the raw strings from the JSON, empty when absent, with no
        // date parsing and no check of their order.
        event.setStartAt(jsonObject.optString("start_at"));
        event.setEndAt(jsonObject.optString("end_at"));
        event.setPhone(jsonObject.optString("phone"));
        event.setAddress(jsonObject.optString("address"));
        // Absent counts read as 0.
        event.setFansCount(jsonObject.optInt("fans_count"));
        event.setCommentsCount(jsonObject.optInt("comments_count"));
        return event;
    }

    public static List<Event> buildList(JSONArray jsonArray) throws JSONException {
        List<Event> events = new ArrayList<>();

        // Null input yields an empty list.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                events.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return events;
    }
}
