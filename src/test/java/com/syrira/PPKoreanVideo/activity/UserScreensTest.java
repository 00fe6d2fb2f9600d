/*
 * Drives the user-centre screens end to end against the VideoServer that JobTestSupport starts:
 * login through the social SDK's answers, withdrawal rules and records, feedback, and sharing from
 * three screens. DataCenterManager's uid and isLogin and the SocialApi answer switch are static,
 * so each test sets what it needs first and restore puts the SDK answer and image downloads back.
 * Screens are built with Robolectric and advanced with settle, which idles the main looper until
 * no job is pending, so server results reach the views before the assertions.
 */
package com.syrira.PPKoreanVideo.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrira.PPKoreanVideo.JobTestSupport;
import com.syrira.PPKoreanVideo.MainActivity;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.net.GetWithdrawConditionJob;
import com.tsy.sdk.social.SocialApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import videoserver.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserScreensTest extends JobTestSupport {

    /**
     * Runs after every test, so a test that fails midway still leaves the SDK answering complete
     * and image downloads allowed for the next one.
     */
    @After
    public void restore() {
        SocialApi.answer = SocialApi.ANSWER_COMPLETE;
        ImageLoader.getInstance().denyNetworkDownloads(false);
    }

    @Test
    public void loginFromTheUserCentreAndBack() throws Exception {
        // isLogin is static and keeps whatever an earlier test in the same process set, so the
        // logged-out state is forced here.
        DataCenterManager.isLogin = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();//回到它时要走完整的生命周期
        MainActivity main = app.get();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));//启动页
        main.findViewById(R.id.btn2).performClick();
        settle();
        TextView nick = (TextView) main.findViewById(R.id.nick_name);
        assertEquals("点击登录", nick.getText().toString());
        main.findViewById(R.id.user_info).performClick();
        // MainActivity is paused and stopped as it is when LoginActivity covers it, so the later
        // restart().resume() runs the return path.
        app.pause().stop();
        // LoginActivity is built from the intent the click started, so it gets whatever extras
        // MainActivity put in it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // Cancel and error answers must leave the login screen open; assertSdkAnswer checks each
        // one's dialog, toast and open screen.
        SocialApi.answer = SocialApi.ANSWER_CANCEL;
        assertSdkAnswer(login, R.id.qq_login, "QQ login onCancel");
        SocialApi.answer = SocialApi.ANSWER_ERROR;
        assertSdkAnswer(login, R.id.weixin_login, "WEIXIN login onError:授权失败");
        // With a complete answer the login goes through; after settle the screen has finished and
        // the login flag and uid are saved in the login preferences.
        SocialApi.answer = SocialApi.ANSWER_COMPLETE;
        login.findViewById(R.id.qq_login).performClick();
        settle();
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSharedPreferences("login", 0).getBoolean("islogin", false));
        assertEquals(DataCenterManager.uid, main.getSharedPreferences("login", 0).getInt("uid", 0));

        // The nickname is checked only after restart and resume, the path MainActivity takes when
        // the user comes back from the login screen.
        app.restart().resume();
        assertTrue(nick.getText().toString().startsWith("QQ用户"));

        // A second LoginActivity built without an intent logs in through the weixin button while
        // QQ is already stored, and the saved thirdplatform reads 2 afterwards.
        LoginActivity weixin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        weixin.findViewById(R.id.weixin_login).performClick();
        settle();
        assertTrue(weixin.isFinishing());
        assertEquals(2, main.getSharedPreferences("login", 0).getInt("thirdplatform", 0));
    }

    /**
     * Clicks a login button and checks the answer is handled through the main looper: the waiting
     * dialog shows right after the click and is gone once the looper idles, the latest toast
     * carries the given text, and the screen stays open.
     */
    private void assertSdkAnswer(LoginActivity login, int button, String toast) {
        login.findViewById(button).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(waiting.isShowing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    /**
     * GetCashActivity reads the withdraw conditions when set up, so GetWithdrawConditionJob runs
     * first for uid 10001; the balance is 50.0 and the minimum above 10.0.
     */
    @Test
    public void withdrawRulesSubmitAndRecord() throws Exception {
        DataCenterManager.uid = 10001;
        run(new GetWithdrawConditionJob());//用户中心加载提现条件后打开提现页
        GetCashActivity cash = Robolectric.buildActivity(GetCashActivity.class).setup().get();
        assertEquals("余额50.0", cash.errorTip.getText().toString());
        // errorTip follows each change of sendMoney: 60 exceeds the 50.0 balance, 10 is not above
        // the 10.0 minimum, and a lone dot, which is no number, brings back the balance text.
        cash.sendMoney.setText("60");
        assertEquals("金额超过可提现金额", cash.errorTip.getText().toString());
        cash.sendMoney.setText("10");
        assertEquals("提现余额必须大于10.0元", cash.errorTip.getText().toString());
        cash.sendMoney.setText(".");
        assertEquals("余额50.0", cash.errorTip.getText().toString());

        // The first account gets the already-bound toast straight after the click, before any
        // settle.
        cash.acount.setText("other@mail.example");
        cash.userName.setText("小雨");
        cash.sendMoney.setText("20");
        cash.sureGet.performClick();
        assertEquals("提现的支付宝账号已绑定其他账号，请更换支付宝账号", ShadowToast.getTextOfLatestToast());
        cash.acount.setText("rain@mail.example");
        // The looper is idled after the new account text so the click below acts on the screen
        // with that text taken in.
        shadowOf(Looper.getMainLooper()).idle();
        cash.sureGet.performClick();
        assertFalse(cash.sureGet.isEnabled());//等待结果时不能再提交
        settle();
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // 20 of the 50.0 balance is withdrawn, so the tip shows 30.0 once the result arrives.
        assertEquals("余额30.0", cash.errorTip.getText().toString());

        // screenTexts ends each text with a newline, so the newline in each expected string keeps
        // ￥20.0 from matching inside a longer text.
        cash.cashRecord.performClick();
        GetCashListActivity record = Robolectric.buildActivity(GetCashListActivity.class, shadowOf(cash).getNextStartedActivity()).setup().get();
        settle();
        String rows = screenTexts(record.rccView);
        assertTrue(rows, rows.contains("￥20.0\n") && rows.contains("处理中\n") && rows.contains("提现成功\n")
                && rows.contains("￥15.0\n") && rows.contains("姓名与账号不符\n"));
        record.rccView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);//第2页是空的
        settle();
        // Three record rows plus two non-data rows of the adapter; the empty second page adds
        // none.
        assertEquals(3 + 2, record.rccView.getAdapter().getItemCount());
        ViewGroup list = record.rccView;
        assertEquals(0, list.getChildAt(list.getChildCount() - 1).getHeight());//加载更多已结束

        // Loading the conditions again after the successful withdrawal makes a new screen refuse
        // even 20, which passed before, under the once-in-7-days rule.
        run(new GetWithdrawConditionJob());
        GetCashActivity again = Robolectric.buildActivity(GetCashActivity.class).setup().get();
        again.sendMoney.setText("20");
        assertEquals("7天内只能提现一次", again.errorTip.getText().toString());
    }

    /**
     * Submitting with no content only toasts; with content the button stays disabled until the
     * result, then both fields are cleared and it is enabled again.
     */
    @Test
    public void feedbackNeedsContentAndClearsTheFields() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.commit.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        feedback.content.setText("播放卡顿");
        feedback.phoneNum.setText("13800000000");
        // Idling after setting the texts lets anything posted to the main looper run before commit
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        feedback.commit.performClick();
        assertFalse(feedback.commit.isEnabled());
        settle();
        assertEquals("已提交，谢谢你的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("", feedback.content.getText().toString() + feedback.phoneNum.getText());
        assertTrue(feedback.commit.isEnabled());
    }

    @Test
    public void shareFromAShortVideoTheMainScreenAndTheFilmDetail() throws Exception {
        // uid is set first since shareOnQq reads the share count of DataCenterManager.uid from the
        // server.
        DataCenterManager.uid = 10001;
        // type 1 with id 0 opens the short-video screen; findShown picks a visible share_btn,
        // where findViewById returns the first match in the tree whether shown or not.
        ActivityController<ShortVideoActivity> shortVideo = Robolectric.buildActivity(ShortVideoActivity.class,
                new Intent().putExtra("type", 1).putExtra("id", 0)).setup();
        settle();
        findShown(shortVideo.get().getWindow().getDecorView(), R.id.share_btn).performClick();
        shareOnQq("办公室里的恶作剧\nhttps://api.shortclips.example/About/SharedShortVideo?videoID=1&");
        // The short-video activity is destroyed before startApp builds MainActivity, so the next
        // latest dialog comes from the main screen.
        shortVideo.pause().stop().destroy();

        MainActivity main = startApp();
        // The tab behind btn3 opens a share dialog whose expected text has an empty title and no
        // video id in the link.
        main.findViewById(R.id.btn3).performClick();
        settle();
        findShown(main.getWindow().getDecorView(), R.id.share_btn).performClick();
        shareOnQq("\nhttps://api.videoshare.example/About/SharedShortVideo?videoID=");

        ImageLoader.getInstance().denyNetworkDownloads(true);//Robolectric 的图片没有像素，详情页的模糊会失败
        // Only the id is set on the film passed in; the title and the videoID=1 link in the dialog
        // come from what the detail screen loads for film 1.
        MovieInfo film = new MovieInfo();
        film.id = 1;
        FilmDetailActivity detail = Robolectric.buildActivity(FilmDetailActivity.class, new Intent().putExtra("film", film)).setup().get();
        settle();
        detail.findViewById(R.id.share).performClick();
        shareOnQq("海风吹过的夏天\nhttps://api.videoshare.example/About/SharedVideo?videoID=1&");
    }

    /**
     * The count is read before the click so the check is relative: the server total for the uid
     * must grow by exactly one, whatever earlier shares in this class left.
     */
    private void shareOnQq(String shown) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String texts = screenTexts(dialog.getWindow().getDecorView());
        assertTrue(texts, dialog.isShowing() && texts.contains(shown));
        int shares = VideoServer.shares(DataCenterManager.uid);
        dialog.findViewById(R.id.share_qq).performClick();
        settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(shares + 1, VideoServer.shares(DataCenterManager.uid));
    }

    /**
     * Depth-first search for the first view with the id that is shown; isShown is false when the
     * view or any ancestor is not visible, so hidden copies are skipped, and null comes back when
     * none matches.
     */
    private static View findShown(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }
}
