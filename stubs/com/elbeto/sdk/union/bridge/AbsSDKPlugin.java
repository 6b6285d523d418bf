package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import java.util.Map;

/**
 * STAND-IN for the union bridge, the host that loads a channel plug-in. The game sets its listeners
 * and the current activity here; the plug-in reports back through the notify methods. tokenVerify
 * stands in for the bridge's sign-in server.
 */
public abstract class AbsSDKPlugin {

    /** The game's side: login and pay results. */
    public interface SDKListener {
        void onLoginSuccess(UserInfo user);

        void onLoginFailed(String msg);

        void onPaySuccess();

        void onPayFailed(String msg);

        void onPayCancel();
    }

    public interface OnSdkLogoutListener {
        void onLogout(UserInfo user);
    }

    public interface OnEventChainListener {
        void onExecute(boolean result, String message);
    }

    /** The sign-in server's answer. */
    public static class TokenVerifyResponse {
        final String memId;
        final String token;
        private final String respMsg;

        TokenVerifyResponse(String memId, String token, String respMsg) {
            this.memId = memId;
            this.token = token;
            this.respMsg = respMsg;
        }

        public boolean isSuccess() {
            return respMsg == null;
        }

        public String getRespMsg() {
            return respMsg;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SDKListener sdkListener;
    private OnSdkLogoutListener onSdkLogoutListener;
    private Activity currentActivity;
    private UserInfo currentUser;

    public AbsSDKPlugin(Context context) {
    }

    public abstract void onUSDKInit();

    public abstract void login(Activity activity);

    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener exitListener);

    public abstract void logout(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent dataIntent);

    public abstract void onApplicationCreate(Application application);

    public abstract void onBackPressed(Activity activity);

    public abstract void onCreate(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onPause(Activity activity);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onReportRoleInfo(RoleInfo roleInfo);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public void setSDKListener(SDKListener listener) {
        sdkListener = listener;
    }

    public void setOnSdkLogoutListener(OnSdkLogoutListener listener) {
        onSdkLogoutListener = listener;
    }

    public OnSdkLogoutListener getOnSdkLogoutListener() {
        return onSdkLogoutListener;
    }

    /** The host passes the game's activity here as it comes to the front. */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    public boolean isLogin() {
        return currentUser != null;
    }

    protected void debug(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    public void runOnUiThread(Runnable action) {
        mainHandler.post(action);
    }

    public void runOnUiThreadDelayed(Runnable action, long delayMillis) {
        mainHandler.postDelayed(action, delayMillis);
    }

    public void notifyLoginSuccess(UserInfo user) {
        if (sdkListener != null) {
            sdkListener.onLoginSuccess(user);
        }
    }

    public void notifyLoginFailed(String msg) {
        if (sdkListener != null) {
            sdkListener.onLoginFailed(msg);
        }
    }

    public void notifyPaySuccess() {
        if (sdkListener != null) {
            sdkListener.onPaySuccess();
        }
    }

    public void notifyPayFailed(String msg) {
        if (sdkListener != null) {
            sdkListener.onPayFailed(msg);
        }
    }

    public void notifyPayCancel() {
        if (sdkListener != null) {
            sdkListener.onPayCancel();
        }
    }

    /**
     * Sign-in stand-in: a non-empty mem_id and user_token are accepted as that user.
     */
    public TokenVerifyResponse tokenVerify(Context context, String memId, Map<String, Object> params) {
        String token = (String) params.get("user_token");
        if (TextUtils.isEmpty(memId) || !memId.equals(params.get("mem_id")) || TextUtils.isEmpty(token)) {
            return new TokenVerifyResponse(memId, token, "token verify failed");
        }
        return new TokenVerifyResponse(memId, token, null);
    }

    public static UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        return new UserInfo(response.memId, response.token);
    }
}
