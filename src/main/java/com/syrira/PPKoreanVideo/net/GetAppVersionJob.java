/*
 * Background job that asks the server whether a newer app version exists and whether updating is
 * required. onRun sends the device type and a fixed packType of 0. parseData copies IsNewUpdate,
 * IsMustUpdate and the Base64-decoded UpdateUrl into static fields of DataCenterManager, then
 * posts a GetAppVersionEvent. The event carries only a flag and a message, so subscribers read
 * those fields after a success event.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetAppVersionEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppVersionJob extends Job {

    private String devType;
    private String channelid;

    public GetAppVersionJob(String type, String id) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetAppVersionJob"));
        devType = type;
        channelid = id;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/About/getAppVersion");
        // Only devType varies; packType is always 0. For example, type "1" gives
        // ?devType=1&packType=0.
        String body = "?devType=" + devType + "&packType=" + 0;
        String resultStr = HttpUtil.get(url, body);
        JSONObject result = PCommonUtil.parserString2JsonObject(resultStr);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                // Unlike the opt calls, getJSONObject throws JSONException when result is missing
                // or not an object. That error reaches shouldReRunOnThrowable and posts the
                // failure event.
                JSONObject jsonObject = result.getJSONObject("result");
                DataCenterManager.isNewUpdate = jsonObject.optBoolean("IsNewUpdate");
                DataCenterManager.isMustUpdate = jsonObject.optBoolean("IsMustUpdate");
                DataCenterManager.updateUrl = PCommonUtil.decodeBase64(jsonObject.optString("UpdateUrl"));
                // Posted after all three fields are set, so a subscriber reacting to success sees
                // the new values.
                EventBus.getDefault().post(new GetAppVersionEvent(true, "数据请求成功"));
            } else {
                EventBus.getDefault().post(new GetAppVersionEvent(false, PCommonUtil.parserErrorCodeToString(code)));
            }

        }
    }


    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A thrown error leaves the DataCenterManager update fields at their earlier values and
        // cancels the job without retry.
        EventBus.getDefault().post(new GetAppVersionEvent(false, "version数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
