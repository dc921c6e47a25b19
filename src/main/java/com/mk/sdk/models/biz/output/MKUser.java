/*
 * Plain holder for the logged-in user's name, id and two token strings. MKUserCenterActivity
 * builds one from JSON through Gson or takes the SDK's current user.
 */
package com.mk.sdk.models.biz.output;

/**
 * 当前登录用户，token为空表示未登录
 */
public class MKUser {
    private String username;
    private String userId;
    private String accessToken;
    /**
     * token starts as an empty string, unlike the other fields, which start as null.
     */
    private String token = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
