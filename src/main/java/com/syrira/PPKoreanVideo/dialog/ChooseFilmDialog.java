/*
 * Shows the shared episode list as a picker and, when an entry is tapped, queues a play-record job
 * and tells the hosting TextureVideoActivity to switch to that episode. Callers set curPlayCount
 * before show(), which hands it to the adapter for highlighting.
 */
package com.syrira.PPKoreanVideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.TextureVideoActivity;
import com.syrira.PPKoreanVideo.adapter.ChooseFilmAdapter;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.model.MoviePerInfo;
import com.syrira.PPKoreanVideo.net.AddPlayVideoRecordJob;

/**
 * 播放器右侧的选集面板，点一集后播放器切到该集从头播放
 */
public class ChooseFilmDialog extends Dialog {

    //当前播放的集数，show() 时高亮
    public int curPlayCount;
    private ChooseFilmAdapter adapter;

    /**
     * The context must be a TextureVideoActivity, because the click handler casts it; clarity is
     * passed to the adapter unchanged.
     */
    public ChooseFilmDialog(final Context context, final MovieInfo movieInfo, String clarity) {
        super(context, R.style.roundedDialog);
        setContentView(R.layout.choose_film_dialog_layout);
        RecyclerView list = (RecyclerView) findViewById(R.id.film_list);
        // Category 3 lists one entry per row; every other category uses a five-column grid.
        if (movieInfo.videoCategory == 3) {
            list.setLayoutManager(new LinearLayoutManager(context));
        } else {
            list.setLayoutManager(new GridLayoutManager(context, 5));
        }
        adapter = new ChooseFilmAdapter(context, DataCenterManager.videodetaillist, movieInfo, new ChooseFilmAdapter.ClickListener() {
            @Override
            public void itemClick(MoviePerInfo info) {
                // Order on tap: dismiss, queue the record job for the movie id and the tapped
                // episode count, then switch playback with the flag true.
                dismiss();
                MyApplication.getJobManager().addJobInBackground(new AddPlayVideoRecordJob(movieInfo.id, info.count));
                ((TextureVideoActivity) context).changePlayCount(info, true);
            }
        }, clarity);
        list.setAdapter(adapter);
    }

    @Override
    public void show() {
        // Copied on every show, so a value changed since the last display takes effect;
        // notifyDataSetChanged rebinds all rows.
        adapter.curPlayCount = curPlayCount;
        adapter.notifyDataSetChanged();
        super.show();
    }
}
