/*
 * Records one download's identity, target path, progress and status, and is Serializable so
 * DownloadHelper can put it in broadcast Intents.
 */
package com.brivania.core.download.bean;

import java.io.Serializable;

/**
 * 一次下载的记录。id = md5(url + 文件绝对路径)；downloadLocation 为已下载字节数，size 为总字节数。
 */
public class FileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String downloadUrl;
    private String filePath;
    /**
     * This is -1 while the server gives no content length; DownloadHelper then sets it to the
     * bytes read at the end.
     */
    private long size;
    /**
     * Also the resume offset: a restart happens when it differs from the file's length on disk.
     */
    private long downloadLocation;
    /**
     * Holds one of DownloadHelper's status codes 45, 46 or 47.
     */
    private int downloadStatus;

    public FileInfo(String id, String downloadUrl, String filePath, long size, long downloadLocation, int downloadStatus) {
        this.id = id;
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
        this.size = size;
        this.downloadLocation = downloadLocation;
        this.downloadStatus = downloadStatus;
    }

    /**
     * id, url and path have no setters, so they stay as constructed.
     */
    public String getId() {
        return id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownloadLocation() {
        return downloadLocation;
    }

    public void setDownloadLocation(long downloadLocation) {
        this.downloadLocation = downloadLocation;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Override
    public String toString() {
        return "FileInfo{id=" + id + ", url=" + downloadUrl + ", path=" + filePath + ", size=" + size
                + ", location=" + downloadLocation + ", status=" + downloadStatus + "}";
    }
}
