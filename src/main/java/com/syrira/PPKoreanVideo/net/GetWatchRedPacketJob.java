/*
 * Requests a red-packet amount for watching and reports it through a GetWatchRedPacketEvent. onRun
 * calls the statistics host with no parameters, and parseData Base64-decodes the result field and
 * chooses between success and a no-amount outcome. shouldReRunOnThrowable posts a failure and
 * cancels retries. Every path through parseData, including a null parse result, posts exactly one
 * event, so each run that completes or throws reports one outcome.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetWatchRedPacketEvent;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWatchRedPacketJob extends Job {

    public GetWatchRedPacketJob() {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetWatchRedPacketJob"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String path = "/ApiVideo/GetWatchRedPacket";
        // This job calls the statistics host rather than the API host used by the other jobs.
        String url = String.format("%s%s","https://statistics.sample-video.example",path);

        StringBuilder paramsBuilder = new StringBuilder("?");
        String response = HttpUtil.get(url, paramsBuilder.toString());

        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject data) throws JSONException {
        if (null != data) {
            int errorCode = data.optInt("code");
            if (errorCode == 0) {
                // The amount arrives Base64-encoded in result and is handled as a decoded string.
                String money = PCommonUtil.decodeBase64(data.optString("result"));
                // An empty decoded amount is reported as success false with a message meaning
                // thanks for participating, and the empty string is passed on as the amount.
                if (TextUtils.isEmpty(money)) {
                    EventBus.getDefault().post(new GetWatchRedPacketEvent(false, "谢谢参与", money));
                } else {
                    // A non-empty amount is passed on as decoded, with an empty message.
                    EventBus.getDefault().post(new GetWatchRedPacketEvent(true, "", money));
                }

            } else {
                //请求错误
                EventBus.getDefault().post(new GetWatchRedPacketEvent(false, PCommonUtil.parserErrorCodeToString(errorCode),""));
            }
        } else {
            // Unlike most of the jobs, a reply that cannot be parsed still posts a failure, with a
            // message meaning data request failed.
            EventBus.getDefault().post(new GetWatchRedPacketEvent(false, "数据请求失败", ""));
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Exceptions post the same failure as a null parse, and CANCEL stops any rerun.
        EventBus.getDefault().post(new GetWatchRedPacketEvent(false,"数据请求失败", ""));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
    }
}
