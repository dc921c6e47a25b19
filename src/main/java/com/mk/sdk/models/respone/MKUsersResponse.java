/*
 * Holds the user data returned by the server: account ids and tokens, contact and group strings,
 * several integer auth and online-status codes, tip texts and a login mode flag. Most strings
 * start as empty strings and the ints start as 0, so reading an unfilled field gives "" or 0
 * instead of null. oldPassword is the exception and starts as null. Fields are plain and
 * unvalidated, and toString prints all of them.
 */
package com.mk.sdk.models.respone;

public class MKUsersResponse {
    private String token = "";
    private String username = "";
    private String userId = "";
    private String phoneNumber = "";
    /**
     * Has no getter or setter in this class; it appears only in toString, where an unset value
     * prints as null.
     */
    private String oldPassword;
    /**
     * accessToken, qqServiceGroup, qqPlayerGroup and serviceMobile have getters but no setters
     * here, so through this class's own methods they keep their empty-string start values.
     */
    private String accessToken = "";
    private String qqServiceGroup = "";
    private String qqPlayerGroup = "";
    private String serviceMobile = "";
    /**
     * The integer codes from here down are stored exactly as given; the class defines no meaning
     * or range for them, and unset ones read as 0.
     */
    private int idFlag = 0;
    private int loginAuthType = 0;
    private int orderAuthType = 0;
    private int userType = 0;
    private int phoneAuthType = 0;
    private int onlineStatus = 0;
    private int onlineRate = 0;
    private int onlinetimeTotal = 0;
    /**
     * Unlike the other ints, this one starts at 1, so a response that never sets it reads as the
     * normal mode.
     */
    private int isLogin = 1;//游客模式//1正常模式
    private String tip = "";
    private String cancelTip = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getCancelTip() {
        return cancelTip;
    }

    public int getIdFlag() {
        return idFlag;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public int getLoginAuthType() {
        return loginAuthType;
    }

    public int getOnlineRate() {
        return onlineRate;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public int getOnlinetimeTotal() {
        return onlinetimeTotal;
    }

    public int getOrderAuthType() {
        return orderAuthType;
    }

    public int getPhoneAuthType() {
        return phoneAuthType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The getter names use QQ in capitals, while the fields use lowercase qq.
     */
    public String getQQPlayerGroup() {
        return qqPlayerGroup;
    }

    public String getQQServiceGroup() {
        return qqServiceGroup;
    }

    public String getServiceMobile() {
        return serviceMobile;
    }

    public String getTip() {
        return tip;
    }

    /**
     * Returns "" rather than null when the token was never set, since the field starts as an empty
     * string.
     */
    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }


    public void setCancelTip(String cancelTip) {
        this.cancelTip = cancelTip;
    }

    public void setIdFlag(int idFlag) {
        this.idFlag = idFlag;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public void setLoginAuthType(int loginAuthType) {
        this.loginAuthType = loginAuthType;
    }

    public void setOnlineRate(int onlineRate) {
        this.onlineRate = onlineRate;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setOnlinetimeTotal(int onlinetimeTotal) {
        this.onlinetimeTotal = onlinetimeTotal;
    }

    public void setOrderAuthType(int orderAuthType) {
        this.orderAuthType = orderAuthType;
    }

    public void setPhoneAuthType(int phoneAuthType) {
        this.phoneAuthType = phoneAuthType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, with string values in single quotes; a null
        // string prints as the text null inside the quotes, so an unset oldPassword appears as
        // oldPassword='null'.
        return "MKUsersResponse{" +
                "token='" + token + '\'' +
                ", username='" + username + '\'' +
                ", userId='" + userId + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", oldPassword='" + oldPassword + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", qqServiceGroup='" + qqServiceGroup + '\'' +
                ", qqPlayerGroup='" + qqPlayerGroup + '\'' +
                ", serviceMobile='" + serviceMobile + '\'' +
                ", idFlag=" + idFlag +
                ", loginAuthType=" + loginAuthType +
                ", orderAuthType=" + orderAuthType +
                ", userType=" + userType +
                ", phoneAuthType=" + phoneAuthType +
                ", onlineStatus=" + onlineStatus +
                ", onlineRate=" + onlineRate +
                ", onlinetimeTotal=" + onlinetimeTotal +
                ", isLogin=" + isLogin +
                ", tip='" + tip + '\'' +
                ", cancelTip='" + cancelTip + '\'' +
                '}';
    }
}
