/*
 * Runs a full-screen episode player on a KSY texture view, with a danmaku overlay, resolution
 * switching, collections and a timed red-packet reward. onCreate reads the intent extras, binds
 * the views, starts a 5-second progress-report timer and queues background jobs for video detail,
 * collection status and red-packet timing. Their onEventMainThread callbacks fill in the episode
 * data and reach startVideo through checkNetwork; startVideo either signs a direct URL or hands
 * the source to one of two async parsers that load segment lists into the player. One main-thread
 * Handler drives seekbar refresh, panel and lock auto-hide, record commits and the red-packet
 * countdown, while the timer threads only post messages to it. MediaPlayerGestureController
 * reports taps, seeks, brightness and volume back through the helper interface methods near the
 * end.
 */
package com.syrira.PPKoreanVideo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.player.misc.KSYQosInfo;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.danmu.DanmuPresent;
import com.syrira.PPKoreanVideo.dialog.CacheFilmDialog;
import com.syrira.PPKoreanVideo.dialog.ChooseFilmDialog;
import com.syrira.PPKoreanVideo.dialog.DownFilmDialog;
import com.syrira.PPKoreanVideo.event.AddDanmuEvent;
import com.syrira.PPKoreanVideo.event.AddUserVideoCollectionEvent;
import com.syrira.PPKoreanVideo.event.DeleteVideoCollectionEvent;
import com.syrira.PPKoreanVideo.event.GetCollectionStatusEvent;
import com.syrira.PPKoreanVideo.event.GetDanmuListEvent;
import com.syrira.PPKoreanVideo.event.GetRedPacketTimeEvent;
import com.syrira.PPKoreanVideo.event.GetWatchRedPacketEvent;
import com.syrira.PPKoreanVideo.event.VideoDetailEvent;
import com.syrira.PPKoreanVideo.model.DanmuInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.model.MoviePerInfo;
import com.syrira.PPKoreanVideo.model.Strings;
import com.syrira.PPKoreanVideo.model.SubVideoInfo;
import com.syrira.PPKoreanVideo.net.AddBarrageJob;
import com.syrira.PPKoreanVideo.net.AddPlayVideoRecordJob;
import com.syrira.PPKoreanVideo.net.AddSnifferVideoPlayCountJob;
import com.syrira.PPKoreanVideo.net.AddUserVideoCollectionJob;
import com.syrira.PPKoreanVideo.net.AddUserVideoRecordJob;
import com.syrira.PPKoreanVideo.net.DeleteVideoCollectionJob;
import com.syrira.PPKoreanVideo.net.GetRedPacketTimeJob;
import com.syrira.PPKoreanVideo.net.GetUserVideoCollectionStatusJob;
import com.syrira.PPKoreanVideo.net.GetWatchRedPacketJob;
import com.syrira.PPKoreanVideo.net.PlayVideoErrorJob;
import com.syrira.PPKoreanVideo.net.VideoDetailJob;
import com.syrira.PPKoreanVideo.util.AnimationUtil;
import com.syrira.PPKoreanVideo.util.HttpUtil;
import com.syrira.PPKoreanVideo.util.MediaPlayerGestureController;
import com.syrira.PPKoreanVideo.util.NetUtil;
import com.syrira.PPKoreanVideo.util.NetUtils;
import com.syrira.PPKoreanVideo.util.PCommonUtil;
import com.syrira.PPKoreanVideo.util.QosObject;
import com.syrira.PPKoreanVideo.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.IDanmakuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the gesture controller's callback interface. The OnTouchListener method here returns
 * false; touches on the video view go through mTouchListener instead.
 */
