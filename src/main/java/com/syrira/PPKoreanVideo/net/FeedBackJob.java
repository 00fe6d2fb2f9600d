/*
 * Background job that files a feedback record for a video episode and reports the outcome as a
 * FeedBackEvent. The record is tagged with the user ID and the device's brand and model. onRun
 * builds the GET query and parses the JSON reply. parseData posts success for code 0 and the
 * mapped error text otherwise. Thrown errors post a failure event and cancel the job.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.FeedBackEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;
import com.syrira.PPKoreanVideo.util.Util;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackJob extends Job {

    private int videoID;
    private int videoIndex;

    public FeedBackJob(int id, int index) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("FeedBackJob"));
        videoID = id;
        videoIndex = index;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/Video/AddFeedbackRecord");
        // phoneModel joins Util.getDeviceBrand and Util.getSystemModel with an underscore, so
        // brand X and model Y give phoneModel=X_Y.
        String body = "?" + "userId=" + DataCenterManager.uid
                + "&videoId=" + videoID + "&videoIndex=" + videoIndex
                + "&phoneModel=" + Util.getDeviceBrand() + "_" + Util.getSystemModel()
        ;
        String resultStr = HttpUtil.get(url, body);
        JSONObject result = PCommonUtil.parserString2JsonObject(resultStr);
        parseData(result);
    }

    /**
     * Only code is checked, so code 0 counts as success whatever result holds. A null reply posts
     * no event.
     */
    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                EventBus.getDefault().post(new FeedBackEvent(true, "提交成功"));
            } else {
                EventBus.getDefault().post(new FeedBackEvent(false, PCommonUtil.parserErrorCodeToString(code)));
            }

        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any Throwable from onRun posts this failure event; CANCEL prevents a retry.
        EventBus.getDefault().post(new FeedBackEvent(false, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
