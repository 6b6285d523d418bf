package com.zenrotor.huounion.sdk.domain.pojo;

/**
 * STAND-IN for the HuoUnion host's member record: the channel account the channel signed in.
 */
public class Mem {
    private String sdkMemId;
    private String sdkToken;
    private String hUsername;
    private String sdkExt;

    public String getSdkMemId() {
        return sdkMemId;
    }

    public void setSdkMemId(String sdkMemId) {
        this.sdkMemId = sdkMemId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setHUsername(String hUsername) {
        this.hUsername = hUsername;
    }

    public String getSdkExt() {
        return sdkExt;
    }

    public void setSdkExt(String sdkExt) {
        this.sdkExt = sdkExt;
    }
}
