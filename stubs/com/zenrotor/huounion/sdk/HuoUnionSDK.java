package com.zenrotor.huounion.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.IPay;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.user.IUser;

import java.util.function.Consumer;

/**
 * STAND-IN for the HuoUnion host's state: the game's current activity and callback, the channel's
 * IActivityListener, IUser and IPay that the host loaded, and the token of the signed-in member.
 */
public class HuoUnionSDK {
    private static final HuoUnionSDK instance = new HuoUnionSDK();

    Activity activity;
    IHuoUnionSDKCallback callback;
    IActivityListener activityListener;
    IUser user;
    IPay pay;
    private UserToken userToken;

    public static HuoUnionSDK getInstance() {
        return instance;
    }

    /** The game's current activity, as given to HuoUnionHelper.init. */
    public Activity getContext() {
        return activity;
    }

    public void setActivityListener(IActivityListener listener) {
        activityListener = listener;
    }

    public IUser getUser() {
        return user;
    }

    public IPay getPay() {
        return pay;
    }

    public UserToken getUserToken() {
        return userToken;
    }

    public void setUserToken(UserToken token) {
        userToken = token;
    }

    /**
     * Answers the game on the main looper after the current step, as a host whose steps talk to
     * its server does, not from inside the channel's own call.
     */
    public void answer(final Consumer<IHuoUnionSDKCallback> answer) {
        final IHuoUnionSDKCallback game = callback;
        new Handler(Looper.getMainLooper()).post(() -> answer.accept(game));
    }

    /** Answers the game inside the channel's call: the exit result, which must come before the process ends. */
    public void answerNow(Consumer<IHuoUnionSDKCallback> answer) {
        answer.accept(callback);
    }
}
