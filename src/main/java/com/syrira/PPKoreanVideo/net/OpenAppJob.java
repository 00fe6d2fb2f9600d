/*
 * Registers an app launch with the server and stores the identity it returns in DataCenterManager.
 * onRun sends the encrypted device id, device type, a fixed product id and the channel id;
 * parseData copies ID, NickName and Pic into uid, NickName and Pic, decoding the two strings from
 * Base64, and posts an OpenAppEvent. shouldReRunOnThrowable reports any exception as a failure and
 * cancels the job. The uid stored here is what the collection, comment-status and QQ login jobs
 * read when they build their requests.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.Constant;
import com.syrira.PPKoreanVideo.event.OpenAppEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.EncryptUtil;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;
import com.syrira.PPKoreanVideo.util.Util;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAppJob extends Job {

    public OpenAppJob() {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("OpenAppJob"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        String path = "/User/OpenApp";
        String url = String.format("%s%s","https://api.sample-video.example",path);

        StringBuilder paramsBuilder = new StringBuilder("?");
        // The device id is DES-encrypted through EncryptUtil with a fixed key before sending;
        // ProductID is always 10001 and ChannelID comes from Constant.channelID.
        paramsBuilder.append("DeviceID").append("=").append(EncryptUtil.desEncrypt(Util.getDeviceId(), "CHANGEME")).append("&").append("DeviceType").append("=").append(Util.getDeviceType())
                .append("&").append("ProductID").append("=").append("10001").append("&").append("ChannelID").append("=").append(Constant.channelID);
        String response = HttpUtil.get(url, paramsBuilder.toString());

        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject data) throws JSONException {
        // A null parse result posts no event.
        if (null != data) {
            int errorCode = data.optInt("code");
            if (errorCode == 0) {
                JSONObject resultJsonObject = data.getJSONObject("result");
                // optInt returns 0 when ID is absent, so such a reply sets uid to 0.
                DataCenterManager.uid = resultJsonObject.optInt("ID");
                // NickName and Pic arrive Base64-encoded and are stored decoded.
                DataCenterManager.NickName = PCommonUtil.decodeBase64(resultJsonObject.optString("NickName"));
                DataCenterManager.Pic = PCommonUtil.decodeBase64(resultJsonObject.optString("Pic"));
                // Posted only after the shared fields are set, so subscribers can read them at
                // once.
                EventBus.getDefault().post(new OpenAppEvent(true, "数据请求成功"));
            } else {
                //请求错误
                EventBus.getDefault().post(new OpenAppEvent(false, PCommonUtil.parserErrorCodeToString(errorCode)));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any exception posts a failure with a message meaning data request failed, and CANCEL
        // stops a rerun.
        EventBus.getDefault().post(new OpenAppEvent(false,"数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
    }
}
