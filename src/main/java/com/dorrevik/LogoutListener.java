/*
 * Receives the outcome of logging out or leaving the account.
 */
package com.dorrevik;

/**
 * 注销或退出帐号的回调
 */
public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutError(String msg);
}
