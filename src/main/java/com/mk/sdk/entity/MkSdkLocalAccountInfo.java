/*
 * Holds one locally stored login record: the game it belongs to, the account name and password,
 * when it was last used, and how it was obtained. MkSdkJob receives lists of these records from
 * MkSdkDBHelper.getAllDBAccountInfos and writes records through MkSdkDBHelper.insertOrUpdate. It
 * also filters the lists on loginType to find guest accounts, which are type 3.
 */
package com.mk.sdk.entity;

/**
 * 账号信息实体类
 */
public class MkSdkLocalAccountInfo {

    private int gameId;
    private String account; //登录账号
    private String password; //登录密码
    /**
     * Kept as a plain String, so its format is whatever the storing code writes; nothing in this
     * class parses or compares it.
     */
    private String lastLoginTime; //最后登录时间
    /**
     * 1用户密码注册登录 2手机登录 3游客登录
     */
    private int loginType; //登录类型

    /**
     * Copies every argument as given without checks, so a loginType outside 1 to 3 is stored
     * unchanged.
     */
    public MkSdkLocalAccountInfo(int gameId, String account, String password, String lastLoginTime, int loginType) {
        this.gameId = gameId;
        this.account = account;
        this.password = password;
        this.lastLoginTime = lastLoginTime;
        this.loginType = loginType;
    }

    /**
     * Leaves gameId and loginType at 0 and the strings null until the setters run, so such a
     * record matches none of the login types 1 to 3.
     */
    public MkSdkLocalAccountInfo() {
    }

    public String getAccount() {
        return account;
    }

    public int getGameId() {
        return gameId;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getPassword() {
        return password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        // Lists all five fields in declaration order and wraps the three string fields in single
        // quotes.
        return "MkSdkLocalAccountInfo{" +
                "gameId=" + gameId +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", lastLoginTime='" + lastLoginTime + '\'' +
                ", loginType=" + loginType +
                '}';
    }
}
