/*
 * Plain download task: source url, optional tag used as the record key, and target file path.
 */
package com.dorrevik.download;

/**
 * 一个下载任务
 */
public class DownloadItem {
    public String url;
    public String tag;
    public String savePath;
}
