/*
 * Checks that a job run by the application's JobManager ends in its failure event when the server
 * address points at a port with no listener. The test registers itself on the EventBus, onEvent
 * puts each GetHotWordEvent into a one-slot queue, and the test waits on that queue. tearDown
 * unregisters it and clears the server property so later tests use the default address.
 */
package com.syrira.PPKoreanVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrira.PPKoreanVideo.event.GetHotWordEvent;
import com.syrira.PPKoreanVideo.net.GetHotWordJob;
import com.syrira.PPKoreanVideo.util.HttpUtil;

import de.greenrobot.event.EventBus;

import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * Capacity one: a second event arriving before the first is taken makes add throw.
     */
    private final BlockingQueue<GetHotWordEvent> events = new ArrayBlockingQueue<>(1);

    public void onEvent(GetHotWordEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty(HttpUtil.SERVER_PROPERTY);
    }

    @Test
    public void jobReachesItsFailureEventWhenTheServerCannotBeReached() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        int closedPort;
        // Binding port 0 takes a free port from the system; closing the socket at once leaves that
        // port with no listener, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        EventBus.getDefault().register(this);

        MyApplication.getJobManager().addJobInBackground(new GetHotWordJob());

        // If no event arrives within 20 seconds poll returns null and the test fails on the next
        // line.
        GetHotWordEvent event = events.poll(20, TimeUnit.SECONDS);
        assertFalse(event.isSuccess);
        assertEquals("数据请求失败", event.errMsg);
    }
}
