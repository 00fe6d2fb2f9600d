/*
 * Logs the user in with a QQ access token and open id, then saves the returned profile. onRun
 * sends the current uid and the open id DES-encrypted, the access token as given, and an MD5 key
 * built from the open id. parseData copies the profile fields into DataCenterManager, calls
 * SaveLoginInfo and posts a ThirdLoginEvent tagged with PlatformType.QQ. A null parse result and
 * any exception also post a failed ThirdLoginEvent, the latter cancelling the job, so every run
 * reports one outcome.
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

public class QQLoginJob extends Job {

    /**
     * QQ access token, sent unchanged as Access_Code.
     */
    private String acess_token ;
    /**
     * QQ open id, sent DES-encrypted and also used to build the MD5 key.
     */
    private String openid;

    public QQLoginJob(String acess_token, String openid) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("QQLoginJob"));
        this.acess_token = acess_token;
        this.openid = openid;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        String path = "/User/QQLogin";
        String url = String.format("%s%s","https://api.sample-video.example",path);

        StringBuilder paramsBuilder = new StringBuilder("?");
        // ID is the current uid turned into text and DES-encrypted with the fixed key, OpenID is
        // encrypted the same way, and key is the MD5 of the open id joined to a fixed suffix
        // string, so the server can check it against the open id.
        paramsBuilder.append("ID").append("=").append(EncryptUtil.desEncrypt(String.valueOf(DataCenterManager.uid),"CHANGEME")).append("&")
                .append("Access_Code").append("=").append(acess_token).append("&")
                .append("OpenID").append("=").append(EncryptUtil.desEncrypt(openid,"CHANGEME")).append("&")
                .append("key").append("=").append(MD5Util.toMD5(openid+"&www.sample-video.example"));
        String response = HttpUtil.get(url, paramsBuilder.toString());

        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject data) throws JSONException {
        if (null != data) {
            int errorCode = data.optInt("code");
            if (errorCode == 0) {
                JSONObject resultJsonObject = data.getJSONObject("result");
                // The uid held so far is replaced by the account id the server returns; optInt
                // gives 0 if ID is absent.
                DataCenterManager.uid = resultJsonObject.optInt("ID");
                // NickName, Account and HeadPic arrive Base64-encoded and are stored decoded.
                DataCenterManager.NickName = PCommonUtil.decodeBase64(resultJsonObject.optString("NickName"));
                DataCenterManager.Account = PCommonUtil.decodeBase64(resultJsonObject.optString("Account"));
                // ThirdPlatform and Gender fall back to 0 when absent.
                DataCenterManager.ThirdPlatform  = resultJsonObject.optInt("ThirdPlatform");
                DataCenterManager.Gender  = resultJsonObject.optInt("Gender");
                // The picture is read from HeadPic, whereas OpenAppJob reads Pic, but both jobs
                // store it in DataCenterManager.Pic.
                DataCenterManager.Pic = PCommonUtil.decodeBase64(resultJsonObject.optString("HeadPic"));
                // SaveLoginInfo runs after every field is set and before the event is posted.
                DataCenterManager.SaveLoginInfo();
                EventBus.getDefault().post(new ThirdLoginEvent(true, PlatformType.QQ,"数据请求成功"));
            } else {
                //请求错误
                EventBus.getDefault().post(new ThirdLoginEvent(false,PlatformType.QQ, PCommonUtil.parserErrorCodeToString(errorCode)));
            }
        } else {
            // Unlike most of the jobs, a reply that cannot be parsed still reports a failed QQ
            // login.
            EventBus.getDefault().post(new ThirdLoginEvent(false,PlatformType.QQ,"数据请求失败"));
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any exception reports a failed QQ login with a message meaning data request failed, and
        // CANCEL stops a rerun.
        EventBus.getDefault().post(new ThirdLoginEvent(false,PlatformType.QQ,"数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
    }
}
