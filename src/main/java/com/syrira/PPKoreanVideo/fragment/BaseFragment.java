package com.syrira.PPKoreanVideo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.syrira.PPKoreanVideo.activity.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * Base for fragments that take EventBus events through onEventMainThread methods, with a toast
 * helper that any thread can call.
 */
public class BaseFragment extends Fragment {

    //与 BaseActivity 相同：从创建起接收事件，所在界面被盖住后不再接收
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering at creation lets events posted before the first onStart reach the fragment;
        // onStart registers again because onStop unregisters.
        BaseActivity.register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseActivity.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts to the UI thread so background callers can use it; getActivity is checked again inside
     * run because the fragment may detach before the Runnable executes.
     */
    public void showToast(final String msg) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
