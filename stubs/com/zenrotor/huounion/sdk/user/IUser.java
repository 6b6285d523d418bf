package com.zenrotor.huounion.sdk.user;

/**
 * STAND-IN for the HuoUnion host's interface of a channel's account part.
 */
public interface IUser {
    boolean isSupportMethod(String methodName);

    void login();

    void logout();

    void switchLogin();

    void submitRoleEvent(HuoUnionUserInfo uinfo);

    void showAccountCenter();

    void showFloatButton();

    void hideFloatButton();
}
