/*
 * Receives the untyped result of a report call.
 */
package com.dorrevik;

/**
 * 上报结果回调
 */
public interface ResultListener {
    void onResult(Object result);
}
