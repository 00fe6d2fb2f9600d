/*
 * Fetches one page of short videos of one type and hands the raw JSON array to listeners in a
 * GetShortListEvent. Nothing is stored in shared state. Every event, failure events included,
 * echoes page and type, so a listener can match each reply to its request. A throwable from
 * fetching or parsing posts a failure event, and the job is not retried.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetShortListEvent;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShortVideoListJob extends Job {
    /**
     * Both fields are kept after the constructor because every event, even the failure one,
     * carries them back.
     */
    private int page;
    private int type;

    public GetShortVideoListJob(int page, int type) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetShortVideoListJob"));
        this.page = page;
        this.type = type;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/Video/GetShortVideoList");
        // For example, page 2 and type 5 give "?pageIndex=2&videotype=5".
        String params = "?pageIndex=" + page + "&videotype=" + type;
        String response = HttpUtil.get(url, params);
        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                JSONObject jsonResult = result.optJSONObject("result");
                // optJSONArray returns null when "videolist" is absent, and that null is posted as
                // is inside a success event.
                JSONArray videolist = jsonResult.optJSONArray("videolist");
                EventBus.getDefault().post(new GetShortListEvent(true, page, type, "发送成功", videolist));
            } else {
                EventBus.getDefault().post(new GetShortListEvent(false, page, type, PCommonUtil.parserErrorCodeToString(code), null));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new GetShortListEvent(false, page, type, "数据请求失败", null));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
