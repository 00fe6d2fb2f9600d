/*
 * Drives the download screens through Robolectric against episode media served by VideoServer,
 * using the download manager from DownLoadService.getDownLoadManager, which manager() also stores
 * in DataCenterManager.fileManager so the screens and the assertions look at the same tasks. Each
 * test queues episodes from a screen or through add, then polls until both the manager and the
 * visible icons or texts reach the expected state. open moves between screens in device order:
 * pause the caller, build the target from the intent the caller recorded, then stop the caller.
 * find and row locate views by id, visible text and list ancestry.
 */
package com.syrira.PPKoreanVideo.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrira.PPKoreanVideo.JobTestSupport;
import com.syrira.PPKoreanVideo.MainActivity;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.FilmDetailActivity;
import com.syrira.PPKoreanVideo.activity.TextureVideoActivity;
import com.syrira.PPKoreanVideo.activity.VideoDownloadChooseActivity;
import com.syrira.PPKoreanVideo.activity.VideoDownloadCountActivity;
import com.syrira.PPKoreanVideo.activity.VideoDownloadingActivity;
import com.syrira.PPKoreanVideo.fileDownLoad.DownLoadManager;
import com.syrira.PPKoreanVideo.fileDownLoad.DownLoadService;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import videoserver.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download screens against the server stand-in's episode files and the real download manager. */
// FilmDetailActivity blurs the loaded cover, which needs real bitmaps
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadScreensTest extends JobTestSupport {

    /**
     * Reassigned before every test; the helpers and assertions read tasks through it by ids such
     * as "1_101", built from film id and episode id.
     */
    private DownLoadManager m;

    @Before
    public void manager() {
        // 与 MainActivity 启动 2 秒后相同
        m = DataCenterManager.fileManager = DownLoadService.getDownLoadManager();
        // Both settings are applied before any test queues a task, so every task below is created
        // under this user with breakpoint support on.
        m.changeUser("myUser");
        m.setSupportBreakpoint(true);
    }

    @Test
    public void chooseFromDetailQueuesAnEpisodeThenTheDetailPlaysItsFile() throws Exception {
        ActivityController<FilmDetailActivity> dc = detail(1); // 海风吹过的夏天：没有超清地址
        dc.get().findViewById(R.id.cache).performClick();
        ActivityController<VideoDownloadChooseActivity> cc = open(dc, VideoDownloadChooseActivity.class);
        settle();
        VideoDownloadChooseActivity choose = cc.get();
        TextView clarity = choose.findViewById(R.id.clarity);
        // With no third clarity for this film, clarity_2 stays hidden and the label starts on the
        // high-definition option.
        assertEquals(View.GONE, choose.findViewById(R.id.clarity_2).getVisibility());
        assertEquals("高清", clarity.getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable; opening the clarity list
        // turns it into the up arrow, and picking clarity_0 closes the list, switches the label
        // and puts the down arrow back.
        choose.findViewById(R.id.choose_clarity).performClick();
        idle();
        assertEquals(R.mipmap.icon_up, shadowOf(clarity.getCompoundDrawables()[2]).getCreatedFromResId());
        choose.findViewById(R.id.clarity_0).performClick();
        idle();
        assertEquals("标清", clarity.getText().toString());
        assertEquals(View.GONE, choose.findViewById(R.id.clarity_list).getVisibility());
        assertEquals(R.mipmap.icon_down, shadowOf(clarity.getCompoundDrawables()[2]).getCreatedFromResId());

        // Because the standard clarity was picked above, clicking episode 1 must queue the _sc
        // file rather than the _hd one.
        View episode = find(choose.findViewById(R.id.rcc_view), R.id.per, "1");
        episode.performClick();
        assertEquals(VideoServer.base() + "/media/v101_sc.mp4", m.getTaskInfo("1_101").getUrl());
        // Right after the click the cell shows the downloading corner; it only turns to corner_ok
        // once the list has handled the finished task.
        assertEquals(R.mipmap.corner_download, icon(episode));
        // -1 is the state the manager reports for a finished task, as DownLoadManagerTest also
        // checks; the cell is re-found on each poll because the list may rebind it.
        waitFor(() -> m.getAttachmentState("1_101", "", null) == -1
                && icon(find(choose.findViewById(R.id.rcc_view), R.id.per, "1")) == R.mipmap.corner_ok);
        choose.findViewById(R.id.down_look).performClick();
        started(choose, VideoDownloadingActivity.class);

        // Closing the choose screen and running the detail back through restart, start and resume
        // lets its episode list show the finished state.
        cc.pause().stop().destroy();
        dc.restart().start().resume();
        settle();
        episode = find(dc.get().findViewById(R.id.rcc_view), R.id.per, "1");
        assertEquals(R.mipmap.corner_ok, icon(episode));
        episode.performClick();
        Intent play = shadowOf(dc.get()).getNextStartedActivity();
        assertEquals("file://" + m.getTaskInfo("1_101").getFilePath(), play.getStringExtra("path"));
        assertEquals(4, play.getIntExtra("local", 0));
    }

    @Test
    public void playerCacheDialogQueuesAnEpisodeAndLinksToTheDownloads() throws Exception {
        ActivityController<FilmDetailActivity> dc = detail(3);
        find(dc.get().findViewById(R.id.rcc_view), R.id.per, "1").performClick();
        ActivityController<TextureVideoActivity> pc = open(dc, TextureVideoActivity.class);
        settle();
        // cache_btn opens an episode dialog; clicking episode 2 there queues task "3_302" with the
        // HD file and shows the queued toast.
        pc.get().findViewById(R.id.cache_btn).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View episode = find(dialog.findViewById(R.id.film_list), R.id.per, "2");
        episode.performClick();
        assertEquals("已添加到缓存队列", ShadowToast.getTextOfLatestToast());
        assertEquals(VideoServer.base() + "/media/v302_hd.mp4", m.getTaskInfo("3_302").getUrl());
        // The dialog uses icon_download and icon_ok rather than the corner icons of the choose
        // screen.
        assertEquals(R.mipmap.icon_download, icon(episode));
        waitFor(() -> m.getAttachmentState("3_302", "", null) == -1
                && icon(find(dialog.findViewById(R.id.film_list), R.id.per, "2")) == R.mipmap.icon_ok);
        // cache_look must both dismiss the dialog and start the downloading list.
        dialog.findViewById(R.id.cache_look).performClick();
        assertFalse(dialog.isShowing());
        started(pc.get(), VideoDownloadingActivity.class);
        pc.pause().stop().destroy();//停掉播放页每5秒的观看记录，免得影响后面的测试
    }

    @Test
    public void downloadingListPausesResumesMovesFinishedAndDeletes() throws Exception {
        // Registers 100 blocks with 25 free and 25 available, and the storage bar is expected to
        // read 25.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 25, 25);
        // Queues episodes 1 to 3 and stops them all, so every row opens paused and the all-toggle
        // shows its start label.
        for (int i = 1; i <= 3; i++) {
            add(i);
        }
        m.stopAllTask();
        VideoDownloadingActivity ing = Robolectric.buildActivity(VideoDownloadingActivity.class).setup().get();
        View root = ing.getWindow().getDecorView();
        TextView allStop = ing.findViewById(R.id.all_stop);
        idle();
        assertEquals(25, ((ProgressBar) ing.findViewById(R.id.progressbar)).getProgress());
        assertTrue(screenTexts(root).contains("月光下的约定 第3集\n已下载"));
        assertEquals("全部开始", allStop.getText().toString());

        // 点一行继续、再点暂停；按钮跟着变
        View first = row(find(root, R.id.video_name, "月光下的约定 第1集"));
        // Clicking a paused row starts that task and flips the toggle to its pause label; clicking
        // again stops it and flips it back.
        first.performClick();
        assertTrue(m.getTaskInfo("2_201").isOnDownloading());
        assertEquals("全部暂停", allStop.getText().toString());
        first.performClick();
        assertFalse(m.getTaskInfo("2_201").isOnDownloading());
        assertEquals("全部开始", allStop.getText().toString());

        // Start-all resumes every task; pausing episode 1 right after leaves only it unfinished
        // once episodes 2 and 3 complete and leave the list.
        allStop.performClick();
        assertEquals("全部暂停", allStop.getText().toString());
        assertTrue(m.getTaskInfo("2_203").isOnDownloading());
        first.performClick();
        waitFor(() -> m.getAllTask().size() == 1);
        assertEquals(2, m.getAllFinishTask().size());
        String texts = screenTexts(root);
        assertFalse(texts, texts.contains("第2集"));
        assertTrue(texts, texts.contains("第1集\n已下载") && texts.contains("已暂停"));
        assertEquals("全部开始", allStop.getText().toString());

        // The row is looked up again because finished rows left the list and the old view may now
        // show another task. Starting episode 1 and then pressing the toggle must stop everything
        // again.
        first = row(find(root, R.id.video_name, "月光下的约定 第1集"));
        first.performClick();
        allStop.performClick();
        assertEquals("全部开始", allStop.getText().toString());
        assertFalse(m.getTaskInfo("2_201").isOnDownloading());
        idle();

        // In edit mode choose_all selects the single remaining row, so the button counts 1;
        // deleting removes the task from the manager, and leaving edit mode resets the label and
        // disables the button.
        TextView delete = ing.findViewById(R.id.delete_btn);
        click(ing, R.id.edit);
        click(ing, R.id.choose_all);
        assertEquals("删除(1)", delete.getText().toString());
        click(ing, R.id.delete_btn);
        assertNull(m.getTaskInfo("2_201"));
        assertFalse(screenTexts(root).contains("第1集"));
        click(ing, R.id.edit);
        assertEquals("删除", delete.getText().toString());
        assertFalse(delete.isEnabled());
    }

    @Test
    public void downloadedFilmListPlaysDeletesAndCachesMore() throws Exception {
        // Episodes 1 and 2 finish before episode 3 is queued and stopped, so the film has both
        // finished and unfinished episodes.
        add(1);
        add(2);
        waitFor(() -> m.getAllFinishTask().size() == 2);
        add(3);
        m.stopAllTask();
        MainActivity main = startApp();
        main.findViewById(R.id.btn1).performClick();
        idle();
        main.findViewById(R.id.korean_btn).performClick();
        idle();
        // load_task must start the downloading list; the film's row in the same window then opens
        // the per-film screen, which is built from the recorded intent.
        main.findViewById(R.id.load_task).performClick();
        started(main, VideoDownloadingActivity.class);
        idle();
        row(find(main.getWindow().getDecorView(), R.id.video_name, "月光下的约定")).performClick();
        ActivityController<VideoDownloadCountActivity> vc = Robolectric.buildActivity(VideoDownloadCountActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        VideoDownloadCountActivity count = vc.get();
        View list = count.findViewById(R.id.rcc_view);
        idle();
        assertTrue(screenTexts(list).contains("第2集\n高清"));

        // Clicking a finished episode starts playback of its local file with "local" set to 4.
        row(find(list, R.id.video_count, "第1集")).performClick();
        Intent play = shadowOf(count).getNextStartedActivity();
        assertEquals("file://" + m.getTaskInfo("2_201").getFilePath(), play.getStringExtra("path"));
        assertEquals(4, play.getIntExtra("local", 0));

        // 下拉不留下转圈的头部
        pull(list);
        assertFalse(screenTexts(list).contains("正在刷新"));

        // choose_all selects both finished episodes; clicking episode 2's row in edit mode
        // deselects it, so only episode 1 and its file are deleted.
        click(count, R.id.edit);
        click(count, R.id.choose_all);
        TextView delete = count.findViewById(R.id.delete_btn);
        assertEquals("删除(2)", delete.getText().toString());
        row(find(list, R.id.video_count, "第2集")).performClick();
        idle();
        assertEquals("删除(1)", delete.getText().toString());
        String path = m.getTaskInfo("2_201").getFilePath();
        click(count, R.id.delete_btn);
        assertFalse(new File(path).exists());
        assertFalse(screenTexts(list).contains("第1集"));
        assertTrue(screenTexts(list).contains("第2集"));

        // in_task opens the choose screen: episode 2 is finished, the stopped episode 3 still
        // shows the downloading corner, and deleted episode 1 shows no icon.
        click(count, R.id.in_task);
        ActivityController<VideoDownloadChooseActivity> cc = open(vc, VideoDownloadChooseActivity.class);
        settle();
        View grid = cc.get().findViewById(R.id.rcc_view);
        assertEquals(R.mipmap.corner_ok, icon(find(grid, R.id.per, "2")));
        assertEquals(R.mipmap.corner_download, icon(find(grid, R.id.per, "3")));
        View icon = ((View) find(grid, R.id.per, "1").getParent()).findViewById(R.id.state_icon);
        assertEquals(View.GONE, icon.getVisibility());
        // down_all queues every episode without a task, so episode 1 returns at state 0 with the
        // downloading corner.
        click(cc.get(), R.id.down_all);
        assertEquals(0, m.getAttachmentState("2_201", "", null));
        assertEquals(R.mipmap.corner_download, icon(find(grid, R.id.per, "1")));
    }

    // 月光下的约定第 i 集，如同在选集页点选高清
    private void add(int i) {
        // Task id is "2_20" plus i and the URL is the matching _hd file on VideoServer; the
        // episode number is passed as text.
        m.addTask("2_20" + i, VideoServer.base() + "/media/v20" + i + "_hd.mp4", "月光下的约定",
                VideoServer.base() + "/img/f2.png", "3", String.valueOf(i), "高清");
    }

    private ActivityController<FilmDetailActivity> detail(int id) throws Exception {
        // Only the id is set on the film; settle lets the detail screen load the rest before the
        // controller is returned.
        MovieInfo film = new MovieInfo();
        film.id = id;
        ActivityController<FilmDetailActivity> dc = Robolectric.buildActivity(FilmDetailActivity.class,
                new Intent().putExtra("film", film)).setup();
        settle();
        return dc;
    }

    /** Opens the screen that from started; from goes to the background as on a device. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) {
        // started returns the intent the caller launched for type, and the target is built from
        // it.
        Intent next = started(from.get(), type);
        // The caller pauses before the target is set up and stops only afterwards, the same order
        // as on a device.
        from.pause();
        ActivityController<T> to = Robolectric.buildActivity(type, next).setup();
        from.stop();
        return to;
    }

    private static void click(Activity activity, int id) {
        // Idling after the click lets UI updates posted by the handler land before the caller
        // asserts.
        activity.findViewById(id).performClick();
        idle();
    }

    private static void pull(View list) {
        // One down at y 10, six moves from 100 to 600 in steps of 100, then an up at 600, all
        // stamped with the same time: a 590-pixel downward drag.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 100; y <= 600; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        idle();
    }

    private static void idle() {
        // Runs the main-looper tasks that are already due; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // a task is finished on its worker before onSuccess reaches the lists on the main thread, so
    // a list's state is waited for, not the manager's
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 polls 20 ms apart, about 30 seconds plus idle time, with a last idle after
        // the condition holds so queued UI work is applied.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1500);
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** The state icon next to an episode number. */
    private static int icon(View episode) {
        // The icon must be visible before its background's resource id is read, so a hidden icon
        // fails here rather than returning a stale id.
        ImageView icon = ((View) episode.getParent()).findViewById(R.id.state_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        return shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    /** The list row holding v. */
    private static View row(View v) {
        // Climbs parents until the view is a direct child of a RecyclerView, which is the list
        // row; v must sit inside a RecyclerView.
        return v.getParent() instanceof RecyclerView ? v : row((View) v.getParent());
    }

    private static View find(View root, int id, String text) {
        // Depth-first in child order, returning the first view that has the id, is shown and has
        // exactly that text, or null; any view carrying the id is treated as a TextView.
        if (root.getId() == id && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), id, text);
            if (v != null) return v;
        }
        return null;
    }
}
