/*
 * Checks the watch-history screen for uid 10001 against VideoServer: records are added by running
 * AddUserVideoRecordJob, then the list is paged, played from, edited and deleted, and loads that
 * fail while the server address points at a closed port must stop their spinners.
 */
package com.syrira.PPKoreanVideo.browse;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.PlayRecordActivity;
import com.syrira.PPKoreanVideo.activity.TextureVideoActivity;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.net.AddUserVideoRecordJob;
import com.syrira.PPKoreanVideo.util.HttpUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import videoserver.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PlayRecordActivityTest extends BrowseSupport {

    /**
     * Idles the main looper once without waiting for jobs; where a job must finish, settle
     * follows.
     */
    private static void click(PlayRecordActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyPagesPlaysAndDeletes() throws Exception {
        DataCenterManager.uid = 10001;
        // This record differs from the rest with count 3 and play time 61000, which the play check
        // later reads back from the intent.
        run(new AddUserVideoRecordJob(2, 3, 61000, 0));
        for (int id : new int[]{9, 1, 12}) run(new AddUserVideoRecordJob(id, 1, 5000, 1));
        PlayRecordActivity record = open(PlayRecordActivity.class, new Intent());
        XRecyclerView list = record.findViewById(R.id.rcc_view);
        // Newest first: 12, 1 and 9 were added after 2, so film 2 arrives only on page two.
        assertEquals(Arrays.asList("旅行的意义", "海风吹过的夏天", "周末大冒险"), names(list));
        list.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE);
        settle();
        assertEquals(Arrays.asList("旅行的意义", "海风吹过的夏天", "周末大冒险", "月光下的约定"), names(list));

        // 从看到的集数和时间接着播放
        row(list, 3).findViewById(R.id.play_btn).performClick();
        Intent play = started(record, TextureVideoActivity.class);
        assertEquals(2, play.getIntExtra("videoid", 0));
        assertEquals("3", play.getStringExtra("count"));
        assertEquals("61000", play.getStringExtra("playtime"));

        // 编辑：选两条删除，退出编辑并重新载入第一页
        click(record, R.id.edit);
        // While editing, a row is picked through either its right_part or its play button; two
        // picks show 删除(2).
        row(list, 0).findViewById(R.id.right_part).performClick();
        row(list, 1).findViewById(R.id.play_btn).performClick();
        assertEquals("删除(2)", ((TextView) record.findViewById(R.id.delete_btn)).getText().toString());
        click(record, R.id.delete_btn);
        settle();
        // With the two newest records deleted, the reloaded first page holds the remaining two.
        assertEquals("编辑", ((TextView) record.findViewById(R.id.edit)).getText().toString());
        assertEquals(Arrays.asList("周末大冒险", "月光下的约定"), names(list));

        click(record, R.id.edit);
        click(record, R.id.choose_all);
        click(record, R.id.delete_btn);
        settle();
        assertEquals(Collections.emptyList(), names(list));
    }

    @Test
    public void failedLoadsStopTheirSpinners() throws Exception {
        DataCenterManager.uid = 10001;
        // Four records, so a first page of three leaves one for the next load.
        for (int id : new int[]{2, 9, 1, 12}) run(new AddUserVideoRecordJob(id, 1, 5000, 1));
        PlayRecordActivity record = open(PlayRecordActivity.class, new Intent());
        XRecyclerView list = record.findViewById(R.id.rcc_view);
        assertEquals(3, names(list).size());

        // 断网时加载更多和下拉刷新都失败，转圈停下；联网后还能加载下一页
        System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
        list.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE);
        settle();
        list.refresh();
        settle();
        // The address is put back before the checks, so the last load reaches the server again and
        // brings the fourth row.
        System.setProperty(HttpUtil.SERVER_PROPERTY, VideoServer.base());
        assertFalse(screenTexts(list).contains("正在刷新"));
        list.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE);
        settle();
        assertEquals(4, names(list).size());
    }
}
