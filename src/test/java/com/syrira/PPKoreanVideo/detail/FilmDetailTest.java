/*
 * Tests the film detail screen for films opened by id: the texts and links it shows, how the play
 * button picks an episode and resume position, collection and episode feedback, and the comment
 * list with paging and likes. Each test sets login state through login and opens films through
 * DetailTestSupport. leave closes a screen before the same film is opened again, so the new
 * instance reads fresh server state. Screens that would open next are checked through the intent
 * from started rather than launched.
 */
package com.syrira.PPKoreanVideo.detail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.FilmDetailActivity;
import com.syrira.PPKoreanVideo.activity.LoginActivity;
import com.syrira.PPKoreanVideo.activity.SearchActorActivity;
import com.syrira.PPKoreanVideo.activity.TextureVideoActivity;
import com.syrira.PPKoreanVideo.activity.VideoDownloadChooseActivity;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.net.AddUserCommentJob;
import com.syrira.PPKoreanVideo.net.AddUserVideoRecordJob;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilmDetailTest extends DetailTestSupport {

    @Test
    public void detailShowsTheFilmAndOpensActorSearchCacheAndShare() throws Exception {
        login(false);
        FilmDetailActivity a = open(1).get();
        // The right tab is selected before the decor view's texts are collected, so its contents
        // are part of the searched string.
        click(a, R.id.right_btn);
        String texts = screenTexts(a.getWindow().getDecorView());
        for (String s : new String[]{"海风吹过的夏天", "评分:9.1", "来源:KBS", "更新到第3集", "年份：2017", "金智允", "朴成浩", "在海边小镇长大的两个人，十年后再次相遇。"}) {
            // A missing text fails with the whole screen text in the message, which shows what was
            // there instead.
            assertTrue(s + " in\n" + texts, texts.contains(s));
        }
        // 16 × 0.3 = 4.8, which becomes the 5-pixel width asserted.
        assertEquals(5, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.top_bg)).getDrawable()).getBitmap().getWidth());//16px 的封面缩到 30% 后模糊
        ((ViewGroup) a.findViewById(R.id.actor_container)).getChildAt(2).performClick();
        // Clicking an actor opens actor search with that name as the title extra.
        assertEquals("朴成浩", started(a, SearchActorActivity.class).getStringExtra("title"));

        click(a, R.id.left_btn);
        // This film's episodes sit in a four-column grid, and the item at index 2 is labelled
        // episode 3.
        assertEquals(4, ((GridLayoutManager) ((RecyclerView) a.findViewById(R.id.rcc_view)).getLayoutManager()).getSpanCount());
        assertEquals("3", text(row(a, R.id.rcc_view, 2).findViewById(R.id.per)));
        click(a, R.id.cache);
        // Cache opens the download chooser with the whole MovieInfo, whose id is still film 1.
        assertEquals(1, ((MovieInfo) started(a, VideoDownloadChooseActivity.class).getSerializableExtra("movieInfo")).id);

        click(a, R.id.share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("海风吹过的夏天", text(share.findViewById(R.id.share_name)));
        assertTrue(text(share.findViewById(R.id.share_link)).contains("videoID=1&"));

        leave(a);
        FilmDetailActivity variety = open(9).get();//综艺按期竖排
        assertFalse(((RecyclerView) variety.findViewById(R.id.rcc_view)).getLayoutManager() instanceof GridLayoutManager);
        assertEquals("第1期", text(row(variety, R.id.rcc_view, 0).findViewById(R.id.per)));
        leave(variety);
        assertEquals(View.INVISIBLE, open(5).get().findViewById(R.id.cache).getVisibility());//checkVersion 1 不提供缓存
    }

    @Test
    public void playStartsAtEpisodeOneWithoutARecordResumesTheLastWatchedAndEpisodesPlayFromTheirStart() throws Exception {
        DataCenterManager.uid = 424242;//读不到播放记录：播第1集
        FilmDetailActivity a = open(1).get();
        click(a, R.id.film_play);
        Intent first = started(a, TextureVideoActivity.class);
        assertEquals("1", first.getStringExtra("count"));
        // With no record, the path given to the player is the HD address of episode 1.
        assertEquals(DataCenterManager.getVideoByCount(1).playUrlHD, first.getStringExtra("path"));
        leave(a);

        login(true);
        // A record of episode 2 at 30000 ms is stored before the screen opens, so the button names
        // episode 2 and adapter item 1 is selected.
        run(new AddUserVideoRecordJob(1, 2, 30000, 1));
        a = open(1).get();
        assertEquals("第2集", text(a, R.id.film_play));
        assertTrue(row(a, R.id.rcc_view, 1).findViewById(R.id.per).isSelected());

        click(a, R.id.film_play);
        Intent play = started(a, TextureVideoActivity.class);
        assertEquals(1, play.getIntExtra("videoid", 0));
        assertEquals("2", play.getStringExtra("count"));
        // The resume position is passed as a string in milliseconds.
        assertEquals("30000", play.getStringExtra("playtime"));
        assertEquals(DataCenterManager.getVideoByCount(2).playUrlHD, play.getStringExtra("path"));

        row(a, R.id.rcc_view, 2).findViewById(R.id.per).performClick();
        play = started(a, TextureVideoActivity.class);
        assertEquals("3", play.getStringExtra("count"));
        // Tapping an episode directly passes no playtime extra at all, not "0".
        assertNull(play.getStringExtra("playtime"));
    }

    @Test
    public void collectionAndFeedback() throws Exception {
        login(false);
        FilmDetailActivity a = open(2).get();
        click(a, R.id.add_collection);
        // While logged out, the collection button only leads to login.
        started(a, LoginActivity.class);

        login(true);
        // login changes only static state, so the same screen instance is reused after logging in.
        click(a, R.id.add_collection);
        assertTrue(a.findViewById(R.id.add_collection).isSelected());
        leave(a);
        a = open(2).get();//再进来时从服务器读到已收藏
        assertTrue(a.findViewById(R.id.add_collection).isSelected());
        click(a, R.id.add_collection);
        assertFalse(a.findViewById(R.id.add_collection).isSelected());

        for (String episode : new String[]{"4", "0", "3"}) {//共3集
            click(a, R.id.feed_btn);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edit)).setText(episode);
            dialog.findViewById(R.id.sure_btn).performClick();
            settle();
            // The film has 3 episodes: 4 and 0 get the invalid-episode toast and leave the dialog
            // open, while 3 gets the success toast and closes it.
            assertEquals(episode.equals("3") ? "提交成功" : "请输入有效集数", ShadowToast.getTextOfLatestToast());
            assertEquals(!episode.equals("3"), dialog.isShowing());
        }
    }

    @Test
    public void commentsRefreshLoadMoreSendAndLike() throws Exception {
        login(false);
        ActivityController<FilmDetailActivity> controller = open(3);
        FilmDetailActivity a = controller.get();
        click(a, R.id.comment_btn);
        assertEquals("评论(0)", text(a, R.id.comment_txt));
        ((EditText) a.findViewById(R.id.send_msg)).setText("第一个评论");
        // The counter shows the characters left: the five-character comment gives 135, and 140
        // after sending, when the field is empty again.
        assertEquals("135", text(a, R.id.send_word));
        click(a, R.id.send_btn);
        started(a, LoginActivity.class);

        login(true);
        click(a, R.id.send_btn);
        assertEquals("评论(1)", text(a, R.id.comment_txt));
        assertEquals("140", text(a, R.id.send_word));
        assertEquals("第一个评论", text(row(a, R.id.rcc_comment, 0).findViewById(R.id.comment_content)));
        for (String likes : new String[]{"0", "1", "0"}) {//点赞，再点取消
            assertEquals(likes, text(row(a, R.id.rcc_comment, 0).findViewById(R.id.like_count)));
            row(a, R.id.rcc_comment, 0).findViewById(R.id.like_container).performClick();
            settle();
        }
        // Four more comments from jobs make five on the server, which needs two pages at three per
        // page.
        for (int i = 2; i <= 5; i++) run(new AddUserCommentJob(3, 1, "评论" + i));

        XRecyclerView comments = (XRecyclerView) a.findViewById(R.id.rcc_comment);
        comments.refresh();
        settle();
        assertEquals("评论(3)", text(a, R.id.comment_txt));//每页3条
        comments.scrollToPosition(4);//滑到最后一条时加载下一页
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling to position 4 and then reporting idle mimics a finger stopping at the last
        // row, which loads page 2: 3 + 2 = 5.
        comments.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        assertEquals("评论(5)", text(a, R.id.comment_txt));
        controller.pause().stop().restart().start().resume();//回到本页：重新读第1页
        settle();
        assertEquals("评论(3)", text(a, R.id.comment_txt));
    }
}
