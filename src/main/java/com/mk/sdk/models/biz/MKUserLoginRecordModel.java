/*
 * Keeps one login record: username, password, login time, two token strings, user id and a numeric
 * user type. Each value is a plain field with a getter and setter and no validation, so strings
 * start as null and numbers as 0.
 */
package com.mk.sdk.models.biz;

public class MKUserLoginRecordModel {
    private String _username;
    private String _password;
    /**
     * A long, so it can hold a millisecond timestamp; the class itself neither sets the value nor
     * checks its unit.
     */
    private long _loginTime;
    /**
     * Two separate token fields; the class keeps them independent and never copies one into the
     * other.
     */
    private String _accessToken;
    private String _token;
    private String _userId;
    private int _userType;

    public String getAccessToken() {
        return _accessToken;
    }

    public long getLoginTime() {
        return _loginTime;
    }

    public String getPassword() {
        return _password;
    }

    public String getToken() {
        return _token;
    }


    public String getUserId() {
        return _userId;
    }

    public int getUserType() {
        return _userType;
    }

    public String getUsername() {
        return _username;
    }

    public void setAccessToken(String accessToken) {
        this._accessToken = accessToken;
    }

    public void setLoginTime(long loginTime) {
        this._loginTime = loginTime;
    }

    public void setPassword(String password) {
        this._password = password;
    }

    public void setToken(String token) {
        this._token = token;
    }

    public void setUserId(String userId) {
        this._userId = userId;
    }

    public void setUserType(int userType) {
        this._userType = userType;
    }

    public void setUsername(String username) {
        this._username = username;
    }

}
