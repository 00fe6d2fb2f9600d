/*
 * Asks the server whether the video with id vid is in the current user's collection and reports
 * the answer through a GetCollectionStatusEvent. onRun sends DataCenterManager.uid with the video
 * id, and parseData reads a boolean result when the code is 0. shouldReRunOnThrowable turns any
 * exception into a failure event and cancels the job. Nothing is written to shared state; the
 * answer travels only inside the event.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetCollectionStatusEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserVideoCollectionStatusJob extends Job {

    /**
     * Video id fixed at construction and sent as VideoID.
     */
    private int vid;

    public GetUserVideoCollectionStatusJob(int vid) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetUserVideoCollectionStatusJob"));
        this.vid = vid;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String path = "/User/GetUserVideoCollectionStatus";
        String url = String.format("%s%s", "https://api.sample-video.example", path);

        StringBuilder paramsBuilder = new StringBuilder("?");
        // Builds ?UID=<uid>&VideoID=<vid>, for example ?UID=12&VideoID=345.
        paramsBuilder.append("UID").append("=").append(DataCenterManager.uid).append("&").append("VideoID").append("=").append(vid);
        String response = HttpUtil.get(url, paramsBuilder.toString());

        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject object) throws JSONException {
        // A null parse result posts no event.
        if (object != null) {
            int errorCode = object.optInt("code");
            if (errorCode == 0) {
                // optBoolean yields false when result is missing or cannot be read as a boolean,
                // so such a reply reports the video as not collected.
                boolean status = object.optBoolean("result");
                // The message here means query succeeded.
                EventBus.getDefault().post(new GetCollectionStatusEvent(true, status, "查询成功"));
            } else {
                // Errors carry status false together with the mapped message, so subscribers must
                // check the success flag before trusting the status.
                EventBus.getDefault().post(new GetCollectionStatusEvent(false, false, PCommonUtil.parserErrorCodeToString(errorCode)));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any exception becomes a failed event with status false, and CANCEL prevents a rerun.
        EventBus.getDefault().post(new GetCollectionStatusEvent(false, false, "VideoIndexEvent数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
    }
}
