package com.zenrotor.huounion.sdk.pay;

/**
 * STAND-IN for what the HuoUnion host hands the channel's IPay: the game's order and the host's
 * order made from it.
 */
public class PayInfoWrapper {
    /** The game's order. */
    public final PayInfo payInfo;
    /** The host's order: its own order id, and the channel's order data in ext. */
    public final PayInfo orderInfo;

    public PayInfoWrapper(PayInfo payInfo, PayInfo orderInfo) {
        this.payInfo = payInfo;
        this.orderInfo = orderInfo;
    }
}
