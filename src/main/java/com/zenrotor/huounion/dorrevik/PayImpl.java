/*
 * Routes HuoUnion pay requests to ChannelSDK.pay. The order ext string is passed on as the channel
 * order JSON.
 */
package com.zenrotor.huounion.dorrevik;

import android.app.Activity;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.IPay;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;

public class PayImpl implements IPay {

    public PayImpl(Activity activity){
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports every method name as supported.
        return true;
    }

    @Override
    public void pay(PayInfoWrapper payInfoWrapper, UserToken userToken) {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            // This early check reports a payment failure itself, before ChannelSDK is reached.
            HuoUnionPayFetcher.onChannelPayResult(-1, "支付失败，关闭游戏重启试试");
            return ;
        }

        //订单参数
        String channelOrder = payInfoWrapper.orderInfo.getExt();
        // The ext value must be JSON with an "orderNo" key, because ChannelSDK.pay parses it that
        // way.
        ChannelSDK.getInstance().pay(payInfoWrapper, channelOrder, userToken);
    }
}
