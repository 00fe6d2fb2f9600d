/*
 * Shows search hot words as a grid of tappable labels, one HotWordInfo per cell. A tap passes the
 * word's name, not its position, to the OnClickListener given to the constructor, which must be
 * non-null.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.model.HotWordInfo;

import java.util.ArrayList;

public class HotwordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HotWordInfo> datalist;
    private Context context;
    private OnClickListener listener;

    public HotwordAdapter(ArrayList<HotWordInfo> list, OnClickListener listener) {
        datalist = list;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_grid_layout, parent, false);
        return new WordHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WordHolder wordHolder = (WordHolder) holder;
        final HotWordInfo info = datalist.get(position);
        wordHolder.wordName.setText(info.name);
         // Taps are taken on the view with id item, which WordHolder looks up once inside the
         // cell.
         wordHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // info is captured for each bind, so a recycled holder reports the word it was
                // most recently bound with.
                listener.onItemClick(info.name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public class WordHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView wordName;

        public WordHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.item);
            wordName = (TextView) itemView.findViewById(R.id.search_word);
        }
    }

    public interface OnClickListener {
        public void onItemClick(String keyword);
    }
}
