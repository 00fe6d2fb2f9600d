package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.PlayRecordEvent;
import com.syrira.PPKoreanVideo.model.BingewatchInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserPlayHistoryJob extends Job {
    private int page;

    public GetUserPlayHistoryJob(int page) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetUserPlayHistoryJob"));
        this.page = page;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://statistics.videoapp.example", "/ApiVideo/GetUserPlayHistory");
        String params = "?userId=" + DataCenterManager.uid + "&pageIndex=" + page;
        String response = HttpUtil.get(url, params);
        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                DataCenterManager.playHistory.clear();
                JSONObject json = result.getJSONObject("result");
                JSONArray collection = json.optJSONArray("uservideocollection");
                for (int i = 0; i < collection.length(); i++) {
                    JSONObject info = collection.getJSONObject(i);
                    BingewatchInfo binge = new BingewatchInfo(info);
                    DataCenterManager.playHistory.add(binge);
                }
                EventBus.getDefault().post(new PlayRecordEvent(true, "操作成功", page));
            } else {
                EventBus.getDefault().post(new PlayRecordEvent(false, PCommonUtil.parserErrorCodeToString(code), page));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new PlayRecordEvent(false, "数据请求失败", page));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
