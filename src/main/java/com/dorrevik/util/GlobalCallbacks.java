/*
 * Static slots holding the game's callbacks for init, login, logout, exit and payment, so separate
 * SDK code paths reach the same listener; each stays set until reassigned, and the tests reset
 * them.
 */
package com.dorrevik.util;

import com.dorrevik.CallbackListener;
import com.dorrevik.InitListener;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;

/**
 * 全局保存的CP回调
 */
public class GlobalCallbacks {
    /** getInstance传入的初始化回调，插件初始化完成时调用 */
    public static InitListener initListener;
    /** initDorrevik传入的初始化回调，闪屏加载完成时调用 */
    public static InitListener pendingInitListener;
    public static CallbackListener<LoginInfo> loginListener;
    public static LogoutListener logoutListener;
    public static CallbackListener<String> exitListener;
    public static CallbackListener<String> payListener;
}
