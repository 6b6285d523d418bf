/*
 * Static singleton facade that forwards a game's calls for login, payment, logout, exit, user
 * info, the floating view, role reporting and activity lifecycle to an IDorrevikSdk held in the
 * static sdk field. Results reach the game's CallbackListener as codes 2000 for success, 2001 for
 * failure and 2002 for cancel. getInstance builds the instance on the main thread, stores the
 * credentials in static fields and starts SdkBootstrap; later calls report init complete at once.
 * The game must forward its lifecycle so mActivity tracks the current Activity, which several
 * calls use in place of a parameter. destroy and clearInstance drop the shared state.
 */
package com.dorrevik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.activity.SdkLoadActivity;
import com.dorrevik.base.Callback;
import com.dorrevik.base.IDorrevikSdk;
import com.dorrevik.base.PayParams;
import com.dorrevik.base.RoleInfo;
import com.dorrevik.util.GlobalCallbacks;
import com.dorrevik.util.SdkBootstrap;
import com.dorrevik.util.ThrottleGuard;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK接口类
 */
public class Dorrevik {

    // SDK初始化的单例对象
    private static Dorrevik instance;

    private static final Object lock = new Object();

    /**
     * Show floating View to left top
     */
    public static final int LOCATION_LEFT_TOP = 0;
    /**
     * Show floating View to left center vertical
     */
    public static final int LOCATION_LEFT_CENTER_VERTICAL = 1;
    /**
     * Show floating View to left bottom
     */
    public static final int LOCATION_LEFT_BOTTOM = 2;
    /**
     * Show floating View to right top
     */
    public static final int LOCATION_RIGHT_TOP = 3;
    /**
     * Show floating View to right center vertical
     */
    public static final int LOCATION_RIGHT_CENTER_VERTICAL = 4;
    /**
     * Show floating View to right bottom
     */
    public static final int LOCATION_RIGHT_BOTTOM = 5;

    /**
     * sdk版本号 - 以名称方式
     */
    @Deprecated
    public static final String VERSION_NAME = "4.8.5";
    /**
     * sdk版本号 - 以数字方式
     */
    @Deprecated
    public static final String VERSION_CODE = "485";

    /**
     * 框架版本号 - 以名称方式
     */
    public static final String FRAME_VERSION_NAME = "1.0.3";
    /**
     * 框架版本号 - 以数字方式
     */
    public static final String FRAME_VERSION_CODE = "103";

    public static final String DJ_PREFIX_STR = "dj_";

    /**
     * Time in epoch milliseconds of the last call that isRapidCall accepted. It is static, so the
     * window is shared by every caller.
     */
    private static long lastCallTime;

    // 应用参数AppId
    private static String appId = null;

    // 应用参数MerchantId
    private static String merchantId = null;

    // 应用参数ServerSeqNum
    private static String serverSeqNum = null;

    // 小悬浮窗当前是否可见
    private boolean floatViewVisible = true;

    // 登陆以后是否显示小悬浮窗
    private boolean showIconAfterLogin = true;

    private String channelName = "null";

    private String userId = "null";

    private String token = "null";

    private String sessionId = "null";

    private boolean initialized = false;

    /**
     * 应用appKey
     */
    private static String appKey = null;

    // 当前的Activity
    public Activity mActivity;

    // 小悬浮窗初始化时的位置
    private int initLocation = LOCATION_RIGHT_BOTTOM;

    @Deprecated
    public String getAnaltics() {
        return "";
    }

