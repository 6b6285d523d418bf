package com.elbeto.sdk.union.api;

/**
 * STAND-IN for the union bridge's role data, filled in by the game and reported to the plug-in.
 * type: 1 enter game, 2 create role, 3 level up, 5 exit (the bridge's event numbers).
 */
public class RoleInfo {
    private int type;
    private String serverId, serverName, roleId, roleName, roleLevel, rolePower;

    public RoleInfo(int type, String serverId, String serverName, String roleId, String roleName, String roleLevel,
            String rolePower) {
        this.type = type;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.rolePower = rolePower;
    }

    public int getType() {
        return type;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRolePower() {
        return rolePower;
    }
}
