/*
 * Checks that a server error reaches the caller as an unsuccessful event whose errMsg is the
 * server's message, both for a missing video and for an unknown user id.
 */
package com.syrira.PPKoreanVideo.net;

import com.syrira.PPKoreanVideo.JobTestSupport;
import com.syrira.PPKoreanVideo.event.GetUserInfoEvent;
import com.syrira.PPKoreanVideo.event.VideoDetailEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ErrorPathsTest extends JobTestSupport {

    @Test
    public void serverCodeGivesItsMessage() {
        VideoDetailEvent detail = run(new VideoDetailJob(999), VideoDetailEvent.class);
        assertFalse(detail.isSuccess);
        assertEquals("数据不存在", detail.errMsg);
        // GetUserInfoJob takes the user from the static uid, so uid is set to an id with no user
        // before the call.
        DataCenterManager.uid = 424242;
        assertEquals("用户不存在", run(new GetUserInfoJob(), GetUserInfoEvent.class).errMsg);
    }
}
