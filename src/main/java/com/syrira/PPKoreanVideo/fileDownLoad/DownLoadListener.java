/*
 * Callbacks for the stages of one download described by an SQLDownLoadInfo: start, stop, success,
 * delete, error and progress, where stop and progress also pass the isSupportBreakpoint flag.
 */
package com.syrira.PPKoreanVideo.fileDownLoad;

import com.syrira.PPKoreanVideo.fileDownLoad.dbcontrol.bean.SQLDownLoadInfo;

public interface DownLoadListener {

    void onStart(SQLDownLoadInfo info);

    void onStop(SQLDownLoadInfo info, boolean isSupportBreakpoint);

    void onSuccess(SQLDownLoadInfo info);

    void onDelete(SQLDownLoadInfo info);

    void onError(SQLDownLoadInfo info);

    void onProgress(SQLDownLoadInfo info, boolean isSupportBreakpoint);
}
