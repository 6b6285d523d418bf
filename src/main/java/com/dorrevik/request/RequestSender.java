/*
 * Sends a request body as JSON by POST to the update-server URL from RequestHelper, on a new
 * thread named dorrevik-request. It parses the reply into the request's type and posts the result
 * or the error to the main thread. Failures thrown as exceptions are caught and delivered through
 * deliverError: a missing URL, a connection error, a status other than 200 and a parse failure.
 */
package com.dorrevik.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorrevik.util.RequestHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 在工作线程中把请求POST到更新服务器，在主线程回调结果
 */
public class RequestSender {

    public static <T> void send(Context context, final ObjectRequest<T> request) {
        // The URL is read on the caller's thread before the worker starts. A null URL fails only
        // inside the worker, so the error still arrives through the main-thread callback.
        final String url = RequestHelper.getUpdateUrl();
        // The handler is bound to the main looper whatever thread calls send, so both callbacks
        // run on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (url == null) {
                        throw new IOException("manifest缺少更新服务器地址");
                    }
                    // Parsing also runs on the worker, so a large reply does not block the main
                    // thread.
                    final T response = request.parse(post(url, request.body));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    Log.e("dorrevik", "request failed: " + e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverError(e);
                        }
                    });
                }
            }
        }, "dorrevik-request").start();
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // With setDoOutput(true) and no method set, HttpURLConnection sends the request as a
            // POST.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request and waits for the reply, so the body has to be
            // written and closed before this call.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                // The reply is decoded as UTF-8 whatever charset the server names in its headers.
                return bytes.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
