/*
 * Sends a like or unlike for one comment as a queued background job and reports back with a
 * UserLikeCommentEvent. The commentId and status given to the constructor go out as query
 * parameters and are copied into every event, success or failure, so the subscriber can update the
 * matching comment. parseData reports success only when code is 0 and the boolean result is true.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.UserLikeCommentEvent;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLikeCommentJob extends Job {
    private int commentId;
    /**
     * Passed to the server unchanged; the code here does not interpret its values.
     */
    private int status;

    public UserLikeCommentJob(int commentId, int status) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("UserLikeCommentJob"));
        this.commentId = commentId;
        this.status = status;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String serverUrl = "https://api.videoapp.example";
        String reqUrl = "/Video/UserLikeComment";
        String url = serverUrl + reqUrl;
        // For example, comment 42 with status 1 gives ?commentId=42&status=1.
        String req = "?commentId="+commentId+"&status="+status;
        String result = HttpUtil.get(url,req);
        JSONObject json = PCommonUtil.parserString2JsonObject(result);
        parseData(json);
    }

    private void parseData(JSONObject json) throws JSONException {
        if (json != null){
           int code = json.optInt("code");
            if(code == 0) {
                boolean result = json.optBoolean("result");
                if(result) {
                    EventBus.getDefault().post(new UserLikeCommentEvent(true,commentId,status,""));
                }else{
                    // The server answered normally but refused the change, so a fixed failure text
                    // is used instead of an error-code lookup.
                    EventBus.getDefault().post(new UserLikeCommentEvent(false, commentId,status,"点赞失败"));
                }
            }else{
                EventBus.getDefault().post(new UserLikeCommentEvent(false, commentId,status,PCommonUtil.parserErrorCodeToString(code)));
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new UserLikeCommentEvent(false, commentId,status,"数据请求失败"));
        return RetryConstraint.CANCEL;
    }
}
