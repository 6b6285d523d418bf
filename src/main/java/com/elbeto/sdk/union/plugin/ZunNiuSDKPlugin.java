/*
 * Adapts a channel SDK to the AbsSDKPlugin bridge: the game's login, logout, exit, pay and
 * role-report calls become channel SDK calls. The channel's answers come back through the
 * mIHuoUnionSDKCallback object, which turns them into notify calls or listener calls. Login runs
 * as a chain: initChannelSDK starts or reuses SDK init, the stored chain listener then starts the
 * channel login, and a channel login success starts a server token check on a worker thread before
 * the game is told. Exit stores the game's listener so the later exit callback can answer it.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zenrotor.huounion.sdk.HuoUnionHelper;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.HuoUnionPay;
import com.zenrotor.huounion.sdk.pay.Order;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.user.HuoUnionUser;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 尊牛SDK插件
 */
public class ZunNiuSDKPlugin extends AbsSDKPlugin {

    /**
     * Last reported server and role values, written by onReportRoleInfo on each non-null report;
     * until the first such report they stay null.
     */
    private String mCacheServerId, mCacheServerName;
    private String mCacheRoleId, mCacheRoleName;
    private String mCacheRoleLevel;
    /** 登录事件链监听器 */
    private OnEventChainListener mOnLoginEventChainListener;
    /** 渠道SDK初始化状态 */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;

    /**
     * Set by onCreate; onStart checks it so onCreate still runs once when the host starts the
     * plugin without calling onCreate first.
     */
    private boolean onCreateInvoke;
    /** 游戏传入的退出监听器，退出流程结束时回调 */
    private OnExitListener mOnExitListener;

    /**
     * Lifecycle of the channel SDK init. UN_INIT and INIT_FAIL let initChannelSDK start a new
     * init, INIT_ING only makes it wait for onInitResult, and INIT_SUCCESS lets it run the login
     * chain at once.
     */
    public enum SDKInitState{
        /** 没有初始化状态 */
        UN_INIT,
        /** 正在初始化状态 */
        INIT_ING,
        /** 已经初始化成功状态 */
        INIT_SUCCESS,
        /** 初始化失败状态 */
        INIT_FAIL
    }

    /**
     * Only passes the context to the bridge base class; the channel SDK is not started here but on
     * the first login call.
     */
    public ZunNiuSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    /**
     * CP调用登录
     */
    @Override
    public void login(final Activity activity) {
        debug("login");

        // The listener runs either at once, when init already succeeded, or later from
        // onInitResult. On success it starts the channel login, whose result arrives at
        // onLoginSuccess or onLoginFail; on failure the game gets the init failure message.
        initChannelSDK(activity,new OnEventChainListener() {
            @Override
            public void onExecute(boolean result, String message) {
                if (result){
                    HuoUnionUser.getInstance().login();
                }else{
                    notifyLoginFailed(message);
                }
            }
        });
    }

    /**
     * CP调用退出
     */
    @Override
    public void exit(final Activity activity, RoleInfo roleInfo, final OnExitListener exitListener) {
        debug("退出");
        // The exit result arrives through onExitGameResult, which tells exitListener.
        mOnExitListener = exitListener;
        HuoUnionHelper.getInstance().exitGame();
    }

    /**
     * CP调用注销
     */
    @Override
    public void logout(final Activity activity) {
        debug("logout");
        // The channel reports the finished logout through onLogoutFinished, which clears the
        // current user and tells the game after a one second delay.
        HuoUnionUser.getInstance().logout();
    }

