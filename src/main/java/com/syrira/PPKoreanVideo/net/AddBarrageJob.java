/*
 * Posts a danmu comment for a video episode at a given send time and reports the result on
 * EventBus as an AddDanmuEvent. The constructor prebuilds a DanmuInfo from the same inputs, so the
 * event carries the comment that was sent. onRun issues the GET request, and parseData copies the
 * returned id into that DanmuInfo on success. Any exception cancels the job without retry and
 * posts a failure with no DanmuInfo.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.AddDanmuEvent;
import com.syrira.PPKoreanVideo.model.DanmuInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBarrageJob extends Job {

    private int vid;//视频编号
    private int vidIndex;//视频子集编号
    private int sendTime;//发射时间
    private String content;//内容
    private String style;
    private int type;
    private DanmuInfo sendDanmuInfo;

    public AddBarrageJob(int vid, int vidIndex, int sendTime, String content, String style, int type) {

        super(new Params(JobPriority.HIGH).requireNetwork()
                .groupBy("AddBarrageJob"));

        this.vid = vid;
        this.vidIndex = vidIndex;
        this.sendTime = sendTime;
        this.content = content;
        this.style = style;
        this.type = type;

        // sendTime is stored as a string on the DanmuInfo but sent as a number in the query.
        sendDanmuInfo = new DanmuInfo();
        sendDanmuInfo.sendTime = String.valueOf(sendTime);
        sendDanmuInfo.content = content;
        sendDanmuInfo.type = type;
        sendDanmuInfo.style = style;

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        String url = String.format("%s%s", "https://api.videoapp.example",
                "/Video/AddBarrage");
        // Content and style are Base64-encoded; the user id is read from DataCenterManager.uid
        // when the job runs, not when it is created.
        String param = String.format("?videoId=%s&videoIndex=%s&sendTime=%s&content=%s&style=%s&type=%s&userid=%s", vid, vidIndex, sendTime, PCommonUtil.encodeBase64(content), PCommonUtil.encodeBase64(style), type, DataCenterManager.uid);
        String result = HttpUtil.get(url, param);
        parseData(PCommonUtil.parserString2JsonObject(result));
    }

    private void parseData(JSONObject json) throws JSONException {

        // A null reply posts no event, so listeners hear nothing in this case.
        if (json == null)
            return;

        int code = json.optInt("code");

        if (code == 0) {
            int result = json.optInt("result");
            // The server's result value becomes the comment id; for example, result 57 gives
            // sendDanmuInfo.id 57.
            sendDanmuInfo.id = result;
            EventBus.getDefault().post(
                    new AddDanmuEvent(true, "发送成功", sendDanmuInfo));

        } else {
            EventBus.getDefault().post(
                    new AddDanmuEvent(false, PCommonUtil
                            .parserErrorCodeToString(code), sendDanmuInfo));
        }

    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable,
                                                     int runCount, int maxRunCount) {
        EventBus.getDefault().post(
                new AddDanmuEvent(false, "数据请求失败", null));
        return RetryConstraint.CANCEL;
    }

}
