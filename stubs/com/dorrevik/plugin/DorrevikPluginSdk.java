package com.dorrevik.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import com.dorrevik.LoginInfo;
import com.dorrevik.UserInfo;
import com.dorrevik.base.Callback;
import com.dorrevik.base.IDorrevikSdk;
import com.dorrevik.base.LifecycleListener;
import com.dorrevik.base.PayParams;
import com.dorrevik.base.RoleInfo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the plugin that dorrevik.apk carries: the account (sign-in) and payment (billing)
 * service. It is not the real service. Login signs a new local account in; billing answers unpaid
 * unless a test's own call sets {@link #payAnswer}. The rest answers from the state login left.
 */
public class DorrevikPluginSdk implements IDorrevikSdk {
    /** The next payment's answer: 2001 unpaid unless a test's own call sets 2000 paid or 2002 cancel. */
    public static int payAnswer = 2001;
    /** The next login's answer, 2000 sign-in, 2001 failure or 2002 cancel; only tests change it. */
    public static int loginAnswer = 2000;

    private static final AtomicInteger accounts = new AtomicInteger(10000);

    private LoginInfo account;
    private Callback<Void> logoutListener;
    private boolean floatViewAfterLogin = true;
    private boolean floatViewShown;
    private int floatViewLocation;
    private Activity currentActivity;
    private String lastLifecycleEvent;

    private final LifecycleListener lifecycleListener = new LifecycleListener() {
        public void onCreate(Activity activity) { track("onCreate", activity); }
        public void onStart(Activity activity) { track("onStart", activity); }
        public void onRestart(Activity activity) { track("onRestart", activity); }
        public void onResume(Activity activity) { track("onResume", activity); }
        public void onPause(Activity activity) { lastLifecycleEvent = "onPause"; }
        public void onStop(Activity activity) { lastLifecycleEvent = "onStop"; }
        public void onDestroy(Activity activity) { track("onDestroy", null); }
        public void onNewIntent(Activity activity, Intent intent) { lastLifecycleEvent = "onNewIntent"; }
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            lastLifecycleEvent = "onActivityResult";
        }
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            lastLifecycleEvent = "onConfigurationChanged";
        }
    };

    private void track(String event, Activity activity) {
        lastLifecycleEvent = event;
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getLastLifecycleEvent() {
        return lastLifecycleEvent;
    }

    public boolean isFloatViewShown() {
        return floatViewShown;
    }

    public int getFloatViewLocation() {
        return floatViewLocation;
    }

    @Override
    public void init(Context context, String merchantId, String appId, String serverSeqNum, String appKey,
            Callback<Void> callback) {
        if (appId == null || appId.isEmpty()) {
            callback.onFailed("appId is empty");
        } else {
            callback.onSuccess(null);
        }
    }

    @Override
    public LifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    @Override
    public void login(Activity activity, Callback<LoginInfo> callback) {
        if (loginAnswer == 2002) {
            callback.onCancel();
        } else if (loginAnswer == 2001) {
            callback.onFailed("login failed");
        } else {
            String umid = String.valueOf(accounts.incrementAndGet());
            account = new LoginInfo(umid, "player" + umid, "Player " + umid, UUID.randomUUID().toString());
            floatViewShown = floatViewAfterLogin;
            callback.onSuccess(account);
        }
    }

    @Override
    public void logout(Activity activity, Callback<Void> callback) {
        if (account == null) {
            callback.onFailed("not logged in");
            return;
        }
        account = null;
        floatViewShown = false;
        callback.onSuccess(null);
        if (logoutListener != null) {
            logoutListener.onSuccess(null);
        }
    }

    @Override
    public void setLogoutListener(Callback<Void> callback) {
        logoutListener = callback;
    }

    @Override
    public void exit(Activity activity, final Callback<Void> callback) {
        new AlertDialog.Builder(activity).setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess(null);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                }).show();
    }

    @Override
    public void openUserCenter(Activity activity) {
        String text = account == null ? "Not logged in" : account.getNickName() + " (" + account.getUmid() + ")";
        new AlertDialog.Builder(activity).setTitle("User center").setMessage(text).show();
    }

    @Override
    public void pay(Activity activity, PayParams payParams, Callback<String> callback) {
        bill(payParams.getTransNo(), callback);
    }

    @Override
    public void serverPay(Activity activity, Map<String, String> payData, Callback<String> callback) {
        bill(payData.get("orderNo"), callback);
    }

    private void bill(String orderNo, Callback<String> callback) {
        if (account == null) {
            callback.onFailed("not logged in");
        } else if (payAnswer == 2000) {
            callback.onSuccess(orderNo);
        } else if (payAnswer == 2002) {
            callback.onCancel();
        } else {
            callback.onFailed("unpaid: " + orderNo);
        }
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int type, Callback<String> callback) {
        if (account == null) {
            callback.onFailed("not logged in");
        } else {
            callback.onSuccess(roleInfo.getRoleID());
        }
    }

    @Override
    public void getUserInfo(Activity activity, Callback<UserInfo> callback) {
        if (account == null) {
            callback.onFailed("not logged in");
        } else {
            callback.onSuccess(new UserInfo(account.getUmid(), account.getUserName(), account.getNickName()));
        }
    }

    @Override
    public void showFloatView(Activity activity) {
        floatViewShown = account != null;
    }

    @Override
    public void hideFloatView(Activity activity) {
        floatViewShown = false;
    }

    @Override
    public void setFloatViewInitLocation(int location) {
        floatViewLocation = location;
    }

    @Override
    public void showFloatViewAfterLogin(boolean show) {
        floatViewAfterLogin = show;
    }
}
