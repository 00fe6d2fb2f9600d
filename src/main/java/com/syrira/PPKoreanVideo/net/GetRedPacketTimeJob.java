/*
 * Reads the red-packet timing settings and posts them as three integers in a
 * GetRedPacketTimeEvent. onRun fetches and parses the reply. parseData reads RedPacketTime,
 * IsClose and NowTime from the "result" object when the code is 0, and posts the mapped error
 * message otherwise. A throwable from either step posts a failure event, and the job is not
 * retried.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetRedPacketTimeEvent;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRedPacketTimeJob extends Job {

    public GetRedPacketTimeJob() {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetRedPacketTimeJob"));
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://statistics.videoapp.example", "/ApiVideo/GetRedPacketTime");
        String params = "?";
        String response = HttpUtil.get(url, params);
        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                // If "result" is absent, json is null and the next line throws, which routes to
                // shouldReRunOnThrowable.
                JSONObject json = result.optJSONObject("result");
                // Missing keys read as 0. Failure events also send 0 for all three values, so
                // listeners must check the success flag before using the numbers.
                int time = json.optInt("RedPacketTime");
                int isClose = json.optInt("IsClose");
                int nowTime = json.optInt("NowTime");
                EventBus.getDefault().post(new GetRedPacketTimeEvent(true, "", time, isClose, nowTime));
            } else {
                EventBus.getDefault().post(new GetRedPacketTimeEvent(false, PCommonUtil.parserErrorCodeToString(code), 0, 0, 0));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new GetRedPacketTimeEvent(false, "数据请求失败", 0, 0, 0));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
