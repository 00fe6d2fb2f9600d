/*
 * Static helper for in-app upgrades, sharing one context, dialog, notification and throttle time
 * across calls. setContext must come first and should receive an Activity, because later steps
 * cast the context. updateApp shows a confirm dialog; confirming posts a download notification and
 * starts a worker thread. On Android 6.0 and above that thread only requests storage permission;
 * below it, it downloads apkUrl. downloadApk streams the file to disk, sends percentages to
 * progressHandler (which redraws the notification), and at completion launches the package
 * installer.
 */
package com.syrira.PPKoreanVideo.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.syrira.PPKoreanVideo.Constant;
import com.syrira.PPKoreanVideo.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionManager {
    /**
     * Read by the worker thread when the user confirms, so it must be set before then.
     */
    public static String apkUrl = "";
    private static Context context = null;
    private static Dialog upgrateDlg = null;
    private static NotificationManager notifyManager = null;
    private static Notification appNotification = null;
    /**
     * Time in ms of the last progress message, kept static and shared by every download.
     */
    private static long lastNotifyTime = 0;
    /**
     * The stored context is later cast to Activity for the permission request and installApk, so
     * an Activity is required.
     */
    public static void setContext(Context _context){
        context = _context;
        Res.init(context);
    }
    public static String getAppVersionName() {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            // Returns versionName, or an empty string when the package lookup throws
            // NameNotFoundException.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }


    public static String getAppName() {
        // Looks up the string resource by its name through Res, which setContext initialises.
        return Res.getString("app_name");
    }

    public static void updateApp(){
        try {
            // Only failures while building or showing the dialog reach this catch; errors inside
            // the later click handler are not caught here.
            showUpgrateDialog();
        } catch (Exception e) {
            Toast.makeText(context, "更新过程出错...", Toast.LENGTH_SHORT).show();
        }
    }

    private static void showUpgrateDialog() {
        // Reuses the delete-confirm layout, relabelling its title and yes button for the upgrade
        // prompt.
        upgrateDlg = new Dialog(context, R.style.roundedDialog);
        upgrateDlg.setContentView(R.layout.delete_confirm_dialog);
        TextView title = (TextView) upgrateDlg.findViewById(R.id.delete_confirm_title);
        TextView upgrateBtn = (TextView) upgrateDlg.findViewById(R.id.delete_confirm_yes);
        TextView cancelBtn = (TextView) upgrateDlg.findViewById(R.id.delete_confirm_cancel);
        title.setText("检测到最新版本，请下载更新...");
        upgrateBtn.setText("更新");
        upgrateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification is built by setting its public fields directly, with a custom
                // RemoteViews layout that progressHandler later updates.
                appNotification = new Notification();
                appNotification.icon = R.mipmap.ic_launcher;
                //提示信息
                appNotification.tickerText = "下载通知";
                appNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.notify_download_advapp);
                //发送通知
                notifyManager.notify(0, appNotification);
                new Thread() {
                    public void run() {
                        try {
                            String url = apkUrl;
                            //Android 6.0及以上先申请存储写入权限，否则直接下载
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Request code 1; the result is delivered to the Activity's
                                // onRequestPermissionsResult, and no download is started from this
                                // branch.
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE}, 1);
                            } else {
                                downloadApk(url);
                            }
                        } catch (Exception e) {
                            // The toast needs a looper on this worker thread, and Looper.loop()
                            // keeps the thread alive afterwards.
                            Looper.prepare();
                            Toast.makeText(context, "更新过程出错啦...", Toast.LENGTH_SHORT).show();
                            Looper.loop();
                        }

                    }

                }.start();
                // The dialog closes at once while the worker thread carries on.
                upgrateDlg.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgrateDlg.dismiss();
            }
        });
        upgrateDlg.show();
    }

    @SuppressLint("HandlerLeak")
    private static Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (notifyManager != null && appNotification != null) {
                // msg.what holds the percent; below 100 it updates the title and bar, and at 100
                // it shows the finished text and empties the progress layout.
                if (msg.what < 100) {

                    appNotification.contentView.setTextViewText(R.id.content_view_title, Res.getString("app_name") + ": 已下载 " + msg.what + "%");
                    appNotification.contentView.setProgressBar(R.id.content_view_progress, 100, msg.what, false);
                } else {
                    appNotification.contentView.setTextViewText(R.id.content_view_title, Res.getString("app_name") + ": 下载完成");
                    appNotification.contentView.removeAllViews(R.id.content_view_progress_layout);
                }

                // Re-posting under the same id pushes the changed RemoteViews to the shown
                // notification.
                notifyManager.notify(0, appNotification);
            }
        }
    };
    public static void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        ((Activity) context).startActivity(intent);
    }


    public static void downloadApk(String path) throws Exception {
        // 如果相等的话表示sd卡可以使用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Only a connect timeout is set; reads have no timeout here.
            connection.setConnectTimeout(5 * 1000);
            File file = new File(Constant.apkDownPath);
            // Creates the download directory when it is missing or is not a directory.
            if (!file.exists()) {
                file.mkdirs();
            } else {
                if (!file.isDirectory()) {
                    file.mkdirs();
                }
            }
            // getContentLength returns -1 when the size is unknown; then no percentage messages
            // are sent during the loop.
            long length = connection.getContentLength();
            InputStream is = connection.getInputStream();
            File file2 = new File(Constant.apkDownPath + "install.apk");
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            long total = 0;
            while ((len = bis.read(buffer, 0, 1024)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                total += len;
                // Throttles messages to at most one per second; example: length 2,000,000 and
                // total 500,000 sends 25.
                if (length > 0 && System.currentTimeMillis() - lastNotifyTime > 1000) {
                    Message msg = progressHandler.obtainMessage();
                    // The product is computed in long, so total*100 cannot overflow int for large
                    // files.
                    msg.what = (int) ((total * 100) / length);
                    progressHandler.sendMessage(msg);
                    lastNotifyTime = System.currentTimeMillis();
                }
            }
            // Installs when the size was unknown or the byte count matches exactly; a stream that
            // ends short sends no 100 and starts no install.
            if (length < 0 || total == length) {
                Message msg = progressHandler.obtainMessage();
                msg.what = 100;
                progressHandler.sendMessage(msg);
                //直接安装
                installApk(file2);
            }
            // The streams are closed only after the installer has been launched.
            fileOutputStream.close();
            bis.close();
            is.close();
        }
    }
}
