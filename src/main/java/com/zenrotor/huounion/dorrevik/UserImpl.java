/*
 * Adapts the HuoUnion user interface to the ChannelSDK singleton, and starts channel
 * initialization when it is constructed. login, logout and switchLogin set the shared switch flag
 * before delegating, so later account results carry the right flag.
 */
package com.zenrotor.huounion.dorrevik;

import android.app.Activity;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.user.IUser;

public class UserImpl implements IUser {


    public UserImpl(Activity activity) {
         // Building the user plugin starts channel initialization.
         ChannelSDK.getInstance().sdkInitWrapper();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void login() {
        // When the SDK is not initialized, the login attempt is reported as failed. If an activity
        // is available, initialization is rerun, but this call never opens the login dialog.
        if (!HuoUnionAppFetcher.isSDKInitialized()) {
            HuoUnionUserFetcher.accountResult(-1,"登录失败", false);
            if (HuoUnionSDK.getInstance().getContext() == null) {
              HuoUnionAppFetcher.onResult(-1,"游戏资源加载失败");
                return;
            }
            ChannelSDK.getInstance().sdkInitWrapper();
        } else {
            // Reset to false so that login results are not tagged as an account switch.
            ChannelSDK.getInstance().setSwitchAccount(false);
            ChannelSDK.getInstance().sdkLogin();
        }
    }


    @Override
    public void logout() {
        ChannelSDK.getInstance().setSwitchAccount(false);
        ChannelSDK.getInstance().logout();
    }

    @Override
    public void switchLogin() {
        // Set to true before the switch. The flag then stays true until the next login or logout
        // resets it.
        ChannelSDK.getInstance().setSwitchAccount(true);
        ChannelSDK.getInstance().switchAccount();
    }

    @Override
    public void submitRoleEvent(HuoUnionUserInfo uinfo) {
        ChannelSDK.getInstance().submitRoleEvent(uinfo);
    }

    @Override
    public void showAccountCenter() {
        ChannelSDK.getInstance().showAccountCenter();
    }


    @Override
    public void showFloatButton() {
        ChannelSDK.getInstance().showFloatButton();
    }

    @Override
    public void hideFloatButton() {
        ChannelSDK.getInstance().hideFloatButton();
    }

}
