/*
 * Login result value. The four-argument constructor fills the account fields and leaves msg null;
 * the one-argument constructor sets only msg and leaves the account fields null. Nothing changes
 * after construction.
 */
package com.dorrevik;

/**
 * 登录结果：成功时带帐号信息，失败时只带msg
 */
public class LoginInfo {
    private String umid;
    private String userName;
    private String nickName;
    private String token;
    private String msg;

    public LoginInfo(String msg) {
        this.msg = msg;
    }

    public LoginInfo(String umid, String userName, String nickName, String token) {
        this.umid = umid;
        this.userName = userName;
        this.nickName = nickName;
        this.token = token;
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

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // The token is left out of toString.
        return "LoginInfo{umid=" + umid + ", userName=" + userName + ", nickName=" + nickName + ", msg=" + msg + "}";
    }
}
