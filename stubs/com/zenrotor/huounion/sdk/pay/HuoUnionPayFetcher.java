package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.HuoUnionSDK;

/**
 * STAND-IN for the HuoUnion host's receiver of the channel's pay results.
 */
public class HuoUnionPayFetcher {
    /** Paid: orderId is the host's order id. */
    public static void onChannelPaySuccess(String orderId) {
        HuoUnionSDK.getInstance().answer(game -> game.onPaySuccess());
    }

    /** Not paid: -1 failure, 0 cancel. */
    public static void onChannelPayResult(final int code, final String msg) {
        HuoUnionSDK.getInstance().answer(game -> game.onPayFail(code, msg));
    }
}
