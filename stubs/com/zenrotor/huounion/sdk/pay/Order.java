package com.zenrotor.huounion.sdk.pay;

/**
 * STAND-IN for the HuoUnion host's order as the game fills it in; the host makes its own order
 * from it (HuoUnionPay).
 */
public class Order extends PayInfo {
    private String cpOrderId;
    private String currency;
    private float productPrice;
    private String productName;
    private int productCnt;
    private int isStandard;
    private String productDesc;
    private String productId;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCnt(int productCnt) {
        this.productCnt = productCnt;
    }

    public void setIsStandard(int isStandard) {
        this.isStandard = isStandard;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "Order{cpOrderId=" + cpOrderId + ", productPrice=" + productPrice + ", ext=" + getExt()
                + ", productId=" + productId + "}";
    }
}
