/*
 * Update-server answer parsed by Gson into private fields. Only getters and forceUpdate are
 * offered, so after parsing, updateType is the only field code here can change.
 */
package com.dorrevik.model;

/**
 * 更新服务器返回的插件信息，code为2000且status为1时有新插件，updateType为1时强制更新
 */
public class PluginInfo {
    private long code;
    private int status;
    private String url;
    private String md5;
    private String sign;
    private int updateType;
    private String tag;

    public long getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getSign() {
        return sign;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getTag() {
        return tag;
    }

    /**
     * 当前插件不兼容时改为强制更新
     */
    public void forceUpdate() {
        // 1 is the value the class comment gives for a forced update.
        updateType = 1;
    }
}
