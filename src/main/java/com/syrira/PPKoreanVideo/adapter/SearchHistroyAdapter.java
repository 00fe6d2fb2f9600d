/*
 * Shows saved search strings, one row each, with the text and a delete button. A tap on the row or
 * on the delete button passes that row's string to the OnClickListener given to the constructor.
 * The adapter never changes its list, so the owner must remove entries and notify the adapter
 * itself.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrira.PPKoreanVideo.R;

import java.util.ArrayList;

public class SearchHistroyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<String> datalist;
    /**
     * Called directly from both click handlers, so it has to be non-null before any row is tapped.
     */
    private OnClickListener listener;

    public SearchHistroyAdapter(ArrayList<String> datalist, OnClickListener listener) {
        this.datalist = datalist;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item_layout, parent, false);
        return new HistoryHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryHolder historyHolder = (HistoryHolder) holder;
        // The string is captured at bind time, so the callbacks receive the text shown on that row
        // rather than a position that could move later.
        final  String text=datalist.get(position);
        historyHolder.tname.setText(text);
        historyHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.delete(text);
            }
        });
        historyHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.hisItemClick(text);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public class HistoryHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView tname;
        public LinearLayout delete;

        public HistoryHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.item);
            tname = (TextView) itemView.findViewById(R.id.content);
            delete = (LinearLayout) itemView.findViewById(R.id.delete_btn);
        }
    }

    /**
     * delete handles the delete button and hisItemClick handles a tap on the row; both receive the
     * row's text.
     */
    public interface OnClickListener {
        void delete(String text);
        void hisItemClick(String text);
    }
}
