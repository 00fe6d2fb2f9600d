/*
 * Helpers shared by the detail and player tests. Every screen is opened through a Robolectric
 * controller that is recorded in one static list, so stopScreens tears down whatever a test left
 * open and leave closes one screen earlier. Film details open with a download manager bound to a
 * user and set for breakpoint resume. login replays the app-open job, optionally runs a login job,
 * and then sets the login flag. awaitJobs and jobs count finished jobs by simple class name in the
 * jobsDone list inherited from JobTestSupport.
 */
package com.syrira.PPKoreanVideo.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.birbit.android.jobqueue.Job;
import com.syrira.PPKoreanVideo.JobTestSupport;
import com.syrira.PPKoreanVideo.activity.FilmDetailActivity;
import com.syrira.PPKoreanVideo.fileDownLoad.DownLoadManager;
import com.syrira.PPKoreanVideo.fileDownLoad.DownLoadService;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.net.OpenAppJob;
import com.syrira.PPKoreanVideo.net.QQLoginJob;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens the film detail and the player as the app does, logs in, clicks; the screens opened are stopped after each test. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class DetailTestSupport extends JobTestSupport {

    /**
     * Holds every controller build created, in creation order. The list is static, so it must be
     * cleared after each test or controllers would carry into later ones.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Idles the main looper until count jobs of the type have finished (timers and threads queue some). */
    static void awaitJobs(Class<? extends Job> type, int count) throws Exception {
        // Polls at most 400 times with 25 ms sleeps, about ten seconds, because some jobs are
        // queued by timers or other threads and only finish once the main looper runs.
        for (int i = 0; i < 400 && jobs(type) < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // On failure the message says how many runs were seen, e.g. "AddUserVideoRecordJob ran 2
        // times" when 3 were awaited.
        assertTrue(type.getSimpleName() + " ran " + jobs(type) + " times", jobs(type) >= count);
        settle();
    }

    static int jobs(Class<? extends Job> type) {
        // Counts entries equal to the simple name, so job classes that share a simple name are
        // counted together.
        return Collections.frequency(jobsDone, type.getSimpleName());
    }

    //盖住的界面在 onStop 里注销，测试结束时仍在前台的界面也要停下，否则下个测试里还会收到事件
    @After
    public void stopScreens() {
        // Each screen is paused, stopped and destroyed in that order, which follows the Android
        // lifecycle.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    /** The user leaves the screen (it stops and is destroyed). */
    static void leave(Activity a) {
        for (ActivityController<?> c : opened) {
            if (c.get() == a) {
                // Removing during the loop works only because the method returns right after;
                // continuing to iterate would throw ConcurrentModificationException.
                opened.remove(c);
                c.pause().stop().destroy();
                return;
            }
        }
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) throws Exception {
        ActivityController<T> controller = build(screen, intent);
        // settle() then waits for the jobs the newly created screen started.
        settle();
        return controller;
    }

    /** As open, without waiting for the jobs the screen started. */
    static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // startup jobs are queued before this returns.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller;
    }

    static ActivityController<FilmDetailActivity> open(int filmId) throws Exception {
        DownLoadManager man = DownLoadService.getDownLoadManager();
        // The download manager is bound to a user and to breakpoint resume before the screen
        // reaches it through DataCenterManager.fileManager.
        man.changeUser("myUser");
        man.setSupportBreakpoint(true);
        DataCenterManager.fileManager = man;
        MovieInfo film = new MovieInfo();
        // Only the id is set, so the detail screen must load everything else about the film
        // itself.
        film.id = filmId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilmDetailActivity.class).putExtra("film", film);
        return open(FilmDetailActivity.class, intent);
    }

    static void login(boolean in) {
        // uid is reset to 0 before the app-open job, so every call starts from the same state
        // whether or not a login follows.
        DataCenterManager.uid = 0;
        run(new OpenAppJob());
        if (in) run(new QQLoginJob("token", "A1B2C3D4E5F6"));
        // The flag is set directly after the jobs, so screens see the requested state when logging
        // out too; no job here logs out.
        DataCenterManager.isLogin = in;
    }

    static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The row view of the adapter item at index (the XRecyclerView puts its refresh header at 0). */
    static View row(Activity a, int listId, int index) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));//布局在下一帧
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        // Adding 1 skips the refresh header at position 0. A row that has not been laid out gives
        // a null holder and a NullPointerException.
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }
}