    /**
     * 检测是否在主线程中
     */
    private static void checkMainThread(String functionName) {
        // Looper.myLooper() is null on a thread without a looper, so such threads also fail this
        // check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(functionName + " must be invoked from the main thread.");
        }
    }

    /**
     * @param initListener 初始化Listener
     */
    private Dorrevik(Activity context, String merchantId, String appId, String serverSeqNum, String appKey,
            InitListener initListener) {
        // Only the application context is kept, so the instance does not hold on to the Activity
        // that created it.
        appContext = context.getApplicationContext();

        // Credentials go into static fields, so the static getters read them without an instance,
        // and they outlive clearInstance.
        Dorrevik.merchantId = merchantId;
        Dorrevik.appId = appId;
        Dorrevik.serverSeqNum = serverSeqNum;
        Dorrevik.appKey = appKey;
        // Set again here even though getInstance has already assigned it, so constructing the
        // instance always leaves this listener in place.
        GlobalCallbacks.initListener = initListener;

        // Main-looper handler that runOnUiThread posts to. It must exist before any caller posts
        // work.
        mainHandler = new Handler(Looper.getMainLooper());
        // Starts the bootstrap with a PluginLoadCallback that holds this instance and the four
        // credentials. Until sdk is assigned, methods that call sdk directly throw
        // NullPointerException.
        SdkBootstrap.init(appContext, new PluginLoadCallback(this, merchantId, appId, serverSeqNum, appKey));
    }

    /**
     * 启动SdkLoadActivity，并将CP信息绑定在Bundle中传入
     *
     * @param context 用于启动Activity的Context
     * @param initListener 初始化Listener
     * @deprecated
     */
    @Deprecated
    public static synchronized void initDorrevik(Context context, String merchantId, String appId, String serverSeqNum,
            String appKey, InitListener initListener) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The bundle is attached before it is filled; SdkLoadActivity reads it under the key
        // CPINFO.
        intent.putExtra("CPINFO", bundle);

        bundle.putString("MERCHANT_ID", merchantId);
        bundle.putString("APP_ID", appId);
        bundle.putString("SERVER_SEQ_NUM", serverSeqNum);
        bundle.putString("APP_KEY", appKey);

        // Stored as the pending listener, not as initListener, so this path does not replace a
        // listener set by getInstance.
        GlobalCallbacks.pendingInitListener = initListener;

        intent.setClass(context, SdkLoadActivity.class);
        // Needed because the context may be a non-Activity context, and starting an activity from
        // one requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 外部使用的getInstance方法，该方法会经过判断，如果单例不存在的话，会自动调用所需要的初始化方法。 <br>
     * 如果单例已经存在，则不会多做动作，而是将初始化成功的标识直接进行回调
     *
     * @param initListener 初始化Listener
     */
    @Deprecated
    public synchronized static Dorrevik getInstance(Activity context, String merchantId, String appId,
            String serverSeqNum, String appKey, InitListener initListener) {
        // isDigitsOnly is true for an empty string, so the empty check runs first. For example
        // "123" passes, while "" and "12a" throw.
        if (TextUtils.isEmpty(serverSeqNum) || !TextUtils.isDigitsOnly(serverSeqNum)) {
            throw new IllegalArgumentException("serverSeqNum只能为数字");
        }

        // Argument validation runs before this check, so a bad serverSeqNum throws
        // IllegalArgumentException even off the main thread.
        checkMainThread("Dorrevik getInstance");
        // The listener is replaced even when the instance already exists, so later init events
        // reach the newest listener.
        GlobalCallbacks.initListener = initListener;

        // Only the first call constructs the instance. Later calls ignore the new credentials and
        // call onInitComplete synchronously, before returning.
        if (Dorrevik.instance == null) {
            Dorrevik.instance = new Dorrevik(context, merchantId, appId, serverSeqNum, appKey, initListener);
        } else {
            if (initListener != null) {
                initListener.onInitComplete();
            }
        }
        return Dorrevik.instance;
    }

    /**
     * 清空当前实例
     */
    public static void clearInstance() {
        // Drops both references without calling the lifecycle onDestroy or SdkBootstrap.release,
        // unlike destroy.
        Dorrevik.sdk = null;
        Dorrevik.instance = null;
    }

    /**
     * 入口函数，用于初始化SDK
     */
    private void startInit(String merchantId, String appId, String serverSeqNum, String appKey) {
        SdkBootstrap.init(appContext, new PluginLoadCallback(this, merchantId, appId, serverSeqNum, appKey));
    }

    /**
     * Returns true when less than 500 ms have passed since the last accepted call. lastCallTime
     * moves only on acceptance. For calls at 1000, 1300 and 1600 ms, 1300 is rejected (300 < 500)
     * and 1600 is accepted (600 measured from 1000).
     */
    private static boolean isRapidCall() {
        long curTime = System.currentTimeMillis();
        long timeD = curTime - lastCallTime;
        final int rapidCallInterval = 500;
        // A difference of zero or below, from the same millisecond or a clock set back, counts as
        // not rapid and resets the window.
        if (0 < timeD && timeD < rapidCallInterval) {
            return true;
        }
        lastCallTime = curTime;
        return false;
    }

    /**
     * Shared delegate for every forwarding method. Most of them dereference it without a null
     * check.
     */
    static IDorrevikSdk sdk;
    Context appContext;//保存全局的Application引用，供 getContext 使用
    Handler mainHandler;

    /**
     * 判断实例是否已经被销毁
     *
     * @return true表示未被销毁，false表示已销毁
     */
    private static boolean isInstanceAlive() {
        // Both references are required: an instance whose sdk was cleared counts as destroyed.
        if (Dorrevik.instance == null || sdk == null) {
            Log.w("Dorrevik", "Downjoy实例已经被销毁");
            return false;
        }
        return true;
    }

    /**
     * 初始化Handler对象
     */
    private void initHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 返回应用APPID
     */
    public static String getAppId() {
        // Each static getter maps null or empty to "", so callers never receive null.
        if (TextUtils.isEmpty(Dorrevik.appId)) {
            return "";
        }
        return Dorrevik.appId;
    }

    /**
     * 返回应用appKey
     */
    public static String getAppKey() {
        if (TextUtils.isEmpty(Dorrevik.appKey)) {
            return "";
        }
        return Dorrevik.appKey;
    }

    @Deprecated
    public static Context getContext() {
        // Null before getInstance or after the instance has been cleared.
        return instance == null ? null : instance.appContext;
    }

    public static Dorrevik getInstance() {
        return instance;
    }

    /**
     * 返回商家ID
     */
    public static String getMerchantId() {
        if (TextUtils.isEmpty(Dorrevik.merchantId)) {
            return "";
        }
        return Dorrevik.merchantId;
    }

    /**
     * 返回商家提供的应用编号
     */
    public static String getServerSeqNum() {
        if (TextUtils.isEmpty(Dorrevik.serverSeqNum)) {
            return "";
        }
        return Dorrevik.serverSeqNum;
    }

    /**
     * 销毁SDK实例
     */
    public void destroy() {
        // onDestroy is forwarded before sdk is nulled, because it cannot be reached afterwards. A
        // second destroy call throws NullPointerException on this line.
        sdk.getLifecycleListener().onDestroy(mActivity);
        sdk = null;

        // Bootstrap release runs before the instance reference is dropped, so isInstanceAlive
        // reports false only once teardown is done.
        SdkBootstrap.release();
        instance = null;
    }

    /**
     * 关闭当前游戏界面
     */
    public void finishGameActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }

        // Finishing the activity does not forward onDestroy to the delegate. State is only cleared
        // through clearInstance.
        clearInstance();
    }

    /**
     * 获得当前用户的相关信息
     *
     * @param context
     * @param callbackListener
     */
    @Deprecated
    public void getInfo(final Context context, final CallbackListener<UserInfo> callbackListener) {
        // Returns without calling the listener when throttled, so the caller gets no result at
        // all.
        if (ThrottleGuard.isThrottled()) {
            return;
        }

        if (context != null && callbackListener != null) {
            // context is only null-checked. The request itself uses mActivity, which must have
            // been set by a lifecycle call.
            sdk.getUserInfo(mActivity, new Callback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    callbackListener.callback(2000, userInfo);
                }

                @Override
                public void onFailed(String s) {
                    callbackListener.callback(2001, new UserInfo(s));
                }

                @Override
                public void onCancel() {
                    callbackListener.callback(2002, new UserInfo("cancel"));
                }
            });
        }
    }

    /**
     * 返回小悬浮窗的初始位置，默认返回LOCATION_RIGHT_BOTTOM
     */
    public int getInitLocation() {
        return initLocation;
    }

    /**
     * 隐藏小悬浮窗
     */
    public void hideFloatView() {
        // The flag records the requested visibility before the delegate hides the view on
        // mActivity.
        floatViewVisible = false;
        sdk.hideFloatView(mActivity);
    }

    /**
     * 登出接口
     *
     * @param context
     */
    public void logout(Context context) {
        logout(context, null);
    }

    /**
     * 注销或退出帐号
     * @param context
     * @param logoutListener
     */
    public void logout(Context context, final LogoutListener logoutListener) {
        // Shares the 500 ms window in isRapidCall. A second logout within it is dropped without
        // any callback.
        if (Dorrevik.isRapidCall()) {
            return;
        }

        if (context == null) {
            return;
        }

        // The context must be an Activity; any other Context throws ClassCastException here.
        sdk.logout((Activity) context, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                //调用本次传入的logoutListener
                if (logoutListener != null) {
                    logoutListener.onLogoutSuccess();
                }
            }

            @Override
            public void onFailed(String s) {
                //调用全局设置的logoutListener和本次传入的logoutListener
                if (GlobalCallbacks.logoutListener != null) {
                    GlobalCallbacks.logoutListener.onLogoutError(s);
                }

                if (logoutListener != null) {
                    logoutListener.onLogoutError(s);
                }
            }

            @Override
            public void onCancel() {}
        });
    }

    /**
     * 在onActivityResult方法中调用
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("dorrevik", "onActivityResult " + activity + ", requestCode=" + requestCode
                + ", resultCode=" + resultCode + ", data=" + data);

        sdk.getLifecycleListener().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 同android本身的生命周期方法一样，由开发者调用。
     */
    public void onConfigurationChanged(Configuration newConfig) {
        sdk.getLifecycleListener().onConfigurationChanged(mActivity, newConfig);
    }

    public void onCreate(Activity activity) {
        Log.d("dorrevik", "onCreate " + activity);

        // onCreate, onRestart, onStart and resume update mActivity; onStop and onNewIntent leave
        // it unchanged.
        this.mActivity = activity;

        sdk.getLifecycleListener().onCreate(activity);
    }

    /**
     * 同android本身的生命周期方法一样，由开发者调用。
     */
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d("dorrevik", "onNewIntent " + activity + ", intent=" + intent);

        sdk.getLifecycleListener().onNewIntent(activity, intent);
    }

    /**
     * 同android本身的生命周期方法一样，由开发者调用。
     */
    public void onRestart(Activity activity) {
        Log.d("dorrevik", "onRestart " + activity);

        this.mActivity = activity;

        sdk.getLifecycleListener().onRestart(activity);
    }

    public void onStart(Activity activity) {
        Log.d("dorrevik", "onStart " + activity);

        this.mActivity = activity;

        sdk.getLifecycleListener().onStart(activity);
    }

    public void onStop(Activity activity) {
        Log.d("dorrevik", "onStop " + activity);

        sdk.getLifecycleListener().onStop(activity);
    }

    /**
     * 打开退出确认界面
     *
     * @param activity
     * @param eventListener
     */
    public void openExitDialog(final Activity activity, final CallbackListener<String> eventListener) {
        if (ThrottleGuard.isThrottled()) {
            return;
        }

        if (activity != null && eventListener != null) {
            // Kept globally before the call, so the exit listener can be reached outside this
            // callback.
            GlobalCallbacks.exitListener = eventListener;

            sdk.exit(activity, new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    eventListener.callback(2000, "exit game");
                }

                @Override
                public void onFailed(String s) {
                    eventListener.callback(2001, "");
                }

                @Override
                public void onCancel() {
                    eventListener.callback(2002, "cancel exit");
                }
            });
        }
    }

    // 打开登陆界面
    /**
     * @param activity 当前Activity对象
     * @param eventListener 登陆时的Listener
     */
    public void openLoginDialog(final Activity activity, final CallbackListener<LoginInfo> eventListener) {
        if (ThrottleGuard.isThrottled()) {
            return;
        }

        // Stored before posting, so the global listener is set even if the posted login never
        // runs.
        GlobalCallbacks.loginListener = eventListener;
        // Login runs as a posted task on the main thread. If the instance is not alive at post
        // time, nothing is posted and eventListener is never called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because destroy or clearInstance may run between posting and
                // running.
                if (!isInstanceAlive()) {
                    return;
                }

                sdk.login(activity, new Callback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo o) {
                        eventListener.callback(2000, o);
                    }

                    @Override
                    public void onFailed(String s) {
                        eventListener.callback(2001, new LoginInfo(s));
                    }

                    @Override
                    public void onCancel() {
                        // Cancel passes null rather than a LoginInfo, unlike the failure branch.
                        eventListener.callback(2002, null);
                    }
                });
            }
        });
    }

    /**
     * 打开会员中心界面
     *
     * @param activity
     */
    public void openMemberCenterDialog(Activity activity) {
        // A throttled call returns with no signal to the caller.
        if (ThrottleGuard.isThrottled()) {
            return;
        }

        sdk.openUserCenter(activity);
    }

    /**
     * @param context 发起支付的Activity
     * @param money 支付金额
     * @param productId 产品ID
     * @param productName 产品的名称
     * @param productDescription 产品的详细描述
     * @param CPTransId CP商家交易流水号
     * @param CPPrivate 商家私有数据
     * @param zoneID 分区编号
     * @param zoneName 分区名称
     * @param roleID 角色编号
     * @param roleName 角色名称
     * @param kyeCode CP签名
     * @param eventListener 打开支付界面时的回调函数
     * @return 当前商家交易流水号
     */
    public String openPaymentDialog(final Activity context, final float money, final String productId,
            final String productName, final String productDescription, final String CPTransId,
            final String CPPrivate, final String zoneID, final String zoneName, final String roleID,
            final String roleName, final String kyeCode,
            final CallbackListener<String> eventListener) {
        // A throttled call returns null. Otherwise the caller's CPTransId is returned unchanged.
        if (ThrottleGuard.isThrottled()) {
            return null;
        }

        GlobalCallbacks.payListener = eventListener;

        PayParams payParams = new PayParams();
        payParams.setMoney(money);
        payParams.setProductId(productId);
        payParams.setProductName(productName);
        // Parameter names are mapped to PayParams fields: description to body, CPPrivate to ext,
        // kyeCode to cpSign.
        payParams.setBody(productDescription);
        payParams.setTransNo(CPTransId);
        payParams.setExt(CPPrivate);
        payParams.setZoneId(zoneID);
        payParams.setZoneName(zoneName);
        payParams.setRoleId(roleID);
        payParams.setRoleName(roleName);
        payParams.setCpSign(kyeCode);

        sdk.pay(context, payParams, new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                eventListener.callback(2000, s);
            }

            @Override
            public void onFailed(String s) {
                eventListener.callback(2001, s);
            }

            @Override
            public void onCancel() {
                eventListener.callback(2002, "支付取消");
            }
        });

        // Returned as soon as the request is handed off, before any payment callback fires.
        return CPTransId;
    }

    /**
     * 发起支付请求
     *
     * @param context 当前需要发起的Activity对象
     * @param orderId 订单号
     * @param eventListener 支付的回调
     */
    public void openServerPaymentDialog(final Activity context, final String orderId,
            final CallbackListener<String> eventListener) {
        if (ThrottleGuard.isThrottled()) {
            return;
        }

        Map<String, String> payData = new HashMap<String, String>();
        // The delegate receives a map with one entry, the order number under the key orderNo.
        payData.put("orderNo", orderId);

        sdk.serverPay(context, payData, new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                eventListener.callback(2000, s);
            }

            @Override
            public void onFailed(String s) {
                eventListener.callback(2001, s);
            }

            @Override
            public void onCancel() {
                eventListener.callback(2002, "取消支付");
            }
        });
    }

    public void pause() {
        // The pause goes to mActivity, the last Activity set by a lifecycle call, not to a
        // parameter.
        Log.d("dorrevik", "onPause " + mActivity);

        sdk.getLifecycleListener().onPause(mActivity);
    }

    /**
     * 同android本身的生命周期方法一样，由开发者调用。
     */
    public void resume(Activity activity) {
        // Throws before mActivity is touched, so a null never replaces the current Activity.
        if (activity == null) {
            throw new IllegalArgumentException("activity  should not be null in resume Method");
        }

        this.mActivity = activity;

        Log.d("dorrevik", "onResume " + activity);
        sdk.getLifecycleListener().onResume(activity);
    }

    /**
     * 在UI主线程中执行相应的Runnable动作。
     *
     * @param action
     */
    public void runOnUiThread(Runnable action) {
        // When the instance or sdk is null, the action is dropped silently and never runs.
        if (isInstanceAlive()) {
            mainHandler.post(action);
        }
    }

    /**
     * 设置小浮窗的位置
     *
     * @param floatViewLocation 小浮窗位置
     */
    public void setInitLocation(int floatViewLocation) {
        // Intended for the LOCATION_ constants 0 to 5. The value is not range-checked and is
        // forwarded as given.
        initLocation = floatViewLocation;
        sdk.setFloatViewInitLocation(floatViewLocation);
    }

    /**
     * 设置一个注销或退出帐号的监听，当游戏中注销或退出帐号时，在此回调
     *
     * @param logoutListener 注销监听，成功或失败均在此回调。
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        // The callback reads the global field each time it fires, so a later call with another
        // listener, or with null, changes or silences delivery.
        GlobalCallbacks.logoutListener = logoutListener;
        sdk.setLogoutListener(new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (GlobalCallbacks.logoutListener != null) {
                    GlobalCallbacks.logoutListener.onLogoutSuccess();
                }
            }

            @Override
            public void onFailed(String s) {
                if (GlobalCallbacks.logoutListener != null) {
                    GlobalCallbacks.logoutListener.onLogoutError(s);
                }
            }

            @Override
            public void onCancel() {}
        });
    }

    /**
     * @param setMethed 不再使用
     * @deprecated 该方法已不再生效
     */
    @Deprecated
    public void setReqNetworkMothd(boolean setMethed) {
        return;
    }

    /**
     * 设置应用编号
     *
     * @param newServerSeqNum
     */
    @Deprecated
    public void setServerSeqNum(String newServerSeqNum) {
        // Bypasses the digits-only check that getInstance applies.
        serverSeqNum = newServerSeqNum;
    }

    /**
     * 设置在一个用户登陆以后是否自动显示小悬浮窗
     * @param bShow
     */
    public void showDorrevikIconAfterLogined(boolean bShow) {
        // Stored locally and forwarded; the delegate decides whether to show the view after login.
        showIconAfterLogin = bShow;
        sdk.showFloatViewAfterLogin(bShow);
    }

    /**
     * 显示小悬浮窗
     */
    public void showFloatView() {
        floatViewVisible = true;
        sdk.showFloatView(mActivity);
    }

    /**
     * 上报玩家在游戏中的信息
     *
     * @param serverID 服务器编号
     * @param serverName 服务器名称
     * @param roleID 角色编号
     * @param roleName 角色名字
     * @param roleCreateTime 角色创建时间
     * @param roleLevelupTime 角色升级时间
     * @param roleLevel 角色级别
     * @param typeUrl 上报接口的调用类型：1表示进入游戏，2表示创建新角色，3表示角色升级
     * @param listener 回调处理
     */
    public void submitGameRoleData(String serverID, String serverName, String roleID, String roleName,
            long roleCreateTime, long roleLevelupTime, String roleLevel, int typeUrl,
            final ResultListener listener) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setServerID(serverID);
        roleInfo.setServerName(serverName);
        roleInfo.setRoleID(roleID);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleCreateTime(roleCreateTime);
        roleInfo.setRoleLevelUpTime(roleLevelupTime);
        roleInfo.setRoleLevel(roleLevel);

        // Uses mActivity, not a parameter. typeUrl is expected to be one of the TYPE_ constants
        // below.
        sdk.submitRoleInfo(mActivity, roleInfo, typeUrl, new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                // Results are reported as the strings "true" and "false", and a cancel also
                // reports "false". listener must be non-null.
                listener.onResult("true");
            }

            @Override
            public void onFailed(String s) {
                listener.onResult("false");
                Log.d("dorrevik", "submitGameRoleData failed, " + s);
            }

            @Override
            public void onCancel() {
                listener.onResult("false");
            }
        });
    }

    /**
     * Values for the typeUrl argument of submitGameRoleData.
     */
    public static final int TYPE_ENTER_GAME = 1;
    public static final int TYPE_CREATE_NEW_ROLE = 2;
    public static final int TYPE_LEVEL_UP = 3;

    public static final String ACTION_LOGIN_SUCCESS = "ACTION_LOGIN_SUCCESS";

    public boolean isCacheFloatFragment = true;

    public boolean isWebLayerSoftware = false;

    public String rFilePath = "";

}
