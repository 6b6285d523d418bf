/*
 * Contract the loaded plugin implements. Every asynchronous operation reports through a Callback:
 * Void where the outcome carries no data, String for the raw results of pay, serverPay and role
 * submission, and LoginInfo or UserInfo for account data. getLifecycleListener supplies the
 * receiver to which the game activity's lifecycle is forwarded. The float-view methods have no
 * callback and take effect directly.
 */
package com.dorrevik.base;

import android.app.Activity;
import android.content.Context;

import com.dorrevik.LoginInfo;
import com.dorrevik.UserInfo;

import java.util.Map;

/**
 * 插件实现的SDK接口，由SdkBootstrap从dorrevik.apk加载
 */
public interface IDorrevikSdk {
    void init(Context context, String merchantId, String appId, String serverSeqNum, String appKey,
            Callback<Void> callback);

    LifecycleListener getLifecycleListener();

    void login(Activity activity, Callback<LoginInfo> callback);

    void logout(Activity activity, Callback<Void> callback);

    void setLogoutListener(Callback<Void> callback);

    void exit(Activity activity, Callback<Void> callback);

    void openUserCenter(Activity activity);

    void pay(Activity activity, PayParams payParams, Callback<String> callback);

    void serverPay(Activity activity, Map<String, String> payData, Callback<String> callback);

    void submitRoleInfo(Activity activity, RoleInfo roleInfo, int type, Callback<String> callback);

    void getUserInfo(Activity activity, Callback<UserInfo> callback);

    void showFloatView(Activity activity);

    void hideFloatView(Activity activity);

    void setFloatViewInitLocation(int location);

    void showFloatViewAfterLogin(boolean show);
}
