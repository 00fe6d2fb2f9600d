/*
 * Turns raw touches on the player's root view into playback gestures. A horizontal drag seeks, a
 * vertical drag on the left half changes window brightness, and one on the right half changes
 * music volume. Taps are handed to the helper callbacks. Every MotionEvent must go through
 * handleTouchEvent: on down it snapshots the player position into currPosition, then the
 * GestureDetector calls onScroll, which picks one AdjustType per gesture and lets adjustInternal
 * apply it step by step. On up or cancel the accumulated seek is committed. Until setMediaPlayer
 * is called, down events return before reaching the detector.
 */
package com.syrira.PPKoreanVideo.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ksyun.media.player.KSYTextureView;

public class MediaPlayerGestureController {
    private Context mContext;
    private KSYTextureView mMediaPlayer;
    private View mPlayerRootView;
    private GestureDetector mGestureDetector;
    /**
     * When true, scrolls and double taps are ignored and up/cancel neither commits a seek nor
     * calls flipEnd; single taps still post the title switch.
     */
    public boolean isLock = false;
    /**
     * A positive value acts as a floor for the committed seek: with jumpBeginTime 90000 and a drag
     * ending at 30000, the player seeks to 90000 instead.
     */
    public long jumpBeginTime = 0;
    /**
     * Seek target in ms: set from the player on down, moved by each horizontal scroll step,
     * clamped to 0..duration, then used on release.
     */
    private long currPosition;
    private FrameLayout forward_back,volume_bright;
    private Handler handler;


    /**
     * Chosen on the first scroll step of a gesture and kept until up/cancel resets it to None, so
     * a gesture cannot switch from volume to seeking midway.
     */
    private enum AdjustType {
        None,
        Volume,
        Brightness,
        FastBackwardOrForward,
    }

    private AdjustType mAdjustType = AdjustType.None;

    /**
     * Posted 200 ms after a single tap so that a following double tap can remove it before the
     * helper's single-tap action runs.
     */
    private Runnable mSwitchTitleRunnable = new Runnable() {
        @Override
        public void run() {
            mOperateHelper.onSingleTap();
        }
    };
    private GestureOperationHelper mOperateHelper;

    public MediaPlayerGestureController(Context context, View root, GestureOperationHelper helper) {
        mContext = context;
        mOperateHelper = helper;
        mPlayerRootView = root;
        // The no-argument Handler binds to the looper of the constructing thread, so the
        // controller must be built on a thread with a looper, normally the main thread.
        handler=new Handler();
        initGestureDetector();
    }

    /**
     * Callbacks get positions and durations in ms, brightness and volume as whole percents 0..100,
     * and changeDanmu receives the same position that was passed to seekTo.
     */
    public static interface  GestureOperationHelper{
        public void backProgress(long position,long duration);
        public void forwardProgress(long position,long duration);
        public void changeBrightness(int brightness);
        public void changeVolume(int progress);
        public void flipEnd();
        public void onDoubleTap();
        public void onSingleTap();
        public void changeDanmu(long time);
    }

    public void handleTouchEvent(MotionEvent event){
        int action = event.getActionMasked();
        if(action==MotionEvent.ACTION_DOWN){
            if (mMediaPlayer == null) {
                return;
            }
            // Taking the snapshot before the detector sees the event means the first onScroll of
            // the gesture adds to the current position, not a stale one.
            currPosition = mMediaPlayer.getCurrentPosition();
        }
        mGestureDetector.onTouchEvent(event);
        // The commit-and-reset step below runs only when unlocked.
        if(!isLock)
        if(action==MotionEvent.ACTION_UP
                || action==MotionEvent.ACTION_CANCEL){
            // Only seek gestures act on release; volume and brightness were already applied live
            // during the scroll.
            if(mAdjustType==AdjustType.FastBackwardOrForward&&mMediaPlayer!=null){
                if(jumpBeginTime>0&&currPosition<jumpBeginTime) {
                    mMediaPlayer.seekTo(jumpBeginTime, true);
                    mOperateHelper.changeDanmu(jumpBeginTime);
                }else {
                    mMediaPlayer.seekTo(currPosition, true);
                    mOperateHelper.changeDanmu(currPosition);
                }
            }
            // Resetting lets the next gesture choose its direction again from its own first scroll
            // step.
            mAdjustType = AdjustType.None;
            mOperateHelper.flipEnd();
        }
    }

