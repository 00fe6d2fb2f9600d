/*
 * Loads the home page data in one request and fills three shared lists in DataCenterManager:
 * bannerlist, hotvideolist and typelist. onRun asks with top=5, parseData clears all three lists
 * and refills them from the result object, then posts a VideoIndexEvent. shouldReRunOnThrowable
 * turns any exception into a failure event and cancels the job. Since the lists are cleared before
 * being refilled, they are complete only once the success event has been posted.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.VideoIndexEvent;
import com.syrira.PPKoreanVideo.model.BannerInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.model.TypeInfo;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageVideoListJob extends Job {


    public HomePageVideoListJob() {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("HomePageVideoListJob"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        String path = "/Video/Index";
        String url = String.format("%s%s","https://api.sample-video.example",path);

        StringBuilder paramsBuilder = new StringBuilder("?");
        // The query is always ?top=5.
        paramsBuilder.append("top").append("=").append("5");
        String response = HttpUtil.get(url, paramsBuilder.toString());

        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject data) throws JSONException {
        // A null parse result posts no event.
        if (null != data) {
            int errorCode = data.optInt("code");
            if (errorCode == 0) {
                // All three lists are cleared only when the code is 0, so an error reply leaves
                // the previous home page data in place.
                DataCenterManager.bannerlist.clear();
                DataCenterManager.hotvideolist.clear();
                DataCenterManager.typelist.clear();
                // getJSONObject throws JSONException when result is missing, which sends the job
                // to shouldReRunOnThrowable.
                JSONObject resultJsonObject = data.getJSONObject("result");
                JSONArray bannerJsonArray = resultJsonObject.optJSONArray("bannerlist");
                // Entries of recommendlist become MovieInfo objects stored in hotvideolist.
                JSONArray recommendlistJsonArray = resultJsonObject.optJSONArray("recommendlist");
                JSONArray typelistJsonArray = resultJsonObject.optJSONArray("typelist");
                // Lists are filled in server order, banners first, then recommended videos, then
                // types.
                for (int i = 0; i < bannerJsonArray.length(); i++) {
                    BannerInfo bannerInfo = new BannerInfo(bannerJsonArray.getJSONObject(i));
                    DataCenterManager.bannerlist.add(bannerInfo);
                }
                for (int i = 0; i < recommendlistJsonArray.length(); i++) {
                    MovieInfo movieInfo = new MovieInfo(recommendlistJsonArray.getJSONObject(i));
                    DataCenterManager.hotvideolist.add(movieInfo);
                }
                for (int i = 0; i < typelistJsonArray.length(); i++) {
                    TypeInfo typeInfo = new TypeInfo(typelistJsonArray.getJSONObject(i));
                    DataCenterManager.typelist.add(typeInfo);
                }
                // Posted only after all three lists are filled; the message means data request
                // succeeded.
                EventBus.getDefault().post(new VideoIndexEvent(true, "数据请求成功"));
            } else {
                //请求错误
                EventBus.getDefault().post(new VideoIndexEvent(false, PCommonUtil.parserErrorCodeToString(errorCode)));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any exception from the request or parsing ends with this failure event, and CANCEL means
        // the job is not run again.
        EventBus.getDefault().post(new VideoIndexEvent(false,"VideoIndexEvent数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
    }
}
