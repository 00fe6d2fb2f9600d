/*
 * Static state shared by the whole process: the logged-in profile, withdraw conditions, update
 * flags, the download manager reference, and the lists that network jobs fill. A job such as
 * GetWithdrawConditionJob writes its fields before it posts its event, and screens read them when
 * that event arrives. SaveLoginInfo writes the profile fields to preferences so the next launch
 * can restore them.
 */
package com.syrira.PPKoreanVideo.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.fileDownLoad.DownLoadManager;

import java.util.ArrayList;

/**
 * 全局数据
 */
public class DataCenterManager {

    //用户
    public static int uid;
    public static boolean isLogin;
    public static String NickName = "";
    public static String Pic = "";
    public static String Account = "";
    public static int ThirdPlatform;
    public static int Gender;
    public static int gold;//积分

    //提现
    public static double money;//余额
    public static double getCashLimit;//提现金额必须大于此值
    public static boolean hasGetCash;//true 可以提现（7天内只能提现一次）
    public static String countNum = "";//已绑定的支付宝账号

    //版本更新
    public static boolean isNewUpdate;
    public static boolean isMustUpdate;
    public static String updateUrl = "";

    public static DownLoadManager fileManager;

    public static ArrayList<BannerInfo> bannerlist = new ArrayList<>();
    public static ArrayList<MovieInfo> hotvideolist = new ArrayList<>();
    public static ArrayList<TypeInfo> typelist = new ArrayList<>();
    public static ArrayList<MovieInfo> koreanvideolist = new ArrayList<>();
    public static ArrayList<MovieInfo> todayvideolist = new ArrayList<>();
    public static ArrayList<MovieInfo> searchResultList = new ArrayList<>();
    public static ArrayList<HotWordInfo> hotWordList = new ArrayList<>();
    public static ArrayList<BingewatchInfo> playHistory = new ArrayList<>();
    public static ArrayList<BingewatchInfo> uservideocollection = new ArrayList<>();
    public static ArrayList<CommentInfo> commentInfos = new ArrayList<>();
    public static ArrayList<DanmuInfo> danmuList = new ArrayList<>();
    public static ArrayList<MoviePerInfo> videodetaillist = new ArrayList<>();
    public static MovieInfo detailVideoInfo;

    /**
     * 第 count 集（从1开始）；count 不在范围内时取第1集，没有剧集时为空的剧集
     */
    public static MoviePerInfo getVideoByCount(int count) {
        // A linear scan returns the first entry whose count matches; with episodes 1 to 10, asking
        // for 11 finds none and returns whatever entry is first in the list.
        for (MoviePerInfo info : videodetaillist) {
            if (info.count == count) {
                return info;
            }
        }
        if (videodetaillist.size() > 0) {
            return videodetaillist.get(0);
        }
        // A new empty episode is made on each call and is never added to the list.
        return new MoviePerInfo();
    }

    /**
     * 保存登录用户，下次启动时 MainActivity 读取后自动登录
     */
    public static void SaveLoginInfo() {
        // Writes to the private "login" preferences file; only the profile fields are saved, not
        // isLogin, gold or the withdraw values.
        SharedPreferences.Editor editor = MyApplication.getAppContext()
                .getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        editor.putInt("uid", uid);
        editor.putString("account", Account);
        editor.putInt("thirdplatform", ThirdPlatform);
        editor.putString("nickName", NickName);
        editor.putInt("gender", Gender);
        editor.putString("headPic", Pic);
        // apply commits to memory now and to disk in the background, so the caller does not wait.
        editor.apply();
    }
}
