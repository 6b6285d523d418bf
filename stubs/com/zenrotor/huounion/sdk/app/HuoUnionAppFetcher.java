package com.zenrotor.huounion.sdk.app;

import com.zenrotor.huounion.sdk.HuoUnionSDK;

/**
 * STAND-IN for the HuoUnion host's receiver of the channel's init and exit results.
 */
public class HuoUnionAppFetcher {
    private static boolean initialized;

    /** Init result, 1 success or -1 failure; the host remembers it for isSDKInitialized. */
    public static void onResult(final int code, final String msg) {
        initialized = code == 1;
        HuoUnionSDK.getInstance().answer(game -> game.onInitResult(code, msg));
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }

    /** Exit result: 1 exit, 0 stay, -1 the channel has no exit of its own. Answered at once. */
    public static void onExistResult(final int type) {
        HuoUnionSDK.getInstance().answerNow(game -> game.onExitGameResult(type));
    }
}
