/*
 * Sends a like status for one short video to the server as a queued background job. onRun builds
 * the query from the constructor arguments, fetches it with HttpUtil.get and hands the parsed JSON
 * to parseData, which checks that code is 0 and then reads the result flag.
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

public class UserLikeShortVideoJob extends Job {
    private int status;
    private int shortVideoId;

    public UserLikeShortVideoJob(int shortVideoId, int status) {
        // Each job kind has its own group, so like requests for short videos run one after another
        // rather than in parallel.
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("UserLikeShortVideoJob"));
        this.shortVideoId = shortVideoId;
        this.status = status;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String serverUrl = "https://api.videoapp.example";
        String reqUrl = "/Video/UserLikeShortVideo";
        String url = serverUrl + reqUrl;
        // For example, short video 7 with status 1 gives ?shortVideoId=7&status=1.
        String req = "?shortVideoId="+shortVideoId+"&status="+status;
        String result = HttpUtil.get(url,req);
        JSONObject json = PCommonUtil.parserString2JsonObject(result);
        parseData(json);
    }

    private void parseData(JSONObject json) throws JSONException {
        if (json != null){
           int code = json.optInt("code");
            if(code == 0) {
                json.optBoolean("result");
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any exception from onRun ends the job at once, after which the library calls the empty
        // onCancel.
        return RetryConstraint.CANCEL;
    }
}
