/*
 * Robolectric tests of the app's update prompt, run against the VideoServer test data through
 * JobTestSupport's startApp. The first test follows an optional update from the startup dialog
 * through the storage-permission request and the apk download to the ACTION_VIEW install intent
 * and the finished notification. The second sets the server's "must" flag and checks that the
 * splash stays up behind the dialog. That flag and DataCenterManager.isMustUpdate are static state
 * shared by every test, so they are reset in a finally block.
 */
package com.syrira.PPKoreanVideo.update;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syrira.PPKoreanVideo.Constant;
import com.syrira.PPKoreanVideo.JobTestSupport;
import com.syrira.PPKoreanVideo.MainActivity;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.model.DataCenterManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import videoserver.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppUpdateTest extends JobTestSupport {

    @Test
    public void updateDownloadsTheApkWithProgressInTheNotificationThenAsksToInstallIt() throws Exception {
        // Set before startApp, so the mounted state is in place from the app's first moment.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = startApp();
        // For an update that is not forced the splash is already gone while the dialog shows;
        // forcedUpdateKeepsTheSplash checks the opposite.
        assertEquals(View.GONE, activity.findViewById(R.id.start_view).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("检测到最新版本，请下载更新...", ((TextView) dialog.findViewById(R.id.delete_confirm_title)).getText());

        dialog.findViewById(R.id.delete_confirm_yes).performClick();
        ShadowActivity.PermissionsRequest asked = null;
        for (int i = 0; i < 200 && asked == null; i++) {//申请权限的是下载线程
            Thread.sleep(10);
            asked = shadowOf(activity).getLastRequestedPermission();
        }
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Robolectric shows no system permission dialog, so the grant is delivered by calling the
        // activity's result callback directly with the request's own code.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent install = null;//申请权限也是启动界面，跳过
        // Each round runs queued main-looper tasks, waits 10 ms and takes the next started
        // activity, up to 500 rounds (about 5 s). Intents with any other action are dropped until
        // the ACTION_VIEW one arrives.
        for (int i = 0; i < 500 && (install == null || !Intent.ACTION_VIEW.equals(install.getAction())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            install = shadowOf(activity).getNextStartedActivity();
        }
        // Runs main-thread tasks still queued after the install intent, so the notification read
        // below reflects them.
        shadowOf(Looper.getMainLooper()).idle();

        File apk = new File(Constant.apkDownPath + "install.apk");
        // The full 64 KiB (65 536 bytes) on disk shows the download finished, not just that it
        // started.
        assertEquals(64 * 1024, apk.length());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        // Reads the notification with id 0 and inflates its RemoteViews so its text and views can
        // be checked.
        Notification note = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        View shown = note.contentView.apply(activity, null);
        assertEquals("韩剧视频: 下载完成", ((TextView) shown.findViewById(R.id.content_view_title)).getText());
        // The finished layout has no progress view at all, so findViewById gives null.
        assertNull(shown.findViewById(R.id.content_view_progress));
    }

    @Test
    public void forcedUpdateKeepsTheSplash() throws Exception {
        // Edits the server's live data object in place, so the version check during startApp sees
        // must = true.
        JSONObject android = VideoServer.data().getJSONObject("version").getJSONObject("android");
        android.put("must", true);
        try {
            MainActivity activity = startApp();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.start_view).getVisibility());
        } finally {
            android.put("must", false);
            DataCenterManager.isMustUpdate = false;
        }
    }
}
