/*
 * Background job that downloads the barrage list for one video episode from a given send time and
 * stores it in the shared DataCenterManager.danmuList. onRun builds the query from the video ID,
 * index and time, then parses the JSON reply. parseData replaces the list's contents with one
 * DanmuInfo per element of result.videolist, then posts a GetDanmuListEvent. Subscribers read the
 * list itself after success; a server error code leaves the list as it was.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.event.GetDanmuListEvent;
import com.syrira.PPKoreanVideo.model.DanmuInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBarrageListJob extends Job {

    private int vid;
    private int vidIndex;
    private int sendTime;

    public GetBarrageListJob(int id, int index, int time) {
        super(new Params(JobPriority.HIGH).requireNetwork().groupBy("GetBarrageListJob"));
        vid = id;
        vidIndex = index;
        sendTime = time;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        String url = String.format("%s%s", "https://api.videoapp.example", "/Video/GetBarrageList");
        // Example: id 42, index 3 and time 90 give ?videoId=42&videoIndex=3&sendTime=90.
        String body = "?videoId=" + vid + "&videoIndex=" + vidIndex + "&sendTime=" + sendTime;
        String resultStr = HttpUtil.get(url, body);
        JSONObject result = PCommonUtil.parserString2JsonObject(resultStr);
        parseData(result);
    }

    private void parseData(JSONObject result) throws JSONException {
        if (result != null) {
            int code = result.optInt("code");
            if (code == 0) {
                JSONObject res = result.optJSONObject("result");
                JSONArray data = res.optJSONArray("videolist");
                // Cleared before refilling so the list holds only this reply's items. If building
                // an item throws partway through, the list keeps only the items added so far.
                DataCenterManager.danmuList.clear();
                for (int i = 0; i < data.length(); i++) {
                    // Each array element is turned into a DanmuInfo by its JSONObject constructor.
                    // getJSONObject throws if an element is not an object.
                    DanmuInfo item = new DanmuInfo(data.getJSONObject(i));
                    DataCenterManager.danmuList.add(item);
                }
                // Posted only after the loop finishes, so subscribers see the whole new list.
                EventBus.getDefault().post(new GetDanmuListEvent(true, "操作成功"));

            } else {
                EventBus.getDefault().post(new GetDanmuListEvent(false, PCommonUtil.parserErrorCodeToString(code)));
            }

        }
    }


    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any Throwable from onRun, including one thrown during the loop, posts this failure
        // event; CANCEL prevents a retry.
        EventBus.getDefault().post(new GetDanmuListEvent(false, "数据请求失败"));
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
