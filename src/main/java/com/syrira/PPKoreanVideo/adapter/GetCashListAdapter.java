/*
 * Lists withdrawal records, one CashInfo per row, showing the amount, the creation time and a
 * status line. The status decides both the label and its colour: pending in red, succeeded in
 * green, or, for status 2, the record's own remark text in grey.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.model.CashInfo;

import java.util.ArrayList;

public class GetCashListAdapter extends RecyclerView.Adapter<GetCashListAdapter.MyHolder> {
    private Context _context;
    private ArrayList<CashInfo> _data;

    public GetCashListAdapter(Context context, ArrayList<CashInfo> data) {
        this._context = context;
        this._data = data;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(_context).inflate(R.layout.get_cash_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        CashInfo info = _data.get(position);

        // The amount is joined to the prefix by plain string concatenation with no number
        // formatting, so amount 50 shows the prefix followed by 50.
        holder.cash.setText("\uffe5" + info.amount);   //提现额度
        holder.cashTime.setText(info.createTime); //提现时间

        // Only statuses 0, 1 and 2 are handled; any other value sets neither text nor colour, so
        // the recycled view keeps what its last row showed.
        if(info.status == 0){
            holder.cashState.setText("处理中");
            holder.cashState.setTextColor(Color.parseColor("#e83815"));
        } else if(info.status == 1){
            holder.cashState.setText("提现成功");
            holder.cashState.setTextColor(Color.parseColor("#00A000"));
        } else if(info.status == 2){
            holder.cashState.setText(info.remark);
            holder.cashState.setTextColor(Color.parseColor("#666666"));
        }
    }


    @Override
    public int getItemCount() {
        return _data.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        public TextView cash;
        public TextView cashTime;
        public TextView cashState;

        public MyHolder(View itemView) {
            super(itemView);
            cash = (TextView) itemView.findViewById(R.id.cash);
            cashTime = (TextView) itemView.findViewById(R.id.cash_time);
            cashState = (TextView) itemView.findViewById(R.id.cash_state);
        }
    }

}
