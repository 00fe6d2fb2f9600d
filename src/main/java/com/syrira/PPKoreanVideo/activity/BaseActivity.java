/*
 * Base class for the app's screens. It keeps the activity registered with the default EventBus
 * from creation until it stops, and offers toast and progress-dialog helpers. It also wraps
 * runtime permission requests behind a one-method callback and starts the video player screen with
 * a common set of extras. checkPermission stores the listener and rationale that
 * onRequestPermissionsResult later reads, so only one request is tracked at a time. Every
 * playVideo variant builds its Intent through playIntent.
 */
package com.syrira.PPKoreanVideo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

public class BaseActivity extends AppCompatActivity {

    //权限请求码，1 留给 MainActivity 的安装包下载
    private static final int PERMISSION_REQUEST = 100;

    private ProgressDialog waitingDialog;
    /**
     * Set only when a request is actually sent, and read when the result comes back.
     */
    private CheckPermListener permListener;
    /**
     * String resource ID shown as a toast when any requested permission is denied.
     */
    private int permRationale;

    public interface CheckPermListener {
        //已获得权限
        void superPermission();
    }

    //从创建起接收事件（onCreate 中发起的请求不会错过结果），被其它界面盖住后不再处理当前界面的事件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calling it again after onCreate does not register twice, because register checks
        // isRegistered first; this is what re-registers the activity after onStop.
        register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //没有 onEvent 方法的类 EventBus 2.4 会抛出异常，不需要注册
    public static void register(Object subscriber) {
        // Every EventBusException is swallowed, so a subscriber with no handler methods is simply
        // left unregistered.
        try {
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber);
            }
        } catch (EventBusException e) {
            // 没有订阅方法
        }
    }

    public void showToast(final String msg) {
        // Posted to the UI thread so the method can be called from background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void startWaiting(String msg) {
        // One dialog per activity, created lazily and reused; a call while it is showing only
        // changes its message.
        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(this);
            waitingDialog.setCanceledOnTouchOutside(false);
        }
        waitingDialog.setMessage(msg);
        // Skipped when the activity is finishing, so no dialog is attached to a closing window.
        if (!waitingDialog.isShowing() && !isFinishing()) {
            waitingDialog.show();
        }
    }

    public void stopWaiting() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    /**
     * 已有权限时直接回调，否则申请；拒绝时提示 rationale
     */
    public void checkPermission(CheckPermListener listener, int rationale, String... perms) {
        ArrayList<String> need = new ArrayList<>();
        for (String perm : perms) {
            // Only permissions not yet granted are requested; for example, if two perms are passed
            // and one is already granted, only the other is sent.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                need.add(perm);
            }
        }
        if (need.isEmpty()) {
            // The callback runs synchronously when everything is already granted, including when
            // perms is empty.
            listener.superPermission();
        } else {
            // A later call made before the result arrives replaces these values, so the earlier
            // listener is never called.
            permListener = listener;
            permRationale = rationale;
            ActivityCompat.requestPermissions(this, need.toArray(new String[need.size()]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored here; subclasses handle their own codes after calling
        // super.
        if (requestCode != PERMISSION_REQUEST || permListener == null) {
            return;
        }
        for (int result : grantResults) {
            // A single denied permission is enough to show the rationale and skip the callback.
            if (result != PackageManager.PERMISSION_GRANTED) {
                showToast(getString(permRationale));
                return;
            }
        }
        permListener.superPermission();
    }

    public void playVideo(String url, int videoId, String name, int count, int checkVersion) {
        startActivity(playIntent(url, videoId, name, count));
    }

    /**
     * @param watchTime 从该时间（毫秒）开始播放
     */
    public void playVideo(String url, int videoId, String name, int count, String watchTime, int checkVersion) {
        // The start position is passed as a String extra under "playtime".
        startActivity(playIntent(url, videoId, name, count).putExtra("playtime", watchTime));
    }

    /**
     * 播放已缓存的文件，path 为 file:// 地址
     */
    public void playLocalVideo(String path, int videoId, String name, int count, int checkVersion) {
        // Adds the extra "local" with the value 4; the other overloads leave it out.
        startActivity(playIntent(path, videoId, name, count).putExtra("local", 4));
    }

    private Intent playIntent(String path, int videoId, String name, int count) {
        Intent intent = new Intent(this, TextureVideoActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("videoid", videoId);
        intent.putExtra("videoname", name);
        // count is sent as a String, so 12 arrives as "12" and must be read with getStringExtra.
        intent.putExtra("count", String.valueOf(count));
        return intent;
    }
}
