/*
 * Loads one page of comments for a video and stores it in the shared
 * DataCenterManager.commentInfos list. The constructor fixes videoId, videoIndex and pageIndex;
 * onRun sends them as query parameters, and parseData replaces the list with the returned comments
 * before posting a GetCommentEvent that carries pageIndex. shouldReRunOnThrowable posts a failure
 * event and cancels retries. Because the list is replaced rather than appended, it holds only the
 * latest page fetched, and the pageIndex in the event tells which page that is.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetCommentEvent;
import com.syrira.PPKoreanVideo.model.CommentInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoCommentListJob extends Job {

    /**
     * Page number sent with the request and echoed back in every event, on success and on failure.
     */
    private int pageIndex;
    private int videoId;
    /**
     * Passed through unchanged as the videoIndex parameter.
     */
    private int videoIndex;

    public GetVideoCommentListJob(int videoId, int videoIndex, int pageIndex) {
        // The shared group name means two page requests never run at once, so their writes to
        // commentInfos cannot interleave.
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetVideoCommentListJob"));
        this.videoId = videoId;
        this.videoIndex = videoIndex;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String path = "/Video/GetVideoCommentList";
        String url = String.format("%s%s", "https://api.sample-video.example", path);

        StringBuilder paramsBuilder = new StringBuilder("?");
        // Produces ?videoId=<id>&videoIndex=<index>&pageIndex=<page>, for example
        // ?videoId=7&videoIndex=1&pageIndex=2.
        paramsBuilder.append("videoId").append("=").append(videoId)
                .append("&").append("videoIndex").append("=").append(videoIndex)
                .append("&").append("pageIndex").append("=").append(pageIndex);
        String response = HttpUtil.get(url, paramsBuilder.toString());

        JSONObject result = PCommonUtil.parserString2JsonObject(response);
        parseData(result);
    }

    private void parseData(JSONObject data) throws JSONException {
        // A null parse result posts no event.
        if (null != data) {
            int errorCode = data.optInt("code");
            if (errorCode == 0) {
                JSONArray commentListArray = data.optJSONObject("result").optJSONArray("commentlist");
                // Cleared only for code 0 and after result.commentlist has been looked up; error
                // replies leave the previous page in place.
                DataCenterManager.commentInfos.clear();
                for (int i = 0; i < commentListArray.length(); i++) {
                    CommentInfo commentInfo = new CommentInfo(commentListArray.getJSONObject(i));
                    DataCenterManager.commentInfos.add(commentInfo);
                }
                // Success carries an empty message along with the page number.
                EventBus.getDefault().post(new GetCommentEvent(true, "", pageIndex));
            } else {
                //请求错误
                EventBus.getDefault().post(new GetCommentEvent(false, PCommonUtil.parserErrorCodeToString(errorCode), pageIndex));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // The failure event also carries pageIndex so a subscriber can tell which page request
        // failed; CANCEL stops any rerun.
        EventBus.getDefault().post(new GetCommentEvent(false,"数据请求失败", pageIndex));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
    }
}
