/*
 * Shows the user's own page: avatar and nickname or a login prompt, points, sign-in status, and
 * entries for withdrawal, feedback, play history and downloads. Whenever the fragment becomes
 * visible, refresh draws the header from DataCenterManager and queues jobs for user info and
 * sign-in data. Those jobs answer through EventBus events handled on the main thread, which fill
 * in points and sign-in text or show the error. Signing in and withdrawing follow the same path:
 * the click queues a job, and the result event decides what happens next.
 */
package com.syrira.PPKoreanVideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrira.PPKoreanVideo.MainActivity;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.FeedBackActivity;
import com.syrira.PPKoreanVideo.activity.GetCashActivity;
import com.syrira.PPKoreanVideo.activity.PlayRecordActivity;
import com.syrira.PPKoreanVideo.activity.VideoDownloadingActivity;
import com.syrira.PPKoreanVideo.event.GetSignInDatatEvent;
import com.syrira.PPKoreanVideo.event.GetUserInfoEvent;
import com.syrira.PPKoreanVideo.event.SignEvent;
import com.syrira.PPKoreanVideo.event.WithdrawConditionEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.net.GetSignInDataJob;
import com.syrira.PPKoreanVideo.net.GetUserInfoJob;
import com.syrira.PPKoreanVideo.net.GetWithdrawConditionJob;
import com.syrira.PPKoreanVideo.net.SignInJob;

/**
 * 我的：头像昵称或登录入口、积分、每日签到、提现、意见反馈、观看记录、我的缓存
 */
public class UserCenterFragment extends BaseFragment {

    /**
     * Root of the inflated layout; initView and initEvent look up children in it, so it must be
     * set before either runs.
     */
    private View myLayout;
    private ImageView headPic;
    private TextView nickName;
    private TextView credits;
    private TextView signInfo;
    private TextView signBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myLayout = inflater.inflate(R.layout.user_center_layout, container, false);
        initView();
        initEvent();
        return myLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        //隐藏在其它标签后面时不刷新，切回来时由 onHiddenChanged 刷新
        if (!isHidden()) {
            refresh();
        }
    }

    /**
     * The host calls this when it shows or hides the fragment; it does not run on first display,
     * which onResume covers.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private void initView() {
        headPic = (ImageView) myLayout.findViewById(R.id.head_pic);
        nickName = (TextView) myLayout.findViewById(R.id.nick_name);
        credits = (TextView) myLayout.findViewById(R.id.credits);
        signInfo = (TextView) myLayout.findViewById(R.id.sign_info);
        signBtn = (TextView) myLayout.findViewById(R.id.sign_btn);
    }

    private void initEvent() {
        myLayout.findViewById(R.id.user_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while logged in does nothing; the cast requires the host activity to be
                // MainActivity.
                if (!DataCenterManager.isLogin) {
                    ((MainActivity) getActivity()).showLogin();
                }
            }
        });
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing on the client checks login or an earlier sign-in first; the outcome
                // arrives as a SignEvent.
                MyApplication.getJobManager().addJobInBackground(new SignInJob());
            }
        });
        myLayout.findViewById(R.id.withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Conditions are fetched first; GetCashActivity opens only when
                // WithdrawConditionEvent reports success, after the job has filled
                // DataCenterManager's withdraw fields.
                MyApplication.getJobManager().addJobInBackground(new GetWithdrawConditionJob());
            }
        });
        myLayout.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
            }
        });
        myLayout.findViewById(R.id.play_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PlayRecordActivity.class));
            }
        });
        myLayout.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VideoDownloadingActivity.class));
            }
        });
    }

    /**
     * 登录状态、积分和签到状态
     */
    private void refresh() {
        // The header is drawn at once from global state; points and sign-in text keep their old
        // values until the events below arrive.
        if (DataCenterManager.isLogin) {
            nickName.setText(DataCenterManager.NickName);
            ImageLoader.getInstance().displayImage(DataCenterManager.Pic, headPic);
        } else {
            nickName.setText("点击登录");
            headPic.setImageResource(R.mipmap.ic_launcher);
        }
        // Both jobs are queued on every refresh, whether or not the user is logged in.
        MyApplication.getJobManager().addJobInBackground(new GetUserInfoJob());
        MyApplication.getJobManager().addJobInBackground(new GetSignInDataJob());
    }

    /**
     * The points text comes from DataCenterManager.gold, not from the event, so the job must set
     * gold before it posts.
     */
    public void onEventMainThread(GetUserInfoEvent event) {
        if (event.isSuccess) {
            credits.setText("积分：" + DataCenterManager.gold);
        } else {
            showToast(event.errMsg);
        }
    }

    public void onEventMainThread(GetSignInDatatEvent event) {
        if (event.isSuccess) {
            // A success that carries no sign data leaves the button and the text as they were.
            if (event.signData != null) {
                // Only an IsSignIn of 1 counts as signed; a missing key gives 0 through optInt and
                // shows the sign button.
                boolean signed = event.signData.optInt("IsSignIn") == 1;
                signBtn.setText(signed ? "已签到" : "签到");
                // A missing SignDays is shown as 0 days.
                signInfo.setText("已连续签到" + event.signData.optInt("SignDays") + "天");
            }
        } else {
            showToast(event.errMsg);
        }
    }

    public void onEventMainThread(SignEvent event) {
        // The message shows on both success and failure, then refresh queues the jobs again so the
        // button and day count show the new state.
        showToast(event.errMsg);
        refresh();
    }

    public void onEventMainThread(WithdrawConditionEvent event) {
        if (event.isSuccess) {
            startActivity(new Intent(getActivity(), GetCashActivity.class));
        } else {
            showToast(event.errMsg);
        }
    }
}
