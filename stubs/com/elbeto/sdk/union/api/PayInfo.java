package com.elbeto.sdk.union.api;

/**
 * STAND-IN for the union bridge's payment request: the game's server pay data (JSON with money,
 * attach, currency, ext) and the optional product and role fields.
 */
public class PayInfo {
    private final String serverPayData;
    private String productId, productName, serverId, serverName, roleId, roleName, roleLevel;

    public PayInfo(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public PayInfo setProduct(String productId, String productName) {
        this.productId = productId;
        this.productName = productName;
        return this;
    }

    public PayInfo setRole(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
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
}
