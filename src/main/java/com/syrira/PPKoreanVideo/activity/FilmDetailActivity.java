/*
 * Shows one video's detail screen, built in two stages. onCreate takes the movie from the
 * launching intent and only looks up views, and every onResume queues a VideoDetailJob. When its
 * VideoDetailEvent succeeds, the handler swaps in the fetched movie, fills the header, actors and
 * episode list, installs all listeners and queues the collection-status, play-history and
 * first-comment-page jobs. Each job's result comes back as an event object to one of the
 * onEventMainThread overloads, which update the shared state: perList, commentList, pageIndex and
 * the adapter's curVideoCount and watchTime. The episodes, summary and comments tabs share one
 * area and are switched only by toggling visibility.
 */
package com.syrira.PPKoreanVideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syrira.PPKoreanVideo.Constant;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.adapter.CommentAdapter;
import com.syrira.PPKoreanVideo.adapter.MoviePerAdapter;
import com.syrira.PPKoreanVideo.dialog.ShareDialog;
import com.syrira.PPKoreanVideo.dialog.ThirdLoginDialog;
import com.syrira.PPKoreanVideo.event.AddCommentEvent;
import com.syrira.PPKoreanVideo.event.AddUserVideoCollectionEvent;
import com.syrira.PPKoreanVideo.event.DeleteVideoCollectionEvent;
import com.syrira.PPKoreanVideo.event.FeedBackEvent;
import com.syrira.PPKoreanVideo.event.GetCollectionStatusEvent;
import com.syrira.PPKoreanVideo.event.GetCommentEvent;
import com.syrira.PPKoreanVideo.event.GetHistoryPlayRecordEvent;
import com.syrira.PPKoreanVideo.event.ThirdLoginEvent;
import com.syrira.PPKoreanVideo.event.UserLikeCommentEvent;
import com.syrira.PPKoreanVideo.event.VideoDetailEvent;
import com.syrira.PPKoreanVideo.model.CommentInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.model.MoviePerInfo;
import com.syrira.PPKoreanVideo.net.AddUserCommentJob;
import com.syrira.PPKoreanVideo.net.AddUserVideoCollectionJob;
import com.syrira.PPKoreanVideo.net.DeleteVideoCollectionJob;
import com.syrira.PPKoreanVideo.net.FeedBackJob;
import com.syrira.PPKoreanVideo.net.GetHistoryPlayRecordJob;
import com.syrira.PPKoreanVideo.net.GetUserVideoCollectionStatusJob;
import com.syrira.PPKoreanVideo.net.GetVideoCommentListJob;
import com.syrira.PPKoreanVideo.net.VideoDetailJob;
import com.syrira.PPKoreanVideo.util.FastBlur;
import com.syrira.PPKoreanVideo.util.VersionManager;

import java.util.ArrayList;

public class FilmDetailActivity extends BaseActivity {

    /**
     * Starts as the "film" intent extra, whose id is the only part used before the detail arrives,
     * and is replaced by DataCenterManager.detailVideoInfo on each successful VideoDetailEvent.
     */
    private MovieInfo movieInfo;

    private TextView title;
    private ImageView topImg;
    private View back;
    private TextView filmName;
    private TextView filmOrigon;
    private TextView filmData;

    private FrameLayout contentPanel;
    private TextView filmPlay;
    private TextView cache;
    private TextView feedBtn;

    /**
     * Created in initContent, so it stays null until the first successful detail event; the play
     * button and the history handler read and write its curVideoCount and watchTime.
     */
    private MoviePerAdapter adapter;
    /**
     * The same list instance is handed to MoviePerAdapter and refilled in place, so the adapter
     * always sees the current episodes.
     */
    private ArrayList<MoviePerInfo> perList;

    private View leftBtn;
    private View rightBtn;
    private TextView leftTxt;
    private TextView rightTxt;
    private View leftLine;
    private View rightLine;
    private View commentBtn;
    private View commentLine;
    private TextView commentTxt;

    private ImageView cover;
    private ImageView addCollection;

    private XRecyclerView xRecyclerView;
    private View summary;
    private View rccViewContainer;

