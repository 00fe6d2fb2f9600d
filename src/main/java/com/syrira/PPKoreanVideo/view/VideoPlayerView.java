/*
 * Wraps a KSY texture video view in a RelativeLayout with a cover image, a tap-to-show control
 * panel, a seek bar and like/share buttons for one short video. A caller sets the video with
 * setShortVideoInfo. Then onStart, or a tap on the cover, signs the address, prepares it
 * asynchronously and resumes. onPrepared starts playback and begins a once-per-second seek bar
 * refresh driven through mHandler, whose delayed messages also hide the panel three seconds after
 * the last interaction. onPause, onResume and onStop share the mPause and isStop flags with the
 * click handlers, and start, stop, full-screen and share requests leave as EventBus events.
 */
package com.syrira.PPKoreanVideo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.BaseActivity;
import com.syrira.PPKoreanVideo.event.ShowShareDialogEvent;
import com.syrira.PPKoreanVideo.event.VideoFullScreenEvent;
import com.syrira.PPKoreanVideo.event.VideoPlayerStartEvent;
import com.syrira.PPKoreanVideo.event.VideoPlayerStopEvent;
import com.syrira.PPKoreanVideo.model.ShortVideoListInfo;
import com.syrira.PPKoreanVideo.model.Strings;
import com.syrira.PPKoreanVideo.net.AddPlayVideoRecordJob;
import com.syrira.PPKoreanVideo.net.UserLikeShortVideoJob;
import com.syrira.PPKoreanVideo.util.AnimationUtil;
import com.syrira.PPKoreanVideo.util.PCommonUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class VideoPlayerView extends RelativeLayout {

    /**
     * What codes for mHandler messages; the handler built in the constructor acts on
     * UPDATE_SEEKBAR, HIDDEN_SEEKBAR and HIDDEN_LOCK and ignores the rest.
     */
    public static final int UPDATE_SEEKBAR = 0;
    public static final int HIDDEN_SEEKBAR = 1;
    public static final int UPDATE_QOSMESS = 2;
    public static final int UPADTE_QOSVIEW = 3;
    public static final int HIDDEN_LOCK = 4;
    public static final int COMMIT_PLAY_TIME = 5;
    public static final int RED_PACKET_TIME = 6;
    private static final String TAG = "VideoPlayer";

    /**
     * Frame size read in onPrepared; while either is still 0, onVideoSizeChanged ignores size
     * changes.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    private SeekBar playerSeekbar;
    private ImageView playerStart;
    private TextView playerTime;
    private TextView playerTimeCur;
    private LinearLayout bottomPlayer;
    public KSYTextureView mVideoView;
    private View mask;
    private RelativeLayout topPanelPlayer;
    private BaseActivity activity;
    private Context context;
    private View layout;
    /**
     * True while the control panel is meant to be visible; each touch flips it in dealTouchEvent.
     */
    private boolean mPlayerPanelShow = false;
    private ImageView cover;
    private View coverContainer;
    private View backBtn;
    /**
     * Constructor type: 0 uses the layout with a top panel and no mask, any other value uses the
     * black layout that has a mask view.
     */
    private int createType;
    public boolean isFull = false;
    private ImageView fullBtn;
    private RelativeLayout container;
    private ViewGroup root;
    private RelativeLayout controlLayout;
    public ShortVideoListInfo videoInfo;
    /**
     * True while playback is paused; dealPauseVideo flips it before acting, so onPause and
     * onResume preset it to the opposite of the state they want.
     */
    public boolean mPause;
    /**
     * True until onStart posts its play record, and set again by onStop, so one record is posted
     * per stop-to-start cycle.
     */
    private boolean isStop;
    private TextView likedCount;
    private ImageView shareBtn;
    private ImageView likedBtn;
    private TextView videoName;
    private TextView playCount;
    private View likedContainer;

    public VideoPlayerView(Context context, int type) {
        super(context);
        this.context = context;
        this.createType = type;
        // The context must be a BaseActivity or this cast throws; the error listener later calls
        // its stopWaiting.
        activity = (BaseActivity) this.context;
        isStop = true;
        if (type == 0) {
            layout = View.inflate(context, R.layout.video_player_layout, this);
        } else {
            layout = View.inflate(context, R.layout.video_player_black_layout, this);
            // Only this branch looks up mask, so for type 0 it stays null and showMask skips it.
            mask = layout.findViewById(R.id.mask);
        }
        // Runs on the thread that builds the view; UPDATE_SEEKBAR drives the progress loop and
        // HIDDEN_SEEKBAR is the delayed panel hide.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_SEEKBAR:
                        setVideoProgress(0);
                        break;
                    case HIDDEN_SEEKBAR:
                        hidePanel();
                        break;
                    case HIDDEN_LOCK:
                        mPlayerPanelShow = false;
                        break;
                    default:
                        break;
                }
            }
        };
        // Views must be looked up before initEvent attaches click listeners to them.
        initView();
        initEvent();
    }


    private void initView() {
        mVideoView = (KSYTextureView) layout.findViewById(R.id.texture_view);
        topPanelPlayer = (RelativeLayout) layout.findViewById(R.id.topPanel_player);
        playerStart = (ImageView) layout.findViewById(R.id.player_start);
        playerTimeCur = (TextView) layout.findViewById(R.id.player_time_cur);
        playerSeekbar = (SeekBar) layout.findViewById(R.id.player_seekbar);
        playerTime = (TextView) layout.findViewById(R.id.player_time);
        bottomPlayer = (LinearLayout) layout.findViewById(R.id.bottom_player);
        controlLayout = (RelativeLayout) layout.findViewById(R.id.control_layout);
        cover = (ImageView) layout.findViewById(R.id.cover);
        coverContainer = layout.findViewById(R.id.cover_container);
        backBtn = layout.findViewById(R.id.back_btn);
        fullBtn = (ImageView) layout.findViewById(R.id.full_btn);
        container = (RelativeLayout) layout.findViewById(R.id.container);
        root = (ViewGroup) layout.findViewById(R.id.root);
        videoName = (TextView) layout.findViewById(R.id.video_name);
        likedCount = (TextView)layout.findViewById(R.id.liked_count);
        shareBtn = (ImageView)layout.findViewById(R.id.share_btn);
        likedBtn = (ImageView)layout.findViewById(R.id.liked_btn);
        playCount = (TextView)layout.findViewById(R.id.play_count);
        likedContainer = layout.findViewById(R.id.liked_container);
        initPlayer();
    }

    private void initPlayer() {
        mVideoView.setOnTouchListener(mTouchListener);
        mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnSeekCompleteListener(mOnSeekCompletedListener);
        mVideoView.setScreenOnWhilePlaying(true);
        // The same buffer and timeout values are applied again in onStop after the player is
        // reset.
        mVideoView.setBufferTimeMax(2.0f);
        mVideoView.setTimeout(20, 120);
        playerSeekbar.setOnSeekBarChangeListener(mSeekBarListener);
        playerSeekbar.setEnabled(true);
    }

    private void initEvent() {
        playerStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dealPauseVideo();
            }
        });
        coverContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStart();
            }
        });
        fullBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the flag and hands container, root and this view to the event
                // subscriber, which does any re-layout.
                isFull = !isFull;
                EventBus.getDefault().post(new VideoFullScreenEvent(isFull, container, root,VideoPlayerView.this));
            }
        });
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoInfo != null) {
                    // The same flag is set again by showVideo when the view is reattached to a
                    // window.
                    mVideoView.setComeBackFromShare(true);
                    EventBus.getDefault().post(new ShowShareDialogEvent(videoInfo.id,videoInfo.image,videoInfo.name));
                }
            }
        });
        likedContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoInfo!= null) {
                    // The job gets the like state from before the click, and changeLikedCount then
                    // flips the local copy and the count.
                    MyApplication.getJobManager().addJobInBackground(new UserLikeShortVideoJob(videoInfo.id,videoInfo.isLiked));
                    changeLikedCount(videoInfo.isLiked);
                }
            }
        });
    }

    /**
     * 开始播放视频
     */
    public void onStart() {
        // Does nothing until setShortVideoInfo has supplied a video.
        if (videoInfo != null) {
            coverContainer.setVisibility(INVISIBLE);
            if (createType == 0) {
                topPanelPlayer.setVisibility(INVISIBLE);
            }
            startVideo(videoInfo.videoAddress);
            // onResume presets mPause to true, so dealPauseVideo flips it to false, shows the
            // pause icon and calls start.
            onResume();
            EventBus.getDefault().post(new VideoPlayerStartEvent(this));
            if (isStop) {
                MyApplication.getJobManager().addJobInBackground(new AddPlayVideoRecordJob(videoInfo.id, -1));
                // Since isStop was true here, this sets it to false, so later onStart calls skip
                // the record until onStop sets it back.
                isStop = !isStop;
            }
        }
    }

    private Handler mHandler;


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 全屏状态下脱离窗口时暂停播放
        if (isFull) {
            onPause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showVideo();
    }

    // 触摸监听
    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Every event passed here toggles the panel, and returning false lets the view's own
            // touch handling also run.
            dealTouchEvent();
            return false;
        }
    };

    /**
     * 处理触摸事件
     */
    private void dealTouchEvent() {
        mPlayerPanelShow = !mPlayerPanelShow;
        if (mPlayerPanelShow == true) {
            showPanel();
        } else {
            hidePanel();
        }
    }

    // 播放准备监听
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Log.i(TAG, "OnPrepared");
            // 获取视频宽高
            mVideoWidth = mVideoView.getVideoWidth();
            mVideoHeight = mVideoView.getVideoHeight();
            mVideoView.setVideoScalingMode(1);
            // 开始播放并刷新进度
            mVideoView.start();
            // Passing 0 makes setVideoProgress read the player's own position and starts the
            // one-second refresh loop.
            setVideoProgress(0);
        }
    };

    // 视频大小改变监听
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sarNum, int sarDen) {
            // Reacts only once both sizes are known and the new size differs, then switches from
            // the scaling mode set in onPrepared to mode 2.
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

    // 缓冲更新监听
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            long duration = mVideoView.getDuration();
            // Converts buffer percent to milliseconds to match the seek bar, whose max is the
            // duration; for example 40 percent of 90000 ms gives 36000.
            long progress = percent * duration / 100;
            playerSeekbar.setSecondaryProgress((int) progress);
        }
    };

    // 拖动完成监听
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Log.e(TAG, "onSeekComplete...............");
        }
    };

    // 播放完成监听
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Resets the player and shows the cover again before telling subscribers playback
            // stopped.
            onStop();
            EventBus.getDefault().post(new VideoPlayerStopEvent(VideoPlayerView.this));
        }
    };

    // 错误监听
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.e(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
            // Lets the host activity end its waiting state; returning false leaves the error
            // unhandled here.
            activity.stopWaiting();
            return false;
        }
    };

    // 播放信息监听
    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Each case only logs; every path returns false.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓冲
                    Log.d(TAG, "Buffering Start.");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束
                    Log.d(TAG, "Buffering End.");
                    break;
                case 50001: // 重新加载成功
                    Log.d(TAG, "Succeed to reload video.");
                    return false;
            }
            return false;
        }
    };

    public void startVideo(String path) {
        // Seconds since the epoch, used in both the signature and the wsTime parameter.
        long curtime = System.currentTimeMillis()/1000;
        URI u = null;
        try {
            u = new URI(path);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // An unparsable address stops here, before any data source is set, so nothing plays.
            return;
        }
        String p = u.getPath();
        // 防盗链签名：md5(路径 + 密钥 + 十六进制时间戳)
        String s = p + "YOUR_CDN_SIGN_KEY" + Long.toHexString(curtime);
        String h = PCommonUtil.md5Encode(s);
        // The query string is appended with "?", and the MD5 of the signed string goes in as
        // wsSecret.
        String finalPath = path + "?wsSecret=" + h + "&wsTime=" + Long.toHexString(curtime);
        try {
            mVideoView.setDataSource(finalPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "播放地址" + finalPath);
        // Preparation is asynchronous; playback starts later in onPrepared, not here.
        mVideoView.prepareAsync();

        showPanel();
    }


    private void dealPauseVideo() {
        //处理暂停和播放
        mPause = !mPause;
        // Dropping any pending hide and posting a new one keeps the panel up for three seconds
        // after each toggle.
        mHandler.removeMessages(HIDDEN_SEEKBAR);
        Message msg = new Message();
        msg.what = HIDDEN_SEEKBAR;
        mHandler.sendMessageDelayed(msg, 3000);
        if (mPause) {//暂停事件处理
            playerStart.setBackgroundResource(R.mipmap.button_play);
            mVideoView.pause();
        } else {
            playerStart.setBackgroundResource(R.mipmap.button_suspend);
            mVideoView.start();
            EventBus.getDefault().post(new VideoPlayerStartEvent(this));
        }
    }

    /**
     * A positive progress is shown as given, such as a just-dragged seek target; 0 or less reads
     * the player position instead. Returns -1 once mVideoView is null, which also ends the loop
     * since nothing is re-posted.
     */
    public int setVideoProgress(long progress) {
        if (mVideoView == null) {
            return -1;
        }
        long currentPosition = 0L;
        long duration = 0L;
        if (progress > 0) {
            currentPosition = progress;
        } else {
            currentPosition = mVideoView.getCurrentPosition();
        }
        duration = mVideoView.getDuration();
        // 设置进度条最大进度为视频流的最大播放时长
        playerSeekbar.setMax((int) duration);
        // 设置进度条的当前位置为当前流媒体播放的实际位置
        playerSeekbar.setProgress((int) currentPosition);

        // 剩余播放时间
        long intermediate = duration - currentPosition;

        if (currentPosition >= 0L) {
            final String ptime = Strings.millisToString(currentPosition);
            playerTimeCur.setText(ptime);
            final String time = Strings.millisToString(duration);
            playerTime.setText(time);
        }
        // Each call posts the next refresh a second later, which keeps the loop running; callers
        // that restart it remove the pending UPDATE_SEEKBAR message first so only one chain runs.
        Message msg = new Message();
        msg.what = UPDATE_SEEKBAR;
        if (mHandler != null) {
            mHandler.sendMessageDelayed(msg, 1000);
        }

        return (int) currentPosition;
    }

    /**
     * 显示面板
     */
    private void showPanel() {
        // Clearing the earlier hide before posting a new one restarts the three-second timer
        // instead of letting an older message hide the panel early.
        mHandler.removeMessages(HIDDEN_SEEKBAR);
        controlLayout.setVisibility(VISIBLE);
        playerStart.setVisibility(VISIBLE);
        if (createType == 0) {
            topPanelPlayer.setVisibility(VISIBLE);
        }
        Message msg = new Message();
        msg.what = HIDDEN_SEEKBAR;
        mHandler.sendMessageDelayed(msg, 3000);
    }

    /**
     * 隐藏面板
     */
    private void hidePanel() {
        // GONE removes the controls from layout, while the top panel only goes INVISIBLE and keeps
        // its space.
        controlLayout.setVisibility(GONE);
        playerStart.setVisibility(GONE);

        if (mHandler != null) {
            mHandler.removeMessages(HIDDEN_SEEKBAR);
        }
        if (createType == 0) {
            topPanelPlayer.setVisibility(INVISIBLE);
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mHandler != null) {
                // setVideoProgress posts its own next update, so removing the pending one first
                // keeps a single refresh loop.
                mHandler.removeMessages(UPDATE_SEEKBAR);
            }

            // Seeks to the last position the user dragged to, saved in mVideoProgress by
            // onProgressChanged.
            mVideoView.seekTo(mVideoProgress, true);
            setVideoProgress(mVideoProgress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only drags by the user are saved; the timed refresh's own setProgress calls arrive
            // with fromUser false and are ignored.
            if (fromUser) {
                mVideoProgress = progress;
                mHandler.removeMessages(HIDDEN_SEEKBAR);
                Message msg = new Message();
                msg.what = HIDDEN_SEEKBAR;
                mHandler.sendMessageDelayed(msg, 3000);
            }
        }
    };
    /**
     * Last seek bar value set by the user, in milliseconds, used when the drag ends.
     */
    private int mVideoProgress = 0;

    /**
     * Fades the mask between 0 and 0.6 alpha over one second; mask must be non-null, which holds
     * only for a non-zero createType.
     */
    private void setMaskVisible(boolean flag) {
        AlphaAnimation a;
        if (flag) {
            a = AnimationUtil.getAlphaAnimation(1000, 0, 0.6f);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The start and end listeners pin the alpha so the mask stays at the
                    // animation's final value after it ends.
                    mask.setAlpha(0f);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mask.setAlpha(0.6f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            a = AnimationUtil.getAlphaAnimation(1000, 0.6f, 0);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mask.setAlpha(0.6f);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mask.setAlpha(0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        mask.startAnimation(a);
    }

    public void showVideo() {
        if (mVideoView != null) {
            mVideoView.setComeBackFromShare(true);
        }
    }

    public void setShortVideoInfo(ShortVideoListInfo info) {
        videoInfo = info;
        // info must be non-null; its image, counts and name fill the cover and info views.
        ImageLoader.getInstance().displayImage(info.image,cover);
        likedCount.setText(info.likedCount+"");
        // isLiked equal to 1 shows the liked icon and pink count, and any other value shows the
        // unliked look.
        if (info.isLiked == 1) {
            likedBtn.setBackgroundResource(R.mipmap.button_cry_2);
            likedCount.setTextColor(ContextCompat.getColor(context, R.color.bg_pink));
        } else {
            likedBtn.setBackgroundResource(R.mipmap.button_cry_1);
            likedCount.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        }
        videoName.setText(info.name);
        playCount.setText(info.playCount+"");
    }

    /**
     * Takes the state before the click: 0 adds one and marks the video liked, any other value
     * subtracts one and marks it unliked. For example, text "12" with isLiked 0 becomes "13" with
     * isLiked 1.
     */
    public void changeLikedCount(int isLiked) {
        // The displayed text is the source of the count, so it must hold a plain integer, as
        // setShortVideoInfo writes it.
        int current = Integer.parseInt(likedCount.getText().toString());
        if (isLiked == 0) {
            likedCount.setText(String.valueOf(current + 1));
            videoInfo.isLiked = 1;
        } else {
            likedCount.setText(String.valueOf(current - 1));
            videoInfo.isLiked = 0;
        }
        // Reads the count back from the text just written so the model matches what is shown.
        videoInfo.likedCount = Integer.parseInt(likedCount.getText().toString());
        if (videoInfo.isLiked == 1) {
            likedBtn.setBackgroundResource(R.mipmap.button_cry_2);
            likedCount.setTextColor(ContextCompat.getColor(context, R.color.bg_pink));
        } else {
            likedBtn.setBackgroundResource(R.mipmap.button_cry_1);
            likedCount.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        }
    }

    public void onPause() {
        if (mVideoView != null) {
            // Presetting false makes dealPauseVideo flip it to true, show the play icon and pause.
            mPause = false;
            dealPauseVideo();
        }
    }

    public void onResume() {
        if (mVideoView != null) {
            // Hides the black layout's mask; for type 0 mask is null and showMask does nothing.
            showMask(false);
            mVideoView.runInForeground();
            mPause = true;
            dealPauseVideo();
        }
    }

    public void onStop() {
        if (mVideoView != null) {
            // Marks the view paused, so a later onResume, which presets true and flips, starts
            // playback.
            mPause = true;
            showMask(true);
            mVideoView.stop();
            mVideoView.reset();
            // Reapplies the buffer and timeout values from initPlayer after reset, so the next
            // startVideo runs with the same limits.
            mVideoView.setBufferTimeMax(2.0f);
            mVideoView.setTimeout(20,120);
            isStop = true;
            hidePanel();
            // Shows the cover again, so a tap on it calls onStart and plays from the beginning.
            coverContainer.setVisibility(VISIBLE);
            if (createType == 0) {
                topPanelPlayer.setVisibility(VISIBLE);
            }
        }
    }

    private void showMask(boolean show) {
        if (mask != null) {
            if (show) {
                mask.setVisibility(VISIBLE);
            } else {
                mask.setVisibility(GONE);
            }

        }
    }

    public void onDestory() {
        onStop();
        // With the view null, later onPause, onResume and onStop do nothing, and a pending refresh
        // makes setVideoProgress return -1 without posting another.
        mVideoView = null;
    }

}
