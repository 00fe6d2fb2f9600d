/*
 * Records that the current user played a video episode by sending one GET request from a
 * background job that waits for a network. The reply is parsed but its code is ignored, nothing is
 * posted back to callers, and any exception cancels the job without retry.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPlayVideoRecordJob extends Job {

    private int videoID;
    private int videoIndex;

    public AddPlayVideoRecordJob(int videoID, int videoIndex) {

        // The shared group makes queued records run one after another.
        super(new Params(JobPriority.HIGH).requireNetwork()
                .groupBy("AddPlayVideoRecordJob"));

        this.videoID = videoID;
        this.videoIndex = videoIndex;

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        String url = String.format("%s%s", "https://api.videoapp.example",
                "/Video/AddPlayVideoRecord");
        // videoIndex is sent under the videoDetailId parameter, and the user id is read from
        // DataCenterManager.uid when the job runs.
        String param = String.format(
                "?userId=%s&videoId=%s&videoDetailId=%s", DataCenterManager.uid, videoID, videoIndex);
        String result = HttpUtil.get(url, param);
        parseData(PCommonUtil.parserString2JsonObject(result));
    }

    private void parseData(JSONObject json) throws JSONException {

        if (json == null)
            return;

        json.optInt("code");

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
