/*
 * onInit opens the private preferences file that every other method reads, so it must run before
 * them. The sign-in flag is a plain boolean. The session is flattened into one JSON string by
 * setLastSession and rebuilt through SessionBuilder by getLastSession.
 */
package com.eltetro.android.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.api.Session;
import com.eltetro.android.api.User;
import com.eltetro.android.builder.SessionBuilder;
import com.eltetro.android.interfaces.IManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the sign-in state and the last session in SharedPreferences, so a sign-in survives a
 * restart.
 */
public class ConfigManager implements IManager {

    private static final String TAG = ConfigManager.class.getSimpleName();

    private static final String PREFERENCES_NAME = "config";
    private static final String KEY_LOGINED = "logined";
    private static final String KEY_LAST_SESSION = "last_session";

    private SharedPreferences mPreferences;

    @Override
    public void onInit() {
        mPreferences = ElteTroApplication.getInstance().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    @Override
    public void onExit() {
    }

    public boolean isLogined() {
        // Reads false when the flag was never written, for example on a first start.
        return mPreferences.getBoolean(KEY_LOGINED, false);
    }

    public void setLogined(boolean logined) {
        // commit writes synchronously, so the flag is stored before this method returns.
        mPreferences.edit().putBoolean(KEY_LOGINED, logined).commit();
    }

    /**
     * Stored in the same flat form as the sign-in answer, so SessionBuilder reads it back.
     */
    public void setLastSession(Session session) {
        try {
            User user = session.getUser();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", user.getId());
            jsonObject.put("name", user.getName());
            jsonObject.put("avatar", user.getAvatar());
            jsonObject.put("bio", user.getBio());
            jsonObject.put("authentication_token", session.getAuthenticationToken());
            // Replaces any earlier session. If a JSONException is thrown, the stored session stays
            // as it was and the error is only logged.
            mPreferences.edit().putString(KEY_LAST_SESSION, jsonObject.toString()).commit();
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    public Session getLastSession() {
        try {
            // A missing entry reads as "{}", so SessionBuilder receives an empty object rather
            // than null.
            return SessionBuilder.build(new JSONObject(mPreferences.getString(KEY_LAST_SESSION, "{}")));
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            // Stored text that cannot be parsed yields an empty Session instead of an exception.
            return new Session();
        }
    }
}
