/*
 * Hosts the four bottom tabs, the splash and ad overlays, and full-screen video, and reacts to
 * background job results in its onEventMainThread methods. On the first resume it queues the
 * startup jobs: open app, version check, start image and parse update. Their handlers then restore
 * the login state, start the five-minute online ping, show or extend the splash and ad, start an
 * update and launch the parse module. Tab buttons route through showFragment, which hides every
 * fragment and shows or adds one tagged by its class name. Full-screen state lives in fullPlayer
 * and lastFullEvent, which the VideoFullScreenEvent handler sets and the lifecycle and back-key
 * code read.
 */
package com.syrira.PPKoreanVideo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syrira.PPKoreanVideo.activity.BaseActivity;
import com.syrira.PPKoreanVideo.activity.LoginActivity;
import com.syrira.PPKoreanVideo.activity.WebViewActivity;
import com.syrira.PPKoreanVideo.dialog.ShareDialog;
import com.syrira.PPKoreanVideo.dialog.ThirdLoginDialog;
import com.syrira.PPKoreanVideo.event.GetAppStartImgEvent;
import com.syrira.PPKoreanVideo.event.GetAppVersionEvent;
import com.syrira.PPKoreanVideo.event.GetParseUpdateEvent;
import com.syrira.PPKoreanVideo.event.OpenAppEvent;
import com.syrira.PPKoreanVideo.event.ShowShareDialogEvent;
import com.syrira.PPKoreanVideo.event.ThirdAutoLoginEvent;
import com.syrira.PPKoreanVideo.event.ThirdLoginEvent;
import com.syrira.PPKoreanVideo.event.VideoFullScreenEvent;
import com.syrira.PPKoreanVideo.fileDownLoad.DownLoadManager;
import com.syrira.PPKoreanVideo.fileDownLoad.DownLoadService;
import com.syrira.PPKoreanVideo.fragment.BaseFragment;
import com.syrira.PPKoreanVideo.fragment.BingewatchingFragment;
import com.syrira.PPKoreanVideo.fragment.HomeFragment;
import com.syrira.PPKoreanVideo.fragment.ShortVideoFragment;
import com.syrira.PPKoreanVideo.fragment.UserCenterFragment;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.net.AddOnlineUserJob;
import com.syrira.PPKoreanVideo.net.GetAppStartImgJob;
import com.syrira.PPKoreanVideo.net.GetAppVersionJob;
import com.syrira.PPKoreanVideo.net.GetParseUpdateJob;
import com.syrira.PPKoreanVideo.net.GetUserPlayHistoryJob;
import com.syrira.PPKoreanVideo.net.OpenAppJob;
import com.syrira.PPKoreanVideo.net.ThirdLoginJob;
import com.syrira.PPKoreanVideo.util.JpushUtil;
import com.syrira.PPKoreanVideo.util.ParseUtil;
import com.syrira.PPKoreanVideo.util.VersionManager;
import com.syrira.PPKoreanVideo.view.VideoPlayerView;
import com.reyun.sdk.ReYunTrack;

import java.util.List;

public class MainActivity extends BaseActivity {

