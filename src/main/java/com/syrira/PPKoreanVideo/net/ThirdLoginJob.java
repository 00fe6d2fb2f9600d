/*
 * Logs a user in through a third-party platform as a queued background job, using the profile
 * already held in DataCenterManager's static fields. onRun reads uid, Account, NickName and Pic
 * from those fields and DES-encrypts them with EncryptUtil, then sends them together with the
 * platform and gender as plain values, so those fields must be filled before the job runs. On
 * success, parseData writes the server's ID, nickname and head picture back into DataCenterManager
 * and posts a ThirdAutoLoginEvent.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.ThirdAutoLoginEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.EncryptUtil;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginJob extends Job {

    public ThirdLoginJob() {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("ThirdLoginJob"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String serverUrl = "https://api.videoapp.example";
        String reqUrl = "/User/ThirdPlatFormLogin";
        String url = serverUrl + reqUrl;
        // Each value goes through String.valueOf before encryption, so a numeric field such as uid
        // is encrypted as its decimal text.
        String req = "?ID="+ EncryptUtil.desEncrypt(String.valueOf(DataCenterManager.uid),"YOUR_KEY")
                +"&Account="+EncryptUtil.desEncrypt(String.valueOf(DataCenterManager.Account),"YOUR_KEY")
                +"&Thirdplatform="+DataCenterManager.ThirdPlatform
                +"&Gender="+DataCenterManager.Gender
                +"&NickName="+EncryptUtil.desEncrypt(String.valueOf(DataCenterManager.NickName),"YOUR_KEY")
                +"&Pic="+EncryptUtil.desEncrypt(String.valueOf(DataCenterManager.Pic),"YOUR_KEY");
        String result = HttpUtil.get(url,req);
        JSONObject json = PCommonUtil.parserString2JsonObject(result);
        parseData(json);
    }

    private void parseData(JSONObject json) throws JSONException {
        if (json != null){
           int code = json.optInt("code");
            if(code == 0) {
                // getJSONObject throws if result is missing, which sends control to
                // shouldReRunOnThrowable and its failure event rather than to the error branch
                // below.
                JSONObject jsonObject = json.getJSONObject("result");
                DataCenterManager.uid = jsonObject.optInt("ID");
                // NickName and HeadPic arrive Base64-encoded and are decoded before they are
                // stored.
                DataCenterManager.NickName = PCommonUtil.decodeBase64(jsonObject.optString("NickName"));
                DataCenterManager.Pic = PCommonUtil.decodeBase64(jsonObject.optString("HeadPic"));
                EventBus.getDefault().post(new ThirdAutoLoginEvent(true,"数据请求成功"));
            }else{
                EventBus.getDefault().post(new ThirdAutoLoginEvent(false, PCommonUtil.parserErrorCodeToString(code)));
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new ThirdAutoLoginEvent(false, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }
}
