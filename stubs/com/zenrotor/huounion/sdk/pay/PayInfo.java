package com.zenrotor.huounion.sdk.pay;

/**
 * STAND-IN for the HuoUnion host's pay info: an order's id and its ext.
 */
public class PayInfo {
    String orderId;
    private String ext;

    public String getOrderId() {
        return orderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
