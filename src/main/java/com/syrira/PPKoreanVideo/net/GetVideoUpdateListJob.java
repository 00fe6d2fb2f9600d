/*
 * Fetches the list of recently updated videos and delivers it inside a GetVideoUpdateListEvent
 * instead of writing shared state. onRun sends a request with no parameters, and parseData turns
 * each entry of result.videolist into an UpdateMovieAllInfo. shouldReRunOnThrowable reports any
 * exception as a failure and cancels the job. Subscribers receive a freshly built list on success
 * and null on both failure paths.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetVideoUpdateListEvent;
import com.syrira.PPKoreanVideo.model.UpdateMovieAllInfo;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoUpdateListJob extends Job {

    public GetVideoUpdateListJob() {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetVideoUpdateListJob"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String path = "/Video/GetVideoUpdateList";
        String url = String.format("%s%s", "https://api.sample-video.example", path);

        // Only the question mark is in the builder, so the request carries no parameters.
        StringBuilder paramsBuilder = new StringBuilder("?");
        String response = HttpUtil.get(url, paramsBuilder.toString());

        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject data) throws JSONException {
        // A null parse result posts no event.
        if (null != data) {
            int errorCode = data.optInt("code");
            if (errorCode == 0) {
                JSONArray videoListArray = data.optJSONObject("result").optJSONArray("videolist");
                // A new list is built on each run, so each event owns its own list and earlier
                // results are left as they were.
                ArrayList<UpdateMovieAllInfo> updateMovieInfos = new ArrayList<>();
                for (int i = 0; i < videoListArray.length(); i++) {
                    // optJSONObject hands null to the constructor for an entry that is not a JSON
                    // object, rather than throwing as getJSONObject would.
                    UpdateMovieAllInfo updateMovieAllInfo = new UpdateMovieAllInfo(videoListArray.optJSONObject(i));
                    updateMovieInfos.add(updateMovieAllInfo);
                }
                // Success carries an empty message and the list in server order.
                EventBus.getDefault().post(new GetVideoUpdateListEvent(true, "", updateMovieInfos));
            } else {
                //请求错误
                EventBus.getDefault().post(new GetVideoUpdateListEvent(false, PCommonUtil.parserErrorCodeToString(errorCode),null));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Exceptions also post null for the list, and CANCEL stops any rerun.
        EventBus.getDefault().post(new GetVideoUpdateListEvent(false,"数据请求失败",null));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
    }
}
