package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.HuoUnionSDK;

/**
 * STAND-IN for the HuoUnion host's account API: each call goes to the channel's IUser.
 */
public class HuoUnionUser {
    private static final HuoUnionUser instance = new HuoUnionUser();

    public static HuoUnionUser getInstance() {
        return instance;
    }

    public void login() {
        HuoUnionSDK.getInstance().getUser().login();
    }

    public void logout() {
        HuoUnionSDK.getInstance().getUser().logout();
    }

    public void submitRoleEvent(HuoUnionUserInfo uinfo) {
        HuoUnionSDK.getInstance().getUser().submitRoleEvent(uinfo);
    }

    public void showFloatButton() {
        HuoUnionSDK.getInstance().getUser().showFloatButton();
    }
}
