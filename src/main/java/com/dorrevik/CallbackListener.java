/*
 * Generic result callback carrying a status code and a typed payload.
 */
package com.dorrevik;

/**
 * 接口回调，statusCode为2000成功、2001失败、2002取消
 */
public interface CallbackListener<T> {
    void callback(int statusCode, T data);
}
