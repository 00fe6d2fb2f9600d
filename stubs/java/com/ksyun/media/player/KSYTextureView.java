// Stand-in for the KSY player's KSYTextureView (com.ksyun.media.player), which no registry serves:
// a plain video device with no decoding and no network. It takes a source (one URL, or a list of
// segments), prepares, plays, pauses, stops and seeks on the clock: each segment lasts SEGMENT_MS,
// the position runs while playing and playback completes at the end. A local file that does not
// exist, or an empty URL, fails to prepare. Every listener is called on the main thread.
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ksyun.media.player.misc.KSYQosInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KSYTextureView extends FrameLayout implements IMediaPlayer {

    /** Length of one source segment, in ms. */
    public static final long SEGMENT_MS = 10 * 60 * 1000;
    /**
     * Every source reports this fixed 1280×720 size once prepared. The real player reports the
     * size of the stream it decoded.
     */
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    /** Bytes "decoded" per ms of playback (2 Mbit/s). */
    private static final long BYTES_PER_MS = 250;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            COMPLETED = 5, STOPPED = 6, ERROR = 7, END = 8;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> sources;
    private int state = IDLE;
    private long duration;
    private long basePosition;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;

    public KSYTextureView(Context context) {
        this(context, null);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    // No buffering happens here, so no info is reported.
    public void setOnInfoListener(OnInfoListener l) {
    }

    // Settings of the real renderer and network that have no part in the stand-in.
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setComeBackFromShare(boolean comeBack) {
    }

    public void runInForeground() {
    }

    public void setDataSource(String path) throws IOException {
        setSources(Collections.singletonList(path));
    }

    public void setDataSource(List<String> urls, Map<String, String> headers) throws IOException {
        if (urls == null || urls.isEmpty()) {
            throw new IllegalArgumentException("no source in the list");
        }
        setSources(new ArrayList<>(urls));
    }

    private void setSources(List<String> list) {
        if (state == END) {
            throw new IllegalStateException("released");
        }
        handler.removeCallbacksAndMessages(null);
        sources = list;
        state = INITIALIZED;
        duration = 0;
        basePosition = 0;
    }

    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            return;
        }
        state = PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != PREPARING) {
                    return;
                }
                for (String source : sources) {
                    if (!openable(source)) {
                        state = ERROR;
                        if (onErrorListener != null) {
                            onErrorListener.onError(KSYTextureView.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                        }
                        return;
                    }
                }
                state = PREPARED;
                duration = sources.size() * SEGMENT_MS;
                basePosition = 0;
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(KSYTextureView.this, WIDTH, HEIGHT, 1, 1);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYTextureView.this);
                }
                if (onBufferingUpdateListener != null && state != END) {
                    onBufferingUpdateListener.onBufferingUpdate(KSYTextureView.this, 100);
                }
            }
        });
    }

    /** A URL is taken as reachable; a local file must exist. */
    private static boolean openable(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        String path = source.startsWith("file:") ? Uri.parse(source).getPath() : source.startsWith("/") ? source : null;
        return path == null || new File(path).isFile();
    }

    public void start() {
        if (state == COMPLETED) {
            basePosition = 0;
        } else if (state != PREPARED) {
            return;
        }
        state = STARTED;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public void pause() {
        if (state == STARTED) {
            basePosition = getCurrentPosition();
            state = PREPARED;
            handler.removeCallbacks(completion);
        }
    }

    public void stop() {
        if (state >= PREPARING && state <= COMPLETED) {
            basePosition = getCurrentPosition();
            state = STOPPED;
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void reset() {
        if (state == END) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        sources = null;
        state = IDLE;
        duration = 0;
        basePosition = 0;
    }

    public void release() {
        reset();
        state = END;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
    }

    public void seekTo(long msec, boolean accurate) {
        if (state != PREPARED && state != STARTED && state != COMPLETED) {
            return;
        }
        basePosition = Math.max(0, Math.min(msec, duration));
        startedAt = SystemClock.uptimeMillis();
        if (state == COMPLETED) {
            state = PREPARED;
        }
        if (state == STARTED) {
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(KSYTextureView.this);
                }
            }
        });
    }

    public boolean isPlaying() {
        return state == STARTED;
    }

    public long getCurrentPosition() {
        if (state == STARTED) {
            return Math.min(duration, basePosition + SystemClock.uptimeMillis() - startedAt);
        }
        return basePosition;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return duration > 0 ? WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return duration > 0 ? HEIGHT : 0;
    }

    public long getDecodedDataSize() {
        return getCurrentPosition() * BYTES_PER_MS;
    }

    /**
     * In this stub each call returns a new KSYQosInfo built from no playback state. The real view
     * reports figures from the live stream.
     */
    public KSYQosInfo getStreamQosInfo() {
        return new KSYQosInfo();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, Math.max(0, duration - getCurrentPosition()));
    }

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) {
                return;
            }
            if (getCurrentPosition() < duration) {
                scheduleCompletion();
                return;
            }
            basePosition = duration;
            state = COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(KSYTextureView.this);
            }
        }
    };
}
