/*
 * Loads one page of videos for a given type id as a queued background job and collects them in
 * DataCenterManager.todayvideolist. parseData converts each element of result.typelist into a
 * MovieInfo. Page 1 replaces the list while later pages extend it, so pages must be requested in
 * order starting at 1 for the list to match what the server returned. Every outcome, including an
 * unparseable response and any exception, posts a VideoTypeListEvent carrying the page.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.VideoTypeListEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTypeListJob extends Job {
    private int page;
    private int type;

    public VideoTypeListJob(int page, int type) {
        // All jobs of this kind share one group, so pages enqueued in order are also appended in
        // that order.
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("VideoTypeListJob"));
        this.page = page;
        this.type = type;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String serverUrl = "https://api.videoapp.example";
        String reqUrl = "/Video/GetTypeVideoList";
        String url = serverUrl + reqUrl;
        // For example, page 2 of type 5 gives ?PageIndex=2&typeid=5.
        String req = "?PageIndex="+page +"&typeid="+type;
        String result = HttpUtil.get(url,req);
        JSONObject json = PCommonUtil.parserString2JsonObject(result);
        parseData(json);
    }

    private void parseData(JSONObject json) throws JSONException {
        if (json != null){
           int code = json.optInt("code");
            if(code == 0) {
                JSONObject jsonObject = json.getJSONObject("result");
                JSONArray jsonArray = jsonObject.getJSONArray("typelist");
                // the first page starts a fresh list, later pages append
                if(page == 1) {
                    DataCenterManager.todayvideolist.clear();
                }
                for(int i =0 ;i<jsonArray.length();i++) {
                    MovieInfo movieInfo = new MovieInfo(jsonArray.getJSONObject(i));
                    DataCenterManager.todayvideolist.add(movieInfo);
                }
                EventBus.getDefault().post(new VideoTypeListEvent(true,page,"数据请求成功",type));
            }else{
                EventBus.getDefault().post(new VideoTypeListEvent(false, page,PCommonUtil.parserErrorCodeToString(code)));
            }
        } else {
            // A null parse result is reported with the same fixed failure text used when onRun
            // throws.
            EventBus.getDefault().post(new VideoTypeListEvent(false, page,"数据请求失败"));
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new VideoTypeListEvent(false, page,"数据请求失败"));
        return RetryConstraint.CANCEL;
    }
}
