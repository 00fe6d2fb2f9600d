/*
 * Submits a user comment on a video episode from a background job and reports the outcome on
 * EventBus as an AddCommentEvent. onRun Base64-encodes the text, sends a GET request once a
 * network is available and hands the parsed reply to parseData. Any exception thrown along the way
 * reaches shouldReRunOnThrowable, which posts a failure and cancels the job, so it never retries.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.AddCommentEvent;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserCommentJob extends Job {

    private int videoId;
    private int videoIndex;
    private String content;

    public AddUserCommentJob(int videoId, int videoIndex, String content) {

        super(new Params(JobPriority.HIGH).requireNetwork()
                .groupBy("AddUserCommentJob"));

        this.videoId = videoId;
        this.videoIndex = videoIndex;
        this.content = content;

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        String url = String.format("%s%s", "https://api.videoapp.example",
                "/Video/AddUserComment");
        String param = String.format(
                "?videoId=%s&videoIndex=%s&content=%s",
                videoId, videoIndex, PCommonUtil.encodeBase64(content));
        String result = HttpUtil.get(url, param);
        parseData(PCommonUtil.parserString2JsonObject(result));
    }

    private void parseData(JSONObject json) throws JSONException {

        // A null reply posts the same failure message that is used when the request throws.
        if (json == null) {
            EventBus.getDefault().post(new AddCommentEvent(false, "数据请求失败"));
            return;
        }

        int code = json.optInt("code");

        // Success needs both code 0 and a true result. Code 0 with a false result posts a fixed
        // failure message, and any other code is mapped to text by parserErrorCodeToString.
        if (code == 0) {
            boolean result = json.optBoolean("result");
            if (result) {
                // A successful event carries an empty message.
                EventBus.getDefault().post(new AddCommentEvent(true, ""));
            } else {
                EventBus.getDefault().post(new AddCommentEvent(false, "评论失败"));
            }
        } else {
            EventBus.getDefault().post(
                    new AddCommentEvent(false, PCommonUtil
                            .parserErrorCodeToString(code)));
        }

    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable,
                                                     int runCount, int maxRunCount) {
        EventBus.getDefault().post(
                new AddCommentEvent(false, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }

}
