/*
 * Reports the current user and device to a statistics endpoint as a fire-and-forget background
 * job. onRun waits for a network, sends one GET request and parses the reply, but the returned
 * code is read and discarded and no event is posted. Failures cancel the job silently, with no
 * retry.
 */
package com.syrira.PPKoreanVideo.net;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.util.EncryptUtil;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;
import com.syrira.PPKoreanVideo.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOnlineUserJob extends Job {

    public AddOnlineUserJob() {

        super(new Params(JobPriority.HIGH).requireNetwork()
                .groupBy("AddOnlineUserJob"));

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        String url = String.format("%s%s", "https://statistics.videoapp.example",
                "/ApiUser/AddOnlineUser");
        // The device id is DES-encrypted through EncryptUtil with a fixed key string before it
        // goes into the query; the user id comes from DataCenterManager.uid at run time.
        String param = String.format("?userId=%s&DeviceID=%s", DataCenterManager.uid, EncryptUtil.desEncrypt(Util.getDeviceId(), "YOUR_KEY"));

        String result = HttpUtil.get(url, param);
        parseData(PCommonUtil.parserString2JsonObject(result));
    }

    private void parseData(JSONObject json) throws JSONException {

        if (json == null) return;

        json.optInt("code");

    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable,
                                                     int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }

}
