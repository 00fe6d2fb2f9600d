/*
 * Background job that asks the server to delete one video's play history and reports the result as
 * a DeletePlayHistoryEvent. The video ID is DES-encrypted with a fixed key and sent as the only
 * query parameter; this job sends no user ID. parseData maps the JSON reply to a success or
 * failure event, and a thrown error posts a failure event and cancels the job without retry.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.DeletePlayHistoryEvent;
import com.syrira.PPKoreanVideo.util.EncryptUtil;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletePlayHistoryJob extends Job {

    /**
     * Held as a String because it is encrypted before sending, unlike the int IDs in the other
     * jobs.
     */
    private String vid;

    public DeletePlayHistoryJob(String id) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("DeletePlayHistoryJob"));
        vid = id;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/Video/DelPlayHistory");
        String body = "?" + "videoID=" + EncryptUtil.desEncrypt(vid, "YOUR_KEY");
        String resultStr = HttpUtil.get(url, body);
        JSONObject result = PCommonUtil.parserString2JsonObject(resultStr);
        parseData(result);
    }

    /**
     * Three cases post events. Code 0 with result true posts success, code 0 with result false
     * posts a delete-failed message, and any other code posts its mapped error text. A null reply
     * posts nothing.
     */
    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                boolean res = result.optBoolean("result");
                if (res) {
                    EventBus.getDefault().post(new DeletePlayHistoryEvent(true, "数据请求成功"));

                } else {
                    EventBus.getDefault().post(new DeletePlayHistoryEvent(false, "删除操作失败"));
                }

            } else {
                EventBus.getDefault().post(new DeletePlayHistoryEvent(false, PCommonUtil.parserErrorCodeToString(code)));
            }

        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // CANCEL means a failed request is never retried, so this event is the only signal the
        // caller gets.
        EventBus.getDefault().post(new DeletePlayHistoryEvent(false, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
