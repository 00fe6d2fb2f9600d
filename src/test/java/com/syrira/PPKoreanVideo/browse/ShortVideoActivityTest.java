/*
 * Exercises the short-video feed opened from a section, with a user id set and a faked Wi-Fi
 * connection. It checks that the tapped video is scrolled into view and playing, that scrolling
 * hands playback to the next row and appends a second page, and that like, share and full screen
 * work on the playing row. The private playing helper is the single probe for which row is live,
 * and it asserts that at most one row plays. The steps share one list and build on each other:
 * full screen uses the row found by scrolling, and the refresh and bad-address cases come last.
 */
package com.syrira.PPKoreanVideo.browse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.ShortVideoActivity;
import com.syrira.PPKoreanVideo.event.GetShortListEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.net.GetShortVideoListJob;
import com.syrira.PPKoreanVideo.view.VideoPlayerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShortVideoActivityTest extends BrowseSupport {

    /** The one row that plays, after the player had time to start. */
    private static VideoPlayerView playing(RecyclerView list) {
        // Advances the main looper by one simulated second, so a player started by a scroll or
        // click has begun before isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoPlayerView found = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only VideoPlayerView children are considered; children of any other type are
            // skipped.
            if (list.getChildAt(i) instanceof VideoPlayerView && ((VideoPlayerView) list.getChildAt(i)).mVideoView.isPlaying()) {
                // A second playing row fails the test, so every call also enforces that only one
                // video plays. The method returns null when none plays.
                assertNull(found);
                found = (VideoPlayerView) list.getChildAt(i);
            }
        }
        return found;
    }

    @Test
    public void sectionShortsPlayAutoPlayLikeShareAndFullScreen() throws Exception {
        DataCenterManager.uid = 10001;
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is faked before the screen opens, because the scroll handoff asserted below is the
        // Wi-Fi behaviour.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The extras select the section and the tapped video, and playing(list) must then find the
        // video with id 2.
        ShortVideoActivity shorts = open(ShortVideoActivity.class, new Intent().putExtra("type", 1).putExtra("id", 2));
        RecyclerView list = shorts.findViewById(R.id.rcc_view);
        // 点开的视频滚到屏幕上并在播放
        VideoPlayerView tapped = playing(list);
        assertEquals(2, tapped.videoInfo.id);
        assertTrue(tapped.getTop() >= 0 && tapped.getBottom() <= list.getHeight());
        // 往下划：最后一行露出时加载第二页；Wi-Fi 下播放的视频划出一半就停下，播放下一条
        VideoPlayerView next = tapped;
        // Scrolls in steps of 40 px and reports idle after each step, as a lifted finger would,
        // until a different row plays. The cap of ten steps turns a broken handoff into a failed
        // assertion instead of an endless loop.
        for (int step = 0; step < 10 && next == tapped; step++) {
            list.scrollBy(0, 40);
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            settle();
            next = playing(list);
        }
        assertEquals(3, next.videoInfo.id);
        // The adapter count after scrolling shows that the second page was appended.
        assertEquals(1 + 4 + 1, list.getAdapter().getItemCount());

        next.findViewById(R.id.liked_container).performClick();
        settle();
        assertEquals("9", ((TextView) next.findViewById(R.id.liked_count)).getText().toString());
        // The like is verified on the server as well, by fetching page 1 again with its own job
        // and reading LikedCount of the third JSON entry.
        JSONObject onServer = run(new GetShortVideoListJob(1, 1), GetShortListEvent.class).list.getJSONObject(2);
        assertEquals(9, onServer.getInt("LikedCount"));

        next.findViewById(R.id.share_btn).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The share dialog must show a link carrying this video's id, followed by further query
        // parameters.
        assertTrue(screenTexts(share.getWindow().getDecorView()).contains("SharedShortVideo?videoID=3&"));
        share.dismiss();

        // 全屏，返回键退出全屏而不关闭界面
        next.findViewById(R.id.full_btn).performClick();
        ViewGroup full = shorts.findViewById(R.id.full_screen_container);
        // Full screen moves exactly one view into the full-screen container and requests
        // landscape. The back key must undo both without finishing the activity.
        assertEquals(1, full.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shorts.getRequestedOrientation());
        shorts.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, full.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, shorts.getRequestedOrientation());
        assertFalse(shorts.isFinishing());
        // The same row is still the one playing after full screen is left.
        assertEquals(next, playing(list));

        // 下拉刷新中（刷新头还在第一行）往下划，界面不崩
        scrollDownWhileRefreshing((XRecyclerView) list);
        assertFalse(shorts.isFinishing());

        // 地址含空格（不是合法 URI）的视频点开不播放，界面不崩
        VideoPlayerView spaced = (VideoPlayerView) list.getChildAt(1);
        // The address is altered on the row's own info object before the cover is clicked, so the
        // click reads the changed value.
        spaced.videoInfo.videoAddress += " 1";
        spaced.findViewById(R.id.cover_container).performClick();
        assertFalse(spaced.mVideoView.isPlaying());
    }
}
