/*
 * Handles the download callbacks for one plugin update described by a PluginInfo. Progress and
 * failure messages reach the SdkLoadActivity message line only for forced updates (update type 1),
 * so an optional update downloads without messages. A finished file must pass three checks in
 * order: MD5, APK signature and SdkBootstrap compatibility. It is deleted at the first check it
 * fails, and a file that passes all three is renamed to dorrevik.apk in pluginDir. For a forced
 * update this listener calls scheduleStart, because PluginInfoListener returned without starting.
 */
package com.dorrevik.activity;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.dorrevik.download.DownloadListener;
import com.dorrevik.model.PluginInfo;
import com.dorrevik.util.SdkBootstrap;
import com.dorrevik.util.ThrottleGuard;

import java.io.File;

/**
 * Reports plugin download progress and verifies the finished file before installing it as
 * dorrevik.apk.
 */
final class PluginDownloadListener implements DownloadListener {
    final SdkLoadActivity activity;
    final PluginInfo info;
    final File pluginDir;

    PluginDownloadListener(SdkLoadActivity activity, PluginInfo info, File pluginDir) {
        this.activity = activity;
        this.info = info;
        this.pluginDir = pluginDir;
    }

    private void showError(final String s) {
        if (info.getUpdateType() != 1) {
            return;
        }
        String str = activity.getString(activity.getResId(s, "string"));
        SpannableStringBuilder builder;
        int len = str.length();
        // The last two characters of the message become a clickable retry link in orange. For a
        // 12-character string, the span covers indices 10 and 11.
        int start = len - 2;
        builder = new SpannableStringBuilder(str);
        builder.setSpan(new RetryDownloadSpan(this), start, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xFFFF7800), start, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.showMessage(builder);
    }

    @Override
    public final void onFailed() {
        if (info.getUpdateType() == 1) {
            showError("dcn_update_plugin_failed");
        }
    }

    @Override
    public final void onProgress(long current, long total) {
        if (info.getUpdateType() == 1) {
            // Gives the percentage as a float. For example, 512 of 2048 bytes gives 25.0, which is
            // passed as the format argument of the progress string.
            float p = (float) current * 100 / total;
            String s = activity.getString(activity.getResId("dcn_update_plugin_progress", "string"), p);
            activity.showMessage(s);
        }
    }

    @Override
    public final void onSuccess(String filePath) {
        //校验md5
        final File pluginFile = new File(filePath);
        String md5 = ThrottleGuard.fileMd5(pluginFile);
        Log.d("shell", "downFile md5=" + md5);
        // The comparison ignores case, so an upper- or lower-case hex digest from the server both
        // match.
        if (!md5.equalsIgnoreCase(info.getMd5())) {
            showError("dcn_update_plugin_md5_failed");
            //delete file
            pluginFile.delete();
            return;
        }
        //check sign
        String sign = ThrottleGuard.apkSign(activity, pluginFile);
        if (!sign.equalsIgnoreCase(info.getSign())) {
            showError("dcn_update_plugin_sign_failed");
            pluginFile.delete();
            return;
        }

        // Even a file whose MD5 and signature match is discarded if SdkBootstrap reports it
        // incompatible.
        SdkBootstrap.LoadResult result = SdkBootstrap.checkPlugin(activity, filePath);
        if (result != SdkBootstrap.LoadResult.SUCCESS) {
            Log.e("dorrevik-shell", "下载的插件和当前Sdk不兼容!, " + result.message);
            activity.runOnUiThread(new IncompatiblePluginToastTask(this));
            pluginFile.delete();
            // A forced update still goes on to load, using whatever plugin is already in place.
            if (info.getUpdateType() == 1) {
                activity.showMessage(activity.getString(activity.getResId("dcn_update_plugin_finish","string")));
                activity.scheduleStart();
            }
            return;
        }

        // A failed rename is only logged, and loading is still scheduled below.
        if (!pluginFile.renameTo(new File(pluginDir, "dorrevik.apk"))) {
            Log.e("dorrevik-shell", "rename plugin apk failed!!!");
        }
        if (info.getUpdateType() == 1) {
            activity.showMessage(activity.getString(activity.getResId("dcn_update_plugin_finish","string")));
            activity.scheduleStart();
        }
    }
}
