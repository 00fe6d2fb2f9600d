/*
 * Shows episodes as cells labelled with each MoviePerInfo's count, using the same cell layout as
 * the episode picker. The item flagged isNext is drawn in bg_pink and the rest in home_tab_up.
 * Each bind sets the colour in both branches, so a recycled cell never keeps the colour of its
 * previous row.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.model.MoviePerInfo;

import java.util.ArrayList;

public class DownFilmAdapter extends RecyclerView.Adapter<DownFilmAdapter.MyHolder> {
    private Context _context;
    private ArrayList<MoviePerInfo> _data;

    public DownFilmAdapter(Context context, ArrayList<MoviePerInfo> data) {
        this._context = context;
        this._data = data;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(_context).inflate(R.layout.player_movie_per_layout, parent, false));
    }


    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        MoviePerInfo info = _data.get(position);
        // count is an int, so String.valueOf turns 4 into "4"; passing the int straight to setText
        // would be read as a string resource id.
        holder.textView.setText(String.valueOf(info.count));
        if(info.isNext){
            holder.textView.setTextColor(ContextCompat.getColor(_context, R.color.bg_pink));
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(_context, R.color.home_tab_up));
        }

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @Override
    public int getItemCount() {
        return _data.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.per);
        }
    }
}
