/*
 * Fetches one page of the filtered video list as a queued background job and stores the entries in
 * DataCenterManager.koreanvideolist. onRun puts all seven filter fields into the query, parseData
 * turns each element of result.videolist into a MovieInfo, and a VideoListEvent then tells
 * subscribers to read the list. Every event carries the page number so the receiver knows which
 * page the list now holds.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.VideoListEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListJob extends Job {
    private int page;
    private int type;
    private int status;
    private int year;
    private int videoType;
    private int area;
    private int videoAttr;

    /**
     * videoType comes first here, although the query sends it after page, type, status and year;
     * callers must keep this argument order.
     */
    public VideoListJob(int videoType,int page, int type, int status, int year,int area,int videoAttr) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("VideoListJob"));
        this.page = page;
        this.type = type;
        this.status = status;
        this.year = year;
        this.videoType = videoType;
        this.area = area;
        this.videoAttr = videoAttr;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String serverUrl = "https://api.videoapp.example";
        String reqUrl = "/Video/GetVideoList";
        String url = serverUrl + reqUrl;
        // For example, videoType 1, page 2, type 3 and zeros elsewhere give
        // ?PageIndex=2&VType=3&VStatus=0&VYear=0&VideoType=1&Area=0&VideoAttr=0.
        String req = "?PageIndex="+page +"&VType="+type+"&VStatus="+status +"&VYear="+year+"&VideoType="+videoType+"&Area="+area+"&VideoAttr="+videoAttr;
        String result = HttpUtil.get(url,req);
        JSONObject json = PCommonUtil.parserString2JsonObject(result);
        parseData(json);
    }

    private void parseData(JSONObject json) throws JSONException {
        if (json != null){
           int code = json.optInt("code");
            if(code == 0) {
                JSONObject jsonObject = json.getJSONObject("result");
                JSONArray jsonArray = jsonObject.getJSONArray("videolist");
                // The list is cleared on every successful response whatever the page, so it only
                // ever holds the most recent page.
                DataCenterManager.koreanvideolist.clear();
                for(int i =0 ;i<jsonArray.length();i++) {
                    MovieInfo movieInfo = new MovieInfo(jsonArray.getJSONObject(i));
                    DataCenterManager.koreanvideolist.add(movieInfo);
                }
                EventBus.getDefault().post(new VideoListEvent(true,page,"数据请求成功",type));
            }else{
                // The failure event is built without the type argument, which the success event
                // includes.
                EventBus.getDefault().post(new VideoListEvent(false, page,PCommonUtil.parserErrorCodeToString(code)));
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new VideoListEvent(false, page,"数据请求失败"));
        return RetryConstraint.CANCEL;
    }
}
