package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.pojo.Mem;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;

/**
 * STAND-IN for the HuoUnion host's receiver of the channel's account results.
 */
public class HuoUnionUserFetcher {
    /**
     * The channel signed an account in. Stands in for the host's own login: the host's token is
     * made from the channel account (its id and token, and its extra data) and kept for payments.
     */
    public static void accountSuccess(Mem mem) {
        final UserToken token = new UserToken(mem.getSdkMemId(), mem.getSdkToken(), mem.getSdkExt());
        HuoUnionSDK.getInstance().setUserToken(token);
        HuoUnionSDK.getInstance().answer(game -> game.onLoginSuccess(token));
    }

    /** No account: -1 failure, 0 cancel. */
    public static void accountResult(final int code, final String msg, boolean isSwitchAccount) {
        HuoUnionSDK.getInstance().answer(game -> game.onLoginFail(code, msg));
    }

    public static void onSubmitRoleEventResult(final int code, final String msg) {
        HuoUnionSDK.getInstance().answer(game -> game.submitRoleEventResult(code, msg));
    }

    public static void onLogoutFinished(final int code) {
        HuoUnionSDK.getInstance().answer(game -> game.onLogoutFinished(code));
    }
}
