/*
 * Role data holder filled through setters; only roleID has a getter here.
 */
package com.dorrevik.base;

/**
 * submitGameRoleData上报的角色信息
 */
public class RoleInfo {
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * The two time fields are longs and default to 0 when never set. The string fields default to
     * null.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    private String roleLevel;

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
