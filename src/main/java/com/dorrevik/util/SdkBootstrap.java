/*
 * Finds the plugin APK under the app data directory and checks that its manifest meta-data names
 * an entry class and asks for a frame version no newer than this one. It then loads that class
 * through a DexClassLoader and hands a new instance to the caller. The one-argument init only
 * records the application context and creates the plugin folder; the callback variant runs it
 * first. The loader stays in a static field until release.
 */
package com.dorrevik.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorrevik.Dorrevik;
import com.dorrevik.base.Callback;
import com.dorrevik.base.IDorrevikSdk;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * 加载插件dorrevik.apk：插件的manifest在meta-data中写明实现IDorrevikSdk的类和所需的框架版本
 */
public class SdkBootstrap {
    static final String META_SDK_CLASS = "DORREVIK_SDK_CLASS";
    static final String META_FRAME_VERSION = "DORREVIK_FRAME_VERSION";

    private static Context appContext;
    private static DexClassLoader classLoader;

    /**
     * checkPlugin的结果，不兼容时message说明原因
     */
    public static class LoadResult {
        /**
         * The single success value: callers compare by identity, and every failure is a new
         * instance carrying its reason.
         */
        public static final LoadResult SUCCESS = new LoadResult("success");

        public final String message;

        LoadResult(String message) {
            this.message = message;
        }
    }

    /**
     * 保存Application并准备插件目录
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // Creates the dorrevik folder before any plugin is written there.
        pluginFile(appContext).getParentFile().mkdirs();
    }

    /**
     * 检查并加载插件，把插件的IDorrevikSdk交给callback
     */
    public static void init(Context context, Callback<IDorrevikSdk> callback) {
        init(context);
        String path = pluginFile(appContext).getAbsolutePath();
        LoadResult result = checkPlugin(appContext, path);
        if (result != LoadResult.SUCCESS) {
            callback.onFailed(result.message);
            return;
        }
        try {
            Bundle meta = appContext.getPackageManager()
                    .getPackageArchiveInfo(path, PackageManager.GET_META_DATA).applicationInfo.metaData;
            File dexDir = appContext.getDir("dorrevik_dex", Context.MODE_PRIVATE);
            // The parent is this class's loader, so IDorrevikSdk resolves to the same interface on
            // both sides and the cast below succeeds.
            classLoader = new DexClassLoader(path, dexDir.getAbsolutePath(), null, SdkBootstrap.class.getClassLoader());
            Class<?> clazz = classLoader.loadClass(meta.getString(META_SDK_CLASS));
            // newInstance needs a public no-argument constructor; any failure here, including an
            // unknown class name, goes to onFailed instead of propagating.
            callback.onSuccess((IDorrevikSdk) clazz.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed("插件加载失败: " + e);
        }
    }

    /**
     * 检查插件文件能否被当前框架加载
     */
    public static LoadResult checkPlugin(Context context, String path) {
        if (!new File(path).isFile()) {
            return new LoadResult("插件不存在: " + path);
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
        if (info == null || info.applicationInfo == null || info.applicationInfo.metaData == null) {
            return new LoadResult("插件无法解析: " + path);
        }
        Bundle meta = info.applicationInfo.metaData;
        if (meta.getString(META_SDK_CLASS) == null) {
            return new LoadResult("插件未声明" + META_SDK_CLASS);
        }
        // String.valueOf accepts the value whether the manifest stored it as a number or as a
        // string; a missing entry becomes "null" and fails the digit check. Example: a plugin
        // needing 105 against a frame version of 104 is refused.
        String needed = String.valueOf(meta.get(META_FRAME_VERSION));
        if (!needed.matches("\\d+") || Integer.parseInt(needed) > Integer.parseInt(Dorrevik.FRAME_VERSION_CODE)) {
            return new LoadResult("插件需要框架版本" + needed + "，当前框架版本" + Dorrevik.FRAME_VERSION_CODE);
        }
        return LoadResult.SUCCESS;
    }

    /**
     * 释放已加载的插件
     */
    public static void release() {
        classLoader = null;
    }

    /**
     * 插件文件：应用数据目录下的dorrevik/dorrevik.apk
     */
    static File pluginFile(Context context) {
        return new File(new File(context.getFilesDir().getParentFile(), "dorrevik"), "dorrevik.apk");
    }
}
