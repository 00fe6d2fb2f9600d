/*
 * Downloads the list of hot search words into the shared DataCenterManager.hotWordList and then
 * posts a GetHotWordEvent. The event carries only a success flag and a message, so listeners read
 * the words from the shared list after it arrives. onRun fetches and parses the reply, parseData
 * fills the list on code 0, and any throwable from either step becomes a failure event through
 * shouldReRunOnThrowable with no retry.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetHotWordEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.HotWordInfo;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotWordJob extends Job {
    public GetHotWordJob() {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetHotWordJob"));
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/Video/GetHotWords");
        // There are no query arguments, so the request URL just ends in "?".
        String params = "?";
        String response = HttpUtil.get(url, params);
        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                // getJSONObject and getJSONArray throw JSONException when the key is absent; that
                // exception leaves onRun and reaches shouldReRunOnThrowable.
                JSONObject jsonResult = result.getJSONObject("result");
                JSONArray hotwords = jsonResult.getJSONArray("hotwords");
                // The list is cleared only on code 0, so an error reply leaves the earlier words
                // in place. If one element fails mid-loop, the list keeps only the entries before
                // it, and a failure event follows.
                DataCenterManager.hotWordList.clear();
                for (int i = 0; i < hotwords.length(); i++) {
                    HotWordInfo info = new HotWordInfo(hotwords.getJSONObject(i));
                    DataCenterManager.hotWordList.add(info);
                }
                EventBus.getDefault().post(new GetHotWordEvent(true, "数据请求成功"));
            } else {
                EventBus.getDefault().post(new GetHotWordEvent(false, PCommonUtil.parserErrorCodeToString(code)));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new GetHotWordEvent(false, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
