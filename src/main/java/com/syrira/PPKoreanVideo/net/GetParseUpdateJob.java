/*
 * Checks for an update to a site-parsing rule set and posts the announced url, hash and time in a
 * GetParseUpdateEvent. Unlike the other jobs, it fetches through HttpUtil.getThird and parses the
 * JSON itself, with no "code" field to check. A null response and malformed JSON both lead to the
 * same failure event that a thrown error produces in shouldReRunOnThrowable.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetParseUpdateEvent;
import com.syrira.PPKoreanVideo.util.HttpUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GetParseUpdateJob extends Job {

    public GetParseUpdateJob() {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetParseUpdateJob"));
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        String url = "https://update.siteparser.example/siteparser/rule/custom/videoapp/update.json";
        String params = "";
        String response = HttpUtil.getThird(url, params);
        // The JSONException is caught here, so malformed text reaches parseData as null and posts
        // the failure event directly, without going through shouldReRunOnThrowable.
        JSONObject result = null;
        if (response == null) {
            result = null;
        } else {
            try {
                result = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            // optString returns "" and optInt returns 0 for missing keys, so a success event can
            // still carry empty fields.
            String url = result.optString("url");
            String hash = result.optString("hash");
            int time = result.optInt("time");
            EventBus.getDefault().post(new GetParseUpdateEvent(true, "", url, hash, time));
        } else {
            EventBus.getDefault().post(new GetParseUpdateEvent(false, "解析更新失败", "", "", 0));
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new GetParseUpdateEvent(false, "解析更新失败", "", "", 0));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