public class TextureVideoActivity extends BaseActivity implements MediaPlayerGestureController.GestureOperationHelper,
        View.OnTouchListener {


    /**
     * Lock toggle row. showLockBtn shows it and posts HIDDEN_LOCK so it hides again after 3
     * seconds.
     */
    private View lockItem;
    private ImageView lockBtn;
    private View danmuBottom;
    /**
     * Seek overlay: forwardProgress and backProgress show it during a horizontal drag, and flipEnd
     * hides it.
     */
    private FrameLayout forward_back;
    private FrameLayout volume_bright;
    private ImageView forward_back_arrow;
    private TextView forward_back_time;
    private ProgressBar forward_back_timepb;
    private TextView volume_bright_text;
    private ImageView volume_bright_pic;
    private ProgressBar volume_bright_pb;

    private ImageView playNext;

    private View backBtn;
    /**
     * Set to null by videoPlayEnd and onDestroy, which is why most later callers check it for null
     * first.
     */
    KSYTextureView mVideoView = null;
    private ImageView mPlayerStartBtn;
    private SeekBar mPlayerSeekbar;
    private LinearLayout bottemPanel;
    /**
     * Toggled on each single tap by dealTouchEvent; the HIDDEN_LOCK message resets it to false, so
     * the next tap shows the controls again.
     */
    private boolean mPlayerPanelShow = false;
    private TextView mPlayerPosition;
    private TextView mPlayerTotalTime;
    private RelativeLayout toppanel;
    /**
     * Mirrored into gestureController.isLock on every toggle, so the controller sees the same lock
     * state as the panels.
     */
    private boolean _islock = false;
    /**
     * True while paused. dealPauseVideo flips it before acting, so onPause and onResume set the
     * opposite of the state they want just before calling it.
     */
    private boolean mPause = false;
    private boolean isDanmuOpen;
    private boolean mmute = false;

    private ImageView danmuBtn;
    private ImageView danmuSwitch;
    private TextView danmuSendBtn;
    private EditText danmuSendContent;
    private TextView totalWord;
    /**
     * Maximum danmaku length. The counter shows wordLimit minus the typed length, so 12 typed
     * characters show 28.
     */
    private int wordLimit = 40;

    private String mDataSource;

    private Context mContext;

    /**
     * Wall-clock time, in ms, at which onPrepared started playback; updateQosInfo subtracts it to
     * get the elapsed time.
     */
    private long mStartTime = 0;
    /**
     * Time the current pause began, or 0 while playing; dealPauseVideo sets and clears it.
     */
    private long mPauseStartTime = 0;
    /**
     * Sum of all finished pause spans in ms, so updateQosInfo can leave paused time out of the
     * elapsed play time.
     */
    private long mPausedTime = 0;

    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    /**
     * Click counter for mVideoScaleButton; its parity picks the scaling mode.
     */
    private int mVideoScaleIndex = 0;
    /**
     * All these message codes share one Handler, so each value has to stay distinct from the
     * UPDATE_* codes below.
     */
    public static final int HIDDEN_SEEKBAR = 0x01;
    public static final int HIDDEN_LOCK = 0x04;
    /**
     * Posted every 5 seconds by timerTask to send the current watch position to the server.
     */
    public static final int COMMIT_PLAY_TIME = 5;
    /**
     * Posted every second by redPacketTask to advance the red-packet countdown.
     */
    public static final int RED_PACKET_TIME = 6;
    private boolean useHwCodec = false;
    /**
     * Daemon timer, so it does not keep the process alive; onDestroy cancels it.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    private ImageView addCollection;
    private TextView chooseFilm;
    private TextView resolutionFilm;
    private DownFilmDialog downFilmDialog;
    private ChooseFilmDialog chooseFilmDialog;
    private CacheFilmDialog cacheFilmDialog;

    private ImageView cacheBtn;

    private View redPacketView;
    private ImageView redPacketImage;
    private TextView redPacketText;

    private TextView videoNameView;
    private TextView videoNumView;


    private int rotatenum = 0;
    /**
     * Playback position in ms. It starts from the optional "playtime" extra and becomes the resume
     * point in onPrepared. setVideoProgress refreshes it about once a second, and the record jobs
     * send it as an int.
     */
    private long watchTime = 0;

    private static final String TAG = "TextureVideoActivity";
    private MovieInfo movieInfo;
    /**
     * Episode being played; its videoType picks the load path in startVideo, and the parsers reset
     * that type to 0 when they fail.
     */
    private MoviePerInfo curPlayPerInfo;

    private int videoID;
    /**
     * Episode number, compared with DataCenterManager.videodetaillist.size(), so the last episode
     * has a count equal to the list size.
     */
    private int videoCount;
    private String videoName;

    private View fblPanel;
    private TextView fblSD;
    private TextView fblHD;
    private TextView fblSC;
    private TextView fblAuto;

    private View lineSD;
    private View lineHD;
    private View lineSC;

    /**
     * Resolution index: 0, 1 and 2 pick playUrlSD, playUrlHD and playUrlSC, 3 is the auto entry
     * (played as HD), and 4 means the intent's own path is played. It also indexes the cur_fbl_ary
     * labels.
     */
    private int cur_fbl;
    private String[] cur_fbl_ary;

    private DanmuPresent danmuPresent;
    private IDanmakuView mDanmakuView;

    private TextView coin;

    /**
     * Created in onCreate on the main thread. videoPlayEnd sets it to null, so timer tasks and
     * callbacks that post to it check for null first.
     */
    private Handler mHandler;
    private Timer redPacketTimer;
    private TimerTask redPacketTask;

    private SharedPreferences settings;


    public static final int UPDATE_SEEKBAR = 0;
    public static final int UPDATE_QOSMESS = 2;
    public static final int UPADTE_QOSVIEW = 3;

    private String choosedecode;
    private String choosedebug;
    private int mVideoProgress = 0;

    /**
     * Start-of-content offset in ms, taken from a title time in seconds. onPrepared starts there
     * when no watchTime is set, and the seekbar will not seek before it.
     */
    private long jumpBeginTime = 0;
    /**
     * Reset to 0 with jumpBeginTime when detail arrives; no other shown code reads it.
     */
    private long jumpEndTime = 0;

    /**
     * Gates for the two timers: they keep firing, but the handler skips the tick while its flag is
     * false. onPause clears both and onResume sets both.
     */
    private boolean isStartRedTimer = true;
    private boolean isStartRecordTimer = true;

    private MediaPlayerGestureController gestureController;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // 200 ms fade-in, used when the resolution panel opens.
        alphaShow = new AlphaAnimation(0, 1);
        alphaShow.setDuration(200);

        mContext = this.getApplicationContext();

        // Hardware decoding is requested only when the caller passes HWCodec=true.
        useHwCodec = getIntent().getBooleanExtra("HWCodec", false);
        mDataSource = getIntent().getStringExtra("path");
        videoID = getIntent().getIntExtra("videoid", 0);
        videoName = getIntent().getStringExtra("videoname");
        // Resolution index from the caller, defaulting to 1 (HD); 4 makes the activity play the
        // given path directly.
        cur_fbl = getIntent().getIntExtra("local", 1);
        // The intent must carry "count" as a numeric string, because parseInt throws on a missing
        // or non-numeric value.
        videoCount = Integer.parseInt(getIntent().getStringExtra("count"));
        if (getIntent().hasExtra("playtime")) {
            // Optional resume position in ms, passed as a string; onPrepared seeks to it when it
            // is above 0.
            watchTime = Long.parseLong(getIntent().getStringExtra("playtime"));
        }

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.texture_player);

        // Labels indexed by cur_fbl; the fifth entry is the label for index 4, the direct-path
        // case.
        cur_fbl_ary = new String[]{getString(R.string.f0),getString(R.string.f1),getString(R.string.f2),getString(R.string.f3),"本地"};
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // setVideoProgress(0) reads the player's own position and posts UPDATE_SEEKBAR
                    // again after 1 second, so this case keeps a refresh loop running.
                    case UPDATE_SEEKBAR:
                        setVideoProgress(0);
                        break;
                    case HIDDEN_SEEKBAR:
                        hidePanel();
                        break;
                    case UPDATE_QOSMESS:
                        if (msg.obj instanceof QosObject) {
                            updateQosInfo((QosObject) msg.obj);
                        }
                        break;
                    case HIDDEN_LOCK:
                        mPlayerPanelShow = false;
                        lockItem.setVisibility(View.GONE);
                        break;
                    // The last job argument is 1 for these periodic commits; the back button sends
                    // the same job with 0.
                    case COMMIT_PLAY_TIME:
                        if(isStartRecordTimer) {
                            int time = Integer.parseInt(String.valueOf(watchTime));
                            MyApplication.getJobManager().addJobInBackground(new AddUserVideoRecordJob(videoID, videoCount, time, 1));
                        }
                        break;
                    // Each tick shows the time left, then adds 1 second. With redTimerMax 600000
                    // and redTime 599000, one tick shows 0:01 and leaves redTime at 600000. The
                    // next tick shows 0:00, pushes redTime to 601000, which is over the limit, and
                    // switches to the claim state at once.
                    case RED_PACKET_TIME:
                        if(isStartRedTimer) {
                            long leftTime = redTimerMax - redTime;
                            redPacketText.setText(Strings.millisToString(leftTime));
                            redTime += 1000;
                            if (redTime > redTimerMax) {
                                // From here on, ticks are ignored until a GetRedPacketTimeEvent or
                                // onResume sets the flag again.
                                isStartRedTimer = false;
                                redPacketImage.setBackgroundResource(R.mipmap.button_hongbao_dj);

                                // redPacketView's click handler compares the label with this exact
                                // text, so both places must keep the same string.
                                redPacketText.setText("领取");
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        };

        bottemPanel = (LinearLayout) findViewById(R.id.bottom_player);
        mPlayerStartBtn = (ImageView) findViewById(R.id.player_start);
        mPlayerSeekbar = (SeekBar) findViewById(R.id.player_seekbar);
        mPlayerPosition = (TextView) findViewById(R.id.player_time_cur);
        mPlayerTotalTime = (TextView) findViewById(R.id.player_time);

        toppanel = (RelativeLayout) findViewById(R.id.topPanel_player);
        lockBtn = (ImageView) findViewById(R.id.lock_btn);
        lockItem = findViewById(R.id.lock_item);
        addCollection = (ImageView) findViewById(R.id.add_collection);

        chooseFilm = (TextView) findViewById(R.id.choose_film);
        resolutionFilm = (TextView) findViewById(R.id.resolution);
        downFilmDialog = new DownFilmDialog(this);


        redPacketView = findViewById(R.id.red_packet);
        redPacketImage = (ImageView) findViewById(R.id.red_packet_bg);
        redPacketText = (TextView) findViewById(R.id.red_packet_txt);

        fblPanel = findViewById(R.id.fbl_panel);//清晰度选择面板

        videoNameView = (TextView) findViewById(R.id.video_name);
        videoNumView = (TextView) findViewById(R.id.video_num);
        playNext = (ImageView) findViewById(R.id.player_next);

        volume_bright = (FrameLayout) findViewById(R.id.volume_bright);
        forward_back = (FrameLayout) findViewById(R.id.forward_back);
        forward_back_arrow = (ImageView) forward_back.findViewById(R.id.arrow);
        forward_back_time = (TextView) forward_back.findViewById(R.id.time);
        forward_back_timepb = (ProgressBar) forward_back.findViewById(R.id.time_pb);

        volume_bright_text = (TextView) volume_bright.findViewById(R.id.volume_text);
        volume_bright_pic = (ImageView) volume_bright.findViewById(R.id.volume_pic);
        volume_bright_pb = (ProgressBar) volume_bright.findViewById(R.id.volume_pb);


        cacheBtn = (ImageView) findViewById(R.id.cache_btn);

        danmuSendBtn = (TextView) findViewById(R.id.danmu_send);

        totalWord = (TextView) findViewById(R.id.total_word);
        totalWord.setText("" + wordLimit);

        backBtn = findViewById(R.id.back_btn);

        fblSD = (TextView) findViewById(R.id.fbl_0);
        fblHD = (TextView) findViewById(R.id.fbl_1);
        fblSC = (TextView) findViewById(R.id.fbl_2);
        fblAuto = (TextView) findViewById(R.id.fbl_3);

        lineSD = findViewById(R.id.line_0);
        lineHD = findViewById(R.id.line_1);
        lineSC = findViewById(R.id.line_2);

        // The layout view has to implement IDanmakuView; DanmuPresent takes it and drives the
        // comments shown on it.
        mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);

        danmuPresent = new DanmuPresent(this, mDanmakuView);
        danmuBtn = (ImageView) findViewById(R.id.danmu_btn);

        // Danmaku start switched on, so the switch icon and view visibility are set to match right
        // away.
        isDanmuOpen = true;
        danmuSwitch = (ImageView) findViewById(R.id.danmu_switch);
        danmuSendContent = (EditText) findViewById(R.id.danmu_send_content);

        danmuBottom = findViewById(R.id.danmu_bottom);
        if (isDanmuOpen) {
            danmuSwitch.setBackgroundResource(R.mipmap.switch_on);
            mDanmakuView.show();
        }

        coin = (TextView) findViewById(R.id.coin);

        mPlayerStartBtn.setOnClickListener(mStartBtnListener);
        mPlayerSeekbar.setOnSeekBarChangeListener(mSeekBarListener);
        mPlayerSeekbar.setEnabled(true);

        mVideoView = (KSYTextureView) findViewById(R.id.texture_view);
        // The video view hands every touch to the gesture controller through mTouchListener.
        mVideoView.setOnTouchListener(mTouchListener);
        mVideoView.setKeepScreenOn(true);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The controller gets the decor view and this activity as its callback target, so gestures
        // anywhere on the window reach the helper methods below.
        gestureController = new MediaPlayerGestureController(this, getWindow().getDecorView(), this);
        gestureController.setMediaPlayer(mVideoView);


        // Each run builds a new Message, because a Message cannot be posted again while it is
        // still queued.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        Message message = new Message();
                        message.what = COMMIT_PLAY_TIME;
                        if (null != mHandler && message != null) {
                            mHandler.sendMessage(message);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        if (timer == null) {
            timer = new Timer(true);
        }
        // Runs right away and then every 5000 ms, so the first commit goes out at once with the
        // intent's playtime or 0.
        timer.schedule(timerTask, 0, 5000);

        // Created here but scheduled only when GetRedPacketTimeEvent arrives. A TimerTask can be
        // scheduled only once, which is why its handler schedules it just the first time.
        if (redPacketTask == null) {
            redPacketTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        Message message = new Message();
                        message.what = RED_PACKET_TIME;
                        if (null != mHandler && message != null) {
                            mHandler.sendMessage(message);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        videoNameView.setText(videoName);
        videoNumView.setText(String.valueOf(videoCount));
        // Listeners are set before any prepareAsync call, so the first prepare and any error
        // already reach them.
        mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnSeekCompleteListener(mOnSeekCompletedListener);


        mVideoView.setScreenOnWhilePlaying(true);
        mVideoView.setBufferTimeMax(2.0f);
        // The first value is the prepare timeout; the segment paths in startVideo and the parsers
        // recompute it from the segment count.
        mVideoView.setTimeout(20, 30);
        initEventListener();
        settings = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        // Read once here; the value is not used again in the shown code.
        choosedecode = settings.getString("choose_decode", "undefind");

        // Applies the intent's resolution label now; VideoDetailEvent may pick a different index
        // when the episode's URLs arrive.
        setFBL(cur_fbl);
        // Video detail is requested only for a positive id; its event handler is what starts
        // network playback.
        if (videoID > 0) {
            MyApplication.getJobManager().addJobInBackground(new VideoDetailJob(videoID));
        }

        MyApplication.getJobManager().addJobInBackground(new GetUserVideoCollectionStatusJob(videoID));


        // Index 4 plays the intent's path straight away, since checkNetwork skips this case when
        // detail arrives.
        if(cur_fbl == 4){
            startVideo(mDataSource);
        }

        initRedPacket();
    }

    /**
     * Countdown length in ms, 10 minutes until GetRedPacketTimeEvent replaces it with totalTime
     * minutes.
     */
    private int redTimerMax = 600000;
    /**
     * Elapsed countdown time in ms; the handler adds 1000 per tick.
     */
    private long redTime;
    /**
     * showRedPacket makes the button visible only when this is true and the user is logged in.
     */
    private boolean isRedPacketShow = false;

    public void initRedPacket() {
        // Queues the timing request; GetRedPacketTimeEvent sets up the countdown from the reply.
        MyApplication.getJobManager().addJobInBackground(new GetRedPacketTimeJob());
    }

    /**
     * Loads a source into the player and shows the controls with a waiting message. Network URLs
     * get a time-stamped signature first. curPlayPerInfo.videoType then picks the path: 1 plays
     * the episode's segment list, 2 and 3 send the source to an async parser and return early
     * because the parser calls prepareAsync itself, and anything else, or no episode info, plays
     * the signed URL.
     */
    public void startVideo(String url) {
        String encodeUrl = url;
        // Index 4 plays the path as given, so it is not signed.
        if(cur_fbl !=4){
            long curtime = System.currentTimeMillis() / 1000;
            URI u = null;
            try {
                // If java.net.URI rejects the string, Android's Uri.parse supplies the path
                // instead.
                u = new URI(url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            String path = u != null ? u.getPath() : Uri.parse(url).getPath();
            // The signature is the MD5 of path + key + hex seconds, and wsTime carries the same
            // hex seconds. A time of 255 s gives wsTime=ff. A retry signs again, so it gets a
            // fresh time.
            encodeUrl = url + "?wsSecret=" + PCommonUtil.md5Encode(path + "YOUR_WS_SECRET_KEY" + Long.toHexString(curtime)) + "&wsTime=" + Long.toHexString(curtime);
        }




        if (useHwCodec) {
            Log.e(TAG, "Hardware !!!!!!!!");
            mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);//默认使用硬解，硬解失败自动切换软解。
        }

        try {

            // videoType 0 or a missing episode falls through to the direct-URL branch.
            if (curPlayPerInfo != null && curPlayPerInfo.videoType > 0) {
                if (curPlayPerInfo.videoType == 1) {//链接组
                    ArrayList<String> sourceList = new ArrayList<String>();
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("user-agent", "Mozilla/5.0");

                    int mTimeoutForOneSeg = 10;  //每个段的超时时间，单位秒

                    for (SubVideoInfo subInfo : curPlayPerInfo.subVideoList) {
                        sourceList.add(subInfo.furl);
                    }

                    // Three segments at 10 s each give a 30 s prepare timeout.
                    int prepareTimeout = sourceList.size() * mTimeoutForOneSeg; //播放前获取视频信息的超时时间
                    mVideoView.setTimeout(prepareTimeout, 30);
                    mVideoView.setDataSource(sourceList, headers);//设置多段连续播放视频地址
                } else if (curPlayPerInfo.videoType == 2) {//公式台
                    // An empty parser source returns without starting anything or showing the
                    // waiting message.
                    if (!TextUtils.isEmpty(curPlayPerInfo.curPlayType)) {
                        String parseType = "vod";

                        String jsonParams;
                        // URLs that contain this host string also send a selQuality field to the
                        // parser.
                        if (curPlayPerInfo.curPlayType.contains("qq.com")) {
                            String selQuality = "HD";
                            jsonParams = "{\"type\":\"" + parseType + "\",\"url\":\"" + curPlayPerInfo.curPlayType + "\",\"selQuality\":\"" + selQuality + "\"}";

                        } else {
                            jsonParams = "{\"type\":\"" + parseType + "\",\"url\":\"" + curPlayPerInfo.curPlayType + "\"}";

                        }
                        parseVideoWithParams(jsonParams, encodeUrl);
                        showLockBtn();
                        showPanel();
                        startWaiting("正在玩命加载，请稍后");

                    }
                    return;
                } else if (curPlayPerInfo.videoType == 3) {//解析
                    if (!TextUtils.isEmpty(curPlayPerInfo.curPlayType)) {
                        parseVideoLocal(curPlayPerInfo.curPlayType, encodeUrl);
                        showLockBtn();
                        showPanel();
                        startWaiting("正在玩命加载，请稍后");
                    }
                    return;
                }


            } else {//完整视频地址
                // Only this branch stores the URL, unsigned, for onError to retry; the segmented
                // and parsed paths keep the previous value.
                reloadUrl = url;
                mVideoView.setTimeout(20, 30);
                mVideoView.setDataSource(encodeUrl);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "播放地址" + encodeUrl);
        // Preparation is asynchronous; mOnPreparedListener starts playback and mOnErrorListener
        // handles failure.
        mVideoView.prepareAsync();
        showLockBtn();
        showPanel();
        startWaiting("正在玩命加载，请稍后");
    }

    /**
     * Runs the app's parse module on a background thread with the JSON parameters. On the main
     * thread, a positive "code" means parsing failed, and the episode falls back to its direct URL
     * for the current resolution. Otherwise getSourceList picks the streams' segment URLs, which
     * are loaded as one continuous source with a 1-second-per-segment prepare timeout. An empty or
     * unparsable result just stops the waiting message.
     */
    private void parseVideoWithParams(String jsonParams, String encodeUrl) {
        final AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... strings) {
                if (strings.length == 0) {
                    return null;
                }
                // Runs off the main thread, so a blocking parse call does not freeze the UI.
                return MyApplication.getInstance().getParseModule().parse(strings[0]);
            }

            @Override
            protected void onPostExecute(String resultStr) {
                if (!TextUtils.isEmpty(resultStr)) {
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(resultStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        stopWaiting();
                        return;
                    }

                    int code = jo.optInt("code");
                    if (code > 0) {
                        stopWaiting();
                        // Setting the type to 0 on the shared episode object makes the next
                        // startVideo take the direct branch and not call the parser again.
                        curPlayPerInfo.videoType = 0;
                        startVideo(getPlayURLInFBL(curPlayPerInfo));
                    } else {
                        JSONObject data = jo.optJSONObject("data");

                        ArrayList<String> sourceList = new ArrayList<String>();
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("user-agent", "Mozilla/5.0");
                        int mTimeoutForOneSeg = 1;  //每个段的超时时间，单位秒

                        JSONArray stream = data.optJSONArray("streams");

                        sourceList = getSourceList(stream);
                        if (sourceList.isEmpty()) {
                            stopWaiting();
                            return;
                        }

                        // Four segments here give a 4 s prepare timeout.
                        int prepareTimeout = sourceList.size() * mTimeoutForOneSeg; //播放前获取视频信息的超时时间
                        mVideoView.setTimeout(prepareTimeout, 30);
                        try {
                            mVideoView.setDataSource(sourceList, headers);//设置多段连续播放视频地址
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mVideoView.prepareAsync();

                        //添加嗅探到的解析视频播放次数
                        MyApplication.getJobManager().addJobInBackground(new AddSnifferVideoPlayCountJob());
                    }

                } else {
                    stopWaiting();
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                stopWaiting();
            }
        };

        task.execute(jsonParams);
    }

    /**
     * Same flow as parseVideoWithParams, but the source is sent in a GET query to a remote parsing
     * endpoint. The reply's "data" array holds objects whose URL-encoded "file" fields become the
     * segment list. An exception in the request leaves the result empty, which stops the waiting
     * message.
     */
    private void parseVideoLocal(String jsonParams, String encodeUrl) {
        final AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... strings) {
                if (strings.length == 0) {
                    return null;
                }
                String resultStr = "";
                try {
                    String url = "http://vv.video-host.example:8081/ckflv/api2.php";
                    // curPlayType goes into the query as it is, with no encoding added here.
                    String jp = "?url=" + jsonParams;
                    resultStr = HttpUtil.get(url, jp);
                } catch (Exception e) {
                    e.printStackTrace();

                }


                return resultStr;
            }

            @Override
            protected void onPostExecute(String resultStr) {
                if (!TextUtils.isEmpty(resultStr)) {
                    JSONObject jo;

                    try {
                        jo = new JSONObject(resultStr);
                        if (jo == null) {
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }


                    int code = jo.optInt("code");
                    if (code > 0) {
                        stopWaiting();
                        curPlayPerInfo.videoType = 0;
                        startVideo(getPlayURLInFBL(curPlayPerInfo));
                    } else {

                        ArrayList<String> sourceList = new ArrayList<String>();
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("user-agent", "Mozilla/5.0");
                        int mTimeoutForOneSeg = 1;  //每个段的超时时间，单位秒
                        JSONArray data = jo.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.optJSONObject(i);
                            String url;
                            try {
                                // Each "file" value is URL-decoded as UTF-8; an entry that fails
                                // to decode is skipped, and the rest still play.
                                url = URLDecoder.decode(object.optString("file"), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                continue;
                            }
                            sourceList.add(url);
                        }


                        int prepareTimeout = sourceList.size() * mTimeoutForOneSeg; //播放前获取视频信息的超时时间
                        mVideoView.setTimeout(prepareTimeout, 30);
                        try {
                            mVideoView.setDataSource(sourceList, headers);//设置多段连续播放视频地址
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mVideoView.prepareAsync();

                        //添加嗅探到的解析视频播放次数
                        MyApplication.getJobManager().addJobInBackground(new AddSnifferVideoPlayCountJob());
                    }

                } else {
                    stopWaiting();
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                stopWaiting();
            }


        };

        task.execute(jsonParams);
    }

    /**
     * List order is the quality rank used by getSourceList: a later index means higher quality. A
     * quality not listed gets index -1, the starting level, so it is picked only when no listed
     * quality of its type is there.
     */
    private ArrayList<String> levelAry = new ArrayList<String>() {{
        add("SPEED");
        add("SD");
        add("HD");
        add("SUPERHD");
        add("ORIGINAL");
        add("720P");
        add("1080P");
    }};

    /**
     * Picks one stream and returns its segment URLs. Streams with exactly one segment are skipped.
     * Among MP4 and among FLV streams, the highest levelAry rank wins, and a later entry wins a
     * tie because of >=. MP4 is used only when its rank is strictly higher than FLV's, which stays
     * -1 when there is no FLV. For example, MP4 "HD" (2) against FLV "SUPERHD" (3) picks FLV. With
     * no stream of two or more segments the list is empty.
     */
    private ArrayList<String> getSourceList(JSONArray ary) {
        ArrayList<String> list = new ArrayList<String>();

        int mp4level = -1;
        int flvlevel = -1;

        // Starting with empty objects lets flvJo.length() below tell whether any FLV stream was
        // kept.
        JSONObject mp4Jo = new JSONObject();
        JSONObject flvJo = new JSONObject();

        for (int i = 0; i < ary.length(); i++) {
            JSONObject jo = ary.optJSONObject(i);
            String type = jo.optString("type");
            JSONArray segs = jo.optJSONArray("segs");
            if (segs.length() == 1) {
                continue;
            }
            if (type.equals("MP4")) {


                String quality = jo.optString("quality");
                int index = levelAry.indexOf(quality);

                if (index >= mp4level) {
                    mp4level = index;
                    mp4Jo = jo;
                }
            } else if (type.equals("FLV")) {
                String quality = jo.optString("quality");
                int index = levelAry.indexOf(quality);

                if (index >= flvlevel) {
                    flvlevel = index;
                    flvJo = jo;
                }
            }
        }

        if (mp4level > flvlevel) {
            JSONArray segs = mp4Jo.optJSONArray("segs");
            for (int j = 0; j < segs.length(); j++) {
                list.add(segs.optJSONObject(j).optString("url"));
            }
        } else if (flvJo.length() > 0) {
            JSONArray segs = flvJo.optJSONArray("segs");
            for (int j = 0; j < segs.length(); j++) {
                list.add(segs.optJSONObject(j).optString("url"));
            }
        }
        return list;
    }

    /**
     * Wires every control's click or text handler; it needs the views bound in onCreate first.
     */
    private void initEventListener() {
        lockItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While locked, the panels hide but the lock button is still shown, so the user
                // can unlock.
                _islock = !_islock;
                gestureController.isLock = _islock;
                if (_islock) {
                    lockBtn.setImageResource(R.mipmap.lock);
                    hidePanel();//隐藏头部和底部播放那面板
                    showLockBtn();
                } else {
                    lockBtn.setImageResource(R.mipmap.unlock);
                    showPanel();
                    showLockBtn();
                }
            }
        });

        resolutionFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resolution panel does not open for index 4, which has no choice of URLs.
                if(cur_fbl!=4) {
                    if (fblPanel.getVisibility() == View.GONE) {
                        fblPanel.setVisibility(View.VISIBLE);
                        fblPanel.startAnimation(alphaShow);
                    } else {
                        fblPanel.setVisibility(View.GONE);
                    }
                }
            }
        });

        addCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataCenterManager.isLogin) {
                    showLogin();
                } else {
                    // The button's selected state means "collected", so one click removes or adds;
                    // the matching event handler updates the state once the server replies.
                    if (addCollection.isSelected()) {
                        MyApplication.getJobManager().addJobInBackground(new DeleteVideoCollectionJob(String.valueOf(videoID)));

                    } else {
                        MyApplication.getJobManager().addJobInBackground(new AddUserVideoCollectionJob(videoID));
                    }
                }

            }
        });

        cacheBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dialogs stay null until VideoDetailEvent creates them, so these buttons do
                // nothing before detail arrives.
                if (cacheFilmDialog != null && !cacheFilmDialog.isShowing()) {
                    cacheFilmDialog.curPlayCount = videoCount;
                    cacheFilmDialog.show();
                }
            }
        });

        chooseFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseFilmDialog != null && !chooseFilmDialog.isShowing()) {
                    chooseFilmDialog.curPlayCount = videoCount;
                    chooseFilmDialog.show();
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The last argument 0 marks this as the exit commit, unlike the timer's 1;
                // videoPlayEnd then releases the player and finishes.
                int time = Integer.parseInt(String.valueOf(watchTime));
                MyApplication.getJobManager().addJobInBackground(new AddUserVideoRecordJob(videoID, videoCount, time, 0));
                videoPlayEnd();
            }
        });

        fblSD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reloads the same episode with replay false, so watchTime is kept and onPrepared
                // seeks back to where playback was.
                setFBL(0);
                changePlayCount(DataCenterManager.getVideoByCount(videoCount),false);
            }
        });
        fblHD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setFBL(1);
                changePlayCount(DataCenterManager.getVideoByCount(videoCount),false);
            }
        });
        fblSC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setFBL(2);
                changePlayCount(DataCenterManager.getVideoByCount(videoCount),false);
            }
        });
        fblAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the label and index change here; getPlayURLInFBL maps index 3 to the HD URL
                // on the next load.
                setFBL(3);
            }
        });
        playNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs episode detail first. At episode 10 of a 10-item list, nextCount 11
                // exceeds the size, so only the last-episode toast shows.
                if (movieInfo != null) {
                    int nextCount = videoCount + 1;
                    if (DataCenterManager.videodetaillist.size() >= nextCount) {

                        MyApplication.getJobManager().addJobInBackground(new AddPlayVideoRecordJob(movieInfo.id, nextCount));
                        // replay true clears watchTime, so the next episode starts at its
                        // jumpBeginTime and not at the old position.
                        changePlayCount(DataCenterManager.getVideoByCount(nextCount),true);
                    } else {
                        showToast("当前是最后一集");
                    }
                }

            }
        });


        danmuSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows or hides the danmaku view; comments keep loading while it is hidden.
                isDanmuOpen = !isDanmuOpen;
                if (isDanmuOpen) {
                    danmuSwitch.setBackgroundResource(R.mipmap.switch_on);
                    mDanmakuView.show();
                } else {
                    danmuSwitch.setBackgroundResource(R.mipmap.switch_off);
                    mDanmakuView.hide();
                }
            }
        });

        danmuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataCenterManager.isLogin) {
                    startActivity(new Intent(TextureVideoActivity.this, LoginActivity.class));
                } else {
                    danmuBottom.setVisibility(View.VISIBLE);
                    danmuSendContent.setFocusable(true);
                    danmuSendContent.setFocusableInTouchMode(true);
                    danmuSendContent.requestFocus();
                    totalWord.setText("" + wordLimit);

                    InputMethodManager imm = (InputMethodManager) TextureVideoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED opens the keyboard even though the field got focus without a
                    // touch.
                    imm.showSoftInput(danmuSendContent, InputMethodManager.SHOW_FORCED);

                }
            }
        });


        danmuSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(danmuSendContent.getText().toString())) {
                    showToast("弹幕内容不能为空");
                } else {
                    String content = danmuSendContent.getText().toString();
                    // The comment is stamped with the danmaku clock's position, cast to int. It
                    // appears on screen only when AddDanmuEvent reports success.
                    MyApplication.getJobManager().addJobInBackground(new AddBarrageJob(videoID, videoCount, (int) danmuPresent.getRealBegin(), content, "", 0));

                    danmuBottom.setVisibility(View.GONE);
                    Util.closeKeyBoard(TextureVideoActivity.this, danmuSendContent);
                }
            }
        });

        danmuSendContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int num = s.length();
                num = wordLimit - num;
                totalWord.setText("" + num);
            }
        });

        redPacketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks act only once the countdown has switched the label to the claim text;
                // GetWatchRedPacketEvent handles the result.
                if (redPacketText.getText().toString().equals("领取")) {
                    if (DataCenterManager.isLogin) {
                        MyApplication.getJobManager().addJobInBackground(new GetWatchRedPacketJob());
                    } else {
                        startActivity(new Intent(TextureVideoActivity.this, LoginActivity.class));
                    }
                }
            }
        });
    }


    /**
     * The index reset to 0 is temporary; setFBL overwrites it on the next line.
     */
    private void clearFBL() {
        cur_fbl = 0;
        fblSD.setTextColor(ContextCompat.getColor(this, R.color.player_white));
        fblHD.setTextColor(ContextCompat.getColor(this, R.color.player_white));
        fblSC.setTextColor(ContextCompat.getColor(this, R.color.player_white));
        fblAuto.setTextColor(ContextCompat.getColor(this, R.color.player_white));

    }

    /**
     * value must be 0 to 4, because it indexes cur_fbl_ary. Both 3 and 4 highlight the auto entry,
     * since the else branch catches them.
     */
    private void setFBL(int value) {
        clearFBL();
        cur_fbl = value;
        if (cur_fbl == 1)
            fblHD.setTextColor(ContextCompat.getColor(this, R.color.bg_pink));
        else if (cur_fbl == 2)
            fblSC.setTextColor(ContextCompat.getColor(this, R.color.bg_pink));
        else if (cur_fbl == 0)
            fblSD.setTextColor(ContextCompat.getColor(this, R.color.bg_pink));
        else
            fblAuto.setTextColor(ContextCompat.getColor(this, R.color.bg_pink));
        resolutionFilm.setText(cur_fbl_ary[value]);
        fblPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled here, so no ticks are posted to a finished activity.
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (redPacketTimer != null) {
            redPacketTimer.cancel();
            redPacketTimer = null;
        }
        danmuPresent.onDanmuDestroy();
        // videoPlayEnd may already have released the player and set it to null.
        if (mVideoView != null) {
            mVideoView.release();
        }
        mVideoView = null;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing; onDestroy checks mDanmakuView for
        // null, so the view is not released twice.
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {//暂停
            // Setting false before the flip makes dealPauseVideo pause the player.
            mPause = false;
            dealPauseVideo();
        }
        isStartRecordTimer = false;
        isStartRedTimer = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {//播放
            // mPause = true makes the next flip start playback, so a video the user paused starts
            // playing again on return.
            mVideoView.runInForeground();
            mPause = true;
            dealPauseVideo();
        }
        isStartRecordTimer = true;
        isStartRedTimer = true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player is released before the default back handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            videoPlayEnd();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void dealTouchEvent() {
        // The lock button follows every toggle, but the panels change only while the screen is
        // unlocked.
        mPlayerPanelShow = !mPlayerPanelShow;
        if (mPlayerPanelShow) {
            showLockBtn();
            if (!_islock) {
                showPanel();
            }
        } else {
            hideLockBtn();
            if (!_islock) {
                hidePanel();
            }
        }
    }

    private void showPanel() {
        // Removing the pending hide before posting a new one keeps the controls up for 3 seconds
        // after the last interaction.
        mHandler.removeMessages(HIDDEN_SEEKBAR);
        bottemPanel.setVisibility(View.VISIBLE);
        toppanel.setVisibility(View.VISIBLE);
        lockItem.setVisibility(View.VISIBLE);
        // The red-packet button and the danmaku button appear and disappear with the panels.
        showRedPacket(true);
        danmuBtn.setVisibility(View.VISIBLE);
        Message msg = new Message();
        msg.what = HIDDEN_SEEKBAR;
        mHandler.sendMessageDelayed(msg, 3000);
    }

    private void hidePanel() {
        bottemPanel.setVisibility(View.GONE);
        toppanel.setVisibility(View.GONE);
        lockItem.setVisibility(View.GONE);
        showRedPacket(false);
        danmuBtn.setVisibility(View.GONE);
        // mHandler is null after videoPlayEnd, and this can still run from later callbacks.
        if (mHandler != null) {
            mHandler.removeMessages(HIDDEN_SEEKBAR);
        }
        // The resolution panel also closes whenever the controls hide.
        fblPanel.setVisibility(View.GONE);
    }


    private void showLockBtn() {
        if (mHandler != null) {
            // Same debounce as showPanel, but for the lock button's HIDDEN_LOCK message.
            mHandler.removeMessages(HIDDEN_LOCK);
        }
        lockItem.setVisibility(View.VISIBLE);
        Message msg = new Message();
        msg.what = HIDDEN_LOCK;
        if (mHandler != null)
            mHandler.sendMessageDelayed(msg, 3000);
    }

    private void hideLockBtn() {
        lockItem.setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.removeMessages(HIDDEN_LOCK);
        }
    }

    /**
     * Syncs the seekbar, time labels, watchTime and the danmaku clock with the player, then posts
     * UPDATE_SEEKBAR to run again in 1 second. A value of 0 or less means reading the player's own
     * position. It returns the position used, or -1 with no player.
     */
    public int setVideoProgress(long currentProgress) {
        if (mVideoView == null) {
            return -1;
        }

        if (currentProgress <= 0) {
            currentProgress = mVideoView.getCurrentPosition();
        }
        long duration = mVideoView.getDuration();
        // Duration and position are in ms and are cast to int for the SeekBar.
        mPlayerSeekbar.setMax((int) duration);
        mPlayerSeekbar.setProgress((int) currentProgress);
        this.watchTime = currentProgress;

        danmuPresent.setRealBegin(currentProgress);

        long leftTime = duration - currentProgress;
        // With ticks about a second apart, this (2000, 3000] ms window usually catches one tick.
        // For example, duration 100000 at position 97500 leaves 2500 ms, which shows the
        // next-episode toast when one exists.
        if (leftTime <= 3000 && leftTime > 2000) {

            int nextCount = videoCount + 1;
            if (DataCenterManager.videodetaillist.size() >= nextCount) {
                showToast("即将播放" + videoName + "第" + nextCount + "集");
            }
        }
        Log.i(TAG, "watchTime:" + currentProgress);
        if (currentProgress >= 0) {
            mPlayerPosition.setText(Strings.millisToString(currentProgress));
            mPlayerTotalTime.setText(Strings.millisToString(duration));
        }
        Message msg = new Message();
        msg.what = UPDATE_SEEKBAR;
        if (null != mHandler) {
            mHandler.sendMessageDelayed(msg, 1000);
        }

        // A working progress tick clears the error retry count, so mOnErrorListener counts only
        // errors with no progress in between.
        reloadCount = 0;
        return (int) currentProgress;
    }


    private long bits;
    private String cpuUsage;
    private int pss;
    private KSYQosInfo info;

    /**
     * The bitrate is decoded bytes × 8 divided by the ms actually spent playing. It uses the pause
     * start while paused, so paused time is not counted. For example, 1,000,000 bytes over 4000 ms
     * of play give 2000 bits per ms.
     */
    private void updateQosInfo(QosObject obj) {
        cpuUsage = obj.cpuUsage;
        pss = obj.pss;
        if (mVideoView != null) {
            bits = mVideoView.getDecodedDataSize() * 8 / (
                    mPause ? (mPauseStartTime - mPausedTime - mStartTime) :
                            (System.currentTimeMillis() - mPausedTime - mStartTime));
            info = mVideoView.getStreamQosInfo();
        }
    }

    private void videoPlayEnd() {
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        // With the handler set to null, later timer and callback posts are skipped by their null
        // checks.
        mHandler = null;
        finish();
    }

    /**
     * Toggles between paused and playing and restarts both auto-hide timers. Pause durations are
     * tracked for the QoS figures: pausing at 10000 ms and resuming at 13000 ms adds 3000 to
     * mPausedTime. The danmaku view is paused or resumed only once it is prepared.
     */
    private void dealPauseVideo() {
        mPause = !mPause;
        mHandler.removeMessages(HIDDEN_SEEKBAR);
        mHandler.removeMessages(HIDDEN_LOCK);
        Message msg = new Message();
        msg.what = HIDDEN_SEEKBAR;
        mHandler.sendMessageDelayed(msg, 3000);
        Message msglock = new Message();
        msglock.what = HIDDEN_LOCK;
        mHandler.sendMessageDelayed(msglock, 3000);
        if (mPause) {
            mPlayerStartBtn.setBackgroundResource(R.mipmap.play);
            mVideoView.pause();
            mPauseStartTime = System.currentTimeMillis();
            if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                mDanmakuView.pause();
            }

        } else {
            mPlayerStartBtn.setBackgroundResource(R.mipmap.pause);
            mVideoView.start();
            mPausedTime += (System.currentTimeMillis() - mPauseStartTime);
            mPauseStartTime = 0;
            if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                mDanmakuView.resume();
            }
        }

    }


    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            Log.i("VideoPlayer", "OnPrepared");
            stopWaiting();
            mVideoWidth = mVideoView.getVideoWidth();
            mVideoHeight = mVideoView.getVideoHeight();
            mVideoView.setVideoScalingMode(1);
            mVideoView.start();
            // Start point priority: a saved watchTime (intent resume or a resolution switch), then
            // the title-skip offset, then 0. Each choice also restarts danmaku at that point.
            if (watchTime > 0) {
                mVideoView.seekTo(watchTime, true);
                setVideoProgress(watchTime);
                danmuPresent.startDanmu(watchTime, videoID, videoCount);
            } else if (jumpBeginTime > 0) {
                mVideoView.seekTo(jumpBeginTime, true);
                setVideoProgress(jumpBeginTime);
                danmuPresent.startDanmu(jumpBeginTime, videoID, videoCount);
            } else {
                setVideoProgress(0);
                danmuPresent.startDanmu(0, videoID, videoCount);
            }
            // Stamped after the seek, so the QoS elapsed time counts from the start of playback.
            mStartTime = System.currentTimeMillis();
            choosedebug = settings.getString("choose_debug", "信息为空");
        }
    };

    /**
     * 通知上层更新缓冲百分比
     */
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            long duration = mVideoView.getDuration();
            // Buffered percent is turned into ms for the secondary bar: 40% of 1,500,000 ms gives
            // 600,000.
            long updatePosition = (long) percent * duration / 100;
            mPlayerSeekbar.setSecondaryProgress((int) updatePosition);
        }
    };

    /**
     * 通知onVideoSizeChanged
     */
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Acts only after onPrepared has recorded a size, and only when the new size differs
            // from it; scaling mode 2 is then applied.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (width != mVideoWidth || height != mVideoHeight) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    if (mVideoView != null)
                        mVideoView.setVideoScalingMode(2);
                }
            }
        }
    };

    /**
     * 通知onSeekComplete
     */
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Log.e(TAG, "onSeekComplete...............");
        }
    };

    /**
     * 通知onInfo
     */
    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                case 50001:
                    Log.d(TAG, "Succeed to reload video.");
                    return false;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d(TAG, "Buffering Start.");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.d(TAG, "Buffering End.");
                    break;
            }
            return false;
        }
    };

    /**
     * 播放结束时自动播放下一集
     */
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            // Goes through the next button's handler, so the same checks apply: after the last
            // episode only the toast shows.
            playNext.performClick();
        }
    };

    private String reloadUrl;
    private int reloadCount = 0;

    /**
     * 播放错误返回值
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.e(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
            stopWaiting();

            // The first two errors re-run startVideo with the stored URL, which signs it again;
            // the count goes 0 to 1 and then 1 to 2. The third error, at count 2, shows the
            // failure toast and resets the count.
            if(reloadCount > 1) {
                showToast("视频源出错，播放失败");
                reloadCount = 0;
                // The address lookup and the error-report job run on a new thread, off the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String ip = NetUtil.GetInetAddress("video.video-host.example");
                        MyApplication.getJobManager().addJobInBackground(new PlayVideoErrorJob(ip, reloadUrl));
                    }
                }).start();

            } else if (!TextUtils.isEmpty(reloadUrl)) {
                startVideo(reloadUrl);
                reloadCount += 1;
            }
            return false;
        }
    };


    /**
     * Saves the bitmap as a quality-100 JPEG, named by the current ms timestamp, in a folder under
     * external storage. mkdir creates only that one folder level, and write errors are only
     * printed.
     */
    public void savebitmap(Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "com.ksy.recordlib.demo" + ".demo");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener mVideoScaleButton = new View.OnClickListener() {
        public void onClick(View v) {
            // The first click gives mode 1, the second mode 2, and so on, alternating.
            int mode = mVideoScaleIndex % 2;
            mVideoScaleIndex += 1;
            mHandler.removeMessages(HIDDEN_SEEKBAR);
            Message msg = new Message();
            msg.what = HIDDEN_SEEKBAR;
            mHandler.sendMessageDelayed(msg, 3000);
            if (mVideoView != null) {
                if (mode == 1) {
                    mVideoView.setVideoScalingMode(2);
                } else {
                    mVideoView.setVideoScalingMode(1);
                }
            }
        }
    };
    private View.OnClickListener mStartBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            dealPauseVideo();
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Dragging only records the target and keeps the controls up; the seek happens in
            // onStopTrackingTouch.
            if (fromUser) {
                mVideoProgress = progress;
                mHandler.removeMessages(HIDDEN_SEEKBAR);
                Message msg = new Message();
                msg.what = HIDDEN_SEEKBAR;
                mHandler.sendMessageDelayed(msg, 3000);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mHandler != null) {
                // The pending refresh is removed so the setVideoProgress call below starts a
                // single new loop.
                mHandler.removeMessages(UPDATE_SEEKBAR);
            }

            if (jumpBeginTime > 0) {
                // Seeks cannot land before the title-skip point: with jumpBeginTime 90000, a drop
                // at 30000 seeks to 90000.
                if (mVideoProgress < jumpBeginTime) {
                    mVideoProgress = (int) jumpBeginTime;
                }
            }

            mVideoView.seekTo(mVideoProgress, true);
            setVideoProgress(mVideoProgress);

            danmuPresent.startDanmu(mVideoProgress, videoID, videoCount);
        }
    };


    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionevent) {
            gestureController.handleTouchEvent(motionevent);
            // Returning true consumes the whole touch sequence, so the gesture controller sees
            // every move and up event.
            return true;
        }
    };


    public void onEventMainThread(AddUserVideoCollectionEvent event) {
        if (event.isSuccess) {
            addCollection.setSelected(true);
        } else {
            showToast(event.errMsg);
        }
    }

    public void onEventMainThread(DeleteVideoCollectionEvent event) {
        if (event.isSuccess) {
            addCollection.setSelected(false);
        } else {
            showToast(event.errMsg);
        }
    }

    public void onEventMainThread(VideoDetailEvent event) {
        if (event.isSuccess) {
            // Both jump times reset first, so stale offsets from a previous episode cannot leak in
            // if the lookup below fails.
            jumpBeginTime = 0;
            gestureController.jumpBeginTime = jumpBeginTime;
            jumpEndTime = 0;
            movieInfo = DataCenterManager.detailVideoInfo;
            MoviePerInfo info = DataCenterManager.getVideoByCount(videoCount);
            curPlayPerInfo = info;

            videoNameView.setText(movieInfo.name);

            // Category 4 shows no episode number.
            if (movieInfo.videoCategory != 4) {
                videoNumView.setText(String.valueOf(videoCount));
            } else {
                videoNumView.setText("");
            }

            boolean ischoose = false;

            // Every resolution option starts hidden, and only those with a non-empty URL are shown
            // again.
            fblHD.setVisibility(View.GONE);
            lineHD.setVisibility(View.GONE);
            fblSD.setVisibility(View.GONE);
            lineSD.setVisibility(View.GONE);
            fblSC.setVisibility(View.GONE);
            lineSC.setVisibility(View.GONE);

            // For network playback the preference order is HD, then SD, then SC, replacing the
            // intent's choice: an episode with only SD and SC picks SD.
            if(cur_fbl!=4) {
                MyApplication.getJobManager().addJobInBackground(new AddPlayVideoRecordJob(movieInfo.id, videoCount));
                if (!info.playUrlHD.equals("")) {
                    fblHD.setVisibility(View.VISIBLE);
                    lineHD.setVisibility(View.VISIBLE);
                    setFBL(1);
                    ischoose = true;

                }

                if (!info.playUrlSD.equals("")) {
                    fblSD.setVisibility(View.VISIBLE);
                    lineSD.setVisibility(View.VISIBLE);
                    if (ischoose == false) {
                        setFBL(0);
                        ischoose = true;
                    }
                }

                if (!info.playUrlSC.equals("")) {
                    fblSC.setVisibility(View.VISIBLE);
                    lineSC.setVisibility(View.VISIBLE);
                    if (ischoose == false)
                        setFBL(2);
                }
            }

            // For index 4 this returns mDataSource itself; an empty URL hides the cache button.
            mDataSource = getPlayURLInFBL(info);
            if (mDataSource.equals("")) {
                cacheBtn.setVisibility(View.GONE);
            }



            chooseFilmDialog = new ChooseFilmDialog(this, movieInfo, getClarity());
            chooseFilmDialog.getWindow().setGravity(Gravity.RIGHT);
            chooseFilmDialog.getWindow().setWindowAnimations(R.style.chooseDialogAnimation);
            chooseFilmDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);

            cacheFilmDialog = new CacheFilmDialog(this, movieInfo, getClarity());
            cacheFilmDialog.getWindow().setGravity(Gravity.RIGHT);
            cacheFilmDialog.getWindow().setWindowAnimations(R.style.chooseDialogAnimation);
            cacheFilmDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);


            // A detailTitleTime of -1 means the movie-wide titleTime applies; seconds become ms,
            // so 85 becomes 85000.
            if (info.detailTitleTime == -1) {
                jumpBeginTime = movieInfo.titleTime * 1000;
            } else {
                jumpBeginTime = info.detailTitleTime * 1000;
            }

            gestureController.jumpBeginTime = jumpBeginTime;

            // Playback for network indexes starts from here once detail is in.
            checkNetwork(mDataSource);

        } else {
            showToast(event.errMsg);
        }
    }

    private void checkNetwork(String url) {
        // Index 4 is never started here; onCreate already started it.
        if(cur_fbl !=4) {
            if (NetUtils.isConnected(mContext)) {
                if (NetUtils.isWifi(mContext)) {
                    startVideo(url);
                } else {//移动网络
                    showNetCheckDialog(url);
                }
            } else {
                showToast("请检查网络");
            }
        }
    }

    public void showLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void showNetCheckDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("正在使用流量网络，将消耗大量流量，土豪请继续");
        builder.setTitle("提示");
        builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startVideo(url);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void onEventMainThread(GetCollectionStatusEvent event) {
        if (event.isSuccess) {
            addCollection.setSelected(event.result);
        } else {
            showToast(event.errMsg);
        }
    }

    /**
     * Switches the player to another episode or resolution. With index 4, it first picks a network
     * resolution among the non-empty URLs, HD first, so later loads use network URLs. It needs
     * movieInfo for the title offset. replay false keeps watchTime, so a resolution change resumes
     * where playback was.
     */
    public void changePlayCount(MoviePerInfo info,boolean replay) {
        if(cur_fbl == 4) {//本地视频
            boolean ischoose = false;

            if (!info.playUrlHD.equals("")) {
                fblHD.setVisibility(View.VISIBLE);
                lineHD.setVisibility(View.VISIBLE);
                setFBL(1);
                ischoose = true;

            }

            if (!info.playUrlSD.equals("")) {
                fblSD.setVisibility(View.VISIBLE);
                lineSD.setVisibility(View.VISIBLE);
                if (ischoose == false) {
                    setFBL(0);
                    ischoose = true;
                }
            }

            if (!info.playUrlSC.equals("")) {
                fblSC.setVisibility(View.VISIBLE);
                lineSC.setVisibility(View.VISIBLE);
                if (ischoose == false)
                    setFBL(2);
            }



        }
        curPlayPerInfo = info;
        jumpBeginTime = (info.detailTitleTime == -1 ? movieInfo.titleTime : info.detailTitleTime) * 1000;
        gestureController.jumpBeginTime = jumpBeginTime;
        mDataSource = getPlayURLInFBL(info);

        videoCount = info.count;

        videoNumView.setText(String.valueOf(videoCount));

        if (mVideoView != null) {
            if (null != mHandler) {
                // Pending refresh ticks are removed so none reads the player after it is reset.
                mHandler.removeMessages(UPDATE_SEEKBAR);
            }


            // stop and reset clear the old source; buffer and timeout settings are applied again
            // before the new source is set.
            mVideoView.stop();
            mVideoView.reset();
            mVideoView.setBufferTimeMax(2.0f);
            mVideoView.setTimeout(20, 30);

            if(replay){
                watchTime = 0;
                danmuPresent.setRealBegin(0);
            }

            checkNetwork(mDataSource);
        }
    }

    /**
     * 0, 1 and 2 map to SD, HD and SC, 4 keeps the current path, and 3 or any other value falls
     * back to HD.
     */
    private String getPlayURLInFBL(MoviePerInfo info) {
        String url;
        if (cur_fbl == 0)
            url = info.playUrlSD;
        else if (cur_fbl == 1)
            url = info.playUrlHD;
        else if (cur_fbl == 2) {
            url = info.playUrlSC;
        } else if(cur_fbl == 4){
            url = mDataSource;
        }else {
            url = info.playUrlHD;
        }

        return url;
    }


    @Override
    public void onSingleTap() {
        dealTouchEvent();

        // A tap also closes the danmaku keyboard and input bar.
        if (Util.isKeyBoardOpen(this))

        {
            Util.closeKeyBoard(this, danmuSendContent);
        }
        danmuBottom.setVisibility(View.GONE);

    }

    @Override
    public void onDoubleTap() {
        dealPauseVideo();
    }

    @Override
    public void forwardProgress(long cur, long total) {
        // A zero total is skipped, which avoids dividing by zero. The percent uses integer
        // division: 45000 of 180000 gives 25.
        if (total != 0) {
            forward_back.setVisibility(View.VISIBLE);
            forward_back_arrow.setBackgroundResource(R.mipmap.playforward);
            forward_back_time.setText(Strings.millisToString(cur) + "/" + Strings.millisToString(total));
            int percent = Integer.parseInt(String.valueOf(100 * cur / total));

            forward_back_timepb.setMax(100);
            forward_back_timepb.setProgress(percent);
        }
    }

    @Override
    public void backProgress(long cur, long total) {
        if (total != 0) {
            forward_back.setVisibility(View.VISIBLE);
            forward_back_arrow.setBackgroundResource(R.mipmap.playback);
            forward_back_time.setText(Strings.millisToString(cur) + "/" + Strings.millisToString(total));
            int percent = Integer.parseInt(String.valueOf(100 * cur / total));

            forward_back_timepb.setMax(100);
            forward_back_timepb.setProgress(percent);
        }
    }

    @Override
    public void changeBrightness(int value) {
        // The bar's max is 100, so the controller's value is treated as a 0 to 100 level.
        volume_bright.setVisibility(View.VISIBLE);
        volume_bright_text.setText("亮度");
        volume_bright_pic.setBackgroundResource(R.mipmap.bright);
        volume_bright_pb.setMax(100);
        volume_bright_pb.setProgress(value);
    }

    @Override
    public void changeVolume(int value) {
        volume_bright.setVisibility(View.VISIBLE);
        volume_bright_text.setText("音量");
        volume_bright_pic.setBackgroundResource(R.mipmap.voice);
        volume_bright_pb.setMax(100);
        volume_bright_pb.setProgress(value);
    }

    @Override
    public void flipEnd() {
        forward_back.setVisibility(View.GONE);
        volume_bright.setVisibility(View.GONE);
    }

    @Override
    public void changeDanmu(long time) {
        // Restarts danmaku at the gesture's seek target, keeping the comments in step with the new
        // position.
        danmuPresent.startDanmu(time, videoID, videoCount);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    private AlphaAnimation alphaShow;
    private AlphaAnimation alphaHide;

    private String getClarity(){
        String clarity = "";
        // For index 4 the label comes from the available URLs: SC overrides HD, which beats SD, so
        // an episode with HD and SC gets the SC label. Other indexes use their own label, so 3
        // gives the auto label.
        if(cur_fbl == 4) {//本地视频
            MoviePerInfo info = DataCenterManager.getVideoByCount(videoCount);

            if (!info.playUrlHD.equals("")) {
               clarity = cur_fbl_ary[1];
            } else if (!info.playUrlSD.equals("")) {
                clarity =cur_fbl_ary[0];
            }
            if(!info.playUrlSC.equals("")){
                clarity =cur_fbl_ary[2];
            }

        }else{
            clarity = cur_fbl_ary[cur_fbl];
        }
        return clarity;
    }

    public void onEventMainThread(AddDanmuEvent event) {
        if (event.isSuccess) {
            // true marks the comment the user just sent; list entries below are added with false.
            danmuPresent.addDanmaku(event.danmuInfo, true);

        } else {
            showToast(event.errMsg);
        }
    }

    public void onEventMainThread(GetDanmuListEvent event) {
        if (event.isSuccess) {
            for (DanmuInfo info : DataCenterManager.danmuList) {
                danmuPresent.addDanmaku(info, false);
            }
        } else {
            showToast(event.errMsg);
        }
    }

    public void onEventMainThread(GetRedPacketTimeEvent event) {
        if (event.isSuccess) {
            // isClose 0 shows the button and resets it to the counting icon. Any other value hides
            // it.
            if (event.isClose == 0) {

                isRedPacketShow = true;
                showRedPacket(true);
                redPacketImage.setBackgroundResource(R.mipmap.button_hongbao);
                redPacketText.setText("0:00");
                // event.time counts 5-second units. With time 12 and totalTime 10, redTime is
                // 60000 and redTimerMax 600000, so 540000 ms remain.
                redTime = event.time * 5000;
                redTimerMax = event.totalTime * 60 * 1000;

                // Later events only change redTime and redTimerMax and re-enable ticking on the
                // timer already running.
                if (redPacketTimer == null) {
                    redPacketTimer = new Timer(true);
                    isStartRedTimer = true;
                    redPacketTimer.schedule(redPacketTask, 0, 1000);
                } else {
                    isStartRedTimer = true;
                }

            } else {
                isRedPacketShow = false;
                showRedPacket(false);
            }
        } else {
            showToast(event.errMsg);
        }
    }

    private void showRedPacket(boolean visible) {
        if (visible) {
            if (isRedPacketShow) {
                // A logged-out user never sees the button, even while the countdown runs.
                if (DataCenterManager.isLogin) {
                    redPacketView.setVisibility(View.VISIBLE);
                } else {
                    redPacketView.setVisibility(View.GONE);
                }
            }
        } else {
            redPacketView.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(GetWatchRedPacketEvent event) {
        if (event.isSuccess) {
            showCoin(event.money);
        } else {
            showToast(event.errMsg);
        }
        // Timing is requested again whether or not the claim worked, so the server's reply sets up
        // the next countdown.
        MyApplication.getJobManager().addJobInBackground(new GetRedPacketTimeJob());
    }

    public void showCoin(String money) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coin.getLayoutParams();
        // Resets the top margin to 30 px before each animation, so repeated claims start from the
        // same place.
        lp.setMargins(0, 30, 0, 0);
        coin.setLayoutParams(lp);
        coin.setText("+" + money);

        AlphaAnimation alphaAnimation = AnimationUtil.alphoToGone();
        // Alpha is held at 1 while the animation runs and set to 0 at the end, so the text stays
        // hidden afterwards.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                coin.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coin.setAlpha(0);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(AnimationUtil.moveToViewTop());
        // The 1000 ms set on the AnimationSet overrides its children's durations, so the fade and
        // the move finish together.
        animationSet.setDuration(1000);

        coin.startAnimation(animationSet);

    }

}