    /**
     * Lifecycle events the channel SDK takes (activity results, new intents, permission results
     * and restart) are forwarded to HuoUnionHelper; the other lifecycle hooks here only log.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent dataIntent) {
        debug("onActivityResult");
        HuoUnionHelper.getInstance().onActivityResult(requestCode, resultCode, dataIntent);
    }

    @Override
    public void onApplicationCreate(Application application) {
        debug("onApplicationCreate");
    }

    /**
     * Unlike exit, this leaves mOnExitListener as it was, so the exit answer goes to the listener
     * of the last exit call, or to nobody if exit was never called.
     */
    @Override
    public void onBackPressed(Activity activity) {
        debug("onBackPressed");
        /** 退出 */
        HuoUnionHelper.getInstance().exitGame();
    }

    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
        onCreateInvoke = true;

    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        debug("onNewIntent");
        HuoUnionHelper.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        debug("onRequestPermissionsResult");
        HuoUnionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
        HuoUnionHelper.getInstance().onRestart();
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
    }

    @Override
    public void onStart(Activity activity) {
        // onCreate sets onCreateInvoke, so this call happens at most once even across repeated
        // onStart calls.
        if (!onCreateInvoke){
            this.onCreate(activity);
        }
        debug("onStart");
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
    }

    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        // A null role skips the cache update; reportRoleInfo is still called and returns at once
        // for null.
        if(roleInfo != null){
            debug("ZenroTorManager.onReportRoleInfo->" + roleInfo.getType());
            mCacheServerId = roleInfo.getServerId();
            mCacheServerName = roleInfo.getServerName();
            mCacheRoleId = roleInfo.getRoleId();
            mCacheRoleName = roleInfo.getRoleName();
            mCacheRoleLevel = roleInfo.getRoleLevel();

            debug("缓存角色信息->cacheServerId=" + mCacheServerId +
                    ",cacheServerName=" + mCacheServerName +
                    ",cacheRoleId=" + mCacheRoleId +
                    ",cacheRoleName=" + mCacheRoleName +
                    ",cacheRoleLevel=" + mCacheRoleLevel
            );
        }
        reportRoleInfo(roleInfo);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        debug("pay");
        // The server pay data must be a JSON object string carrying money and attach; a null or
        // empty string fails the payment before any JSON parsing.
        String paramBody = payInfo.getServerPayData();
        if (TextUtils.isEmpty(paramBody)){
            notifyPayFailed("server pay data is null");
        }else{
            try {
                // Example: {"money":"6","attach":"A1"} gives a price of 6.0 and uses A1 as both
                // the cp order id and the ext field. A missing money key yields an empty string,
                // Float.parseFloat throws NumberFormatException and the catch block reports the
                // failure; malformed JSON fails the same way through JSONException.
                JSONObject json = new JSONObject(paramBody);
                String realPayMoney = json.optString("money");
                String payId = json.optString("attach");

                /** 如果游戏支付的时候没有传入 动态商品id则使用默认 1 */
                String productId = TextUtils.isEmpty(payInfo.getProductId()) ? "1" : payInfo.getProductId();
                /** 如果游戏支付的时候没有传入 动态商品名则使用默认 游戏充值 */
                String productName = TextUtils.isEmpty(payInfo.getProductName()) ? "游戏充值" : payInfo.getProductName();
                /** 如果游戏支付的时候没有传入 动态区服id且手动缓存过则使用缓存中的serverId */
                String serverId;
                if(TextUtils.isEmpty(payInfo.getServerId()) && !TextUtils.isEmpty(mCacheServerId)){
                    serverId = mCacheServerId;
                    debug("CP支付传的区服id为空，用缓存的区服id代替");
                }else{
                    serverId = TextUtils.isEmpty(payInfo.getServerId()) ? "0000" : payInfo.getServerId();
                }

                /** 如果游戏支付的时候没有传入 动态区服名且手动缓存过则使用缓存中的区服名 */
                String serverName;
                if(TextUtils.isEmpty(payInfo.getServerName()) && !TextUtils.isEmpty(mCacheServerName)){
                    serverName = mCacheServerName;
                    debug("CP支付传的区服名为空，用缓存的区服名代替");
                }else{
                    serverName = TextUtils.isEmpty(payInfo.getServerName()) ? "一区" : payInfo.getServerName();
                }

                /** 如果游戏支付的时候没有传入 动态角色id且手动缓存过则使用缓存中的角色id */
                String roleId;
                if(TextUtils.isEmpty(payInfo.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)){
                    roleId = mCacheRoleId;
                    debug("CP支付传的角色id为空，用缓存的角色id代替");
                }else{
                    roleId = TextUtils.isEmpty(payInfo.getRoleId()) ? "1" : payInfo.getRoleId();
                }

                /** 如果游戏支付的时候没有传入 动态角色名且手动缓存过则使用缓存中的角色名 */
                String roleName;
                if(TextUtils.isEmpty(payInfo.getRoleName()) && !TextUtils.isEmpty(mCacheRoleName)){
                    roleName = mCacheRoleName;
                    debug("CP支付传的角色名为空，用缓存的角色名代替");
                }else{
                    roleName = TextUtils.isEmpty(payInfo.getRoleName()) ? "1" : payInfo.getRoleName();
                }

                /** 如果游戏支付的时候没有传入 动态角色等级且手动缓存过则使用缓存中的角色等级 */
                String roleLevel;
                if(TextUtils.isEmpty(payInfo.getRoleLevel()) && !TextUtils.isEmpty(mCacheRoleLevel)){
                    roleLevel = mCacheRoleLevel;
                    debug("CP支付传的角色等级为空，用缓存的角色等级代替");
                }else{
                    roleLevel = TextUtils.isEmpty(payInfo.getRoleLevel()) ? "1" : payInfo.getRoleLevel();
                }

                Order order = new Order();
                order.setCpOrderId(payId);
                // Currency is fixed to CNY and the count to 1, so the whole money value is the
                // price of a single product.
                order.setCurrency("CNY");
                order.setProductPrice(Float.parseFloat(realPayMoney));
                order.setProductName(productName);
                order.setExt(payId);
                order.setProductCnt(1);
                /** isStandard固定为1 */
                order.setIsStandard(1);
                order.setProductDesc("游戏充值");
                order.setProductId(productId);
                // The pay outcome arrives later through onPaySuccess or onPayFail, not as a return
                // value of this call.
                HuoUnionPay.getInstance().pay(order);
            } catch (Exception e) {
                // Any exception from parsing or from the channel pay call lands here; an empty
                // exception message is replaced by a generic failure text, so the game never gets
                // an empty reason.
                e.printStackTrace();
                debug("pay->catch->" + e.getMessage());
                notifyPayFailed(TextUtils.isEmpty(e.getMessage()) ? "支付失败。" : e.getMessage());
            }
        }
    }

    /**
     * 初始化渠道SDK
     */
    private void initChannelSDK(Activity activity){

        // The state becomes INIT_ING before init is called, so a second login during init only
        // waits for onInitResult instead of starting another init.
        mSDKInitState = SDKInitState.INIT_ING;
        Resources resources = activity.getResources();
        // The current activity's orientation decides the isLandscape flag given to init; it is
        // read once, at init time.
        boolean isLandscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        HuoUnionHelper.getInstance().init(activity,mIHuoUnionSDKCallback,isLandscape);

    }
    private void initChannelSDK(Activity activity,OnEventChainListener onLoginEventChainListener){
        // The newest listener always replaces the stored one, even while init is in progress, so
        // onInitResult continues only the latest login call.
        mOnLoginEventChainListener = onLoginEventChainListener;
        if (mSDKInitState == SDKInitState.INIT_SUCCESS){
            /** 如果SDK已经初始化完成，则立即执行事件链回调 */
            if (onLoginEventChainListener != null){
                onLoginEventChainListener.onExecute(true,"渠道SDK已初始化成功。");
            }
        }else if (mSDKInitState == SDKInitState.INIT_ING){
            /** 如果正在初始化，则告知用户稍候 */
            debug("渠道SDK正在初始化，请稍候");
        }else{
            /** 未初始化或初始化失败时，开始初始化 */
            initChannelSDK(activity);
        }
    }

    /**
     * 上报角色信息
     */
    private void reportRoleInfo(RoleInfo roleInfo){
        if(roleInfo == null){
            return;
        }

        /** 区服id，未传或传入空时为空串 */
        String serverId = "";
        if(!TextUtils.isEmpty(roleInfo.getServerId())){
            serverId = roleInfo.getServerId();
        }
        /** 区服名，未传或传入空时为空串 */
        String serverName = "";
        if(!TextUtils.isEmpty(roleInfo.getServerName())){
            serverName = roleInfo.getServerName();
        }

        /** 角色id，未传或传入空时为空串 */
        String roleId = "";
        if(!TextUtils.isEmpty(roleInfo.getRoleId())){
            roleId = roleInfo.getRoleId();
        }
        /** 角色名，未传或传入空时为空串 */
        String roleName = "";
        if(!TextUtils.isEmpty(roleInfo.getRoleName())){
            roleName = roleInfo.getRoleName();
        }
        /** 角色等级，未传或传入空时为0 */
        String roleLevel = "0";
        if(!TextUtils.isEmpty(roleInfo.getRoleLevel())){
            roleLevel = roleInfo.getRoleLevel();
        }
        /** 角色战力，未传或传入空时为0 */
        String rolePower = "0";
        if(!TextUtils.isEmpty(roleInfo.getRolePower())){
            rolePower = roleInfo.getRolePower();
        }

        /** 将角色事件类型转换为渠道SDK的事件编号 */
        String event = "1";
        // Example: type 1 becomes event 2, type 2 becomes event 1, type 3 stays 3 and type 5
        // becomes 4; any other type, such as 4, keeps the default event 1.
        switch (roleInfo.getType()){
            case 1:
                event = "2";
                break;
            case 2:
                event = "1";
                break;
            case 3:
                event = "3";
                break;
            case 5:
                event = "4";
                break;
        }
        HuoUnionUserInfo huoUnionUserInfo = new HuoUnionUserInfo();
        huoUnionUserInfo.setEvent(event);
        huoUnionUserInfo.setServerId(serverId);
        huoUnionUserInfo.setServerName(serverName);
        // Online time is in whole seconds: the millisecond clock is divided by 1000 with
        // truncation, so 12,999 ms gives 12.
        huoUnionUserInfo.setOnlineTime(System.currentTimeMillis() / 1000);
        huoUnionUserInfo.setRoleId(roleId);
        huoUnionUserInfo.setRoleName(roleName);
        // roleLevel is either the reported text or "0" and must parse as an int; a non-numeric
        // level throws NumberFormatException out of reportRoleInfo and onReportRoleInfo.
        huoUnionUserInfo.setRoleLevel(Integer.parseInt(roleLevel));
        huoUnionUserInfo.setRoleVip(0);
        //上报
        HuoUnionUser.getInstance().submitRoleEvent(huoUnionUserInfo);
    }

    /**
     * Does nothing when no exit listener was stored, for example when the exit flow was opened by
     * onBackPressed before any exit call.
     */
    private void notifyExitResult(boolean exit) {
        if (mOnExitListener != null) {
            mOnExitListener.onExitResult(exit);
        }
    }

    /**
     * Runs the token check on a new worker thread and reports login success or failure from that
     * thread; only the float button is moved to the UI thread.
     */
    private void tokenCheck(final String memId,final String userToken){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Hashtable refuses null values, so a null memId or userToken makes put throw
                    // NullPointerException, which the catch block turns into a login failure.
                    Hashtable<String,Object> params=new Hashtable<>();
                    params.put("mem_id",memId);
                    params.put("user_token",userToken);
                    TokenVerifyResponse response = tokenVerify(getCurrentActivity(),memId,params);
                    if (response != null){
                        // The user is stored before the game is told, so the current user is
                        // already set when notifyLoginSuccess runs.
                        if (response.isSuccess()){
                            UserInfo uinfo = AbsSDKPlugin.createUsdkUserInfo(response);
                            setCurrentUser(uinfo);
                            notifyLoginSuccess(uinfo);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    HuoUnionUser.getInstance().showFloatButton();
                                }
                            });
                        }else{
                            // A failed check passes the server's message on; a null response or
                            // any exception gives the generic failure text instead.
                            notifyLoginFailed(response.getRespMsg());
                        }
                    }else{
                        notifyLoginFailed("登录失败。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败。");
                }
            }
        }).start();
    }

    /**
     * 尊牛SDK回调
     */
    private final IHuoUnionSDKCallback mIHuoUnionSDKCallback = new IHuoUnionSDKCallback() {

        @Override
        public void onInitResult(int result, String msg) {
            debug("ZenroTorManager.onInitResult->code:" + result + "->msg:" + msg);
            // Only -1 means failure; any other result code counts as success. Both branches use
            // the chain listener of the latest login call and leave it stored.
            if (result == -1){
                mSDKInitState = SDKInitState.INIT_FAIL;
                /** 初始化失败 */
                if (mOnLoginEventChainListener != null){
                    mOnLoginEventChainListener.onExecute(false,"渠道SDK初始化失败");
                }
                return;
            }

            mSDKInitState = SDKInitState.INIT_SUCCESS;

            /** 初始化完成，执行登入 */
            if (mOnLoginEventChainListener != null){
                mOnLoginEventChainListener.onExecute(true,"渠道SDK初始化成功。");
            }
        }

        @Override
        public void onLoginSuccess(UserToken userToken) {
            // The channel's member id and token are checked by tokenCheck before the game hears of
            // the login.
            String memId = userToken.cp_mem_id;
            String userkey = userToken.cp_user_token;
            debug("ZenroTorManager.showLogin->loginSuccess->userToken:" + userToken);
            tokenCheck(memId,userkey);
        }

        @Override
        public void onLoginFail(int code, String msg) {
            debug("ZenroTorManager.showLogin->loginError->code:" + code + ",msg:" + msg);
            // The channel's error text goes to the game unchanged; the code is only logged.
            notifyLoginFailed(msg);
        }

        @Override
        public void onLogoutFinished(int code) {
            debug("ZenroTorManager.onLogoutFinished->type:" + code);
            /**
             * 延迟1秒后通知游戏登出
             */
            debug("延迟1秒通知游戏登出");
            // Every logout code is treated the same. After the 1000 ms delay on the UI thread the
            // current user is cleared if one is set, and the game's logout listener gets null;
            // without a listener the event is only logged.
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isLogin()){
                        setCurrentUser(null);
                    }
                    if(getOnSdkLogoutListener() != null){
                        debug("ZenroTorManager->通知游戏登出");
                        getOnSdkLogoutListener().onLogout(null);
                    }else{
                        debug("ZenroTorManager->getOnSdkLogoutListener() is null");
                    }
                }
            },1000);
        }

        @Override
        public void onExitGameResult(int type) {
            debug("ZenroTorManager->onExitGameResult->code:" + type);
            // Example: a 0 answers the stored exit listener with false and the game keeps running;
            // a 1 answers true first and then calls killGame with the current activity, so the
            // listener runs before the game is ended.
            switch (type) {
                case 0:
                    notifyExitResult(false);
                    break;
                case 1:
                    notifyExitResult(true);
                    //退出游戏，释放SDK资源
                    HuoUnionHelper.getInstance().killGame(getCurrentActivity());
                    break;
                // After showing the default exit UI, control falls through into default, which
                // only breaks. Its answer comes back here as 1 or 0.
                case -1:
                    //使用SDK提供的退出弹窗
                    HuoUnionHelper.getInstance().showDefaultExitUI();
                default:
                    break;
            }
        }

        @Override
        public void onPaySuccess() {
            debug("ZenroTorManager.showPay->onPaySuccess");
            notifyPaySuccess();
        }

        @Override
        public void onPayFail(int code,String msg) {
            debug("ZenroTorManager.showPay->onPayFail->code:" + code + ",msg:" + msg);
            // Only code -1 counts as a failure carrying the channel's message; every other code is
            // reported to the game as a cancel.
            if(code == -1){
                notifyPayFailed(msg);
            }else{
                notifyPayCancel();
            }
        }

        @Override
        public void submitRoleEventResult(int code, String msg) {
            // The role report result is only logged; a failed report is not passed on to the game.
            debug("ZenroTorManager->submitRoleEventResult->code:" + code + ",msg:" + msg);
        }
    };
}
