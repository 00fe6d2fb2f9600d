/*
 * Collects feedback text and a phone number and submits them through a background
 * AddAppFeedBackJob. The commit button stays disabled from submission until FeedBackEvent arrives.
 */
package com.syrira.PPKoreanVideo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.event.FeedBackEvent;
import com.syrira.PPKoreanVideo.net.AddAppFeedBackJob;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.back_btn)
    RelativeLayout backBtn;
    @BindView(R.id.commit)
    TextView commit;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.phone_num)
    EditText phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_layout);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.back_btn, R.id.commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.commit:
                // Only the content is required. An empty phone number is sent as an empty string.
                if (TextUtils.isEmpty(content.getText().toString())) {
                    showToast("请输入反馈内容");
                } else {
                    // Disabled before queuing so repeated taps cannot queue a second job. Only the
                    // event handler enables it again.
                    commit.setEnabled(false);
                    MyApplication.getJobManager().addJobInBackground(new AddAppFeedBackJob(content.getText().toString(), phoneNum.getText().toString()));
                }
                break;
        }
    }

    /**
     * Success and failure are handled the same way: the message is shown and both fields are
     * cleared, so text from a failed submission is not kept.
     */
    public void onEventMainThread(FeedBackEvent event) {
        showToast(event.errMsg);
        content.setText("");
        phoneNum.setText("");
        commit.setEnabled(true);
    }

}
