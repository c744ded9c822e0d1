/*
 * The session the server hands out at login and on token refresh.
 */
package com.mideno.deliprint.mark.login;

public class Account {
    private String authToken;
    private String refreshToken;

    public String getAuthToken() {
        return authToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
