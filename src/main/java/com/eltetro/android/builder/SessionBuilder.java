/*
 * Builds a Session from one flat JSON object: UserBuilder reads the user fields from that same
 * object, and the authentication_token key sits beside them.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionBuilder {
    public static Session build(JSONObject jsonObject) throws JSONException {
        Session session = new Session();
        session.setUser(UserBuilder.build(jsonObject));
        session.setAuthenticationToken(jsonObject.optString("authentication_token"));
        return session;
    }
}
