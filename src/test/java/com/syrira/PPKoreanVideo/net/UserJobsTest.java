/*
 * Exercises the account jobs against the server: app open, QQ, Weibo and WeChat logins, automatic
 * third-party login, user info and daily sign-in, watch-time red packets, and withdrawals. Login
 * jobs write the current user into static DataCenterManager fields such as uid, NickName,
 * ThirdPlatform and Account, and later jobs read them. Each test therefore sets uid first: 0 to
 * start from a fresh device user, 10001 for the seeded user. Expected balances, nicknames and
 * messages depend on seeded data and on jobs run earlier in the same test.
 */
package com.syrira.PPKoreanVideo.net;

import android.content.Context;

import com.syrira.PPKoreanVideo.JobTestSupport;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.event.AddWithdrawEvent;
import com.syrira.PPKoreanVideo.event.GetRedPacketTimeEvent;
import com.syrira.PPKoreanVideo.event.GetSignInDatatEvent;
import com.syrira.PPKoreanVideo.event.GetUserInfoEvent;
import com.syrira.PPKoreanVideo.event.GetWatchRedPacketEvent;
import com.syrira.PPKoreanVideo.event.OpenAppEvent;
import com.syrira.PPKoreanVideo.event.SignEvent;
import com.syrira.PPKoreanVideo.event.ThirdAutoLoginEvent;
import com.syrira.PPKoreanVideo.event.ThirdLoginEvent;
import com.syrira.PPKoreanVideo.event.WithdrawConditionEvent;
import com.syrira.PPKoreanVideo.event.WithdrawListEvent;
import com.syrira.PPKoreanVideo.model.CashInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.tsy.sdk.social.PlatformType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class UserJobsTest extends JobTestSupport {

    @Test
    public void openAppThirdPartyLoginsAndAutoLogin() {
        // With uid 0 the open-app job registers the device as a guest named from the new uid, and
        // a second open reuses that uid.
        DataCenterManager.uid = 0;
        assertTrue(run(new OpenAppJob(), OpenAppEvent.class).isSuccess);
        int device = DataCenterManager.uid;
        assertEquals("游客" + device, DataCenterManager.NickName);
        run(new OpenAppJob());
        assertEquals(device, DataCenterManager.uid);

        // An unknown QQ openid binds to the current device user and keeps its uid. Each
        // third-party nickname ends with the last four characters of the id: NEWOPENID99 gives
        // ID99, 5566 gives 5566 and wxcode42 gives de42.
        assertEquals(PlatformType.QQ, run(new QQLoginJob("token", "NEWOPENID99"), ThirdLoginEvent.class).loginType);
        assertEquals(device, DataCenterManager.uid);//设备用户绑定了这个QQ
        assertEquals("QQ用户ID99", DataCenterManager.NickName);
        // An openid already bound to user 10001 switches to that user and stores its nickname
        // under nickName in the login shared preferences.
        run(new QQLoginJob("token", "A1B2C3D4E5F6"));
        assertEquals(10001, DataCenterManager.uid);
        assertEquals("小雨", DataCenterManager.NickName);
        assertEquals("小雨", MyApplication.getAppContext().getSharedPreferences("login", Context.MODE_PRIVATE).getString("nickName", ""));

        assertEquals(PlatformType.SINA_WB, run(new WeiboLoginJob("5566", "token"), ThirdLoginEvent.class).loginType);
        assertEquals("微博用户5566", DataCenterManager.NickName);
        // WeChat login records platform 2 and the code as Account, and lands on a user other than
        // 10001.
        ThirdLoginEvent weixin = run(new WeixinLoginJob("wxcode42"), ThirdLoginEvent.class);
        assertTrue(weixin.isSuccess);
        assertEquals(PlatformType.WEIXIN, weixin.loginType);
        assertEquals(2, DataCenterManager.ThirdPlatform);
        assertEquals("wxcode42", DataCenterManager.Account);
        int weixinUser = DataCenterManager.uid;
        assertNotEquals(10001, weixinUser);

        // NickName is cleared so the auto-login must reload it. Auto-login uses the stored
        // Account, and an Account with no user fails with the missing-user message.
        DataCenterManager.NickName = "";
        assertTrue(run(new ThirdLoginJob(), ThirdAutoLoginEvent.class).isSuccess);
        assertEquals(weixinUser, DataCenterManager.uid);
        assertEquals("微信用户de42", DataCenterManager.NickName);
        DataCenterManager.Account = "someone else";
        assertEquals("用户不存在", run(new ThirdLoginJob(), ThirdAutoLoginEvent.class).errMsg);
    }

    @Test
    public void userInfoAndOneSignInADay() throws Exception {
        DataCenterManager.uid = 10001;
        assertTrue(run(new GetUserInfoJob(), GetUserInfoEvent.class).isSuccess);
        // Gold is read before signing in. One sign-in adds 10, a second the same day fails and
        // leaves gold unchanged, and the sign-in data then reports IsSignIn 1.
        int gold = DataCenterManager.gold;
        assertTrue(run(new SignInJob(), SignEvent.class).isSuccess);
        run(new GetUserInfoJob());
        assertEquals(gold + 10, DataCenterManager.gold);
        SignEvent again = run(new SignInJob(), SignEvent.class);
        assertFalse(again.isSuccess);
        assertEquals("今天已经签到过了", again.errMsg);
        run(new GetUserInfoJob());
        assertEquals(gold + 10, DataCenterManager.gold);
        assertEquals(1, run(new GetSignInDataJob(), GetSignInDatatEvent.class).signData.getInt("IsSignIn"));
    }

    @Test
    public void redPacketCountsPlayHeartbeats() {
        // A WeChat login with a new code, starting from uid 0, gives a user with no counted time,
        // so the first draw only returns the no-prize message.
        DataCenterManager.uid = 0;
        run(new WeixinLoginJob("red-packet-user"));
        GetRedPacketTimeEvent time = run(new GetRedPacketTimeJob(), GetRedPacketTimeEvent.class);
        assertEquals(1, time.totalTime);
        assertEquals(0, time.time);
        assertEquals("谢谢参与", run(new GetWatchRedPacketJob(), GetWatchRedPacketEvent.class).errMsg);

        run(new AddUserVideoRecordJob(1, 1, 5000, 0));//不是播放心跳
        // Twelve heartbeats at 5000 ms steps raise the counted time to 12, and the earlier record
        // is not counted. A draw then pays one of three amounts and resets the time to 0.
        for (int i = 1; i <= 12; i++) run(new AddUserVideoRecordJob(1, 1, i * 5000, 1));
        assertEquals(12, run(new GetRedPacketTimeJob(), GetRedPacketTimeEvent.class).time);
        GetWatchRedPacketEvent won = run(new GetWatchRedPacketJob(), GetWatchRedPacketEvent.class);
        assertTrue(won.isSuccess);
        assertTrue(Arrays.asList("0.3", "0.5", "0.88").contains(won.money));
        assertEquals(0, run(new GetRedPacketTimeJob(), GetRedPacketTimeEvent.class).time);
        // The withdrawal condition job refreshes money, which for this new user equals the prize
        // just won.
        run(new GetWithdrawConditionJob());
        assertEquals(Double.parseDouble(won.money), DataCenterManager.money, 0.001);
    }

    @Test
    public void withdrawConditionAddAndList() {
        DataCenterManager.uid = 10001;
        // User 10001 starts with a balance of 50 and a limit of 10, may withdraw now, and has a
        // bound account in countNum.
        assertTrue(run(new GetWithdrawConditionJob(), WithdrawConditionEvent.class).isSuccess);
        assertEquals(50.0, DataCenterManager.money, 0);
        assertEquals(10.0, DataCenterManager.getCashLimit, 0);
        assertTrue(DataCenterManager.hasGetCash);
        assertEquals("rain@mail.example", DataCenterManager.countNum);

        // A withdrawal to any account other than the bound one fails. To the bound one it succeeds
        // and deducts 20, leaving 30.
        assertEquals("操作失败，请稍后再试", run(new AddWithdrawJob(20.0, "other@mail.example", "小雨"), AddWithdrawEvent.class).errMsg);
        assertTrue(run(new AddWithdrawJob(20.0, "rain@mail.example", "小雨"), AddWithdrawEvent.class).isSuccess);
        assertEquals(30.0, DataCenterManager.money, 0);
        // The withdrawal list shows the new request first with status 0, then two earlier records,
        // the third carrying a remark. Page 2 is empty.
        ArrayList<CashInfo> cash = run(new WithdrawListJob(1), WithdrawListEvent.class).infos;
        assertEquals(3, cash.size());
        assertEquals(20.0, cash.get(0).amount, 0);
        assertEquals(0, cash.get(0).status);
        assertEquals("姓名与账号不符", cash.get(2).remark);
        WithdrawListEvent page2 = run(new WithdrawListJob(2), WithdrawListEvent.class);
        assertEquals(2, page2.pageIndex);
        assertTrue(page2.infos.isEmpty());

        // After a withdrawal hasGetCash turns false, and a further request fails even though 11 is
        // above the limit.
        run(new GetWithdrawConditionJob());
        assertFalse(DataCenterManager.hasGetCash);//7天内只能提现一次
        assertFalse(run(new AddWithdrawJob(11.0, "rain@mail.example", "小雨"), AddWithdrawEvent.class).isSuccess);
    }
}
