/*
 * Background job that fetches the current user's withdrawal conditions, stores them in
 * DataCenterManager's withdraw fields, then posts a WithdrawConditionEvent. UserCenterFragment
 * uses that event to open the cash screen or show the error. A server code other than 0 posts a
 * failure with a message mapped from that code. Any exception posts a generic failure and cancels
 * the job, and a null parsed response posts nothing.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.WithdrawConditionEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现条件：余额、最低提现金额、7天内是否已提现、已绑定的支付宝账号
 */
public class GetWithdrawConditionJob extends Job {

    public GetWithdrawConditionJob() {
        // High priority and needs a network connection; groupBy puts every instance in one group,
        // so the queue runs them one at a time.
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetWithdrawConditionJob"));
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/User/GetWithdrawCondition");
        // Uses whatever value the global uid holds when the job runs.
        String params = "?userID=" + DataCenterManager.uid;
        String response = HttpUtil.get(url, params);
        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        // When the response does not parse into an object, no event is posted, so the user sees no
        // reply to the click.
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                // getJSONObject throws if "result" is missing, which sends control to
                // shouldReRunOnThrowable and its generic failure event.
                JSONObject json = result.getJSONObject("result");
                // All four fields are set before the event is posted, so a subscriber reads the
                // new values.
                DataCenterManager.money = json.optDouble("Money");
                DataCenterManager.getCashLimit = json.optDouble("CashLimit");
                DataCenterManager.hasGetCash = json.optBoolean("HasGetCash");
                DataCenterManager.countNum = PCommonUtil.decodeBase64(json.optString("CountNum"));
                EventBus.getDefault().post(new WithdrawConditionEvent(true, "操作成功"));
            } else {
                EventBus.getDefault().post(new WithdrawConditionEvent(false, PCommonUtil.parserErrorCodeToString(code)));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Every throwable, on any run, posts a failure and returns CANCEL, so the job never
        // retries.
        EventBus.getDefault().post(new WithdrawConditionEvent(false, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
    }
}
