/*
 * Namespace holding the success and error callback interfaces of a request.
 */
package com.dorrevik.net.http;

/**
 * 网络请求的结果回调
 */
public class Response {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }
}
