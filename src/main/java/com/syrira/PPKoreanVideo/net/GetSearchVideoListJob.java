/*
 * Runs a keyword search and replaces the shared DataCenterManager.searchResultList with the
 * MovieInfo entries returned. The posted GetSearchVideoEvent carries only a status and a message,
 * so listeners read the results from the shared list. onRun encodes the search text into the
 * query, parseData rebuilds the list on code 0, and a throwable anywhere becomes a failure event
 * with no retry.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetSearchVideoEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchVideoListJob extends Job {
    /**
     * The raw search text as given to the constructor; it is encoded only when onRun builds the
     * query.
     */
    private String content;

    public GetSearchVideoListJob(String content) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetSearchVideoListJob"));
        this.content = content;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/Video/GetSearchVideoList");
        // The text goes through PCommonUtil.encodeBase64 before it is appended as the key
        // parameter.
        String params = "?key=" + PCommonUtil.encodeBase64(content);
        String response = HttpUtil.get(url, params);
        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                // Both getters throw JSONException when a key is absent, and that exception ends
                // in shouldReRunOnThrowable.
                JSONObject jsonResult = result.getJSONObject("result");
                JSONArray videolist = jsonResult.getJSONArray("videolist");
                // The list is cleared only on code 0, so a failed search leaves the previous
                // results in place. The list is replaced, not appended to.
                DataCenterManager.searchResultList.clear();
                for (int i = 0; i < videolist.length(); i++) {
                    MovieInfo info = new MovieInfo(videolist.getJSONObject(i));
                    DataCenterManager.searchResultList.add(info);
                }
                EventBus.getDefault().post(new GetSearchVideoEvent(true, "数据请求成功"));
            } else {
                EventBus.getDefault().post(new GetSearchVideoEvent(false, PCommonUtil.parserErrorCodeToString(code)));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new GetSearchVideoEvent(false, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
