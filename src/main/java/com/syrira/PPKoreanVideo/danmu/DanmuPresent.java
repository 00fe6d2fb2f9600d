/*
 * Shows bullet comments for an episode on an IDanmakuView. startDanmu clears the view, restarts it
 * at the play position and queues a GetBarrageListJob from that position. addDanmaku places each
 * comment at its own time. After onDanmuDestroy the view is null and the view calls are skipped,
 * though startDanmu still queues the job.
 */
package com.syrira.PPKoreanVideo.danmu;

import android.content.Context;
import android.text.TextUtils;

import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.model.DanmuInfo;
import com.syrira.PPKoreanVideo.net.GetBarrageListJob;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * 弹幕：从播放位置起取本集的弹幕，交给弹幕视图显示
 */
public class DanmuPresent {

    private IDanmakuView danmakuView;
    //当前播放位置（毫秒），发弹幕时作为弹幕时间
    private long realBegin;

    public DanmuPresent(Context context, IDanmakuView danmakuView) {
        this.danmakuView = danmakuView;
    }

    /**
     * 从 ms 开始显示第 index 集的弹幕。旧弹幕清掉，列表到达后由 GetDanmuListEvent 加入。
     */
    public void startDanmu(long ms, int videoId, int index) {
        realBegin = ms;
        if (danmakuView != null) {
            danmakuView.removeAllDanmakus();
            danmakuView.start(ms);
        }
        // The position is narrowed to int, which holds up to 2,147,483,647 ms, about 24.8 days.
        MyApplication.getJobManager().addJobInBackground(new GetBarrageListJob(videoId, index, (int) ms));
    }

    public long getRealBegin() {
        return realBegin;
    }

    public void setRealBegin(long realBegin) {
        this.realBegin = realBegin;
    }

    /**
     * 弹幕在 sendTime（毫秒）出现；own 为自己发的，加边框
     */
    public void addDanmaku(DanmuInfo info, boolean own) {
        if (danmakuView == null || info == null || TextUtils.isEmpty(info.content)) {
            return;
        }
        long time;
        try {
            // sendTime is a decimal millisecond string, so "65000" appears at 65 s; text that is
            // not a number, or null, falls back to realBegin.
            time = Long.parseLong(info.sendTime);
        } catch (NumberFormatException e) {
            time = realBegin;
        }
        danmakuView.addDanmaku(info.content, time, own);
    }

    //界面销毁时调用，视图可能已被释放
    public void onDanmuDestroy() {
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }
}