    private TextView sendBtn;
    private EditText sendMsg;
    private TextView sendWordLimit;
    private XRecyclerView rcc_comment;
    private View commentView;
    private View sendBottom;

    /**
     * Last comment page merged into commentList. onLoadMore asks for pageIndex + 1 but only a
     * successful GetCommentEvent advances it, so a failed load requests the same page again.
     */
    private int pageIndex;
    //获取评论列表数据
    private ArrayList<CommentInfo> commentList;
    /**
     * Built once in initView over commentList; handlers change that list and then call
     * notifyDataSetChanged.
     */
    private CommentAdapter commentAdapter;

    private ThirdLoginDialog thirdLoginDialog;
    private ShareDialog shareDialog;

    /**
     * Built again each time the feedback button is tapped, so the confirm and cancel listeners
     * always act on the dialog that is showing.
     */
    private android.support.v7.app.AlertDialog myDialog = null;

    /**
     * Used only for the remaining-count label; nothing here blocks a longer comment. 150 typed
     * characters show 140 − 150 = -10.
     */
    private int commentWordLimit = 140;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.film_detail_layout);
        // The launching intent must carry a serializable MovieInfo under "film", because onResume
        // reads its id right away.
        movieInfo = (MovieInfo) getIntent().getSerializableExtra("film");
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queued on every resume, so coming back from the player or the login screen refetches the
        // detail, and through its handler the history, collection state and comments.
        MyApplication.getJobManager().addJobInBackground(new VideoDetailJob(movieInfo.id));
    }

    /**
     * Only looks up views and prepares the comment list; no listeners are set until initEvent runs
     * after the detail arrives.
     */
    private void initView() {
        shareDialog = new ShareDialog(this);
        thirdLoginDialog = new ThirdLoginDialog(this);

        title = (TextView) findViewById(R.id.cur_title);
        topImg = (ImageView) findViewById(R.id.top_bg);
        back = findViewById(R.id.back_btn);
        filmName = (TextView) findViewById(R.id.film_name);
        filmOrigon = (TextView) findViewById(R.id.film_origon);
        filmData = (TextView) findViewById(R.id.film_data);


        contentPanel = (FrameLayout) findViewById(R.id.contentPanel);

        filmPlay = (TextView) findViewById(R.id.film_play);
        cache = (TextView) findViewById(R.id.cache);

        feedBtn = (TextView) findViewById(R.id.feed_btn);


        leftBtn = findViewById(R.id.left_btn);
        rightBtn = findViewById(R.id.right_btn);
        leftTxt = (TextView) findViewById(R.id.left_txt);
        rightTxt = (TextView) findViewById(R.id.right_txt);
        leftLine = findViewById(R.id.left_line);
        rightLine = findViewById(R.id.right_line);

        commentBtn = findViewById(R.id.comment_btn);
        commentLine = findViewById(R.id.comment_line);
        commentTxt = (TextView) findViewById(R.id.comment_txt);

        cover = (ImageView) findViewById(R.id.cover);
        addCollection = (ImageView) findViewById(R.id.add_collection);

        xRecyclerView = (XRecyclerView) findViewById(R.id.rcc_view);
        rccViewContainer = findViewById(R.id.rcc_view_container);

        summary = findViewById(R.id.summary);

        sendBtn = (TextView) findViewById(R.id.send_btn);
        sendMsg = (EditText) findViewById(R.id.send_msg);
        sendWordLimit = (TextView) findViewById(R.id.send_word);
        rcc_comment = (XRecyclerView) findViewById(R.id.rcc_comment);
        commentView = findViewById(R.id.comment_view);
        // The episode list neither refreshes nor pages, because all episodes come in the one
        // detail response.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);


        commentList = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, commentList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcc_comment.setLayoutManager(layoutManager);
        rcc_comment.setAdapter(commentAdapter);
        // The comment list starts at page 1, counting pages from 1.
        pageIndex = 1;

        perList = new ArrayList<>();
    }

    /**
     * Fills the screen from the current movieInfo. It runs again on each successful detail event,
     * so every step here must tolerate repetition.
     */
    private void initContent() {
        title.setText(movieInfo.name);
        filmName.setText("评分:" + movieInfo.videoScore);
        filmOrigon.setText("来源:" + movieInfo.source);

        // A fresh adapter is set each time, bound to the shared perList and the current movieInfo.
        adapter = new MoviePerAdapter(FilmDetailActivity.this, perList, movieInfo);
        xRecyclerView.setAdapter(adapter);


        // With nowCount 12 and totalCount 12 the label reads "全12集"; with 8 of 12 it reads
        // "更新到第8集".
        if (movieInfo.nowCount == movieInfo.totalCount) {
            filmData.setText("全" + movieInfo.nowCount + "集");
        } else {
            filmData.setText("更新到第" + movieInfo.nowCount + "集");
        }

        ImageLoader.getInstance().displayImage(movieInfo.image, cover);

        // "A,B" gives two tappable names; an empty videoActor still yields one empty entry,
        // because split returns a single empty string.
        final String[] actor = movieInfo.videoActor.split(",");
        GridLayout gl = (GridLayout) findViewById(R.id.actor_container);
        // Clearing first keeps repeated detail events from stacking a second "主演：" label and
        // duplicate names.
        gl.removeAllViews();
        TextView t = new TextView(this);
        t.setText("主演：");
        t.setTextSize(13);
        t.setTextColor(ContextCompat.getColor(this, R.color.home_tab_up));
        t.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gl.addView(t);
        for (int i = 0; i < actor.length; i++) {
            TextView tv = new TextView(this);
            tv.setText(actor[i]);
            tv.setTextSize(13);
            tv.setTextColor(ContextCompat.getColor(this, R.color.player_blue));
            tv.setPadding(0, 0, 10, 0);
            // The anonymous listener can capture only a final local, so the index is copied; each
            // name opens a search for that actor.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FilmDetailActivity.this, SearchActorActivity.class);
                    intent.putExtra("title", actor[finalI]);
                    startActivity(intent);
                }
            });
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gl.addView(tv);
        }

        TextView year = (TextView) findViewById(R.id.year);
        year.setText("年份：" + movieInfo.releaseTime);

        TextView des = (TextView) findViewById(R.id.descrip);
        des.setText(movieInfo.describle);
        // Lets a long description scroll inside its TextView.
        des.setMovementMethod(new ScrollingMovementMethod());
        // INVISIBLE rather than GONE hides the download button but keeps its space in the layout.
        if (movieInfo.checkVersion == 1) {
            cache.setVisibility(View.INVISIBLE);
        } else {
            cache.setVisibility(View.VISIBLE);
        }

        // Category 3 shows episodes in a single vertical column; every other category uses a
        // 4-column grid.
        if (movieInfo != null && movieInfo.videoCategory == 3) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            xRecyclerView.setLayoutManager(linearLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            xRecyclerView.setLayoutManager(gridLayoutManager);

        }

    }


    /**
     * Installs every click and loading listener. It needs movieInfo and adapter from the detail
     * event, and each setOnClickListener replaces the listener from an earlier call.
     */
    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Plays the episode recorded in history, or the first one, and resumes at the saved
        // position when there is one.
        filmPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (perList.size()>0) {
                    MoviePerInfo info = perList.get(0);
                    // curVideoCount counts episodes from 1, so episode 3 is perList index 2. A
                    // count of 0 means there is no history, and the first episode taken above is
                    // played.
                    if(adapter.curVideoCount>0){
                        info = perList.get(adapter.curVideoCount - 1);
                    }
                    // A positive watchTime picks the playVideo overload that also takes a start
                    // time; it is passed as a string.
                    if (adapter.watchTime > 0) {
                        playVideo(info.playUrlHD, movieInfo.id, movieInfo.name, info.count, String.valueOf(adapter.watchTime),movieInfo.checkVersion);
                    } else {
                        playVideo(info.playUrlHD, movieInfo.id, movieInfo.name, info.count,movieInfo.checkVersion );
                    }
                }

            }
        });
        // Each tab handler sets all three panels, text colors and underlines, so one tab is
        // visible and highlighted whatever the previous state was.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rccViewContainer.setVisibility(View.VISIBLE);
                summary.setVisibility(View.INVISIBLE);
                commentView.setVisibility(View.INVISIBLE);
                leftTxt.setTextColor(ContextCompat.getColor(FilmDetailActivity.this, R.color.bg_pink));
                rightTxt.setTextColor(ContextCompat.getColor(FilmDetailActivity.this, R.color.text_black));
                commentTxt.setTextColor(ContextCompat.getColor(FilmDetailActivity.this, R.color.text_black));
                leftLine.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.INVISIBLE);
                commentLine.setVisibility(View.INVISIBLE);
            }
        });


        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rccViewContainer.setVisibility(View.INVISIBLE);
                summary.setVisibility(View.VISIBLE);
                commentView.setVisibility(View.INVISIBLE);

                leftTxt.setTextColor(ContextCompat.getColor(FilmDetailActivity.this, R.color.text_black));
                rightTxt.setTextColor(ContextCompat.getColor(FilmDetailActivity.this, R.color.bg_pink));
                commentTxt.setTextColor(ContextCompat.getColor(FilmDetailActivity.this, R.color.text_black));
                leftLine.setVisibility(View.INVISIBLE);
                rightLine.setVisibility(View.VISIBLE);
                commentLine.setVisibility(View.INVISIBLE);
            }
        });

        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rccViewContainer.setVisibility(View.INVISIBLE);
                summary.setVisibility(View.INVISIBLE);
                commentView.setVisibility(View.VISIBLE);

                leftTxt.setTextColor(ContextCompat.getColor(FilmDetailActivity.this, R.color.text_black));
                rightTxt.setTextColor(ContextCompat.getColor(FilmDetailActivity.this, R.color.text_black));
                commentTxt.setTextColor(ContextCompat.getColor(FilmDetailActivity.this, R.color.bg_pink));
                leftLine.setVisibility(View.INVISIBLE);
                rightLine.setVisibility(View.INVISIBLE);
                commentLine.setVisibility(View.VISIBLE);
            }
        });

        // The icon's selected state mirrors the server. It is not flipped here; the Add and Delete
        // event handlers set it only on success, so a failed request leaves it unchanged.
        addCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataCenterManager.isLogin) {
                    showLogin();
                } else {
                    if (addCollection.isSelected()) {
                        MyApplication.getJobManager().addJobInBackground(new DeleteVideoCollectionJob(String.valueOf(movieInfo.id)));
                    } else {
                        MyApplication.getJobManager().addJobInBackground(new AddUserVideoCollectionJob(movieInfo.id));
                    }
                }
            }
        });

        cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FilmDetailActivity.this, VideoDownloadChooseActivity.class);
                intent.putExtra("movieInfo", movieInfo);
                startActivity(intent);
            }
        });

        // The dialog's fields are filled just before show, and the isShowing guard keeps a second
        // tap from changing a dialog that is already open.
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shareDialog.isShowing()) {
                    shareDialog.videoID = movieInfo.id;
                    shareDialog.videoName = movieInfo.name;
                    shareDialog.cover = movieInfo.image;
                    shareDialog.descript = "我正在" + VersionManager.getAppName() + "看" + movieInfo.name + "，你还在四处找资源吗？";
                    shareDialog.linkUrl = "https://api.videoshare.example/About/SharedVideo?videoID="+movieInfo.id+"&channelId="+Constant.channelID;
                    shareDialog.show();
                }
            }
        });

        // Asks which episode has a problem and sends that number in a FeedBackJob.
        feedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog = new android.support.v7.app.AlertDialog.Builder(FilmDetailActivity.this).create();
                myDialog.show();
                // The content view is set after show, because the dialog installs its own content
                // when it is first shown, which would replace a layout set earlier.
                myDialog.getWindow().setContentView(R.layout.feedback_dialog_layout);
                myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); //让对话框中的输入框可以弹出输入法
                final EditText editText = (EditText) myDialog.getWindow().findViewById(R.id.edit);
                // With 20 episodes the hint reads "请输入1-20集".
                editText.setHint("请输入1-" + DataCenterManager.videodetaillist.size() + "集");
                // The phone keypad still allows characters such as "+" or "#", so the text is
                // parsed and checked below.
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                myDialog.getWindow().findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = editText.getText().toString();
                        if (content.equals("")) {
                            showToast("请输入问题集数");
                        } else {
                            int count;
                            try {
                                // Non-digit text or a number beyond int range throws
                                // NumberFormatException, which shows the toast and keeps the
                                // dialog open.
                                count = Integer.valueOf(content);
                            } catch (NumberFormatException e) {
                                showToast("请输入有效集数");
                                return;
                            }
                            // Valid numbers run from 1 to the episode count: with 20 episodes, "0"
                            // and "21" are rejected and the dialog stays open.
                            if (count <= 0 || count > DataCenterManager.videodetaillist.size()) {
                                showToast("请输入有效集数");
                            } else {
                                MyApplication.getJobManager().
                                        addJobInBackground(new FeedBackJob(movieInfo.id, count));
                                myDialog.dismiss();
                            }
                        }

                    }
                });

                myDialog.getWindow().findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
            }
        });

        // Sends a comment only when logged in and the box is not empty. The box is cleared only by
        // a successful AddCommentEvent, so failed text stays for a retry.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataCenterManager.isLogin) {
                    if (TextUtils.isEmpty(sendMsg.getText().toString())) {
                        showToast("请填写评论内容");
                    } else {
                        MyApplication.getJobManager().addJobInBackground(new AddUserCommentJob(movieInfo.id, 1, sendMsg.getText().toString()));
                    }
                } else {
                    startActivity(new Intent(FilmDetailActivity.this, LoginActivity.class));
                }
            }
        });
        sendMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count is the limit minus the current length: 25 characters show 115.
                int num = s.length();
                num = commentWordLimit - num;
                sendWordLimit.setText("" + num);
            }
        });

        rcc_comment.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets to the first page before requesting it; GetCommentEvent
                // then replaces the list.
                pageIndex = 1;
                MyApplication.getJobManager().addJobInBackground(new GetVideoCommentListJob(movieInfo.id, 1, pageIndex));
            }

            @Override
            public void onLoadMore() {
                // The next page is not stored here. GetCommentEvent increments pageIndex only
                // after that page arrives.
                int nextpage = pageIndex + 1;
                MyApplication.getJobManager().addJobInBackground(new GetVideoCommentListJob(movieInfo.id, 1, nextpage));
            }
        });


    }

    /**
     * Used by the collection button when no user is logged in.
     */
    public void showLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * movieInfo must be replaced before initContent and initEvent, because both read it. The
     * follow-up jobs are queued last and use the fetched id.
     */
    public void onEventMainThread(VideoDetailEvent event) {
        if (event.isSuccess) {
            movieInfo = DataCenterManager.detailVideoInfo;
            initContent();
            initEvent();
            ImageLoader.getInstance().loadImage(movieInfo.image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Shrinks the cover to 30% on each side, about 9% of the pixels (0.3 × 0.3),
                    // then blurs it with radius 10 for the header background.
                    Bitmap result = FastBlur.doBlur(zoomImg(bitmap), 10, true);
                    topImg.setImageBitmap(result);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            // Selects the episodes tab each time the detail arrives.
            leftBtn.performClick();
            // Refilled in place rather than reassigned, because the adapter holds this same list.
            perList.clear();
            perList.addAll(DataCenterManager.videodetaillist);
            MyApplication.getJobManager().addJobInBackground(new GetUserVideoCollectionStatusJob(movieInfo.id));
            MyApplication.getJobManager().addJobInBackground(new GetHistoryPlayRecordJob(movieInfo.id));
            MyApplication.getJobManager().addJobInBackground(new GetVideoCommentListJob(movieInfo.id, 1, 1));
        } else {
            showToast(event.errMsg);
        }
    }

    /**
     * Scales by 0.3 on both axes with filtering; a 1000×600 bitmap becomes 300×180.
     */
    public static Bitmap zoomImg(Bitmap bm) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scale = 0.3f;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
    }


    /**
     * Both outcomes show the message carried by the event.
     */
    public void onEventMainThread(FeedBackEvent event) {
        if (event.isSuccess) {
            showToast(event.errMsg);
        } else {
            showToast(event.errMsg);
        }
    }

    /**
     * Marks the icon as collected only after the server accepts it.
     */
    public void onEventMainThread(AddUserVideoCollectionEvent event) {
        if (event.isSuccess) {
            addCollection.setSelected(true);
        } else {
            showToast(event.errMsg);
        }
    }

    /**
     * Ends both the refresh and the load-more indicators, whichever of them started the request
     * and whether or not it succeeded.
     */
    public void onEventMainThread(GetCommentEvent event) {
        rcc_comment.refreshComplete();
        rcc_comment.loadMoreComplete();
        if (event.isSuccess) {
            // Page 1 replaces the list; any other page is appended and moves pageIndex up by one.
            // From pageIndex 2, a load-more for page 3 that succeeds leaves pageIndex at 3.
            if (event.pageIndex == 1) {
                pageIndex = event.pageIndex;
                commentList.clear();
                commentList.addAll(DataCenterManager.commentInfos);
                commentAdapter.notifyDataSetChanged();
            } else {
                pageIndex++;
                for (CommentInfo info : DataCenterManager.commentInfos) {
                    commentList.add(info);
                }
                commentAdapter.notifyDataSetChanged();
            }
            // Shows the number loaded so far, not a server total: two pages of 10 give "评论(20)".
            commentTxt.setText("评论(" + commentList.size() + ")");
        } else {
            showToast(event.errMsg);
        }
    }

    /**
     * Clears the collected state only after the delete succeeds.
     */
    public void onEventMainThread(DeleteVideoCollectionEvent event) {
        if (event.isSuccess) {
            addCollection.setSelected(false);
        } else {
            showToast(event.errMsg);
        }
    }

    /**
     * Sets the icon from the server's answer when the detail screen loads.
     */
    public void onEventMainThread(GetCollectionStatusEvent event) {
        if (event.isSuccess) {
            Log.i("getCollection:", "event.result");
            addCollection.setSelected(event.result);
        } else {
            showToast(event.errMsg);
        }
    }

    /**
     * Reloads from page 1 so the new comment shows. Clearing the box also resets the counter to
     * 140 through the text watcher.
     */
    public void onEventMainThread(AddCommentEvent event) {
        if (event.isSuccess) {
            showToast("评论已成功发送");
            pageIndex = 1;
            sendMsg.setText("");
            MyApplication.getJobManager().addJobInBackground(new GetVideoCommentListJob(movieInfo.id, 1, pageIndex));
        } else {
            showToast(event.errMsg);
        }
    }

    /**
     * Passes every activity result on to the share dialog, which needs them to finish its share
     * flows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareDialog.onActivityResult(requestCode, resultCode, data);

    }

    public void onEventMainThread(ThirdLoginEvent event) {
    }


    /**
     * videoIndex counts from 1, as the play button expects. The adapter is redrawn with the new
     * episode and position, and the play label becomes "第N集".
     */
    public void onEventMainThread(GetHistoryPlayRecordEvent event) {
        if (event.isSuccess) {
            adapter.curVideoCount = event.curInfo.videoIndex;
            adapter.watchTime = event.curInfo.watchTime;
            adapter.notifyDataSetChanged();
            filmPlay.setText("第" + event.curInfo.videoIndex + "集");
        } else {
            showToast(event.errMsg);
        }
    }

    /**
     * Status 0 means the comment was just liked: isLike becomes 1 and a count of 4 rises to 5. Any
     * other status means unliked: isLike becomes 0 and the count drops by one.
     */
    public void onEventMainThread(UserLikeCommentEvent event) {
        if (event.isSuccess) {
            for (CommentInfo info : commentList) {
                // Updates only the first comment with that id, then stops.
                if (info.id == event.commentID) {
                    if (event.status == 0) {
                        info.isLike = 1;
                        info.likedCount++;
                    } else {
                        info.isLike = 0;
                        info.likedCount--;
                    }
                    break;
                }
            }
            commentAdapter.notifyDataSetChanged();
        } else {
            showToast(event.errMsg);
        }
    }
}
