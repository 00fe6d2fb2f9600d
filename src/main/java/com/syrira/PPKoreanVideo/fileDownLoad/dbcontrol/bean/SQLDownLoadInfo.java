/*
 * Holds one download task row: eight strings fixed at construction and two sizes that change while
 * the file downloads. Both sizes are volatile, so a write on one thread is seen by reads on
 * another. They are set one at a time, though, so a reader may pair a new downloadSize with an
 * older fileSize. DataKeeper reads every field through the getters when it saves the row.
 */
package com.syrira.PPKoreanVideo.fileDownLoad.dbcontrol.bean;

/**
 * 下载任务在数据库中的一行：addTask 的七个参数、文件路径和大小
 */
public class SQLDownLoadInfo {

    private final String taskID;
    private final String url;
    private final String fileName;
    private final String image;
    private final String totalCount;
    private final String count;
    private final String clarity;
    private final String filePath;
    /**
     * Written by setFileSize once the total is known; reads 0 until then.
     */
    private volatile long fileSize;
    private volatile long downloadSize;

    public SQLDownLoadInfo(String taskID, String url, String fileName, String image, String totalCount,
                           String count, String clarity, String filePath, long fileSize, long downloadSize) {
        this.taskID = taskID;
        this.url = url;
        this.fileName = fileName;
        this.image = image;
        this.totalCount = totalCount;
        this.count = count;
        this.clarity = clarity;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.downloadSize = downloadSize;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getUrl() {
        return url;
    }

    //影片名
    public String getFileName() {
        return fileName;
    }

    public String getImage() {
        return image;
    }

    public String getTotalCount() {
        return totalCount;
    }

    //第几集
    public String getCount() {
        return count;
    }

    public String getClarity() {
        return clarity;
    }

    //下载完成后的文件绝对路径
    public String getFilePath() {
        return filePath;
    }

    //文件总大小，未知时为 0
    public long getFileSize() {
        return fileSize;
    }

    /**
     * The only way to change the size after construction; a value of 0 means the total size is
     * still unknown.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    //已下载大小
    public long getDownloadSize() {
        return downloadSize;
    }

    /**
     * Progress is downloadSize against fileSize; when fileSize is 0 there is no total to compare
     * against.
     */
    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }
}
