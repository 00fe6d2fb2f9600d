/*
 * Drives MainActivity and its tabs through Robolectric with data from VideoServer: start-up login
 * restore, heartbeat and exit, home banners and sections, the Korean drama tab with paging and
 * filters, binge-watching collections and the cache page, short videos, and the user centre.
 * Server-side state is seeded by running jobs directly before the screen is opened, and the views
 * are then checked through clicks, recorded intents, posted events and the jobsDone log. row
 * scrolls a list position into view and runs one frame so its holder exists; frame advances the
 * main looper 50 ms so layout changes apply. Lists are measured as item count minus 2 for their
 * two wrapper rows.
 */
package com.syrira.PPKoreanVideo.mainscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.JobTestSupport;
import com.syrira.PPKoreanVideo.MainActivity;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.FeedBackActivity;
import com.syrira.PPKoreanVideo.activity.FilmDetailActivity;
import com.syrira.PPKoreanVideo.activity.GetCashActivity;
import com.syrira.PPKoreanVideo.activity.LoginActivity;
import com.syrira.PPKoreanVideo.activity.PlayRecordActivity;
import com.syrira.PPKoreanVideo.activity.SearchActivity;
import com.syrira.PPKoreanVideo.activity.ShortVideoActivity;
import com.syrira.PPKoreanVideo.activity.TextureVideoActivity;
import com.syrira.PPKoreanVideo.activity.TypeFilmActivity;
import com.syrira.PPKoreanVideo.activity.VideoDownloadCountActivity;
import com.syrira.PPKoreanVideo.activity.VideoDownloadingActivity;
import com.syrira.PPKoreanVideo.activity.WebViewActivity;
import com.syrira.PPKoreanVideo.event.CacheFilmItemClickEvent;
import com.syrira.PPKoreanVideo.event.RandomChangeVideoEvent;
import com.syrira.PPKoreanVideo.event.ThirdAutoLoginEvent;
import com.syrira.PPKoreanVideo.model.CacheLocalInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.net.AddUserVideoCollectionJob;
import com.syrira.PPKoreanVideo.net.AddUserVideoRecordJob;
import com.syrira.PPKoreanVideo.net.OpenAppJob;
import com.syrira.PPKoreanVideo.net.QQLoginJob;
import com.syrira.PPKoreanVideo.view.KoreanFilmView;
import com.syrira.PPKoreanVideo.view.RecommendView;
import com.syrira.PPKoreanVideo.view.VideoPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import videoserver.VideoServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends JobTestSupport {

    @Test
    public void startUpRestoresTheLoginShowsTheStartImageKeepsOnlineAndExitsOnTwoBacks() throws Exception {
        // 上次用 QQ 登录过（SaveLoginInfo 的键，LoginActivity 的 islogin），看过第2部的第3集
        DataCenterManager.uid = 0;
        // Seeds the server with an app open, a login and a watch record of film 2 episode 3 at
        // 60000, then clears the local login fields, history and job log, so start-up has to
        // restore everything from the saved "islogin" flag.
        run(new OpenAppJob());
        run(new QQLoginJob("token", "A1B2C3D4E5F6"));
        run(new AddUserVideoRecordJob(2, 3, 60000, 0));
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("islogin", true).commit();
        DataCenterManager.uid = 0;
        DataCenterManager.isLogin = false;
        DataCenterManager.NickName = DataCenterManager.Account = "";
        DataCenterManager.playHistory.clear();
        jobsDone.clear();

        MainActivity activity = startApp();
        // Start-up must hide start_view, post a successful auto-login event and fill uid and
        // nickname from the server.
        assertEquals(View.GONE, activity.findViewById(R.id.start_view).getVisibility());
        assertTrue(posted(ThirdAutoLoginEvent.class).get(0).isSuccess);
        assertTrue(DataCenterManager.isLogin);
        assertEquals(10001, DataCenterManager.uid);
        assertEquals("小雨", DataCenterManager.NickName);
        assertTrue(screenTexts(activity.getWindow().getDecorView()).contains("继续观看月光下的约定第3集"));
        // The continue-watching entry opens the player at film 2, episode "3" and play time
        // "60000".
        activity.findViewById(R.id.record).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextureVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("videoid", 0));
        assertEquals("3 60000", play.getStringExtra("count") + " " + play.getStringExtra("playtime"));

        // The start image must have loaded; clicking it opens the web screen with the start page
        // URL.
        ImageView ad = (ImageView) activity.findViewById(R.id.ad_view);
        assertNotNull(ad.getDrawable());
        ad.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(VideoServer.base() + "/web/start.html", web.getStringExtra("url"));

        // 在线心跳：启动时一次，之后每5分钟一次
        assertEquals(1, Collections.frequency(jobsDone, "AddOnlineUserJob"));
        // Advancing the clock five minutes runs the delayed heartbeat exactly once more.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5));
        settle();
        assertEquals(2, Collections.frequency(jobsDone, "AddOnlineUserJob"));

        // 返回键：第一次提示，2秒内再按退出（System.exit 在这里被拦下）
        back(activity);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The replacement lets every permission through, which the restoring setSecurityManager
        // call in finally needs, and turns System.exit into a SecurityException carrying the
        // status.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // No time passes between the two Backs, so the second lands inside the two-second
            // window and must call exit with 0 after finishing the activity.
            back(activity);
            fail("the second Back did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeBannersSectionsLinksAndTheKoreanTab() throws Exception {
        MainActivity activity = startApp();
        // Each banner page is clicked and its intent recorded; sorting makes the assertion
        // independent of the pager's child order.
        ViewPager banner = (ViewPager) activity.findViewById(R.id.banner_pager);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent.getComponent().getClassName().equals(FilmDetailActivity.class.getName())) {
                opened.add("film " + ((MovieInfo) intent.getSerializableExtra("film")).id);
            } else {
                opened.add(intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url") + " " + intent.getStringExtra("title"));
            }
        }
        Collections.sort(opened);
        assertEquals("[.activity.WebViewActivity " + VideoServer.base() + "/web/summer.html 暑期活动, film 1]", opened.toString());

        ViewPager pages = (ViewPager) activity.findViewById(R.id.viewpager);
        RecommendView recommend = (RecommendView) pages.getChildAt(0);
        RecyclerView sections = (RecyclerView) recommend.findViewById(R.id.rcc_view);
        // 划过 102 像素：粉色搜索栏出来四成，底下的深色底还剩六成
        sections.scrollBy(0, 102);
        assertEquals(0.6f, recommend.findViewById(R.id.home_search_bar_bg).getAlpha(), 0.01f);
        // 热门推荐：播放最多的5部，点开详情，"更多"切到韩剧
        View hot = row(sections, 2);
        assertEquals("请回答那一年", ((TextView) hot.findViewById(R.id.today_0).findViewById(R.id.video_name)).getText());
        hot.findViewById(R.id.today_1).performClick();
        assertEquals(1, ((MovieInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("film")).id);
        hot.findViewById(R.id.more_btn).performClick();
        assertEquals(1, pages.getCurrentItem());
        activity.findViewById(R.id.recommend_btn).performClick();
        // The section at position 4 posts a RandomChangeVideoEvent of type 101 when its more
        // button is clicked; the row is fetched again because the list rebinds, and its first card
        // must show the event's first film.
        View first = row(sections, 4);
        first.findViewById(R.id.more_btn).performClick();
        settle();
        RandomChangeVideoEvent changed = posted(RandomChangeVideoEvent.class).get(0);
        assertEquals(101, changed.videoType);
        first = row(sections, 4);
        assertEquals(changed.list.get(0).name, ((TextView) first.findViewById(R.id.today_0).findViewById(R.id.video_name)).getText());
        // more_film opens TypeFilmActivity with that section's type and name.
        first.findViewById(R.id.more_film).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(TypeFilmActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(101, more.getIntExtra("type", 0));
        assertEquals("热播韩剧", more.getStringExtra("typeName"));
        // 短视频只有4条：第5、6格不显示
        View shorts = row(sections, 7);
        assertFalse(shorts.findViewById(R.id.today_4).isShown());
        TextView shortMore = (TextView) shorts.findViewById(R.id.more_film);
        assertEquals("更多短视频", shortMore.getText());
        shortMore.performClick();
        more = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShortVideoActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("type", 0));

        recommend.findViewById(R.id.search_link).performClick();
        started(activity, SearchActivity.class);
        recommend.findViewById(R.id.play_record_link).performClick();
        started(activity, PlayRecordActivity.class);
        activity.findViewById(R.id.search_btn).performClick();
        started(activity, SearchActivity.class);

        // 韩剧：每页3部，共4部
        activity.findViewById(R.id.korean_btn).performClick();
        // The tab switch is idled for a second before the page index and the underline are
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pages.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.korean_line).getVisibility());
        KoreanFilmView korean = (KoreanFilmView) pages.getChildAt(1);
        RecyclerView films = (RecyclerView) korean.findViewById(R.id.rcc_view);
        assertEquals(3, films.getAdapter().getItemCount() - 2);
        String texts = screenTexts(korean);
        assertTrue(texts, texts.contains("海风吹过的夏天") && texts.contains("首尔侦探日记"));
        // Calling onScrollStateChanged with IDLE directly asks for the next page, taking the list
        // from 3 to 4 films.
        films.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        assertEquals(4, films.getAdapter().getItemCount() - 2);

        // 筛选：排序、年份、状态三行，点"已完结"只列完结的
        assertEquals(View.VISIBLE, korean.findViewById(R.id.magic_indicator3).getVisibility());
        assertEquals(View.GONE, korean.findViewById(R.id.magic_indicator4).getVisibility());
        // magic_indicator3 holds the status filter; title index 2 is the finished entry, which
        // leaves two films.
        ViewGroup status = korean.findViewById(R.id.magic_indicator3);
        ((CommonNavigator) status.getChildAt(0)).getTitleContainer().getChildAt(2).performClick();
        settle();
        assertEquals(2, films.getAdapter().getItemCount() - 2);
        texts = screenTexts(korean);
        assertTrue(texts, texts.contains("月光下的约定") && texts.contains("请回答那一年"));
    }

    @Test
    public void bingewatchingCollectionEditAndDeleteLoginEntryAndCachePage() throws Exception {
        DataCenterManager.isLogin = false;
        MainActivity activity = startApp();
        activity.findViewById(R.id.btn1).performClick();
        shadowOf(getMainLooper()).idle();
        View binge = fragmentView(activity, "BingewatchingFragment");
        // Logged out, the tab shows its login panel, whose button opens LoginActivity.
        assertEquals(View.VISIBLE, binge.findViewById(R.id.login_ui).getVisibility());
        binge.findViewById(R.id.login).performClick();
        started(activity, LoginActivity.class);

        // 登录后回到追剧：收藏了第1、2、3部
        DataCenterManager.uid = 10001;
        DataCenterManager.isLogin = true;
        for (int id = 1; id <= 3; id++) run(new AddUserVideoCollectionJob(id));
        app.pause().stop().restart().resume();
        settle();
        ViewPager pages = (ViewPager) binge.findViewById(R.id.viewpager);
        RecyclerView list = (RecyclerView) pages.getChildAt(0).findViewById(R.id.rcc_view);
        assertEquals(View.GONE, binge.findViewById(R.id.login_ui).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount() - 2);
        TextView edit = (TextView) binge.findViewById(R.id.edit);
        TextView deleteBtn = (TextView) binge.findViewById(R.id.delete_btn);
        // Edit plus choose_all selects all three; frame lets the delete label update before it is
        // read.
        edit.performClick();
        binge.findViewById(R.id.choose_all).performClick();
        frame();
        assertEquals("删除(3)", deleteBtn.getText());
        // 手动取消第一行（第3部），重新绑定后仍未勾选
        ((CheckBox) row(list, 1).findViewById(R.id.radio)).performClick();
        // Rebinding proves the cleared box is kept in the adapter's data, not only in the old
        // view.
        list.getAdapter().notifyDataSetChanged();
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.radio)).isChecked());
        assertEquals("删除(2)", deleteBtn.getText());
        // Deleting must leave edit mode and keep only the unselected film.
        deleteBtn.performClick();
        settle();
        assertEquals("编辑", edit.getText());
        assertEquals(1, list.getAdapter().getItemCount() - 2);
        assertEquals("首尔侦探日记", ((TextView) row(list, 1).findViewById(R.id.video_name)).getText());

        // 缓存页：第12部两集、第8部一集，下载完成后按影片分组
        String media = VideoServer.base() + "/media/";
        // Two episodes of film 12 and one of film 8 are queued; up to 500 polls 20 ms apart wait
        // for all three to finish.
        DataCenterManager.fileManager.addTask("12_1", media + "a.mp4", "旅行的意义", "", "3", "1", "高清");
        DataCenterManager.fileManager.addTask("12_2", media + "b.mp4", "旅行的意义", "", "3", "2", "高清");
        DataCenterManager.fileManager.addTask("8_1", media + "c.mp4", "樱花坡道", "", "1", "1", "高清");
        for (int i = 0; DataCenterManager.fileManager.getAllFinishTask().size() < 3; i++) {
            assertTrue(i < 500);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The cache page groups the finished episodes by film, so it counts two.
        binge.findViewById(R.id.korean_btn).performClick();
        View cache = pages.getChildAt(1);
        assertTrue(screenTexts(cache).contains("已缓存(2)"));
        RecyclerView groups = (RecyclerView) cache.findViewById(R.id.rcc_view);
        // Group order is not fixed, so the row named for film 12 is picked.
        View film = row(groups, 1);
        if (!"旅行的意义".contentEquals(((TextView) film.findViewById(R.id.video_name)).getText())) film = row(groups, 2);
        // Outside edit mode the group opens VideoDownloadCountActivity with its two episodes in
        // "localData".
        film.performClick();
        Intent count = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDownloadCountActivity.class.getName(), count.getComponent().getClassName());
        ArrayList<CacheLocalInfo> episodes = count.getParcelableArrayListExtra("localData");
        assertEquals(2, episodes.size());
        // In edit mode the same click posts CacheFilmItemClickEvent with the first episode's task
        // id and selects the group instead.
        edit.performClick();
        film.performClick();
        assertEquals(episodes.get(0).taskID, posted(CacheFilmItemClickEvent.class).get(0).vid);
        assertEquals("删除(1)", deleteBtn.getText());
        binge.findViewById(R.id.choose_all).performClick();
        frame();
        assertEquals("删除(2)", deleteBtn.getText());
        // Deleting both groups must empty the page and the manager's finished list after a second
        // of idling.
        deleteBtn.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screenTexts(cache).contains("已缓存(0)"));
        assertTrue(DataCenterManager.fileManager.getAllFinishTask().isEmpty());
    }

    @Test
    public void shortVideoTabListsPlaysOneAtATimeLikesSharesAndGoesFullScreen() throws Exception {
        MainActivity activity = startApp();
        // The short-video tab shows three type tabs; the first type's list holds three items.
        activity.findViewById(R.id.btn3).performClick();
        settle();
        View tab = fragmentView(activity, "ShortVideoFragment");
        TabLayout tabs = (TabLayout) tab.findViewById(R.id.tablayout);
        assertEquals("搞笑 萌宠 音乐", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        List<Fragment> types = activity.getSupportFragmentManager().findFragmentByTag("ShortVideoFragment").getChildFragmentManager().getFragments();
        XRecyclerView list = (XRecyclerView) types.get(0).getView().findViewById(R.id.rcc_view);
        assertEquals(3, list.getAdapter().getItemCount() - 2);
        // Scrolling to the end and reporting IDLE loads a second page, taking the list to four.
        list.scrollToPosition(4);
        frame();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        assertEquals(4, list.getAdapter().getItemCount() - 2);
        // 刷新中往下划（刷新头还在第一行）
        scrollDownWhileRefreshing(list);
        // After the refresh the list is back to the first page of three.
        assertEquals(3, list.getAdapter().getItemCount() - 2);

        VideoPlayerView first = (VideoPlayerView) row(list, 1);
        VideoPlayerView second = (VideoPlayerView) row(list, 2);
        // Starting the second player must stop the first, and each start logs one play record job.
        first.findViewById(R.id.cover_container).performClick();
        frame();
        assertTrue(first.mVideoView.isPlaying());
        second.findViewById(R.id.cover_container).performClick();
        frame();
        assertFalse(first.mVideoView.isPlaying());
        assertTrue(second.mVideoView.isPlaying());
        settle();
        assertEquals(2, Collections.frequency(jobsDone, "AddPlayVideoRecordJob"));

        // 点赞：重新绑定后仍是新的数目，刷新后服务器给出同样的数目
        String likes = String.valueOf(first.videoInfo.likedCount + 1);
        first.findViewById(R.id.liked_container).performClick();
        settle();
        list.getAdapter().notifyDataSetChanged();
        assertEquals(likes, ((TextView) row(list, 1).findViewById(R.id.liked_count)).getText());
        list.refresh();
        settle();
        assertEquals(likes, ((TextView) row(list, 1).findViewById(R.id.liked_count)).getText());

        // 全屏，单按返回键退出全屏，再次全屏（分享见 UserScreensTest）
        fullScreenTwice(activity, (VideoPlayerView) row(list, 1));

        // 另一种类型：换页时停下正在播放的
        assertTrue(second.mVideoView.isPlaying());
        ((ViewPager) tab.findViewById(R.id.view_pager)).setCurrentItem(1);
        settle();
        assertFalse(second.mVideoView.isPlaying());
        String texts = screenTexts(types.get(1).getView());
        assertTrue(texts, texts.contains("猫咪第一次见雪") && texts.contains("会开门的狗"));

        // 短视频页（盖住首页）的全屏相同
        app.pause().stop();
        // ShortVideoActivity is built with type 1 and id 0 while the main activity is stopped.
        ShortVideoActivity section = Robolectric.buildActivity(ShortVideoActivity.class,
                new Intent().putExtra("type", 1).putExtra("id", 0)).setup().get();
        settle();
        fullScreenTwice(section, (VideoPlayerView) row((RecyclerView) section.findViewById(R.id.rcc_view), 1));
    }

    @Test
    public void userCentreProfileCreditsSignInWithdrawAndLinks() throws Exception {
        // 未登录时的登录入口见 UserScreensTest
        MainActivity activity = startApp();
        // Login fields are set after start-up and before the user tab opens, so the tab loads this
        // account.
        DataCenterManager.uid = 10001;
        DataCenterManager.isLogin = true;
        DataCenterManager.NickName = "小雨";
        activity.findViewById(R.id.btn2).performClick();
        settle();
        View user = fragmentView(activity, "UserCenterFragment");
        assertEquals("小雨", ((TextView) user.findViewById(R.id.nick_name)).getText());
        TextView credits = (TextView) user.findViewById(R.id.credits);
        TextView sign = (TextView) user.findViewById(R.id.sign_btn);
        // Credits start at 120; the first sign-in adds 10 and changes the button label, and a
        // second one only shows a toast.
        assertEquals("积分：120", credits.getText());
        assertEquals("签到", sign.getText());
        sign.performClick();
        settle();
        assertEquals("签到成功，积分+10", ShadowToast.getTextOfLatestToast());
        assertEquals("积分：130", credits.getText());
        assertEquals("已签到", sign.getText());
        sign.performClick();
        settle();
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());

        // Withdraw fetches the balance of 50 and the account into DataCenterManager before
        // GetCashActivity opens.
        user.findViewById(R.id.withdraw).performClick();
        settle();
        Intent cash = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetCashActivity.class.getName(), cash.getComponent().getClassName());
        assertEquals(50.0, DataCenterManager.money, 0);
        assertEquals("rain@mail.example", DataCenterManager.countNum);

        // links and opens are matched by index: each link must start the activity at the same
        // position.
        int[] links = {R.id.feedback, R.id.play_record, R.id.download};
        Class<?>[] opens = {FeedBackActivity.class, PlayRecordActivity.class, VideoDownloadingActivity.class};
        for (int i = 0; i < links.length; i++) {
            user.findViewById(links[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static void back(Activity activity) {
        // Only the key-down is sent, which is what the activity's onKeyDown handles.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Full screen, a single Back leaves it, and full screen again. */
    private static void fullScreenTwice(Activity host, VideoPlayerView row) {
        // Twice over: full_btn must move the player into the host's full-screen container, and one
        // Back must hide that container and return the player to the row's root. The host must not
        // finish, since full screen takes the Back.
        ViewGroup full = (ViewGroup) host.findViewById(R.id.full_screen_container);
        View player = row.findViewById(R.id.container);
        for (int i = 0; i < 2; i++) {
            row.findViewById(R.id.full_btn).performClick();
            assertSame(full, player.getParent());
            back(host);
            assertEquals(View.GONE, full.getVisibility());
            assertSame(row.findViewById(R.id.root), player.getParent());
        }
        assertFalse(host.isFinishing());
    }

    /** The row at that wrapped position of the list, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Positions count the wrapper's first row, so position 1 is the first item; scrolling and
        // one frame are needed before findViewHolderForAdapterPosition can return a holder.
        list.scrollToPosition(position);
        frame();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the next frame lay out what changed. */
    private static void frame() {
        // Runs everything due in the next 50 ms on the main looper, which includes the next layout
        // pass.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static View fragmentView(MainActivity activity, String tag) {
        // The fragment must have been added under that tag and have a view, or this call throws.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
