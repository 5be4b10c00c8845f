package com.eltetro.android.builder;

import com.eltetro.android.api.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBuilder {

    /**
     * Callers pass a nested "user" object even when it is absent; a null object gives a user
     * whose text fields are empty strings, like any other missing key.
     */
    public static User build(JSONObject object) throws JSONException {
        if (object == null) {
            object = new JSONObject();
        }
        User user = new User();
        // optInt gives 0 for a missing or non-numeric id.
        user.setId(object.optInt("id"));
        user.setName(object.optString("name"));
        user.setAvatar(object.optString("avatar"));
        user.setBio(object.optString("bio"));
        return user;
    }

    public static List<User> buildList(JSONArray array) throws JSONException {
        List<User> users = new ArrayList<User>();
        // A null array gives an empty list, never null.
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                // optJSONObject gives null for an entry that is not an object, and build turns
                // that into an all-default user, so the list keeps one user per entry.
                users.add(build(array.optJSONObject(i)));
            }
        }
        return users;
    }
}
