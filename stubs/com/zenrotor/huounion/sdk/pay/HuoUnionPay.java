package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.gson.Gson;
import com.zenrotor.huounion.sdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the HuoUnion host's pay API: makes the host's order from the game's Order and hands
 * both to the channel's IPay with the signed-in member's token.
 */
public class HuoUnionPay {
    private static final HuoUnionPay instance = new HuoUnionPay();

    public static HuoUnionPay getInstance() {
        return instance;
    }

    public void pay(Order order) {
        LogUtils.i("pay " + order);
        // The host's order id; ext carries the order number the channel pays, as {"orderNo": ...}.
        PayInfo orderInfo = new PayInfo();
        orderInfo.orderId = UUID.randomUUID().toString();
        Map<String, String> ext = new HashMap<>();
        ext.put("orderNo", order.getCpOrderId());
        orderInfo.setExt(new Gson().toJson(ext));
        HuoUnionSDK sdk = HuoUnionSDK.getInstance();
        sdk.getPay().pay(new PayInfoWrapper(order, orderInfo), sdk.getUserToken());
    }
}
