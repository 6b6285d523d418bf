/*
 * Progress and outcome callback for a download, invoked on the download thread.
 */
package com.dorrevik.download;

/**
 * 下载回调，在下载线程中调用
 */
public interface DownloadListener {
    void onProgress(long current, long total);

    void onSuccess(String filePath);

    void onFailed();
}
