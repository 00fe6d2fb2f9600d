/*
 * Loads the full detail of one video as a queued background job, stores it in DataCenterManager's
 * static fields, and then announces it with a VideoDetailEvent. parseData reads result.videodetail
 * into a MovieInfo kept as detailVideoInfo, then turns each entry of its videoDramaList into a
 * MoviePerInfo appended to videodetaillist. Subscribers therefore read the data from
 * DataCenterManager after the success event, not from the event itself, which carries only a flag
 * and a message.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.VideoDetailEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.model.MoviePerInfo;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailJob extends Job {
    private int vid;

    public VideoDetailJob(int vid) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("VideoDetailJob"));
        this.vid = vid;
        // Runs on the caller's thread when the job object is built, not when the request is sent;
        // the matching back line is logged in parseData.
        Log.i("detail","send****************************************");
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String serverUrl = "https://api.videoapp.example";
        String reqUrl = "/Video/GetVideoDetail";
        String url = serverUrl + reqUrl;
        String req = "?videoID="+vid;
        String result = HttpUtil.get(url,req);
        JSONObject json = PCommonUtil.parserString2JsonObject(result);
        parseData(json);
    }

    private void parseData(JSONObject json) throws JSONException {
        if (json != null){
           int code = json.optInt("code");
            Log.i("detail","back****************************************");
            if(code == 0) {
                JSONObject jsonObject = json.getJSONObject("result");
                // The list is emptied before anything else is parsed. If videodetail or
                // videoDramaList is missing, the getter throws, the list is left empty, and only
                // the failure event from shouldReRunOnThrowable is posted.
                DataCenterManager.videodetaillist.clear();
                JSONObject object = jsonObject.getJSONObject("videodetail");
                MovieInfo movieInfo = new MovieInfo(object);
                DataCenterManager.detailVideoInfo = movieInfo;
                JSONArray videoArray = object.getJSONArray("videoDramaList");
                for(int i=0;i<videoArray.length();i++) {
                    MoviePerInfo moviePerInfo = new MoviePerInfo(videoArray.getJSONObject(i));
                    DataCenterManager.videodetaillist.add(moviePerInfo);
                }
                EventBus.getDefault().post(new VideoDetailEvent(true,"数据请求成功"));
            }else{
                EventBus.getDefault().post(new VideoDetailEvent(false, PCommonUtil.parserErrorCodeToString(code)));
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new VideoDetailEvent(false, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }
}
