/*
 * One request. body is the JSON text to send, and clazz is the type Gson builds from the reply.
 * RequestSender calls parse on its worker thread, then deliverResponse or deliverError on the main
 * thread.
 */
package com.dorrevik.request;

import com.dorrevik.net.http.Response;
import com.google.gson.Gson;

/**
 * 发送clientInfo，把服务器返回的JSON解析为clazz对象
 */
public class ObjectRequest<T> {
    final String body;
    private final Response.Listener<T> listener;
    private final Response.ErrorListener errorListener;
    private final Class<T> clazz;

    public ObjectRequest(String body, Response.Listener<T> listener, Response.ErrorListener errorListener,
            Class<T> clazz) {
        this.body = body;
        this.listener = listener;
        this.errorListener = errorListener;
        this.clazz = clazz;
    }

    T parse(String json) {
        // A reply that is not valid JSON makes Gson throw, and RequestSender turns that into
        // deliverError. A reply of literal null parses to null.
        return new Gson().fromJson(json, clazz);
    }

    void deliverResponse(T response) {
        listener.onResponse(response);
    }

    void deliverError(Exception error) {
        errorListener.onErrorResponse(error);
    }
}
