/*
 * Background job that sends a GET request to the shared-video endpoint and parses the JSON reply,
 * reading only its code. The job queue runs onRun once the network is available. Any thrown error
 * cancels the job instead of retrying it, and no event is posted in any case, so callers get no
 * result back.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserSharedVideoJob extends Job {

    public AddUserSharedVideoJob() {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("AddUserSharedVideoJob"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/User/AddUserSharedVideo");
        // The body is only the query-string separator, so the request carries no parameters.
        String body = "?";
        String resultStr = HttpUtil.get(url, body);
        JSONObject result = PCommonUtil.parserString2JsonObject(resultStr);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            result.optInt("code");
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
