/*
 * Background job that submits a cash withdrawal for the current user and reports the outcome as an
 * AddWithdrawEvent on the default EventBus. onRun sends the amount in plain form and the account
 * number and name DES-encrypted with a fixed key, then parseData reads the reply. On success it
 * also stores the reply's result value in the static DataCenterManager.money, where other code
 * reads it.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.AddWithdrawEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.EncryptUtil;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWithdrawJob extends Job {

    /**
     * A boxed Double joined into the query through its string form, so 10 is sent as 10.0 and a
     * null amount as the text null.
     */
    private Double cash;
    private String acountNum;
    private String acountName;

    public AddWithdrawJob(Double amount, String number, String name) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("AddWithdrawJob"));
        cash = amount;
        acountNum = number;
        acountName = name;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/User/AddWithdraw");
        // Only the account number and name pass through EncryptUtil.desEncrypt, both with the same
        // key. The user ID and amount are sent in clear.
        String body = "?" + "userID=" + DataCenterManager.uid
                + "&amount=" + cash
                + "&number=" + EncryptUtil.desEncrypt(acountNum, "YOUR_KEY")
                + "&account=" + EncryptUtil.desEncrypt(acountName, "YOUR_KEY");
        String resultStr = HttpUtil.get(url, body);
        JSONObject result = PCommonUtil.parserString2JsonObject(resultStr);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                // The success event is posted before money is updated. A subscriber delivered on
                // the posting thread therefore still sees the old value, and optDouble gives NaN
                // when result is missing.
                EventBus.getDefault().post(new AddWithdrawEvent(true, "提现成功"));
                DataCenterManager.money = result.optDouble("result");
            } else {
                EventBus.getDefault().post(new AddWithdrawEvent(false, PCommonUtil.parserErrorCodeToString(code)));
            }

        } else {
            // A null reply also posts a failure event here, so every path through parseData posts
            // exactly one event.
            EventBus.getDefault().post(new AddWithdrawEvent(false, "数据请求失败"));
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new AddWithdrawEvent(false, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
