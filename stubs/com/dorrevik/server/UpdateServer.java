package com.dorrevik.server;

import android.content.Context;

import com.dorrevik.util.ThrottleGuard;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * STAND-IN for the update server that the manifest's DORREVIK_UPDATE_URL names: HTTP on 127.0.0.1
 * port 18765. It is not the real server. It answers the plugin-info POST from what the client
 * reports, about the plugin APK it was started with, and serves that APK at the download path.
 */
public class UpdateServer {
    public static final int PORT = 18765;

    /** The file sent at the download path; a test may swap it to stand in for a corrupted download. */
    public volatile File served;
    /** The advertised updateType; null: 1 when the client has no compatible plugin, else 0. */
    public volatile Integer updateType;

    private final int versionCode;
    private final String md5;
    private final String sign;
    private final String path;
    private HttpServer server;

    public UpdateServer(Context context, File apk) {
        served = apk;
        versionCode = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).versionCode;
        md5 = ThrottleGuard.fileMd5(apk);
        sign = ThrottleGuard.apkSign(context, apk);
        path = "/plugin/dorrevik-" + versionCode + ".apk";
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/plugin/info", this::info);
        server.createContext(path, exchange -> send(exchange, Files.readAllBytes(served.toPath())));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Status 1 when the served plugin is newer than the client's pluginVersion (0: none usable). */
    private void info(HttpExchange exchange) throws IOException {
        int clientVersion = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
                StandardCharsets.UTF_8)).getAsJsonObject().get("pluginVersion").getAsInt();
        Integer type = updateType;
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 2000);
        answer.addProperty("status", versionCode > clientVersion ? 1 : 0);
        answer.addProperty("url", "http://127.0.0.1:" + PORT + path);
        answer.addProperty("md5", md5);
        answer.addProperty("sign", sign);
        answer.addProperty("updateType", type != null ? type : clientVersion == 0 ? 1 : 0);
        answer.addProperty("tag", "dorrevik-" + versionCode);
        send(exchange, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
