package com.syrira.PPKoreanVideo.net;

import com.syrira.PPKoreanVideo.JobTestSupport;
import com.syrira.PPKoreanVideo.event.GetUserInfoEvent;
import com.syrira.PPKoreanVideo.event.VideoDetailEvent;
import com.syrira.PPKoreanVideo.event.VideoIndexEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;

import org.junit.Test;

import videoserver.VideoServer;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ErrorPathsTest extends JobTestSupport {

    @Test
    public void serverCodeGivesItsMessage() {
        VideoDetailEvent detail = run(new VideoDetailJob(999), VideoDetailEvent.class);
        assertFalse(detail.isSuccess);
        assertEquals("数据不存在", detail.errMsg);
        DataCenterManager.uid = 424242;
        assertEquals("用户不存在", run(new GetUserInfoJob(), GetUserInfoEvent.class).errMsg);
    }

    @Test
    public void unreachableServerGivesTheFailureEvent() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("videoapp.server", "http://127.0.0.1:" + port);
        try {
            VideoIndexEvent index = run(new HomePageVideoListJob(), VideoIndexEvent.class);
            assertFalse(index.isSuccess);
            assertEquals("VideoIndexEvent数据请求失败", index.errMsg);
            assertEquals("数据请求失败", run(new GetUserInfoJob(), GetUserInfoEvent.class).errMsg);
        } finally {
            System.setProperty("videoapp.server", VideoServer.base());
        }
    }
}
