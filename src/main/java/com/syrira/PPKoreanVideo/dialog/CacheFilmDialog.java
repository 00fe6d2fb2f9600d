/*
 * Dialog listing the current film's episodes from DataCenterManager.videodetaillist through
 * ChooseFilmAdapter in type 1 with the chosen clarity. Category 3 shows one episode per row; any
 * other category uses a five-column grid. The owner sets curPlayCount before show, which hands it
 * to the adapter and redraws. The cache_look button closes the dialog and opens the downloading
 * screen.
 */
package com.syrira.PPKoreanVideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.VideoDownloadingActivity;
import com.syrira.PPKoreanVideo.adapter.ChooseFilmAdapter;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;

/**
 * 播放器右侧的缓存面板：按当前清晰度把点中的集加入下载队列
 */
public class CacheFilmDialog extends Dialog {

    /**
     * Copied into the adapter only in show, so a change made while the dialog is open appears at
     * the next show.
     */
    public int curPlayCount;
    private ChooseFilmAdapter adapter;

    public CacheFilmDialog(final Context context, MovieInfo movieInfo, String clarity) {
        super(context, R.style.roundedDialog);
        setContentView(R.layout.cache_film_dialog_layout);
        ((TextView) findViewById(R.id.cache_clarity)).setText("清晰度：" + clarity);
        RecyclerView list = (RecyclerView) findViewById(R.id.film_list);
        if (movieInfo.videoCategory == 3) {
            list.setLayoutManager(new LinearLayoutManager(context));
        } else {
            list.setLayoutManager(new GridLayoutManager(context, 5));
        }
        // The adapter gets the shared static list itself, so it draws whatever that list holds at
        // draw time.
        adapter = new ChooseFilmAdapter(context, DataCenterManager.videodetaillist, movieInfo, null, clarity);
        adapter.type = 1;
        list.setAdapter(adapter);
        findViewById(R.id.cache_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.startActivity(new Intent(context, VideoDownloadingActivity.class));
            }
        });
    }

    @Override
    public void show() {
        //下载状态可能已变，打开时重画
        adapter.curPlayCount = curPlayCount;
        adapter.notifyDataSetChanged();
        super.show();
    }
}
