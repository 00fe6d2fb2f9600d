/*
 * Exchanges a Weixin authorization code for this app's user record on a job-queue worker thread.
 * onRun sends a signed GET through HttpUtil. parseData copies the returned profile into the static
 * fields of DataCenterManager and saves them. A ThirdLoginEvent on the default EventBus reports
 * the outcome. Any exception thrown while running becomes a failure event in
 * shouldReRunOnThrowable, and the job is never retried.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.ThirdLoginEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.EncryptUtil;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.MD5Util;
import com.syrira.PPKoreanVideo.util.PCommonUtil;
import com.tsy.sdk.social.PlatformType;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinLoginJob extends Job {

    private String code;//微信授权码

    public WeixinLoginJob(String code) {
        // High priority, and the job runs only when the queue sees a network. The shared group
        // name makes queued login jobs run one at a time.
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("WeixinLoginJob"));
        this.code = code;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/User/WeixinLogin");
        // ID carries the current uid, DES-encrypted and Base64-encoded. key is the MD5 of the code
        // plus a fixed suffix. The code itself is appended unencoded; HttpUtil percent-escapes
        // only characters not allowed in an address.
        String params = "?ID=" + EncryptUtil.desEncrypt(String.valueOf(DataCenterManager.uid), "YOUR_KEY")
                + "&Code=" + code
                + "&key=" + MD5Util.toMD5(code + "&www.videoapp.example");
        String response = HttpUtil.get(url, params);
        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject data) throws JSONException {
        // A null object, from an empty or unparseable response, posts no event. A response without
        // "code" reads as 0 and takes the success branch, where a missing "result" throws
        // JSONException and ends in the failure event.
        if (null != data) {
            int errorCode = data.optInt("code");
            // Any nonzero code posts a failure carrying the mapped message; for example, code 2
            // posts "用户不存在".
            if (errorCode == 0) {
                JSONObject resultJsonObject = data.getJSONObject("result");
                DataCenterManager.uid = resultJsonObject.optInt("ID");
                DataCenterManager.NickName = PCommonUtil.decodeBase64(resultJsonObject.optString("NickName"));
                DataCenterManager.Account = PCommonUtil.decodeBase64(resultJsonObject.optString("Account"));
                DataCenterManager.ThirdPlatform = resultJsonObject.optInt("ThirdPlatform");
                DataCenterManager.Gender = resultJsonObject.optInt("Gender");
                DataCenterManager.Pic = PCommonUtil.decodeBase64(resultJsonObject.optString("HeadPic"));
                // Every profile field is written before saving and before the success event is
                // posted.
                DataCenterManager.SaveLoginInfo();
                EventBus.getDefault().post(new ThirdLoginEvent(true, PlatformType.WEIXIN, "数据请求成功"));
            } else {
                //请求错误
                EventBus.getDefault().post(new ThirdLoginEvent(false, PlatformType.WEIXIN, PCommonUtil.parserErrorCodeToString(errorCode)));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Reached for any throwable from onRun, such as an IOException from HttpUtil.get or the
        // IllegalStateException from desEncrypt. CANCEL drops the job instead of retrying it.
        EventBus.getDefault().post(new ThirdLoginEvent(false, PlatformType.WEIXIN, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
    }
}
