/*
 * Request fields for account calls, added on top of the common fields of MKBaseRequset. Only
 * setters exist, so values leave the object only by serializing it. The String fields stay null
 * until they are set and are then skipped by Gson's default serializer, so only the parameters a
 * call sets are sent. The two int fields have no null state.
 */
package com.mk.sdk.models.request;

/**
 * 账户相关接口请求参数，字段名即请求参数名（由Gson转换）
 */
public class MKUsersRequest extends MKBaseRequset {
    private String username;
    private String password;
    private String oldPassword;
    private String phoneNumber;
    private String verifyCode;
    /**
     * userType and codeType are ints, so they are always serialized and read 0 when never set.
     */
    private int userType;
    private int codeType;
    private String os;
    private String op;
    private String deviceType;
    private String network;
    private String resolution;
    /**
     * These role fields have the same names as the fields of MKRole.
     */
    private String serverName;
    private String serverId;
    private String roleId;
    private String roleName;
    private String loginTime;
    private String roleLevel;
    private String idName;
    private String idNo;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }
}
