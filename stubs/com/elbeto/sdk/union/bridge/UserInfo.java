package com.elbeto.sdk.union.bridge;

/**
 * STAND-IN for the union bridge's signed-in user, made by tokenVerify's answer.
 */
public class UserInfo {
    private final String userId;
    private final String token;

    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
