/*
 * Shows a list of comments, each row with avatar, nickname, text, time and like count, plus a pink
 * or grey like state chosen from isLike. Tapping the like area only queues a UserLikeCommentJob on
 * the application's job manager; nothing in the row changes here. The list is kept by reference,
 * so whoever changes it must also call a notify method.
 */
package com.syrira.PPKoreanVideo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.model.CommentInfo;
import com.syrira.PPKoreanVideo.net.UserLikeCommentJob;

import java.util.ArrayList;

/**
 * 影片评论列表。点赞只提交点击前的状态，结果由 FilmDetailActivity 收到 UserLikeCommentEvent 后改写数据并刷新
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
    private Context context;
    /**
     * Assigned, not copied, in the constructor; getItemCount reads its current size.
     */
    private ArrayList<CommentInfo> datalist;

    public CommentAdapter(Context context, ArrayList<CommentInfo> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.comment_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        final CommentInfo info = datalist.get(position);
        ImageLoader.getInstance().displayImage(info.headPic, holder.head);
        holder.nickName.setText(info.nickName);
        holder.content.setText(info.content);
        holder.time.setText(info.createTime);
        // Converted to text because setText(int) would treat the number as a string resource id.
        holder.likeCount.setText(String.valueOf(info.likedCount));
        // Only the value 1 counts as liked; 0 or any other value gets the plain icon and the grey
        // count.
        if (info.isLike == 1) {
            holder.likeBtn.setBackgroundResource(R.mipmap.button_cry_2);
            holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.bg_pink));
        } else {
            holder.likeBtn.setBackgroundResource(R.mipmap.button_cry_1);
            holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        }
        // A fresh listener on every bind, so a recycled holder sends this row's id and not those
        // of the comment it showed before.
        holder.likeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLike is sent as it stood before the tap, read from the captured info object.
                MyApplication.getJobManager().addJobInBackground(new UserLikeCommentJob(info.id, info.isLike));
            }
        });
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    /**
     * Looks up the child views once per inflated row, so binding does not search the view tree
     * each time.
     */
    class CommentHolder extends RecyclerView.ViewHolder {
        private ImageView head;
        private TextView nickName;
        private TextView content;
        private TextView time;
        private View likeContainer;
        private ImageView likeBtn;
        private TextView likeCount;

        public CommentHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.head);
            nickName = (TextView) itemView.findViewById(R.id.nick_name);
            content = (TextView) itemView.findViewById(R.id.comment_content);
            time = (TextView) itemView.findViewById(R.id.time);
            likeContainer = itemView.findViewById(R.id.like_container);
            likeBtn = (ImageView) itemView.findViewById(R.id.like_btn);
            likeCount = (TextView) itemView.findViewById(R.id.like_count);
        }
    }
}