    private View fragmentContainer;
    private FragmentManager fragmentManager;
    private View btn0, btn1, btn2, btn3;
    private ImageView img0, img1, img2, img3;
    private ImageView start_bg, ad_bg;
    private TextView txt0, txt1, txt2, txt3;
    private ThirdLoginDialog thirdLoginDialog;
    private ShareDialog shareDialog;
    /**
     * Last class passed to showFragment and returned by getCurTabClass; it is set just before that
     * method commits its transaction.
     */
    private Class curTabClass;
    /**
     * Most recent VideoFullScreenEvent, enter or exit; the back key uses its player, parent and
     * view to leave full screen.
     */
    private VideoFullScreenEvent lastFullEvent;
    /**
     * Non-null only between enterFullScreen and exitFullScreen, so it also serves as the
     * full-screen flag for the lifecycle and back-key code.
     */
    private VideoPlayerView fullPlayer;
    /**
     * Time of the last back press that showed the exit toast; because it starts at 0, the first
     * press always shows the toast.
     */
    private long exitTime = 0;
    private ParseUtil parseUtil;
    //定时器
    private boolean isActive;
    /**
     * Online-ping interval: 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private int TIME = 5 * 60 * 1000;
    /**
     * Cleared after the first onResume, so the startup jobs and the splash timer are queued once
     * per activity instance.
     */
    private boolean isFirst = true;
    private String TAG = "alia";
    /**
     * Main-thread handler that drives the repeating online-user ping posted by startAlarm and
     * runnable.
     */
    private Handler globalHanler = new Handler();
    @BindView(R.id.full_screen_container)
    FrameLayout fullScreenContainer;
    /**
     * Receives the message posted 2 s after onCreate and ignores its content; it configures the
     * download manager and publishes it through DataCenterManager.fileManager.
     */
    Handler fileLoadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownLoadManager man = DownLoadService.getDownLoadManager();
            man.changeUser("myUser");
            man.setSupportBreakpoint(true);
            DataCenterManager.fileManager = man;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Schedules the download-manager setup in fileLoadHandler 2000 ms after creation instead
        // of running it here.
        fileLoadHandler.sendEmptyMessageDelayed(1, 2000);
        initView();
        initEvent();
        parseUtil = new ParseUtil(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isActive is set here and never cleared in this class, so the permission check and
        // OpenAppJob run only on the first resume.
        if (!isActive) {
            isActive = true;
            checkPermission(new CheckPermListener() {
                @Override
                public void superPermission() {
                    // OpenAppJob's result arrives in onEventMainThread(OpenAppEvent), which
                    // restores the login and starts the online ping.
                    MyApplication.getJobManager().addJobInBackground(new OpenAppJob());
                }
            }, R.string.file_permission, "android.permission.READ_PHONE_STATE");
        }
        if (isFirst) {
            // Hides the splash after 5 s, unless the start-image or version handlers reschedule or
            // cancel hidestartPage first.
            start_bg.postDelayed(hidestartPage, 5 * 1000);
            MyApplication.getJobManager().addJobInBackground(new GetAppVersionJob("android", Constant.channelID));
            MyApplication.getJobManager().addJobInBackground(new GetAppStartImgJob());
            MyApplication.getJobManager().addJobInBackground(new GetParseUpdateJob());
            isFirst = false;
        }
        // A child in the full-screen container together with a non-null fullPlayer means a video
        // is in full screen, so its playback follows the activity lifecycle.
        if (fullScreenContainer.getChildCount() > 0 && fullPlayer != null) {
            fullPlayer.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fullScreenContainer.getChildCount() > 0 && fullPlayer != null) {
            fullPlayer.onPause();
        }
    }

    @Override
    protected void onStop() {
        boolean isAppRunning = isAppOnForeground();
        if (isAppRunning) {

        } else {
        }
        super.onStop();
    }

