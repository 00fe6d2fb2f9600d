/*
 * Displays a fixed list of updated titles passed in through the fragment arguments; this fragment
 * loads nothing itself. The list is read in onCreateView and shown through TodayUpdateListAdapter
 * in an XRecyclerView with pull-to-refresh and load-more turned off. The list is redrawn on every
 * resume.
 */
package com.syrira.PPKoreanVideo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.BaseActivity;
import com.syrira.PPKoreanVideo.adapter.TodayUpdateListAdapter;
import com.syrira.PPKoreanVideo.model.UpdateMovieInfo;

import java.util.ArrayList;

public class TodayUpdateFragment extends BaseFragment {

    private Context context;
    private View myLayout;
    private Unbinder unbinder;
    private ArrayList<UpdateMovieInfo> updateMovieInfos;
    private TodayUpdateListAdapter listAdapter;
    @BindView(R.id.rcc_view)
    XRecyclerView rccView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myLayout = inflater.inflate(R.layout.today_update_fragment_layout, container, false);
        unbinder = ButterKnife.bind(this, myLayout);
        context = (BaseActivity) getActivity();

        // Arguments must hold a parcelable list under "listData"; the adapter is given this same
        // list object.
        updateMovieInfos = getArguments().getParcelableArrayList("listData");
        initView();
        return myLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on each resume, not only when the list has changed.
        listAdapter.notifyDataSetChanged();
    }

    private void initView() {
        listAdapter = new TodayUpdateListAdapter(context, updateMovieInfos);
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rccView.setPullRefreshEnabled(false);
        rccView.setLayoutManager(layoutManager);
        rccView.setLoadingMoreEnabled(false);
        rccView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView so the fragment holds no views
        // after its view is gone.
        unbinder.unbind();
    }
}
