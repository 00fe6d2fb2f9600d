/*
 * Displays the shared episode list in a five-column grid, reusing the picker layout, with no click
 * handling of its own; DownFilmAdapter does all row rendering.
 */
package com.syrira.PPKoreanVideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.adapter.DownFilmAdapter;
import com.syrira.PPKoreanVideo.model.DataCenterManager;

/**
 * 只读的剧集面板，标出下一集
 */
public class DownFilmDialog extends Dialog {

    public DownFilmDialog(Context context) {
        super(context, R.style.roundedDialog);
        setContentView(R.layout.choose_film_dialog_layout);
        RecyclerView list = (RecyclerView) findViewById(R.id.film_list);
        list.setLayoutManager(new GridLayoutManager(context, 5));
        // The list reference is taken once, at construction.
        list.setAdapter(new DownFilmAdapter(context, DataCenterManager.videodetaillist));
    }
}
