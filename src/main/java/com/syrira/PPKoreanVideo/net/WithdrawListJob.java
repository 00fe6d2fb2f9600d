/*
 * Fetches one page of the current user's withdrawal records on a job-queue worker thread and
 * reports it as a WithdrawListEvent on the default EventBus. onRun requests the page through
 * HttpUtil, and parseData turns each entry of result.withdrawlist into a CashInfo. Every event
 * carries the requested page number, so a subscriber can tell which page it answers. Exceptions
 * produce a failure event and no retry.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.WithdrawListEvent;
import com.syrira.PPKoreanVideo.model.CashInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class WithdrawListJob extends Job {
    private int page;

    public WithdrawListJob(int page) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("WithdrawListJob"));
        this.page = page;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/User/GetWithdrawList");
        // The uid is sent as a plain number here, unlike the DES-encrypted ID in the Weixin login
        // request.
        String params = "?userID=" + DataCenterManager.uid + "&pageIndex=" + page;
        String response = HttpUtil.get(url, params);
        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        // A null object from an empty or bad response posts no event. An empty withdrawlist still
        // posts success with an empty list, while a nonzero code posts a null list.
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                JSONObject json = result.getJSONObject("result");
                JSONArray list = json.getJSONArray("withdrawlist");
                ArrayList<CashInfo> infos = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    infos.add(new CashInfo(list.getJSONObject(i)));
                }
                EventBus.getDefault().post(new WithdrawListEvent(true, "操作成功", infos, page));
            } else {
                EventBus.getDefault().post(new WithdrawListEvent(false, PCommonUtil.parserErrorCodeToString(code), null, page));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any exception, including a JSONException for a missing result or withdrawlist, lands
        // here. The event still carries page, and CANCEL stops retries.
        EventBus.getDefault().post(new WithdrawListEvent(false, "数据请求失败", null, page));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
