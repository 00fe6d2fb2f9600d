/*
 * Fetches the current user's video collection and mirrors it into the shared
 * DataCenterManager.uservideocollection list. onRun builds a GET query from whatever
 * DataCenterManager.uid holds at run time, parses the reply into JSON and hands it to parseData,
 * which rebuilds the list and posts a GetUserVideoCollectionEvent. Any exception thrown during
 * onRun, including JSON errors from parseData, reaches shouldReRunOnThrowable, which posts a
 * failure event and cancels the job without a rerun.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetUserVideoCollectionEvent;
import com.syrira.PPKoreanVideo.model.BingewatchInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserVideoCollectionListJob extends Job {

    public GetUserVideoCollectionListJob() {
        // Sharing one group name makes the job queue run these jobs one at a time, and
        // requireNetwork holds each job until a connection is available.
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetUserVideoCollectionListJob"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String path = "/Video/GetUserVideoCollectionList";
        String url = String.format("%s%s", "https://api.sample-video.example", path);

        StringBuilder paramsBuilder = new StringBuilder("?");
        // The query becomes ?UserID=<uid>, for example ?UserID=12, because the builder already
        // starts with the question mark.
        paramsBuilder.append("UserID").append("=").append(DataCenterManager.uid);
        String response = HttpUtil.get(url, paramsBuilder.toString());

        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject object) throws JSONException {
        // A null parse result falls through without posting, so subscribers get no event in that
        // case.
        if (object != null) {
            int errorCode = object.optInt("code");
            if (errorCode == 0) {
                // The list is cleared only when the code is 0, so an error reply leaves the
                // previous collection in place; entries are then appended in server order.
                DataCenterManager.uservideocollection.clear();
                JSONArray collectionJsonArray = object.getJSONObject("result").optJSONArray("uservideocollection");
                for (int i = 0; i < collectionJsonArray.length(); i++) {
                    BingewatchInfo bingewatchInfo = new BingewatchInfo(collectionJsonArray.getJSONObject(i));
                    DataCenterManager.uservideocollection.add(bingewatchInfo);
                }
                // Posted only after the list is refilled, so subscribers can read
                // DataCenterManager.uservideocollection straight away; the message means operation
                // succeeded.
                EventBus.getDefault().post(new GetUserVideoCollectionEvent(true, "操作成功"));
            } else {
                // A non-zero code is turned into a message by PCommonUtil.parserErrorCodeToString,
                // and the list is not touched.
                EventBus.getDefault().post(new GetUserVideoCollectionEvent(false, PCommonUtil.parserErrorCodeToString(errorCode)));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Every throwable ends with one failure event whose message means data request failed;
        // CANCEL stops the job from being run again.
        EventBus.getDefault().post(new GetUserVideoCollectionEvent(false, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
    }
}
