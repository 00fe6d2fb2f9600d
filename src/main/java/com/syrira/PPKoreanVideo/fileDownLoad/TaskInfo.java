/*
 * Adds in-memory state to a stored download row: a selection flag for edit mode, a main-thread
 * downloading flag, and finished and deleted flags written from other threads. The constructor is
 * package-private, so only code in this package creates tasks.
 */
package com.syrira.PPKoreanVideo.fileDownLoad;

import com.syrira.PPKoreanVideo.fileDownLoad.dbcontrol.bean.SQLDownLoadInfo;

/**
 * 下载任务：数据库中的一行加上运行状态，回调里传的就是它本身
 */
public class TaskInfo extends SQLDownLoadInfo {

    //编辑模式下是否选中
    public boolean checked;

    //只在主线程读写
    boolean onDownloading;
    //文件已改名为最终文件 / 任务已删除，由下载线程和 deleteTask 在管理器的锁内设置
    volatile boolean finished;
    /**
     * Volatile so a reader on the main thread sees a write made on the download thread without
     * taking the manager's lock.
     */
    volatile boolean deleted;

    TaskInfo(String taskID, String url, String fileName, String image, String totalCount,
             String count, String clarity, String filePath, long fileSize, long downloadSize) {
        super(taskID, url, fileName, image, totalCount, count, clarity, filePath, fileSize, downloadSize);
    }

    //正在下载或排队等待下载（未暂停）
    public boolean isOnDownloading() {
        return onDownloading;
    }
}
