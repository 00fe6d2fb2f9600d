/*
 * Lists the user's video collection in a pull-to-refresh XRecyclerView, or shows a login prompt
 * when nobody is logged in. The rows come from DataCenterManager.uservideocollection. This view
 * enqueues a GetUserVideoCollectionListJob, copies the shared list into its own dataList and
 * notifies the adapter. setDeleteMode switches the adapter between normal display and selection
 * display.
 */
package com.syrira.PPKoreanVideo.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.LoginActivity;
import com.syrira.PPKoreanVideo.adapter.BingewatchingAdapter;
import com.syrira.PPKoreanVideo.model.BingewatchInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.net.GetUserVideoCollectionListJob;

import java.util.ArrayList;

public class BingewatchingView extends LinearLayout {
    private XRecyclerView xRecyclerView;
    public ArrayList<BingewatchInfo> dataList;
    public BingewatchingAdapter adapter;
    private int refreshTime = 0;
    private View myLayout;
    private Context context;
    private TextView loginBtn;
    private View loginUI;
    /**
     * Counts onLoadMore calls since the last refresh; onRefresh resets it to 0.
     */
    private int times = 0;


    public BingewatchingView(Context context) {
        super(context);
        myLayout = View.inflate(context, R.layout.bingewatching_layout, this);

        this.context = context;

        initView();
        initEvent();

    }

    private void initView() {

        xRecyclerView = (XRecyclerView) myLayout.findViewById(R.id.rcc_view);
        final LinearLayoutManager linearLayout = new LinearLayoutManager(context);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayout);
        xRecyclerView.setLoadingMoreEnabled(false);


        dataList = new ArrayList<BingewatchInfo>();
        adapter = new BingewatchingAdapter(context, dataList);
        xRecyclerView.setAdapter(adapter);

        loginBtn = (TextView) myLayout.findViewById(R.id.login);
        loginUI = myLayout.findViewById(R.id.login_ui);

        showLogin();
    }

    /**
     * Reads the shared login flag on each call. When logged in, it hides the prompt and enqueues a
     * collection fetch; when logged out, it shows the prompt and fetches nothing.
     */
    public void showLogin() {
        if (DataCenterManager.isLogin) {
            loginUI.setVisibility(GONE);
            MyApplication.getJobManager().addJobInBackground(new GetUserVideoCollectionListJob());
        } else {
            loginUI.setVisibility(VISIBLE);
        }
    }

    private void initEvent() {

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshTime++;
                times = 0;
                MyApplication.getJobManager().addJobInBackground(new GetUserVideoCollectionListJob());

                // The shared list is copied one second after the job is enqueued, not when the job
                // finishes, so dataList gets whatever uservideocollection holds at that moment.
                // refreshComplete then ends the pull indicator.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dataList.clear();
                        dataList.addAll(DataCenterManager.uservideocollection);
                        adapter.notifyDataSetChanged();
                        xRecyclerView.refreshComplete();
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {

                // The first two load-more calls after a refresh end both the load-more and refresh
                // indicators. Later calls end only load-more. Both branches complete after one
                // second.
                if (times < 2) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            xRecyclerView.loadMoreComplete();
                            xRecyclerView.refreshComplete();
                        }
                    }, 1000);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            xRecyclerView.loadMoreComplete();
                        }
                    }, 1000);

                }
                times++;
            }
        });

        myLayout.findViewById(R.id.reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getJobManager().addJobInBackground(new GetUserVideoCollectionListJob());
            }
        });

        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Refills dataList in place from the current shared collection, keeping the same list object,
     * then redraws.
     */
    public void updateList() {
        dataList.clear();
        dataList.addAll(DataCenterManager.uservideocollection);
        adapter.notifyDataSetChanged();
    }


    /**
     * Leaving delete mode clears every item's checked flag, so the next delete session starts with
     * nothing selected.
     */
    public void setDeleteMode(boolean delete) {
        adapter.isDelete = delete;
        if (!delete) {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).checked = false;
            }
        }
        adapter.notifyDataSetChanged();
    }
}
