/*
 * Mutable bag of payment parameters, filled through setters and passed to the plugin's pay. Only
 * money and transNo can be read back through getters in this class.
 */
package com.dorrevik.base;

/**
 * openPaymentDialog的支付参数
 */
public class PayParams {
    /**
     * Unlike the other fields, this is a float, and it defaults to 0. A new instance has null in
     * every other field.
     */
    private float money;
    private String productId;
    private String productName;
    private String body;
    private String transNo;
    private String ext;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    private String cpSign;

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }
}
