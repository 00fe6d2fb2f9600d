/*
 * Background job that reports one viewing record to the statistics host by GET: the video, episode
 * index, watch time and play flag. It logs the watch time when created and parses the JSON reply
 * in onRun. It posts no event whatever the result, and errors cancel it without retry.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserVideoRecordJob extends Job {

    private int vid;
    private int vindex;
    /**
     * The watch time as the caller passes it. No unit is set here, and the value goes to the
     * server unchanged.
     */
    private int time;
    /**
     * Sent as-is in the isPlay parameter; the job does not limit it to particular values.
     */
    private int isPlay;

    public AddUserVideoRecordJob(int id, int index, int watchTime,int _isPlay) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("AddUserVideoRecordJob"));
        vid = id;
        vindex = index;
        time = watchTime;
        isPlay = _isPlay;
        Log.i("userRecord","" + watchTime);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://statistics.videoapp.example", "/ApiUser/AddUserVideoRecord");
        // Example: uid 7, id 42, index 3, watchTime 120 and _isPlay 1 give
        // ?UserID=7&VideoID=42&VideoIndex=3&WatchTime=120&isPlay=1.
        String body = "?" + "UserID=" + DataCenterManager.uid
                + "&VideoID=" + vid + "&VideoIndex=" + vindex + "&WatchTime="+ time +"&isPlay="+isPlay ;
        String resultStr = HttpUtil.get(url, body);
        JSONObject result = PCommonUtil.parserString2JsonObject(resultStr);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                result.optBoolean("result");
            }

        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // CANCEL drops the record after the first failure; nothing is queued for a later attempt.
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
