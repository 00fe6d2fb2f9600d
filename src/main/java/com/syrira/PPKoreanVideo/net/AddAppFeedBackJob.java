/*
 * Sends a user feedback message to the server as a background job and reports the outcome on the
 * default EventBus as a FeedBackEvent. The job queue runs onRun once a network is available; it
 * builds a GET query, parses the reply as JSON and posts either success or a failure message. Any
 * exception thrown in onRun reaches shouldReRunOnThrowable, which posts a failure and cancels the
 * job, so there are no retries.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.FeedBackEvent;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;
import com.syrira.PPKoreanVideo.util.Util;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAppFeedBackJob extends Job {

    private String content;
    private String contact;

    public AddAppFeedBackJob(String content, String contact) {

        // Jobs that share this group run one at a time, and requireNetwork holds the job until a
        // connection exists.
        super(new Params(JobPriority.HIGH).requireNetwork()
                .groupBy("AddAppFeedBackJob"));

        this.content = content;
        this.contact = contact;

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        String url = String.format("%s%s", "https://api.videoapp.example",
                "/User/AddAppFeedBack");
        // Content and contact are Base64-encoded; the phone model is the brand and model joined by
        // an underscore, sent as is.
        String param = String.format("?content=%s&contact=%s&phoneModel=%s",
                PCommonUtil.encodeBase64(content), PCommonUtil.encodeBase64(contact), Util.getDeviceBrand() + "_" + Util.getSystemModel());
        String result = HttpUtil.get(url, param);
        parseData(PCommonUtil.parserString2JsonObject(result));
    }

    private void parseData(JSONObject json) throws JSONException {

        if (json == null) {
            EventBus.getDefault().post(new FeedBackEvent(false, "数据请求失败"));
            return;
        }

        int code = json.optInt("code");

        // Code 0 is success; any other code is turned into a message by
        // PCommonUtil.parserErrorCodeToString.
        if (code == 0) {
            EventBus.getDefault().post(
                    new FeedBackEvent(true, "已提交，谢谢你的反馈"));
        } else {
            EventBus.getDefault().post(
                    new FeedBackEvent(false, PCommonUtil
                            .parserErrorCodeToString(code)));
        }

    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable,
                                                     int runCount, int maxRunCount) {
        EventBus.getDefault().post(
                new FeedBackEvent(false, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }

}
