/*
 * Fetches the saved play record for one video and the current user, and reports it on the default
 * EventBus. Once a connection exists, the queue calls onRun. It builds a GET query from vid and
 * DataCenterManager.uid, and parseData posts a GetHistoryPlayRecordEvent: with a
 * HistoryPlayRecordInfo on code 0, or with a mapped error message otherwise. Anything thrown ends
 * in shouldReRunOnThrowable, which posts a failure event.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetHistoryPlayRecordEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.HistoryPlayRecordInfo;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHistoryPlayRecordJob extends Job {
    private int vid;

    public GetHistoryPlayRecordJob(int vid) {
        // requireNetwork holds the job until a connection exists. groupBy puts every instance in
        // one group, so the queue runs them one after another.
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetHistoryPlayRecordJob"));
        this.vid = vid;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://statistics.videoapp.example", "/ApiVideo/GetHistoryPlayRecord");
        String params = "?videoId=" + vid + "&userid=" + DataCenterManager.uid;
        String response = HttpUtil.get(url, params);
        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                JSONObject jsonResult = result.optJSONObject("result");
                // A missing "result" object makes optJSONObject return null, so this call throws,
                // and that path ends in shouldReRunOnThrowable's failure event.
                HistoryPlayRecordInfo info = new HistoryPlayRecordInfo(jsonResult.optJSONObject("record"));
                EventBus.getDefault().post(new GetHistoryPlayRecordEvent(true, "发送成功", info));
            } else {
                EventBus.getDefault().post(new GetHistoryPlayRecordEvent(false, PCommonUtil.parserErrorCodeToString(code), null));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new GetHistoryPlayRecordEvent(false, "数据请求失败", null));
        // CANCEL stops any retry, so each job makes exactly one attempt.
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
