/*
 * Wraps the Dorrevik SDK in one shared object: UserImpl and PayImpl call into it, and it reports
 * every outcome back through the static HuoUnion fetcher callbacks. sdkInitWrapper must run first.
 * It registers this object as the host's activity listener and then fills the dorrevik field,
 * which every other method needs. The isSwitchAccount flag is set by UserImpl before a login or
 * account switch, and is read back when failed or cancelled login results are reported. onDestroy
 * clears dorrevik, so after that every call returns early until initialization runs again.
 */
package com.zenrotor.huounion.dorrevik;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;
import com.dorrevik.ResultListener;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.app.ToastUtils;
import com.zenrotor.huounion.sdk.domain.pojo.Mem;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.gson.Gson;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter between the HuoUnion plugin API and the Dorrevik SDK. Every entry point bails out while
 * the current activity or the Dorrevik instance is null.
 */
public class ChannelSDK implements IActivityListener {

    /**
     * The nested holder class is loaded on the first getInstance call, so the single instance is
     * created lazily, and class initialization guarantees it is created only once.
     */
    public static class SingletonHolder {
        private static ChannelSDK instance = new ChannelSDK();
    }

    public static ChannelSDK getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Passed to every accountResult call, so the host can tell a failed or cancelled account
     * switch from a plain login. It keeps its last value until UserImpl sets it again.
     */
    private boolean isSwitchAccount = false;

    /**
     * Null until sdkInit obtains it and again after onDestroy. Each public method and lifecycle
     * callback checks it before calling into Dorrevik.
     */
    private Dorrevik dorrevik;


    /**
     * 切换账号
     */
    public void setSwitchAccount(boolean switchAccount) {
        this.isSwitchAccount = switchAccount;
    }

    /**
     * 显示账号中心
     */
    public void showAccountCenter() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        
        if (dorrevik == null) {
            return;
        }

        dorrevik.openMemberCenterDialog(activity);

    }

    /**
     * 显示悬浮球
     */
    public void showFloatButton() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }

        if (dorrevik == null) {
            return;
        }

        dorrevik.showFloatView();
    }

    /**
     * 隐藏悬浮球
     */
    public void hideFloatButton() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }

        if (dorrevik == null) {
            return;
        }
        dorrevik.hideFloatView();
    }

    /**
     * 退出游戏
     */
    public void exitGame() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        if (dorrevik == null) {
            return;
        }
        // The code treats 2000 as a confirmed exit. It reports exit result 1, then ends the
        // process with System.exit(0), so nothing after that runs. 2002 is only logged and nothing
        // is reported. Any other status code is ignored.
        dorrevik.openExitDialog(activity, new CallbackListener<String>() {
            @Override
            public void callback(int statusCode, String msg) {
                if (2000 == statusCode) {
                    LogUtils.i("sdk_dorrevik exitGame ExitSuccess:" + msg);
                    HuoUnionAppFetcher.onExistResult(1);
                    System.exit(0);
                } else if (2002 == statusCode) {
                    LogUtils.e("sdk_dorrevik exitGame 退出回调-> " + msg);
                }
            }
        });
    }

    /**
     * 渠道登录接口 
     */
    public void sdkLogin() {
        LogUtils.i("sdk_dorrevik on sdkLogin");
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            // Precondition failures here are reported on the init result channel, not as an
            // account result.
            HuoUnionAppFetcher.onResult(-1,"初始化失败");
            return;
        }
        if (dorrevik == null) {
            HuoUnionAppFetcher.onResult(-1,"初始化失败");
            return;
        }
