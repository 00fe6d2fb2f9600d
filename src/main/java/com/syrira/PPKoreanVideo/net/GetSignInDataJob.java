/*
 * Fetches the user's sign-in data and posts the "signData" object unparsed in a
 * GetSignInDatatEvent. On code 0 the nested object is passed as is. Other codes post a null object
 * with the mapped error message. A throwable from fetching or parsing posts a failure event
 * through shouldReRunOnThrowable, and the job is not retried.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetSignInDatatEvent;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSignInDataJob extends Job {

    public GetSignInDataJob() {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetSignInDataJob"));
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/User/GetSignInData");
        String params = "?";
        String response = HttpUtil.get(url, params);
        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                // If "result" is absent, json is null, so the next line throws and the failure
                // event is posted. A missing "signData" key instead yields null inside a success
                // event.
                JSONObject json = result.optJSONObject("result");
                JSONObject signInfo = json.optJSONObject("signData");
                EventBus.getDefault().post(new GetSignInDatatEvent(true, "获取成功", signInfo));
            } else {
                EventBus.getDefault().post(new GetSignInDatatEvent(false, PCommonUtil.parserErrorCodeToString(code), null));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new GetSignInDatatEvent(false, "数据请求失败", null));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
