/*
 * Current-user value. The one-argument constructor sets only msg, for failure or cancel; the other
 * sets the account fields and leaves msg null. There are no setters, so values are fixed once
 * built.
 */
package com.dorrevik;

/**
 * 当前用户信息：成功时带帐号信息，失败或取消时只带msg
 */
public class UserInfo {
    private String umid;
    private String userName;
    private String nickName;
    private String msg;

    public UserInfo(String msg) {
        this.msg = msg;
    }

    public UserInfo(String umid, String userName, String nickName) {
        this.umid = umid;
        this.userName = userName;
        this.nickName = nickName;
    }

    public String getUmid() {
        return umid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMsg() {
        return msg;
    }
}
