/*
 * Reports a failed video playback to the server. The constructor takes an ip string and the video
 * address; onRun sends them with the device id and system version. parseData reads the reply code
 * and posts nothing. The only event this job posts is a failed FeedBackEvent, sent when the run
 * throws, after which the job is cancelled.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.FeedBackEvent;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;
import com.syrira.PPKoreanVideo.util.Util;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoErrorJob extends Job {
    /**
     * Sent as the pingIP parameter.
     */
    private String ip;
    /**
     * Video address, sent Base64-encoded as videoAddress; onRun names its request address
     * requestUrl so that it does not hide this field.
     */
    private String url;

    public PlayVideoErrorJob(String ip, String url) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("PlayVideoErrorJob"));
        this.ip = ip;
        this.url = url;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String path = "/Video/PlayVideoError";
        String requestUrl = String.format("%s%s", "https://api.sample-video.example", path);

        StringBuilder paramsBuilder = new StringBuilder("?");
        // Query is ?pingIP=<ip>&deviceId=<id>&os=<version>&videoAddress=<Base64 of url>; the
        // device id goes out unencrypted here, unlike in OpenAppJob.
        paramsBuilder.append("pingIP").append("=").append(ip)
                .append("&").append("deviceId").append("=").append(Util.getDeviceId())
                .append("&").append("os").append("=").append(Util.getSystemVersion())
                .append("&").append("videoAddress").append("=").append(PCommonUtil.encodeBase64(url));
        String response = HttpUtil.get(requestUrl, paramsBuilder.toString());

        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject data) throws JSONException {
        if (null != data) {
            data.optInt("code");
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // The failure is posted as a FeedBackEvent with success false, and CANCEL stops a rerun.
        EventBus.getDefault().post(new FeedBackEvent(false,"数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
    }
}
