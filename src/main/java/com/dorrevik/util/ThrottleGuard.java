/*
 * Holds a process-wide 500 ms call throttle and helpers for checking plugin files: the MD5 of a
 * file's bytes, the MD5 of an APK's signing certificate, the SDK version from an asset, and a file
 * name taken from a URL. Read or verification failures give an empty string instead of an
 * exception.
 */
package com.dorrevik.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 防重复调用，以及插件文件的校验工具
 */
public class ThrottleGuard {
    /**
     * Time of the last accepted call; because it starts at 0, the first call is accepted.
     */
    private static long lastCallTime;

    /**
     * Same rule as Dorrevik.isRapidCall: true when this call comes less than 500 ms after the last
     * accepted call; lastCallTime is updated only for accepted calls.
     */
    public static synchronized boolean isThrottled() {
        long curTime = System.currentTimeMillis();
        long timeD = curTime - lastCallTime;
        // A gap of 0 (the same millisecond) or a negative gap is accepted. Example: after a call
        // accepted at 1000, a call at 1300 gives 300 and is refused without moving lastCallTime,
        // so a call at 1500 gives 500 and is accepted.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastCallTime = curTime;
        return false;
    }

    /**
     * 文件的md5（小写十六进制），读取失败时返回空串
     */
    public static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * apk签名证书的md5：读取并校验每个条目后取签名者证书，未签名或校验失败时返回空串
     */
    public static String apkSign(Context context, File apk) {
        // The true flag turns on verification, so reading an entry that does not match its
        // signature throws and ends in the empty result.
        try (JarFile jar = new JarFile(apk, true)) {
            byte[] buf = new byte[8192];
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                // Directories and META-INF/ entries are skipped; the first other entry that has
                // certificates supplies the result.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buf) > 0) {
                        // getCertificates is only known after the entry is read to the end
                    }
                }
                Certificate[] certs = entry.getCertificates();
                if (certs != null && certs.length > 0) {
                    return toHex(MessageDigest.getInstance("MD5").digest(certs[0].getEncoded()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * assets/dorrevik_sdk_ver中的sdkversion，缺失时返回空串
     */
    public static String getSdkVersion(Context context) {
        try (InputStream is = context.getAssets().open("dorrevik_sdk_ver")) {
            Properties p = new Properties();
            p.load(is);
            return p.getProperty("sdkversion", "");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * url最后一段作为文件名，去掉查询参数
     */
    public static String fileNameOf(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        // Example: a/b/c.apk?v=2 gives c.apk; a string with no slash comes back whole, and one
        // ending in a slash gives an empty string.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into ff instead of a
            // sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
