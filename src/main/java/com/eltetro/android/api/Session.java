/*
 * Holds the signed-in user together with an authentication token string; both are null until set.
 */
package com.eltetro.android.api;

public class Session {

    private User mUser;

    /**
     * Stored and returned exactly as given, with no checks.
     */
    private String mAuthenticationToken;

    public Session() {

    }

    public void setUser(User user) {
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }

    public void setAuthenticationToken(String authenticationToken) {
        mAuthenticationToken = authenticationToken;
    }

    public String getAuthenticationToken() {
        return mAuthenticationToken;
    }
}
