/*
 * Refreshes the user's credit balance into the shared DataCenterManager.gold and then posts a
 * GetUserInfoEvent. The event has only a flag and a message, so listeners read the balance from
 * DataCenterManager once it arrives. onRun fetches and parses the reply, and parseData writes the
 * value on code 0. A throwable from either step posts a failure event, and the job is not retried.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetUserInfoEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoJob extends Job {
    public GetUserInfoJob() {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetUserInfoJob"));
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/User/GetUserInfo");
        String params = "?";
        String response = HttpUtil.get(url, params);
        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                JSONObject json = result.optJSONObject("result");
                // A missing UserCredits key sets gold to 0. On an error code, gold keeps its
                // previous value.
                DataCenterManager.gold = json.optInt("UserCredits");
                EventBus.getDefault().post(new GetUserInfoEvent(true, "成功"));
            } else {
                EventBus.getDefault().post(new GetUserInfoEvent(false, PCommonUtil.parserErrorCodeToString(code)));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new GetUserInfoEvent(false, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
