/*
 * Downloads one DownloadItem per call on a new thread named dorrevik-download and writes the
 * response body to savePath. The item's database row is saved as downloading, then as finished or
 * failed. Listener calls come on that worker thread, not on the main thread.
 */
package com.dorrevik.download;

import android.util.Log;

import com.dorrevik.db.DatabaseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在工作线程中把DownloadItem下载到savePath，并记录下载状态
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    public void download(final DownloadItem item, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseUtil.saveDownload(item, DatabaseUtil.STATE_DOWNLOADING);
                try {
                    fetch(item, listener);
                } catch (IOException e) {
                    Log.e("dorrevik", "download failed: " + item.url + ", " + e);
                    // On an IOException the partial file is deleted, so no truncated file remains
                    // at savePath.
                    new File(item.savePath).delete();
                    DatabaseUtil.saveDownload(item, DatabaseUtil.STATE_FAILED);
                    listener.onFailed();
                    return;
                }
                // Reached only when fetch returned without an exception.
                DatabaseUtil.saveDownload(item, DatabaseUtil.STATE_FINISHED);
                listener.onSuccess(item.savePath);
            }
        }, "dorrevik-download").start();
    }

    private void fetch(DownloadItem item, DownloadListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(item.url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 becomes an IOException, which download treats as a failed
            // download.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength returns -1 when the length is unknown. Progress then reports
            // current as the total, for example 8192 of 8192 after the first chunk.
            long total = conn.getContentLength();
            long current = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(item.savePath)) {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop. With an 8192-byte buffer
                // a read of 0 does not occur.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    current += n;
                    listener.onProgress(current, total > 0 ? total : current);
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}
