/*
 * Tests DownLoadManager on its own against VideoServer: every listener callback is recorded as
 * "event taskId" in events, and waitFor polls the main looper until an expected entry appears.
 * restart builds a second manager over the same application with the same setup and listener, so
 * what a new manager reads back from storage can be checked, such as finished tasks, saved sizes
 * and the effect of a delete. The server runs once for the whole class.
 */
package com.syrira.PPKoreanVideo.fileDownLoad;

import android.os.Looper;

import com.syrira.PPKoreanVideo.fileDownLoad.dbcontrol.bean.SQLDownLoadInfo;
import com.syrira.PPKoreanVideo.util.ParseUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import videoserver.VideoServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {

    /**
     * JUnit makes a fresh instance per test, so the list starts empty for each; managers built by
     * restart report into it too.
     */
    private final ArrayList<String> events = new ArrayList<>();
    private final DownLoadListener listener = new DownLoadListener() {
        public void onStart(SQLDownLoadInfo info) { events.add("start " + info.getTaskID()); }
        public void onStop(SQLDownLoadInfo info, boolean b) { events.add("stop " + info.getTaskID()); }
        public void onSuccess(SQLDownLoadInfo info) { events.add("success " + info.getTaskID()); }
        public void onDelete(SQLDownLoadInfo info) { events.add("delete " + info.getTaskID()); }
        public void onError(SQLDownLoadInfo info) { events.add("error " + info.getTaskID()); }
        public void onProgress(SQLDownLoadInfo info, boolean b) { events.add("progress " + info.getTaskID()); }
    };
    private DownLoadManager manager;

    @BeforeClass
    public static void startServer() throws Exception {
        VideoServer.start();
    }

    @AfterClass
    public static void stopServer() {
        VideoServer.stop();
    }

    @Before
    public void setUp() {
        // 与 MainActivity 启动时相同
        manager = DownLoadService.getDownLoadManager();
        manager.changeUser("myUser");
        manager.setSupportBreakpoint(true);
        manager.setAllTaskListener(listener);
    }

    @Test
    public void finishedTaskSurvivesRestartUntilDeleted() throws Exception {
        String url = VideoServer.base() + "/media/ep1.mp4";
        manager.addTask("12_1", url, "片名", "cover", "10", "1", "高清");
        // A newly queued task reports state 0; after success its file must match the served bytes
        // and it leaves the unfinished list.
        assertEquals(0, manager.getAttachmentState("12_1", "片名", null));
        waitFor("success 12_1");
        String path = manager.getTaskInfo("12_1").getFilePath();
        assertArrayEquals(read(new URL(url).openStream()), read(new FileInputStream(path)));
        assertTrue(manager.getAllTask().isEmpty());

        // A new manager still sees the finished task at state -1 with its episode "1"; after the
        // delete and another restart the id reports 1.
        DownLoadManager restarted = restart();
        assertEquals(-1, restarted.getAttachmentState("12_1", "片名", null));
        assertEquals("1", restarted.getAllFinishTask().get(0).getCount());
        restarted.deleteTask("12_1");
        waitFor("delete 12_1");
        assertFalse(new File(path).exists());
        assertEquals(1, restart().getAttachmentState("12_1", "片名", null));
    }

    @Test
    public void stoppedTaskResumesFromSavedSizeWithRange() throws Exception {
        String url = VideoServer.base() + "/media/ep2.mp4";
        manager.addTask("12_2", url, "片名", "cover", "10", "2", "高清");
        // Stopping after the first progress event leaves a partial size, asserted to lie between 0
        // and 256 KiB.
        waitFor("progress 12_2");
        manager.stopTask("12_2");
        waitFor("stop 12_2");
        long saved = manager.getTaskInfo("12_2").getDownloadSize();
        assertTrue(saved > 0 && saved < 256 * 1024);

        // The new manager keeps the saved size and does not start the task on its own; startTask
        // must resume with a Range header beginning at that size, and the joined file must equal
        // the full media.
        DownLoadManager restarted = restart();
        TaskInfo task = restarted.getAllTask().get(0);
        assertEquals(saved, task.getDownloadSize());
        assertFalse(task.isOnDownloading());
        restarted.startTask("12_2");
        waitFor("success 12_2");
        assertEquals("bytes=" + saved + "-", VideoServer.lastRange("/media/ep2.mp4"));
        assertArrayEquals(read(new URL(url).openStream()), read(new FileInputStream(task.getFilePath())));
    }

    @Test
    public void badUrlReachesOnError() throws Exception {
        // 无服务器替换时的空地址（所选清晰度没有地址）
        String server = System.clearProperty("videoapp.server");
        try {
            // An empty URL must end in onError, after which the task stays at state 0 and is not
            // downloading.
            manager.addTask("12_3", "", "片名", "cover", "10", "3", "标清");
            waitFor("error 12_3");
        } finally {
            System.setProperty("videoapp.server", server);
        }
        assertEquals(0, manager.getAttachmentState("12_3", "片名", null));
        assertFalse(manager.getTaskInfo("12_3").isOnDownloading());
    }

    private DownLoadManager restart() {
        // Same setup as setUp, so the new manager reads the same user's tasks and reports to the
        // same event list.
        DownLoadManager restarted = new DownLoadManager(RuntimeEnvironment.getApplication());
        restarted.changeUser("myUser");
        restarted.setSupportBreakpoint(true);
        restarted.setAllTaskListener(listener);
        return restarted;
    }

    private void waitFor(String event) throws InterruptedException {
        // Up to 1000 polls 20 ms apart; the failure message lists every event seen so far.
        for (int i = 0; !events.contains(event); i++) {
            assertTrue("no " + event + " in " + events, i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Closes the stream even when reading throws.
     */
    private static byte[] read(InputStream in) throws IOException {
        try {
            return ParseUtil.readInputStream(in);
        } finally {
            in.close();
        }
    }
}
