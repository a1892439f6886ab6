/*
 * A mutable record that the update screen refreshes every second. soFarBytes keeps the previous
 * reading, so speed can be worked out from the difference between two readings.
 */
package com.pelvavik.sdk.download;

/**
 * 下载队列中的一项：文件名、地址、本地路径和下载进度。
 */
public class DownloadBean {

    public String name;
    public String url;
    public String localpath;
    /** 所属游戏id，-1 为不属于任何游戏 */
    public int gameId = -1;
    /** FileDownloader 的下载状态（-100 为不在队列中） */
    public byte status;
    public int soFarBytes;
    public int totalBytes;
    /** 下载速度，单位 KB/s */
    public int speed;
}
