package com.syrira.PPKoreanVideo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import videoserver.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app's jobs against the server stand-in: one VideoServer per
 * test class (videoapp.server points at it), every EventBus event collected during a test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestSupport {

    private static final List<Object> events = new CopyOnWriteArrayList<>();
    private static final Collector collector = new Collector();

    public static class Collector {
        public void onEvent(Object event) {
            events.add(event);
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        VideoServer.start();
    }

    @AfterClass
    public static void stopServer() {
        VideoServer.stop();
    }

    @Before
    public void collectEvents() {
        events.clear();
        jobsDone.clear();
        // a new bus for each test, as the test has a new main looper: no subscriber of an earlier
        // test, and no main-thread delivery left waiting on a message the looper reset dropped
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        EventBus.getDefault().register(collector);
        MyApplication.getJobManager().addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onDone(Job job) {
                jobsDone.add(job.getClass().getSimpleName());
            }
        });
    }

    /** The simple class names of the jobs finished during the test, in order. */
    public static final List<String> jobsDone = new CopyOnWriteArrayList<>();

    /** The events of that type posted during the test, in order. */
    public static <E> List<E> posted(Class<E> type) {
        List<E> out = new ArrayList<>();
        for (Object e : events) if (type.isInstance(e)) out.add(type.cast(e));
        return out;
    }

    @After
    public void stopCollecting() {
        EventBus.getDefault().unregister(collector);
    }

    /** The screen the activity started last, which must be of the given class. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The MainActivity startApp built, to pause, stop and resume it as leaving and coming back does. */
    protected static ActivityController<MainActivity> app;

    /** Adds the job to the app's JobManager and waits (idling the main looper) until it is done. */
    public static void run(Job job) {
        CountDownLatch done = new CountDownLatch(1);
        JobManagerCallbackAdapter callback = new JobManagerCallbackAdapter() {
            @Override
            public void onDone(Job finished) {
                if (finished.getId().equals(job.getId())) done.countDown();
            }
        };
        MyApplication.getJobManager().addCallback(callback);
        MyApplication.getJobManager().addJobInBackground(job);
        try {
            for (int i = 0; i < 2000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            MyApplication.getJobManager().removeCallback(callback);
        }
        if (done.getCount() > 0) fail(job.getClass().getSimpleName() + " did not finish");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the app as a user does: the launcher MainActivity with its permissions granted, then
     * the start-up jobs, the splash's and the start image's 5 seconds, and what they loaded.
     */
    public static MainActivity startApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = app.get();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        return activity;
    }

    /** Idles the main looper until the JobManager has had no pending job for a while. */
    public static void settle() throws Exception {
        int quiet = 0;
        for (int i = 0; i < 600 && quiet < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            quiet = pendingJobs() == 0 ? quiet + 1 : 0;
        }
    }

    /** Starts a pull-refresh and scrolls down while its header is still the first row. */
    public static void scrollDownWhileRefreshing(XRecyclerView list) throws Exception {
        list.refresh();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.scrollBy(0, 20);
        settle();
    }

    /** The texts of the shown TextViews under view, a line each, in layout order. */
    public static String screenTexts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screenTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    // the JobManager answers only off the main thread
    private static int pendingJobs() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(() -> MyApplication.getJobManager().count()).get();
        } finally {
            executor.shutdown();
        }
    }

    /** Runs the job and returns the last event of that type it posted. */
    public static <E> E run(Job job, Class<E> eventType) {
        int from = events.size();
        run(job);
        for (int i = events.size() - 1; i >= from; i--) {
            if (eventType.isInstance(events.get(i))) return eventType.cast(events.get(i));
        }
        throw new AssertionError(job.getClass().getSimpleName() + " posted no " + eventType.getSimpleName());
    }
}
