/*
 * Shares a video web page to one of four social platforms. Callers fill the public fields and then
 * call show(), which copies the name, link and cover into the views. A platform tap dismisses the
 * dialog and starts the share with the same fields. Only a completed share queues a share-record
 * job. The host activity must forward onActivityResult here so that results reach shareListener.
 */
package com.syrira.PPKoreanVideo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.net.AddUserSharedVideoJob;
import com.tsy.sdk.social.PlatformType;
import com.tsy.sdk.social.ShareWebMedia;
import com.tsy.sdk.social.SocialApi;
import com.tsy.sdk.social.listener.ShareListener;

/**
 * 分享：调用方先填好视频名、封面、描述和链接再 show()，分享成功后记一次分享
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    public int videoID;
    public String videoName;
    public String cover;
    public String descript;
    public String linkUrl;

    private Activity activity;
    private SocialApi socialApi;
    private TextView nameView;
    private TextView linkView;
    private ImageView coverView;

    /**
     * The activity is kept because doShare and the toasts need it.
     */
    public ShareDialog(Activity activity) {
        super(activity, R.style.roundedDialog);
        this.activity = activity;
        socialApi = SocialApi.get(activity);
        setContentView(R.layout.share_dialog_layout);
        nameView = (TextView) findViewById(R.id.share_name);
        linkView = (TextView) findViewById(R.id.share_link);
        coverView = (ImageView) findViewById(R.id.share_cover);
        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_circle).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qzone).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    public void show() {
        nameView.setText(videoName);
        linkView.setText(linkUrl);
        // The cover loads asynchronously and may appear after the dialog is already visible.
        ImageLoader.getInstance().displayImage(cover, coverView);
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Stays null for the cancel button, so cancel only dismisses.
        PlatformType type = null;
        switch (v.getId()) {
            case R.id.share_weixin:
                type = PlatformType.WEIXIN;
                break;
            case R.id.share_circle:
                type = PlatformType.WEIXIN_CIRCLE;
                break;
            case R.id.share_qq:
                type = PlatformType.QQ;
                break;
            case R.id.share_qzone:
                type = PlatformType.QZONE;
                break;
        }
        // Every button dismisses, before any share starts.
        dismiss();
        if (type != null) {
            // Title, description, link and cover URL go as one web media item; the outcome arrives
            // at shareListener.
            socialApi.doShare(activity, type, new ShareWebMedia(videoName, descript, linkUrl, cover), shareListener);
        }
    }

    /**
     * Only onComplete records the share; error and cancel show a toast and nothing else.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onComplete(PlatformType platformType) {
            MyApplication.getJobManager().addJobInBackground(new AddUserSharedVideoJob());
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(PlatformType platformType, String errMsg) {
            Toast.makeText(activity, "分享失败：" + errMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(PlatformType platformType) {
            Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
        }
    };

    //分享平台经 onActivityResult 回传结果
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed to the social API as is, which then calls shareListener.
        socialApi.onActivityResult(requestCode, resultCode, data);
    }
}
