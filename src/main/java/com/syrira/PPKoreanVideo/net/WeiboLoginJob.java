/*
 * Exchanges a Sina Weibo login for an account on the app's server as a queued background job. The
 * constructor keeps the Weibo uid and access token, and onRun sends them along with the current
 * DataCenterManager.uid and a hash key. On code 0, parseData copies the returned ID, nickname,
 * account and platform into DataCenterManager, calls SaveLoginInfo, and posts a ThirdLoginEvent
 * tagged SINA_WB. Failures post the same event type with the success flag false.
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

public class WeiboLoginJob extends Job{
    private String uid;
    private String acessToken;

    public WeiboLoginJob(String uid, String acessToken) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("WeiboLoginJob"));
        this.uid = uid;
        this.acessToken = acessToken;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String serverUrl = "https://api.videoapp.example";
        String reqUrl = "/User/SinaWeiboLogin";
        String url = serverUrl + reqUrl;
        // The app's own ID and the Weibo uid are DES-encrypted and the access token is sent as is.
        // The key parameter is the MD5 of the Weibo uid joined to a fixed suffix.
        String req = "?ID="+EncryptUtil.desEncrypt(String.valueOf(DataCenterManager.uid),"YOUR_KEY")
                +"&Code="+ acessToken
                +"&Uid="+EncryptUtil.desEncrypt(uid,"YOUR_KEY")
                +"&key="+ MD5Util.toMD5(uid +"&www.videoapp.example");
        String result = HttpUtil.get(url,req);
        JSONObject json = PCommonUtil.parserString2JsonObject(result);
        parseData(json);
    }

    private void parseData(JSONObject json) throws JSONException {
        if (json != null){
           int code = json.optInt("code");
            if(code == 0) {
                JSONObject jsonObject = json.getJSONObject("result");
                // DataCenterManager.uid was read in onRun before it is replaced here, so the
                // request carries the ID held before this login.
                DataCenterManager.uid = jsonObject.optInt("ID");
                DataCenterManager.NickName = PCommonUtil.decodeBase64(jsonObject.optString("NickName"));
                DataCenterManager.Account = PCommonUtil.decodeBase64(jsonObject.optString("Account"));
                DataCenterManager.ThirdPlatform = jsonObject.optInt("ThirdPlatform");
                // Runs after all four fields are assigned, so whatever it saves reflects this
                // login's values.
                DataCenterManager.SaveLoginInfo();
                EventBus.getDefault().post(new ThirdLoginEvent(true, PlatformType.SINA_WB,"数据请求成功"));
            }else{
                EventBus.getDefault().post(new ThirdLoginEvent(false, PlatformType.SINA_WB,PCommonUtil.parserErrorCodeToString(code)));
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new ThirdLoginEvent(false,PlatformType.SINA_WB, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }
}
