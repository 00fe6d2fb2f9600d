/*
 * Background job that fetches the app's start-image settings and delivers them in a
 * GetAppStartImgEvent. onRun requests the endpoint with no parameters. parseData reads the result
 * object, Base64-decodes the image URL and redirect URL, and takes the type as an int. A failure
 * posts the event with empty strings and type 0, and a thrown error cancels the job without retry.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetAppStartImgEvent;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppStartImgJob extends Job {

    public GetAppStartImgJob() {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetAppStartImgJob"));

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/About/GetAppStartImg");
        String body = "?";
        String resultStr = HttpUtil.get(url, body);
        JSONObject result = PCommonUtil.parserString2JsonObject(resultStr);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                JSONObject res = result.optJSONObject("result");
                // Url and RedirectUrl arrive Base64-encoded and are decoded by
                // PCommonUtil.decodeBase64 before posting. The message is left empty on success.
                String imgUrl = PCommonUtil.decodeBase64(res.optString("Url"));
                String redirectUrl = PCommonUtil.decodeBase64(res.optString("RedirectUrl"));
                int type = res.optInt("Type");
                EventBus.getDefault().post(new GetAppStartImgEvent(true, "", imgUrl, redirectUrl, type));
            } else {
                // Failure events carry empty URLs and type 0; only the success flag tells them
                // apart from a real result.
                EventBus.getDefault().post(new GetAppStartImgEvent(false, PCommonUtil.parserErrorCodeToString(code), "", "", 0));
            }

        }
    }


    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Reached for any Throwable from onRun, including errors while reading the result object.
        EventBus.getDefault().post(new GetAppStartImgEvent(false, "数据请求失败", "", "", 0));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
