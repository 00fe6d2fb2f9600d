/*
 * Calls the AddSnifferVideoPlayCount endpoint with a parameterless GET request from a background
 * job that waits for a network. The reply is parsed and, on code 0, its boolean result is read,
 * but nothing is stored or posted. Any exception cancels the job without retry.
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

public class AddSnifferVideoPlayCountJob extends Job {

    public AddSnifferVideoPlayCountJob() {

        super(new Params(JobPriority.HIGH).requireNetwork()
                .groupBy("AddSnifferVideoPlayCountJob"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example",
                "/Video/AddSnifferVideoPlayCount");
        // The query is only a question mark, so the endpoint receives no parameters.
        String param = "?";

        String result = HttpUtil.get(url, param);
        parseData(PCommonUtil.parserString2JsonObject(result));
    }

    private void parseData(JSONObject json) throws JSONException {

        if (json == null)
            return;

        // A null reply or a non-zero code ends quietly.
        int code = json.optInt("code");

        if (code == 0) {
            json.optBoolean("result");
        }

    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable,
                                                     int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }

}
