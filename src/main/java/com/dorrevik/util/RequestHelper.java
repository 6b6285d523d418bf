/*
 * Reads the update server address from the app's manifest meta-data and builds the JSON client
 * description sent with plugin info requests. getUpdateUrl returns null until init has run.
 * buildClientInfo asks SdkBootstrap whether the installed plugin is usable and reports that
 * plugin's version code, or 0 when it is not usable.
 */
package com.dorrevik.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorrevik.Dorrevik;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件信息请求的参数和更新服务器地址（manifest中application的meta-data DORREVIK_UPDATE_URL）
 */
public class RequestHelper {
    static final String META_UPDATE_URL = "DORREVIK_UPDATE_URL";

    private static String updateUrl;

    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the application has no meta-data block or has no entry under this key.
            updateUrl = info.metaData == null ? null : info.metaData.getString(META_UPDATE_URL);
        } catch (PackageManager.NameNotFoundException e) {
            updateUrl = null;
        }
    }

    public static String getUpdateUrl() {
        return updateUrl;
    }

    /**
     * 客户端信息：应用参数、sdk和框架版本，以及已安装且兼容的插件版本（没有时为0）
     */
    public static String buildClientInfo(Context context, String appId, String appKey, String serverSeqNum) {
        // Only a plugin that passes SdkBootstrap.checkPlugin counts; a missing or incompatible
        // file leaves the version at 0.
        String path = SdkBootstrap.pluginFile(context).getAbsolutePath();
        int pluginVersion = 0;
        if (SdkBootstrap.checkPlugin(context, path) == SdkBootstrap.LoadResult.SUCCESS) {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            pluginVersion = info == null ? 0 : info.versionCode;
        }
        try {
            return new JSONObject()
                    .put("appId", appId)
                    .put("appKey", appKey)
                    .put("serverSeqNum", serverSeqNum)
                    .put("packageName", context.getPackageName())
                    .put("sdkVersion", ThrottleGuard.getSdkVersion(context))
                    .put("frameVersion", Dorrevik.FRAME_VERSION_CODE)
                    .put("pluginVersion", pluginVersion)
                    .toString();
        } catch (JSONException e) {
            // Wrapped as an unchecked exception so callers need no JSONException handling.
            throw new IllegalStateException(e);
        }
    }
}
