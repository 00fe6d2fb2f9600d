/*
 * Fetches a batch of randomly chosen videos for one video type as a queued background job and
 * reports the outcome through EventBus. onRun builds the GET request from top and videoType and
 * hands the parsed JSON to parseData, which turns each element of result.typelist into a MovieInfo
 * and posts a RandomChangeVideoEvent. Any throwable from onRun goes to shouldReRunOnThrowable,
 * which posts a failure event and cancels the job instead of retrying. The list travels only
 * inside the event, and no shared store is touched.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.RandomChangeVideoEvent;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RandomChangeVideoJob extends Job {
    private int top;
    /**
     * Not sent to the server; it is only echoed back in every event so a subscriber can match the
     * result to the type it asked for.
     */
    private String typeName;
    private int videoType;

    public RandomChangeVideoJob(int top, int videoType,String typeName) {
        // Jobs in the RandomChangeVideoJob group run one at a time in the order they were added,
        // and none starts until a network is available.
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("RandomChangeVideoJob"));
        this.top = top;
        this.videoType = videoType;
        this.typeName = typeName;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String serverUrl = "https://api.videoapp.example";
        String reqUrl = "/Video/RandomChangeVideo";
        String url = serverUrl + reqUrl;
        // For example, top 10 and videoType 2 give ?top=10&videoType=2.
        String req = "?top="+top +"&videoType="+videoType;
        String result = HttpUtil.get(url,req);
        JSONObject json = PCommonUtil.parserString2JsonObject(result);
        parseData(json);
    }

    private void parseData(JSONObject json) throws JSONException {
        if (json != null){
           int code = json.optInt("code");
            if(code == 0) {
                JSONObject jsonObject = json.optJSONObject("result");
                JSONArray jsonArray = jsonObject.optJSONArray("typelist");
                ArrayList<MovieInfo> list  =  new ArrayList<MovieInfo>();
                for(int i =0 ;i<jsonArray.length();i++) {
                    MovieInfo movieInfo = new MovieInfo(jsonArray.optJSONObject(i));
                    list.add(movieInfo);
                }
                EventBus.getDefault().post(new RandomChangeVideoEvent(true,"",list,videoType,typeName));
            }else{
                EventBus.getDefault().post(new RandomChangeVideoEvent(false, PCommonUtil.parserErrorCodeToString(code),null,videoType,typeName));
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new RandomChangeVideoEvent(false, "数据请求失败",null,videoType,typeName));
        return RetryConstraint.CANCEL;
    }
}
