/*
 * Fetches the list of short-video types and posts the raw JSON array in a GetShortTypeEvent,
 * leaving any parsing to the listener. The event's constructor takes the flag, then the array,
 * then the message. On code 0 the array comes from result.videolist. Any other code posts a null
 * array with the mapped error message. A throwable posts the failure text, and the job is not
 * retried.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetShortTypeEvent;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShortVideoTypeJob extends Job {
    public GetShortVideoTypeJob() {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetShortVideoTypeJob"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/Video/GetShortVideoType");
        String params = "?";
        String response = HttpUtil.get(url, params);
        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                JSONObject jsonResult = result.optJSONObject("result");
                // optJSONArray returns null when the key is absent, and that null reaches
                // listeners inside a success event.
                JSONArray videolist = jsonResult.optJSONArray("videolist");
                EventBus.getDefault().post(new GetShortTypeEvent(true, videolist, "发送成功"));
            } else {
                EventBus.getDefault().post(new GetShortTypeEvent(false, null, PCommonUtil.parserErrorCodeToString(code)));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new GetShortTypeEvent(false, null, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
