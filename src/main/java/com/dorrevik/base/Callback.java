/*
 * Plugin-interface result callback with three outcomes: success with a value, failure with a
 * message, or cancel.
 */
package com.dorrevik.base;

/**
 * 插件接口的结果回调
 */
public interface Callback<T> {
    void onSuccess(T t);

    void onFailed(String msg);

    void onCancel();
}
