/*
 * Performs the sign-in call as a queued background job and reports the result with a SignEvent.
 * The request carries no parameters. parseData decides success on two levels, first the outer code
 * and then result.MsgType, and every branch through it, including a null parse result, posts an
 * event.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.SignEvent;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInJob extends Job {

    public SignInJob() {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("SignInJob"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String serverUrl = "https://api.videoapp.example";
        String reqUrl = "/User/SignIn";
        String url = serverUrl + reqUrl;
        // A bare ? is passed so the request has an empty query string.
        String result = HttpUtil.get(url,"?");
        JSONObject json = PCommonUtil.parserString2JsonObject(result);
        parseData(json);
    }

    private void parseData(JSONObject json) throws JSONException {
        if (json != null){
            int code = json.optInt("code");
            if(code == 0) {
                JSONObject result = json.optJSONObject("result");
                int msgType = result.optInt("MsgType");
                String msgVal = result.optString("MsgVal");
                // Only MsgType 1 counts as a successful sign-in; any other value is reported as a
                // failure, with the server's MsgVal as the message.
                if(msgType == 1) {
                    EventBus.getDefault().post(new SignEvent(true,msgVal));
                }else{
                    EventBus.getDefault().post(new SignEvent(false,msgVal));
                }
            }else{
                EventBus.getDefault().post(new SignEvent(false, PCommonUtil.parserErrorCodeToString(code)));
            }
        }else{
            // Unlike several sibling jobs, this one still posts a failure event when the response
            // cannot be parsed.
            EventBus.getDefault().post(new SignEvent(false, "数据请求失败"));
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new SignEvent(false, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }
}