    public void setMediaPlayer(KSYTextureView player) {
        mMediaPlayer = player;
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 延迟 200ms 去切换标题，如果这期间检测到有双击手势的话，就取消切换操作
                handler.postDelayed(mSwitchTitleRunnable, 200);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(!isLock) {
                    // 双击事件，取消单击的切换标题
                    handler.removeCallbacks(mSwitchTitleRunnable);
                    mOperateHelper.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean result=true;
                if(!isLock) {
                    if (mAdjustType == AdjustType.None) {
                        // The dominant axis of the first step decides: more horizontal means seek,
                        // otherwise the touch-down x against half the measured width picks
                        // brightness (left) or volume (right).
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {
                            mAdjustType = AdjustType.FastBackwardOrForward;
                        } else if (e1.getX() < (mPlayerRootView.getMeasuredWidth() / 2)) {
                            mAdjustType = AdjustType.Brightness;
                        } else {
                            mAdjustType = AdjustType.Volume;
                        }
                    }
                    // While locked, the scroll is still reported as consumed (true) but nothing is
                    // adjusted.
                    result = adjustInternal(e1, e2, distanceX, distanceY);
                }
                return result;
            }
        });
    }

    private boolean adjustInternal(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mAdjustType == AdjustType.FastBackwardOrForward) {
            Log.i("media","backforward");
            // Seeking is only tracked while the player is playing; returning false leaves
            // currPosition unchanged for this step.
            if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
                return false;
            }

            // GestureDetector gives distanceX as previous minus current x, so a rightward drag is
            // negative and the -1 below turns it into a forward jump.
            float scrollPercent = distanceX / mPlayerRootView.getMeasuredWidth();
            long duration = mMediaPlayer.getDuration();
            // 滑过整个宽度对应 300000ms 的跳转
            long diffTime = (long) ((scrollPercent * 300000)*-1);
            currPosition += diffTime;
            if (currPosition < 0) {
                currPosition = 0;
            } else if (currPosition > duration) {
                currPosition = duration;
            }
            // Direction comes from this step only; a zero step is reported as backProgress.
            if (diffTime > 0) {
                mOperateHelper.forwardProgress(currPosition, duration);
            } else {
                mOperateHelper.backProgress(currPosition, duration);
            }
        } else if (mAdjustType == AdjustType.Brightness) {
            // distanceY is positive when the finger moves up, so dragging up brightens.
            float percent = distanceY / mPlayerRootView.getMeasuredHeight();
            float brightness = getBrightnessPercent(mContext);

            // The factor 3 means a drag over one third of the height spans the whole 0..1 range;
            // height 900 and 30 px up gives +0.1.
            brightness += percent*3;
            if (brightness < 0) {
                brightness = 0;
            } else if (brightness > 1) {
                brightness = 1;
            }
            Log.i("media","brightness" + brightness);
            setBrightness(mContext, brightness);
            // Truncates to a whole percent, so 0.456 is reported as 45.
            mOperateHelper.changeBrightness((int) (brightness*100));
        } else if (mAdjustType == AdjustType.Volume) {
            Log.i("media","volume");
            float index =  distanceY / mPlayerRootView.getMeasuredHeight();
            // 最大声音
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 当前声音
            int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Same factor 3 as brightness, scaled to the stream's step count: max 15, height 900,
            // 10 px up gives dIndex 0.5.
            float dIndex = streamMaxVolume * index*3;
            int volumeChange = (int) dIndex;
            // Small steps that truncate to 0 still move one volume step when above 0.2, so 0.5
            // from the example becomes +1; steps of 0.2 or less change nothing.
            if(volumeChange==0&&Math.abs(dIndex)>0.2f){
                if(distanceY>0) {
                    volumeChange = 1;
                }else if(distanceY<0) {
                    volumeChange = -1;
                }
            }
            currVolume += volumeChange;
            if (currVolume < 0) {
                currVolume = 0;
            } else if (currVolume >= streamMaxVolume) {
                currVolume = streamMaxVolume;
            }
            // Flag 0 sets the volume without showing the system volume panel or playing a sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
            float percent = currVolume*100f/streamMaxVolume;

            mOperateHelper.changeVolume((int) (percent));
        }

        return true;
    }

    /**
     * 获取手机屏幕亮度的百分比
     * @param context 上下文
     */
    public float getBrightnessPercent(Context context) {
        // The context must be an Activity; any other context makes this cast throw.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        float percent = lp.screenBrightness;
        if (percent < 0) {//未设置时为 -1（跟随系统），取系统亮度
            // The system setting is read on a 0..255 scale, and the default 255 yields 1.0 when
            // the setting cannot be found.
            percent = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        }
        return percent;
    }


    /**
     * 设置屏幕亮度
     * @param context 上下文
     * @param brightness 0~1
     */
    public void setBrightness(Context context, float brightness) {
        // Non-Activity contexts are ignored without error.
        if (context instanceof Activity) {
            // Values below 0.01 become 0.01, so a drag clamped to 0 in adjustInternal still sets
            // the window to 0.01.
            if (brightness < 0.01f) brightness = 0.01f;
            else if (brightness > 1f) brightness = 1f;
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = brightness;
            // The changed attributes only take effect once they are written back to the window.
            activity.getWindow().setAttributes(lp);
        }
    }
}
