/*
 * Hands out one shared DownLoadManager, built on the first request and built again whenever the
 * application context differs from the one the current manager holds.
 */
package com.syrira.PPKoreanVideo.fileDownLoad;

import android.content.Context;

import com.syrira.PPKoreanVideo.MyApplication;

/**
 * 提供全局唯一的下载管理器，第一次取用时创建
 */
public class DownLoadService {

    private static DownLoadManager downLoadManager;

    /**
     * Synchronized so two threads asking at once cannot each build a manager; the check compares
     * context references, not contents.
     */
    public static synchronized DownLoadManager getDownLoadManager() {
        Context context = MyApplication.getAppContext();
        // 进程内 Application 只有一个；换了 Application（测试中每个用例一个）时重新创建
        if (downLoadManager == null || downLoadManager.context != context) {
            downLoadManager = new DownLoadManager(context);
        }
        return downLoadManager;
    }
}
