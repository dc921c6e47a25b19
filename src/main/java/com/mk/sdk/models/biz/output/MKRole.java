/*
 * Role data the game fills in, all kept as strings, including the level and the login time. The
 * names serverName, serverId, roleId, roleName, roleLevel and loginTime match the role fields of
 * MKUsersRequest. The class only holds values and makes no checks, so every field is null until it
 * is set.
 */
package com.mk.sdk.models.biz.output;

/**
 * 游戏角色信息，由游戏提供
 */
public class MKRole {
    private String serverName;
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String loginTime;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}
