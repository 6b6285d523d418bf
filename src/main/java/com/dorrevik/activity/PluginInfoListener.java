/*
 * Handles the plugin-info response and decides whether to download an update and when to start
 * loading the plugin. Every path ends either in scheduleStart or in a forced-update download whose
 * PluginDownloadListener starts loading later; an optional update does both.
 */
package com.dorrevik.activity;

import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.model.PluginInfo;
import com.dorrevik.net.http.Response;
import com.dorrevik.util.SdkBootstrap;

import java.io.File;

final class PluginInfoListener implements Response.Listener<PluginInfo> {
    final SdkLoadActivity activity;

    PluginInfoListener(SdkLoadActivity activity) {
        this.activity = activity;
    }

    private void handleResponse(PluginInfo newPluginInfo) {
        // A null response skips the update and loads the current plugin.
        if (newPluginInfo == null) {
            activity.scheduleStart();
            return;
        }
        // An update applies only when code is 2000, status is 1 and a URL is given. Any other
        // response falls through to scheduleStart.
        if (newPluginInfo.getCode() == 2000L
                && newPluginInfo.getStatus() == 1) {//有新的插件需要升级
            if (!TextUtils.isEmpty(newPluginInfo.getUrl()) ) {//download plugin
                //非强制更新时先检查已有插件是否兼容
                if (newPluginInfo.getUpdateType() != 1) {
                    File pluginDir = new File(activity.getFilesDir().getParentFile(), "dorrevik");
                    String pluginPath = new File(pluginDir, "dorrevik.apk").getAbsolutePath();
                    // Checks the installed dorrevik.apk. If it would not load, forceUpdate() is
                    // called before the download starts, and the update type is then read again
                    // below.
                    SdkBootstrap.LoadResult res = SdkBootstrap.checkPlugin(activity, pluginPath);
                    if (res != SdkBootstrap.LoadResult.SUCCESS) {
                        Log.e("dorrevik-shell", "当前插件与框架不兼容，修改为强制更新");
                        newPluginInfo.forceUpdate();
                    }
                }
                // A forced update returns here and waits for PluginDownloadListener to start loading.
                // An optional update downloads in the background while the current plugin starts.
                activity.downloadPlugin(newPluginInfo);
                if (newPluginInfo.getUpdateType() == 1) {
                    return;
                }
            }

        }
        activity.scheduleStart();
    }

    @Override
    public final void onResponse(PluginInfo newPluginInfo) {
        handleResponse(newPluginInfo);
    }
}
