/*
 * Tests the player reached from the film detail: clarity switching, seeking by bar and by
 * horizontal swipe, pause, next episode and autoplay of the one after, the episode and cache
 * panels, volume and brightness swipes, the lock, watch-record jobs, local files with retries, the
 * barrage layer and the red packet. play() follows the app's path: it starts from the detail,
 * agrees to the mobile-data prompt, and only then switches the shadow network to Wi-Fi. The touch
 * helpers build MotionEvents in fractions of the decor view size and send them to the player view.
 * played() and addresses() read back what the player was given, through its sources field and
 * through the activity's log lines.
 */
package com.syrira.PPKoreanVideo.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.ksyun.media.player.KSYTextureView;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.FilmDetailActivity;
import com.syrira.PPKoreanVideo.activity.LoginActivity;
import com.syrira.PPKoreanVideo.activity.TextureVideoActivity;
import com.syrira.PPKoreanVideo.event.GetHistoryPlayRecordEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.HistoryPlayRecordInfo;
import com.syrira.PPKoreanVideo.net.AddBarrageJob;
import com.syrira.PPKoreanVideo.net.AddPlayVideoRecordJob;
import com.syrira.PPKoreanVideo.net.AddUserVideoRecordJob;
import com.syrira.PPKoreanVideo.net.GetHistoryPlayRecordJob;
import com.syrira.PPKoreanVideo.net.GetWithdrawConditionJob;
import com.syrira.PPKoreanVideo.net.PlayVideoErrorJob;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TextureVideoTest extends DetailTestSupport {

    /** Taps the film's play button in its detail; on mobile data the user agrees to play, then is on Wi-Fi. */
    static TextureVideoActivity play(int filmId) throws Exception {
        FilmDetailActivity detail = open(filmId).get();
        click(detail, R.id.film_play);
        Intent intent = started(detail, TextureVideoActivity.class);
        // The detail is left before the player opens, so it is stopped while the player runs.
        leave(detail);
        // Opening the player brings up the mobile-data prompt, whose positive button is clicked
        // next. Wi-Fi is set only after that, so the prompt is certain to have been shown.
        TextureVideoActivity a = open(TextureVideoActivity.class, intent).get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ConnectivityManager cm = (ConnectivityManager) a.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return a;
    }

    static KSYTextureView player(TextureVideoActivity a) {
        return (KSYTextureView) a.findViewById(R.id.texture_view);
    }

    /** The addresses the player was given, as it logs them. */
    static List<String> addresses() {
        List<String> out = new ArrayList<>();
        // Keeps only messages that start with the four-character prefix and cuts that prefix off,
        // leaving the bare address.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("TextureVideoActivity")) if (l.msg.startsWith("播放地址")) out.add(l.msg.substring(4));
        return out;
    }

    /** What the player was given last, without the address's signature. */
    static String played(TextureVideoActivity a) {
        // The player's sources are read by reflection.
        List<String> sources = ReflectionHelpers.getField(player(a), "sources");
        // Joins all sources with spaces and strips a trailing wsSecret/wsTime query, so a signed
        // address compares equal to the unsigned playUrl fields.
        return String.join(" ", sources).replaceAll("\\?wsSecret=\\w+&wsTime=\\w+$", "");
    }

    /** A finger on the video at (x, y), as fractions of the screen. */
    static void touch(TextureVideoActivity a, int action, long down, long at, float x, float y) {
        View root = a.getWindow().getDecorView();
        // Fractions are scaled by the decor view size, e.g. 0.3 of a 480-pixel width gives 144,
        // and the event is dispatched to the player view directly.
        player(a).dispatchTouchEvent(MotionEvent.obtain(down, at, action, x * root.getWidth(), y * root.getHeight(), 0));
    }

    static void swipe(TextureVideoActivity a, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, t, t, x0, y0);
        // Ten moves, 10 ms apart, each cover a tenth of the distance, followed by UP at 120 ms. A
        // swipe from 0.9 to 0.1 steps x by 0.08 of the width each time.
        for (int i = 1; i <= 10; i++) touch(a, MotionEvent.ACTION_MOVE, t, t + i * 10, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        touch(a, MotionEvent.ACTION_UP, t, t + 120, x1, y1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One tap shows the controls; two quick taps pause or play. */
    static void tap(TextureVideoActivity a, int times) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < times; i++) {
            // Presses last 50 ms and start 100 ms apart, close enough to form a double tap when
            // times is 2.
            touch(a, MotionEvent.ACTION_DOWN, t + i * 100, t + i * 100, 0.3f, 0.3f);
            touch(a, MotionEvent.ACTION_UP, t + i * 100, t + i * 100 + 50, 0.3f, 0.3f);
        }
        // Idling 300 ms lets the tap timeout expire, so a single tap is handled on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void seekBarTo(TextureVideoActivity a, int ms) {
        SeekBar bar = (SeekBar) a.findViewById(R.id.player_seekbar);
        // Calls the bar's listener directly with fromUser true, as a drag would, and then ends the
        // drag so the seek happens on release.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, ms, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheEpisodeInItsClarityWithSeekPauseAndNextEpisode() throws Exception {
        login(true);
        TextureVideoActivity a = play(1);
        KSYTextureView v = player(a);
        assertTrue(v.isPlaying());
        assertEquals(90000, v.getCurrentPosition(), 1000);//跳过90秒片头
        assertEquals("高清", text(a, R.id.resolution));
        assertEquals(DataCenterManager.getVideoByCount(1).playUrlHD, played(a));//带签名

        click(a, R.id.resolution);
        assertEquals(View.GONE, a.findViewById(R.id.fbl_0).getVisibility());//本片没有超清
        // Ten simulated seconds pass before the switch, so the position after it is 90 + 10 = 100
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        click(a, R.id.fbl_2);
        assertEquals("标清", text(a, R.id.resolution));
        assertEquals(DataCenterManager.getVideoByCount(1).playUrlSC, played(a));
        assertEquals(100000, v.getCurrentPosition(), 1000);//换清晰度从原处接着播

        click(a, R.id.player_start);
        assertFalse(v.isPlaying());
        click(a, R.id.player_start);
        assertTrue(v.isPlaying());

        seekBarTo(a, 30000);
        assertEquals(90000, v.getCurrentPosition(), 1000);//不早于片头结束
        seekBarTo(a, 300000);
        assertEquals(300000, v.getCurrentPosition(), 1000);
        swipe(a, 0.9f, 0.5f, 0.1f, 0.5f);//向左滑过 0.8 屏：后退 240 秒，也不早于片头结束
        assertEquals(90000, v.getCurrentPosition(), 1000);
        swipe(a, 0.1f, 0.5f, 0.6f, 0.5f);//整屏宽为 300 秒
        // Half the width from 90 s gives 90 + 150 = 240 s; this assertion allows 5 s of tolerance
        // instead of 1.
        assertEquals(240000, v.getCurrentPosition(), 5000);

        click(a, R.id.player_next);
        assertEquals("2", text(a, R.id.video_num));
        // The next episode also starts after its 90-second intro.
        assertEquals(90000, v.getCurrentPosition(), 1000);
        assertEquals(DataCenterManager.getVideoByCount(2).playUrlSC, played(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));//本集播完接着下一集
        settle();
        assertEquals("3", text(a, R.id.video_num));
    }

    @Test
    public void episodeAndCachePanelsLockVolumeAndBrightness() throws Exception {
        login(true);
        // System brightness is set to 102 before playing. The swipe starts from it, and 102 / 255
        // = 0.4 is what the > 0.4 check compares against.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        TextureVideoActivity a = play(3);
        click(a, R.id.choose_film);
        Dialog episodes = ShadowDialog.getLatestDialog();
        assertTrue(episodes.isShowing());
        // Index 1 in the episode panel is episode 2, as the number shown afterwards confirms.
        row(episodes, 1).performClick();
        settle();
        assertFalse(episodes.isShowing());
        assertEquals("2", text(a, R.id.video_num));

        click(a, R.id.cache_btn);
        Dialog cache = ShadowDialog.getLatestDialog();
        assertEquals("清晰度：高清", text(cache.findViewById(R.id.cache_clarity)));
        row(cache, 0).performClick();
        assertEquals("已添加到缓存队列", ShadowToast.getTextOfLatestToast());
        // The queued download task must use the HD address of episode 1, matching the HD clarity
        // shown in the panel.
        assertEquals(DataCenterManager.getVideoByCount(1).playUrlHD, DataCenterManager.fileManager.getTaskInfo("3_301").getUrl());

        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // An upward swipe on the right side, from y 0.6 to 0.5 at x 0.8, must raise the music
        // stream volume.
        swipe(a, 0.8f, 0.6f, 0.8f, 0.5f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        swipe(a, 0.2f, 0.6f, 0.2f, 0.5f);//左边向上：调亮，从系统亮度起
        assertTrue(String.valueOf(a.getWindow().getAttributes().screenBrightness), a.getWindow().getAttributes().screenBrightness > 0.4f);

        // While locked, a double tap is ignored and playback continues; once unlocked, the same
        // double tap pauses.
        click(a, R.id.lock_item);
        tap(a, 2);
        assertTrue(player(a).isPlaying());
        click(a, R.id.lock_item);
        tap(a, 2);
        assertFalse(player(a).isPlaying());
    }

    /** The episode at index in a side panel. */
    static View row(Dialog panel, int index) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Unlike the detail lists, this panel list has no header, so index is used as the adapter
        // position unchanged.
        return ((RecyclerView) panel.findViewById(R.id.film_list)).findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.per);
    }

    /** The comments the barrage view draws now. */
    static String barrage(TextureVideoActivity a) {
        View view = a.findViewById(R.id.sv_danmaku);
        StringBuilder texts = new StringBuilder();
        // Draws the barrage view into an offscreen bitmap through a Canvas whose drawText records
        // each string, so the result is exactly what is drawn at that moment.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.append(text).append('\n');
            }
        });
        return texts.toString();
    }

    @Test
    public void watchRecordsEveryFiveSecondsAndOnLeavingThenTheDetailResumes() throws Exception {
        login(true);
        TextureVideoActivity a = play(4);
        // Opening the player records one play immediately.
        assertEquals(1, jobs(AddPlayVideoRecordJob.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));//看到 2:20
        settle();
        // Waits for one record job more than have already run, because periodic recording runs on
        // timers and threads.
        awaitJobs(AddUserVideoRecordJob.class, jobs(AddUserVideoRecordJob.class) + 1);
        HistoryPlayRecordInfo record = run(new GetHistoryPlayRecordJob(4), GetHistoryPlayRecordEvent.class).curInfo;
        // The record is read back from the server with its own job and must match the watched
        // position within a second.
        assertEquals(140000, record.watchTime, 1000);

        click(a, R.id.player_next);
        // Moving to the next episode records a second play.
        assertEquals(2, jobs(AddPlayVideoRecordJob.class));
        seekBarTo(a, 200000);
        click(a, R.id.back_btn);
        assertTrue(a.isFinishing());
        // The back button has only started finishing the activity; leave then runs the rest of its
        // lifecycle before the detail is reopened and reads the record.
        leave(a);
        FilmDetailActivity detail = open(4).get();
        assertEquals("第2集", text(detail, R.id.film_play));
        click(detail, R.id.film_play);
        Intent resume = started(detail, TextureVideoActivity.class);
        assertEquals("2", resume.getStringExtra("count"));
        assertEquals(200000, Long.parseLong(resume.getStringExtra("playtime")), 1000);
    }

    @Test
    public void localFilesPlayAndAMissingOneIsRetriedThenReported() throws Exception {
        login(false);
        FilmDetailActivity detail = open(1).get();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1_101.mp4");
        // An empty file is created so that the first address points at a file that exists.
        new FileOutputStream(file).close();
        detail.playLocalVideo("file://" + file.getPath(), 1, "海风吹过的夏天", 1, 0);
        TextureVideoActivity a = open(TextureVideoActivity.class, started(detail, TextureVideoActivity.class)).get();
        assertTrue(player(a).isPlaying());
        assertEquals("file://" + file.getPath(), played(a));
        assertEquals("本地", text(a, R.id.resolution));
        click(a, R.id.resolution);
        assertEquals(View.GONE, a.findViewById(R.id.fbl_panel).getVisibility());

        leave(a);
        // This address points at a file that does not exist.
        detail.playLocalVideo("file://" + file.getPath() + ".gone", 1, "海风吹过的夏天", 1, 0);
        MyApplication.getJobManager().stop();//网络慢：影片详情还没到，文件已经打不开
        // build is used instead of open, so settle() does not run and the player's error handling
        // proceeds while the job manager is stopped.
        a = build(TextureVideoActivity.class, started(detail, TextureVideoActivity.class)).get();
        MyApplication.getJobManager().start();
        awaitJobs(PlayVideoErrorJob.class, 1);
        // The first logged address belongs to the earlier playable file; the remaining three are
        // the first attempt plus the retries.
        assertEquals(3, addresses().size() - 1);//两次重试
        assertEquals("视频源出错，播放失败", ShadowToast.getTextOfLatestToast());
        assertFalse(player(a).isPlaying());
    }

    @Test
    public void barrageOfTheEpisodeShownHiddenAndSent() throws Exception {
        login(true);
        run(new AddBarrageJob(7, 1, 1000, "前方高能", "", 0));//第1集 0:01 处的弹幕（本片没有片头）
        TextureVideoActivity a = play(7);
        // Two simulated seconds pass the comment's 1000 ms position, so it is drawn by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("前方高能\n", barrage(a));
        click(a, R.id.danmu_switch);
        assertFalse(a.findViewById(R.id.sv_danmaku).isShown());
        click(a, R.id.danmu_switch);
        assertTrue(a.findViewById(R.id.sv_danmaku).isShown());

        click(a, R.id.danmu_btn);
        assertEquals(View.VISIBLE, a.findViewById(R.id.danmu_bottom).getVisibility());
        ((EditText) a.findViewById(R.id.danmu_send_content)).setText("好看");
        // The counter counts down from 40, and the two characters typed leave 38.
        assertEquals("38", text(a, R.id.total_word));
        click(a, R.id.danmu_send);
        assertEquals("前方高能\n好看\n", barrage(a));//自己发的立即出现

        login(false);
        click(a, R.id.danmu_btn);
        // While logged out, the barrage button only leads to login.
        started(a, LoginActivity.class);
    }

    @Test
    public void redPacketCountsFromTheWatchedTimeAndPaysWhatTheServerGives() throws Exception {
        login(false);
        TextureVideoActivity a = play(2);
        // Logged out, the red packet stays hidden even after a tap shows the controls.
        tap(a, 1);
        assertEquals(View.GONE, a.findViewById(R.id.red_packet).getVisibility());
        leave(a);

        login(true);
        // Twelve records at 0, 5000, … 55000 ms imitate a minute watched at the five-second
        // recording rate.
        for (int i = 0; i < 12; i++) run(new AddUserVideoRecordJob(2, 1, i * 5000, 1));//已看满 1 分钟
        run(new GetWithdrawConditionJob());
        double money = DataCenterManager.money;
        a = play(2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.red_packet).getVisibility());
        assertEquals("领取", text(a, R.id.red_packet_txt));
        click(a, R.id.red_packet);
        String coin = text(a, R.id.coin);
        run(new GetWithdrawConditionJob());
        // The coin text is the balance change rounded to two decimals, e.g. a change of 0.3 shows
        // as "+0.3". The balance is fetched with the same job before and after the claim.
        assertEquals("+" + Math.round((DataCenterManager.money - money) * 100) / 100.0, coin);
        for (int i = 0; i < 100 && text(a, R.id.red_packet_txt).equals("0:00"); i++) {//每秒走一次
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // 1:00 or 0:50 to 0:59 shows that a new one-minute countdown began after the claim.
        assertTrue(text(a, R.id.red_packet_txt), text(a, R.id.red_packet_txt).matches("1:00|0:5\\d"));//下一个红包重新计时
    }
}