    /**
     * start_bg and ad_bg must be bound here, because onResume later posts hidestartPage on
     * start_bg.
     */
    private void initView() {
        shareDialog = new ShareDialog(this);
        fragmentContainer = findViewById(R.id.fragment_container);
        fragmentManager = getSupportFragmentManager();
        btn0 = findViewById(R.id.btn0);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        img0 = (ImageView) findViewById(R.id.img0);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        txt0 = (TextView) findViewById(R.id.txt0);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        txt3 = (TextView) findViewById(R.id.txt3);
        start_bg = (ImageView) findViewById(R.id.start_view);
        ad_bg = (ImageView) findViewById(R.id.ad_view);
        thirdLoginDialog = new ThirdLoginDialog(this);
        showFragment(HomeFragment.class);
        // Returning true consumes touches that reach the full-screen container, so they do not
        // fall through to the views beneath it.
        fullScreenContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Maps each bottom button to its tab: btn0 to home, btn1 to bingewatching, btn2 to the user
     * center and btn3 to short video.
     */
    private void initEvent() {
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(HomeFragment.class);
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(BingewatchingFragment.class);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(UserCenterFragment.class);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(ShortVideoFragment.class);
            }
        });
    }

    public void showLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Each branch selects exactly one icon, gives its label the selected colour and gives the
     * other three labels the unselected colour; a class other than the four tabs leaves every view
     * unchanged.
     */
    private void setTabStatus(Class<? extends BaseFragment> fragmentClass) {
        if (fragmentClass == HomeFragment.class) {
            img0.setSelected(true);
            img1.setSelected(false);
            img2.setSelected(false);
            img3.setSelected(false);
            txt0.setTextColor(ContextCompat.getColor(this, R.color.home_tab_select));
            txt1.setTextColor(ContextCompat.getColor(this, R.color.home_tab_up));
            txt2.setTextColor(ContextCompat.getColor(this, R.color.home_tab_up));
            txt3.setTextColor(ContextCompat.getColor(this, R.color.home_tab_up));
        } else if (fragmentClass == BingewatchingFragment.class) {
            img0.setSelected(false);
            img1.setSelected(true);
            img2.setSelected(false);
            img3.setSelected(false);
            txt0.setTextColor(ContextCompat.getColor(this, R.color.home_tab_up));
            txt1.setTextColor(ContextCompat.getColor(this, R.color.home_tab_select));
            txt2.setTextColor(ContextCompat.getColor(this, R.color.home_tab_up));
            txt3.setTextColor(ContextCompat.getColor(this, R.color.home_tab_up));
        } else if (fragmentClass == UserCenterFragment.class) {
            img0.setSelected(false);
            img1.setSelected(false);
            img2.setSelected(true);
            img3.setSelected(false);
            txt0.setTextColor(ContextCompat.getColor(this, R.color.home_tab_up));
            txt1.setTextColor(ContextCompat.getColor(this, R.color.home_tab_up));
            txt2.setTextColor(ContextCompat.getColor(this, R.color.home_tab_select));
            txt3.setTextColor(ContextCompat.getColor(this, R.color.home_tab_up));
        } else if (fragmentClass == ShortVideoFragment.class) {
            img0.setSelected(false);
            img1.setSelected(false);
            img2.setSelected(false);
            img3.setSelected(true);
            txt0.setTextColor(ContextCompat.getColor(this, R.color.home_tab_up));
            txt1.setTextColor(ContextCompat.getColor(this, R.color.home_tab_up));
            txt2.setTextColor(ContextCompat.getColor(this, R.color.home_tab_up));
            txt3.setTextColor(ContextCompat.getColor(this, R.color.home_tab_select));
        }
    }

    /**
     * Fragments are tagged with their class's simple name, so later calls for the same class
     * re-show the instance added earlier instead of creating another.
     */
    private void showFragment(Class<? extends BaseFragment> fragmentClass) {
        try {
            setTabStatus(fragmentClass);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Every fragment the manager holds is hidden first, so that after the commit the
            // target tab is the one left shown.
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment item : fragments) {
                    if (item != null) {
                        fragmentTransaction.hide(item);
                    }
                }
            }
            Fragment pf = fragmentManager.findFragmentByTag(fragmentClass.getSimpleName());
            if (pf != null) {
                fragmentTransaction.show(pf);
            } else {
                // New fragments are built by reflection, which needs an accessible no-argument
                // constructor; an exception here or in commit is caught by the surrounding try
                // after setTabStatus has already changed the highlight.
                Fragment fragment = fragmentClass.newInstance();
                fragmentTransaction.add(R.id.fragment_container, fragment, fragmentClass.getSimpleName());
            }
            curTabClass = fragmentClass;
            fragmentTransaction.commit();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed on to shareDialog.
        shareDialog.onActivityResult(requestCode, resultCode, data);
    }

    public Class getCurTabClass() {
        return curTabClass;
    }

    /**
     * Runs when OpenAppJob finishes. On success, a saved login restores the user fields from the
     * "login" preferences and queues ThirdLoginJob, whose result comes back as
     * ThirdAutoLoginEvent. Without a saved login, the current uid is registered as the push alias
     * and play history is requested. Both paths start the online ping.
     */
    public void onEventMainThread(OpenAppEvent event) {
        if (event.isSuccess) {
            //验证登录
            SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
            boolean login = sharedPreferences.getBoolean("islogin", false);
            if (login) {
                // If the uid key is missing, DataCenterManager.uid keeps its value, because the
                // current value is passed as the default.
                DataCenterManager.uid = sharedPreferences.getInt("uid", DataCenterManager.uid);
                DataCenterManager.isLogin = true;
                DataCenterManager.Account = sharedPreferences.getString("account", "");
                DataCenterManager.ThirdPlatform = sharedPreferences.getInt("thirdplatform", 0);
                DataCenterManager.NickName = sharedPreferences.getString("nickName", "");
                DataCenterManager.Gender = sharedPreferences.getInt("gender", 0);
                DataCenterManager.Pic = sharedPreferences.getString("headPic", "");
                MyApplication.getJobManager().addJobInBackground(new ThirdLoginJob());//自动登录
            } else {
                JpushUtil.getInstance().setAlias(DataCenterManager.uid + "", MainActivity.this);
                MyApplication.getJobManager().addJobInBackground(new GetUserPlayHistoryJob(1));
            }
            // startAlarm sends one online ping now and then one every five minutes.
            startAlarm();   //上传online用户信息
        } else {
            showToast(event.errMsg);
        }
    }

    public void onEventMainThread(ThirdLoginEvent event) {
        if (event.isSuccess) {

        } else {

        }
    }

    /**
     * After a successful auto-login, this registers the uid as the push alias, reports the login
     * to ReYun tracking and requests play history, matching the guest branch of the OpenAppEvent
     * handler.
     */
    public void onEventMainThread(ThirdAutoLoginEvent event) {
        if (event.isSuccess) {
            JpushUtil.getInstance().setAlias(DataCenterManager.uid + "", MainActivity.this);
            ReYunTrack.setLoginSuccessBusiness(String.valueOf(DataCenterManager.uid));
            MyApplication.getJobManager().addJobInBackground(new GetUserPlayHistoryJob(1));
        } else {
            showToast(event.errMsg);
        }
    }

    public void onEventMainThread(GetAppStartImgEvent event) {
        if (event.isSuccess) {
            // With an empty image URL the ad stays hidden and no click handler is attached; a
            // failed load hides ad_bg.
            if (!TextUtils.isEmpty(event.imgUrl)) {
                ImageLoader.getInstance().displayImage(event.imgUrl, ad_bg, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        ad_bg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        //启动页执行时
                        if (start_bg.getVisibility() == View.VISIBLE) {
                            // This runs only while the splash still shows: the splash now hides 2
                            // s from this point and the ad 5 s from it, so the ad stays about 3 s
                            // longer.
                            start_bg.removeCallbacks(hidestartPage);
                            start_bg.postDelayed(hidestartPage, 2 * 1000);
                            ad_bg.setVisibility(View.VISIBLE);
                            ad_bg.postDelayed(hideAdPage, 5 * 1000);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                ad_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click acts only for type 2, opening jumpUrl in WebViewActivity with
                        // an empty title.
                        if (event.type == 2) {
                            Intent intent = new Intent(MainActivity.this.getBaseContext(), WebViewActivity.class);
                            intent.putExtra("url", event.jumpUrl);
                            intent.putExtra("title", "");
                            startActivity(intent);
                        } else {

                        }
                    }
                });
            }
        } else {
            showToast(event.errMsg);
        }
    }

    public void onEventMainThread(GetAppVersionEvent event) {
        if (event.isSuccess) {
            // With a new version, this gives the update URL to VersionManager and starts the
            // update; a forced update also cancels the pending splash hide so the splash stays up.
            if (DataCenterManager.isNewUpdate) {
                VersionManager.setContext(this);
                // The apkUrl set here is the one onRequestPermissionsResult downloads once
                // permission is granted.
                VersionManager.apkUrl = DataCenterManager.updateUrl;
                VersionManager.updateApp();
                if (DataCenterManager.isMustUpdate) { //是否强制更新
                    start_bg.removeCallbacks(hidestartPage);
                }
            }
        } else {
            showToast(event.errMsg);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean writeAccepted = false;
        // Only request code 1 with a granted first result starts the APK download; other codes and
        // empty or denied results do nothing.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    writeAccepted = true;
                } else {
                    writeAccepted = false;
                }
                break;
            default:
                break;
        }
        if (writeAccepted) {
            // The download runs on a new thread, which keeps the transfer off the main thread; any
            // exception is caught and reported with a toast.
            new Thread() {

                @Override
                public void run() {
                    try {
                        VersionManager.downloadApk(VersionManager.apkUrl);
                    } catch (Exception e) {
                        showToast("更新过程出错啦...");
                    }
                }
            }.start();
        }
    }

    /**
     * Posted on start_bg to end the splash, but it leaves the splash up while a forced update is
     * pending.
     */
    Runnable hidestartPage = new Runnable() {
        @Override
        public void run() {
            if (!(DataCenterManager.isNewUpdate && DataCenterManager.isMustUpdate)) {//强制更新时保留启动页（广告图加载后会再次计时隐藏）
                start_bg.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Posted 5 s after the ad image loads, to hide the ad.
     */
    Runnable hideAdPage = new Runnable() {
        @Override
        public void run() {
            ad_bg.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReYunTrack.exitSdk();
        // Stops the online ping so runnable no longer reposts itself once the activity is gone; an
        // active full-screen player is then released.
        closeAlarm();
        if (fullScreenContainer.getChildCount() > 0 && fullPlayer != null) {
            fullPlayer.onDestory();
        }
        MyApplication.getJobManager().addJobInBackground(new OpenAppJob());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        // In full screen, back leaves full screen using lastFullEvent. Otherwise two presses
        // within 2000 ms exit: a press at t=10000 shows the toast and stores exitTime, and a press
        // at t=11500 gives 1500 <= 2000, so the activity finishes and the process ends.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fullPlayer != null) {//全屏模式下，返回显示普通模式
                lastFullEvent.videoPlayerView.isFull = false;
                exitFullScreen(lastFullEvent.player, lastFullEvent.parent, lastFullEvent.videoPlayerView);
            } else {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            }
        } else {
            // Other keys and back key-up events get the default handling; a back key-down is
            // always consumed by returning true.
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }


    /**
     * Reposts itself before queuing the job, so once startAlarm runs it fires every TIME ms until
     * closeAlarm removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            globalHanler.postDelayed(this, TIME);
            MyApplication.getJobManager().addJobInBackground(new AddOnlineUserJob());
        }
    };

    private void startAlarm() {
        // Removing pending callbacks first stops a second call from starting a second ping chain.
        globalHanler.removeCallbacks(runnable);
        MyApplication.getJobManager().addJobInBackground(new AddOnlineUserJob());
        globalHanler.postDelayed(runnable, TIME);
    }

    private void closeAlarm() {
        globalHanler.removeCallbacks(runnable);
    }

    /**
     * Reports whether any running process with this app's package name has foreground importance;
     * a null process list gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager)
                getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return true;
        }
        return false;
    }

    /**
     * Moves player from its parent into the full-screen container, switches to landscape and sets
     * the window's full-screen flag. Setting fullPlayer tells the lifecycle and back-key code that
     * full screen is active.
     */
    private void enterFullScreen(final View player, ViewGroup parent, VideoPlayerView videoPlayerView) {
        fullScreenContainer.setVisibility(View.VISIBLE);
        // Clears any player left from an earlier entry, so the container holds one child.
        fullScreenContainer.removeAllViews();
        // A view can have only one parent, so it must be detached before the container can add it.
        parent.removeView(player);
        fullScreenContainer.addView(player);
        fullPlayer = videoPlayerView;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        player.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoPlayerView.showVideo();
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Reverses enterFullScreen: it empties the container, re-adds player to parent as its last
     * child, restores portrait and clears the full-screen flag. Clearing fullPlayer ends
     * full-screen handling in onKeyDown and the lifecycle methods.
     */
    private void exitFullScreen(View player, ViewGroup parent, VideoPlayerView videoPlayerView) {
        fullScreenContainer.setVisibility(View.GONE);
        // removeAllViews detaches player from the container, which must happen before
        // parent.addView can take it back.
        fullScreenContainer.removeAllViews();
        parent.addView(player);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        player.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullPlayer = null;
        videoPlayerView.showVideo();
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void onEventMainThread(VideoFullScreenEvent event) {
        // Stored for both enter and exit, so the back key can undo the last entry.
        lastFullEvent = event;
        if (event.full) {
            enterFullScreen(event.player, event.parent, event.videoPlayerView);
        } else {
            exitFullScreen(event.player, event.parent, event.videoPlayerView);
        }
    }

    public void onEventMainThread(ShowShareDialogEvent event) {
        // Requests are ignored while the dialog is open, so the fields of a showing dialog are not
        // overwritten.
        if (!shareDialog.isShowing()) {
            shareDialog.videoID = event.vid;
            shareDialog.videoName = event.vname;
            shareDialog.cover = event.cover;
            // The description reuses the video name.
            shareDialog.descript = event.vname;
            // The share link carries the video ID and the channel ID as query parameters.
            shareDialog.linkUrl = "https://api.videoshare.example/About/SharedShortVideo?videoID=" + event.vid + "&channelId=" + Constant.channelID;
            shareDialog.show();
        }
    }

    //解析模块
    public void onEventMainThread(GetParseUpdateEvent event) {//ParseUtil
        // Compares the saved parse hash with the event's hash. With none saved, it stores hash,
        // url and time and initialises the module. A match, or a failed update check, starts from
        // the local copy; anything else replaces the parse file. For example, a saved "a" and a
        // successful event with "b" lead to changeParseFile.
        SharedPreferences sp = getSharedPreferences("parseData", MODE_PRIVATE);
        String hash = sp.getString("hash", "");
        SharedPreferences.Editor editor = sp.edit();
        if (hash.equals("")) {
            editor.putString("hash", event.hash);
            editor.putString("url", event.url);
            editor.putInt("time", event.time);
            // commit writes synchronously, so the values are stored before initParseModule is
            // called.
            editor.commit();
            parseUtil.initParseModule();
        } else if (hash.equals(event.hash) || !event.isSuccess) {//直接获取本地启动（检查更新失败时也是）
            parseUtil.startParseModule(event);
        } else {//跟新并启动
            parseUtil.changeParseFile(event);
        }
    }

}