//判断当前是否有网络 没有网络的情况下不调用sdk方法
        if (!PhoneUtil.isNetworkAvailable()){
            // Without a network the login dialog is never opened, and the failure carries the
            // current switch flag.
            HuoUnionUserFetcher.accountResult(-1,"网络不给力", isSwitchAccount);
            return;
        }


        dorrevik.openLoginDialog(activity, new CallbackListener<LoginInfo>() {

            @Override
            public void callback(int statusCode, LoginInfo loginInfo ) {
                // A success only counts with a non-null LoginInfo; 2002 is a cancel, and any other
                // result, with or without info, is reported as a failure.
                if (statusCode == 2000 && loginInfo != null) {
                    LogUtils.e("sdk_dorrevik 登录成功回调->" + loginInfo.toString());
                    String umid = loginInfo.getUmid();
                    String userName = loginInfo.getUserName();
                    String nickName = loginInfo.getNickName();
                    String token = loginInfo.getToken();

                    // Maps Dorrevik fields onto the HuoUnion member: umid becomes the SDK member
                    // id, and the token and user name are copied. The nickname has no direct
                    // field, so it travels in the ext JSON.
                    Mem mem = new Mem();
                    mem.setSdkMemId(umid);
                    mem.setSdkToken(token);
                    mem.setHUsername(userName);

                    // Serialized by Gson into a one-key JSON object, for example nickname "Ann"
                    // gives {"nickname":"Ann"}.
                    Map sdkExt=new HashMap();
                    sdkExt.put("nickname",nickName);

                    mem.setSdkExt(new Gson().toJson(sdkExt));

                    // Unlike the failure and cancel branches, the success report does not pass the
                    // switch flag.
                    HuoUnionUserFetcher.accountSuccess(mem);


                }else if (statusCode != 2002) {
                    LogUtils.e("sdk_dorrevik LOGIN_ERROR 登录失败回调->" + (loginInfo == null ? null : loginInfo.getMsg()) + ",code" + statusCode);
                    HuoUnionUserFetcher.accountResult(-1,"登录失败", isSwitchAccount);

                } else if (statusCode == 2002) {
                    // Dorrevik passes null as the LoginInfo on a cancel, so getMsg is only called on
                    // a non-null one.
                    LogUtils.e("sdk_dorrevik LOGIN_ERROR_CANCEL 登录取消回调 errorMsg" + (loginInfo == null ? null : loginInfo.getMsg()) + ",code" + statusCode);
                    HuoUnionUserFetcher.accountResult(0,"登录取消", isSwitchAccount);
                }
            }
        });
    }

    /**
     * 提交角色数据
     */
    public void submitRoleEvent(HuoUnionUserInfo uinfo){
        LogUtils.i("sdk_dorrevik submitRoleEvent");
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
          HuoUnionAppFetcher.onResult(-1,"初始化失败");
            return;
        }
        
        if (dorrevik == null) {
          HuoUnionAppFetcher.onResult(-1,"初始化失败");
            return;
        }

        // These fields are copied from the HuoUnion role info as they are, except the level, which
        // Dorrevik takes as a string. So level 12 is sent as "12".
        String serverId = uinfo.getServerId();
        String serverName =uinfo.getServerName();
        String roleId = uinfo.getRoleId();
        String roleName = uinfo.getRoleName();
        long roleCTime = uinfo.getCreate_time();
        long roleLevelMTime = uinfo.getLevelup_time();
        String roleLevel = String.valueOf(uinfo.getRoleLevel());

        String event =  uinfo.getEvent();

        // 事件类型为空或大于3时按1处理
        int eventType = 1;// 事件
        // Worked values: a null or empty event gives 1, "2" stays 2, "7" becomes 1. "0" or "-1"
        // are not caught by the check below and pass through unchanged.
        if (!TextUtils.isEmpty(event)) {
            eventType = Integer.parseInt(event);
        }
        if (eventType > 3){
            eventType = 1;
        }

        LogUtils.i("sdk_dorrevik pay param\n" + uinfo.toString());

        try {
            // The outcome arrives asynchronously through the ResultListener. Only a result equal
            // to the string "true" counts as success, and anything else is reported as -1.
            dorrevik.submitGameRoleData(serverId,serverName,roleId,roleName,roleCTime,roleLevelMTime,roleLevel,eventType,new ResultListener() {
                                @Override
                                public void onResult(Object result) {
                                    String response = (String) result;
                                    if ("true".equals(response)) {
                                        HuoUnionUserFetcher.onSubmitRoleEventResult(1,"提交成功");
                                    } else {
                                        LogUtils.e("sdk_dorrevik submitRoleEvent Error errorMsg:" + result.toString());
                                        HuoUnionUserFetcher.onSubmitRoleEventResult(-1,"上报角色数据失败");
                                    }

                                }
                            }
            );
        } catch (Exception e) {
            // An exception thrown while submitting is only logged, so no onSubmitRoleEventResult
            // is reported for that attempt.
            LogUtils.i("sdk_dorrevik submitRoleEvent Exception errorMsg:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 渠道切换账号接口
     */
    public void switchAccount() {
        LogUtils.i("sdk_dorrevik on switchAccount");
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
          HuoUnionAppFetcher.onResult(-1,"初始化失败");
            return;
        }
        
        if (dorrevik == null) {
          HuoUnionAppFetcher.onResult(-1,"初始化失败");
            return;
        }
        if (!PhoneUtil.isNetworkAvailable()){
            HuoUnionUserFetcher.accountResult(-1,"网络不给力", isSwitchAccount);
        }
        // An account switch is carried out as a Dorrevik logout. Its outcome is reported by the
        // LogoutListener registered in sdkInit.
        logout();
    }

    /**
     * 渠道登出接口
     */
    public void logout() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null || dorrevik == null) {
            HuoUnionUserFetcher.onLogoutFinished(-1);
            return;
        }
        // The logout result arrives later through the LogoutListener from sdkInit: 1 on success,
        // -1 on error. This method itself only reports the precondition failure.
        dorrevik.logout(activity);
    }

    /**
     * sdk的初始化，同时设置登出监听
     */
    private void sdkInit() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            HuoUnionAppFetcher.onResult(-1,"初始化失败");
            return;
        }
        try {
            // The instance is stored in the field before the null check. Every later method
            // depends on this field.
            dorrevik = Dorrevik.getInstance();
            if (dorrevik == null) {
                HuoUnionAppFetcher.onResult(-1,"初始化失败");
                return;
            }
        // Floating icon options are set before onCreate below, and the logout listener is
        // registered before any logout can be triggered.
        dorrevik.showDorrevikIconAfterLogined(true);
        dorrevik.setInitLocation(Dorrevik.LOCATION_RIGHT_CENTER_VERTICAL);// 设置当前的初始化浮点位置
        //登出监听
        dorrevik.setLogoutListener(new LogoutListener() {
            public void onLogoutSuccess() {
                HuoUnionUserFetcher.onLogoutFinished(1);

            }
            public void onLogoutError(String errMsg) {
                LogUtils.e("sdk_dorrevik onLogoutError msg:" + errMsg);
                HuoUnionUserFetcher.onLogoutFinished(-1);
            }
        });
          
        // Success is reported only after onCreate returns. Any exception in this block, including
        // one from the setup calls above, is reported as an init failure instead.
        dorrevik.onCreate(activity);
        HuoUnionAppFetcher.onResult(1,"初始化成功");
        } catch (Exception e) {
            LogUtils.e("sdk_dorrevik sdkInit Exception:" + e.getMessage());
            e.printStackTrace();
            HuoUnionAppFetcher.onResult(-1,"初始化失败");
        }
    }

    /**
     * The lifecycle callbacks below pass the current activity to the matching Dorrevik method,
     * except pause and destroy, which take none. They run only once sdkInit has set dorrevik.
     */
    @Override
    public void onStart() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        if (dorrevik == null) {
            return;
        }
        dorrevik.onStart(activity);
    }

    @Override
    public void onResume() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        if (dorrevik == null) {
            return;
        }
        dorrevik.resume(activity);
    }

    @Override
    public void onPause() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        if (dorrevik == null) {
            return;
        }
        dorrevik.pause();
    }

    @Override
    public void onRestart() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        if (dorrevik == null) {
            return;
        }
        dorrevik.onRestart(activity);
    }

    @Override
    public void onStop() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        if (dorrevik == null) {
            return;
        }
        dorrevik.onStop(activity);
    }

    @Override
    public void onDestroy() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        if (dorrevik == null) {
            return;
        }
        dorrevik.destroy();
        // Clearing the field after destroy makes every later entry point return early until
        // sdkInit assigns a new instance.
        dorrevik = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        if (dorrevik == null) {
            return;
        }
        dorrevik.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        if (dorrevik == null) {
            return;
        }
        dorrevik.onNewIntent(activity, newIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are only logged here and are not forwarded to Dorrevik.
        LogUtils.i("onRequestPermissionsResult requestCode=" + requestCode);
    }

    /**
     * channelOrder must be a JSON string with an "orderNo" field, the server-side order passed to
     * the Dorrevik payment dialog.
     */
    public void pay(PayInfoWrapper payInfoWrapper, String channelOrder, UserToken userToken) {
        LogUtils.i("sdk_dorrevik pay");
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null || dorrevik == null) {
            // A missing activity or SDK is reported on the init result channel, not as a pay
            // result.
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
            return;
        }
        try {
            if (TextUtils.isEmpty(channelOrder)){
                // An empty order string is rejected with -1 before any JSON parsing.
                HuoUnionPayFetcher.onChannelPayResult(-1, "获取支付参数失败");
              return;
            }
            
            // Malformed JSON or a missing "orderNo" key throws a JSONException, which the catch
            // below reports as a pay failure with -1. For example, {"orderNo":"A1"} opens the
            // payment dialog for "A1".
            JSONObject jsonObject = new JSONObject(channelOrder);
            String orderNo = jsonObject.getString("orderNo");
            LogUtils.i("sdk_dorrevik pay param\n" + orderNo);
            // Captured as final for the callback. A successful payment is reported with the
            // HuoUnion order id, not the Dorrevik orderNo.
            final String orderId = payInfoWrapper.orderInfo.getOrderId();
            dorrevik.openServerPaymentDialog(activity, orderNo, new CallbackListener<String>() {
                @Override
                public void callback(int paycode, String info) {
                    // 2000 is reported as success, 2002 as a cancel with code 0, and any other
                    // code as failure with -1.
                    if (paycode == 2000) {
                        LogUtils.i("sdk_dorrevik pay onSuccess:" + info);
                        HuoUnionPayFetcher.onChannelPaySuccess(orderId);
                    } else if (paycode == 2002) {
                        LogUtils.i("sdk_dorrevik pay PAY_CANCEL errorMsg" + info + ",code" + paycode);
                        HuoUnionPayFetcher.onChannelPayResult(0, "取消支付");

                    } else {
                        LogUtils.i("sdk_dorrevik pay PAY_ERROR errorMsg" + info + ",code" + paycode);
                        HuoUnionPayFetcher.onChannelPayResult(-1, "支付失败");
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.i("sdk_dorrevik pay Exception errorMsg:" + e.getMessage());
            e.printStackTrace();
            HuoUnionPayFetcher.onChannelPayResult(-1, "支付失败");
            ToastUtils.show(channelOrder);
        }
    }


    @Override
    public boolean onBackPressed() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            // Returning false leaves the back press unhandled, so the host processes it normally.
            return false;
        }
        if (dorrevik == null) {
            return false;
        }
        // Back always opens the Dorrevik exit dialog and consumes the event while the SDK is live.
        exitGame();
        return true;
    }

    /**
     * 渠道端的初始化方法
     */
    public void sdkInitWrapper() {
        // The listener is registered before init runs. So lifecycle callbacks reach this object
        // even if init fails, and in that case they return early on the null dorrevik.
        HuoUnionSDK.getInstance().setActivityListener(this);
        sdkInit();
    }
}
