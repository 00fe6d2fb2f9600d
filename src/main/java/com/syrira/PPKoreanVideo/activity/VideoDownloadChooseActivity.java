/*
 * Lets the user pick episodes of one video to download and the clarity to download them at.
 * onCreate reads the MovieInfo extra and queues a VideoDetailJob for its id. The VideoDetailEvent
 * handler then takes the fetched detail, and initView copies the shared episode list from
 * DataCenterManager into an adapter and preselects a clarity. changeClarity keeps the clarity
 * label and adapter.clarity in step. The download-all button reads that label to pick each
 * episode's URL before adding tasks to the shared file manager.
 */
package com.syrira.PPKoreanVideo.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.adapter.MoviePerAdapter;
import com.syrira.PPKoreanVideo.event.VideoDetailEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.model.MoviePerInfo;
import com.syrira.PPKoreanVideo.net.VideoDetailJob;
import com.syrira.PPKoreanVideo.util.AnimationUtil;

import java.util.ArrayList;

/**
 * 视频下载分集选择
 */
public class VideoDownloadChooseActivity extends BaseActivity {
	@BindView(R.id.rcc_view)
	XRecyclerView rccView;
	@BindView(R.id.clarity)
	TextView clarity;
	@BindView(R.id.clarity_list)
	View clarityList;
	@BindView(R.id.close_btn)
	View close_btn;
	@BindView(R.id.choose_clarity)
	View choose_clarity;
	@BindView(R.id.clarity_mask)
	View clarityMask;
	@BindView(R.id.clarity_0)
	TextView clarity_0;
	@BindView(R.id.clarity_1)
	TextView clarity_1;
	@BindView(R.id.clarity_2)
	TextView clarity_2;
	@BindView(R.id.down_all)
	TextView downAll;
	@BindView(R.id.down_look)
	TextView downLook;
	private ArrayList<MoviePerInfo> perList;
	private MoviePerAdapter adapter;
	private MovieInfo movieInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_download_choose_layout);
		ButterKnife.bind(this);
		// The caller must put a MovieInfo under "movieInfo"; its id is used straight away to start
		// the detail fetch.
		movieInfo = (MovieInfo) getIntent()
				.getSerializableExtra("movieInfo");
		MyApplication.getJobManager().addJobInBackground(
				new VideoDetailJob(movieInfo.id));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter stays null until the detail event has arrived, so a resume before that skips the
		// refresh; after that it redraws the rows, for example when returning from the downloading
		// list.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void initView() {
		// Category 3 gets a single-column vertical list; every other category, and a null
		// movieInfo, gets a 4-column grid.
		if (movieInfo != null && movieInfo.videoCategory == 3) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
					this);
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			rccView.setLayoutManager(linearLayoutManager);
		} else {
			GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
			rccView.setLayoutManager(gridLayoutManager);
		}
		rccView.setPullRefreshEnabled(false);
		rccView.setLoadingMoreEnabled(false);
		perList = new ArrayList<MoviePerInfo>();
		perList.addAll(DataCenterManager.videodetaillist);
		// The adapter must exist before the loop below, because changeClarity writes
		// adapter.clarity.
		adapter = new MoviePerAdapter(this, perList, movieInfo);
		adapter.type = 1;
		clarityMask.setVisibility(View.GONE);
		// Only the first episode with a non-empty default clarity decides which options show and
		// which one is selected, since the loop breaks after it. Options whose URL is empty for
		// that episode are hidden, and a default other than the three labels selects nothing.
		for (MoviePerInfo info : perList) {
			String temp = info.getDefaultClarity();
			if (!TextUtils
					.isEmpty(temp)) {
				if (info.playUrlSC.equals("")) {
					clarity_0.setVisibility(View.GONE);
				}

				if (info.playUrlHD.equals("")) {
					clarity_1.setVisibility(View.GONE);
				}

				if (info.playUrlSD.equals("")) {
					clarity_2.setVisibility(View.GONE);
				}

				if (temp.equals("标清")) {
					changeClarity(0);
				} else if (temp.equals("高清")) {
					changeClarity(1);
				} else if (temp.equals("超清")) {
					changeClarity(2);
				}
				break;
			}
		}
		rccView.setAdapter(adapter);
	}

	@OnClick({ R.id.close_btn, R.id.choose_clarity, R.id.down_all,
			R.id.down_look, R.id.clarity_mask, R.id.clarity_0, R.id.clarity_1,
			R.id.clarity_2 })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close_btn:
			finish();
			break;
		case R.id.clarity_mask: // 遮罩只在面板打开时可见，点击同样收起面板
		case R.id.choose_clarity:
			// The panel's visibility is the toggle state: closing hides it and the mask and points
			// the arrow down, while opening shows both and points it up.
			if (clarityList.getVisibility() == View.VISIBLE) {
				clarityList.setVisibility(View.GONE);
				clarityMask.setVisibility(View.GONE);
				clarityList.setAnimation(AnimationUtil.moveToViewTop());
				Drawable drawable = ContextCompat.getDrawable(this,
						R.mipmap.icon_down);
				// setCompoundDrawables draws with the drawable's bounds, so they are set to its
				// minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				clarity.setCompoundDrawables(null, null, drawable, null);
			} else {
				clarityList.setVisibility(View.VISIBLE);
				clarityMask.setVisibility(View.VISIBLE);
				clarityList.setAnimation(AnimationUtil.moveToViewLocation());
				Drawable drawable = ContextCompat.getDrawable(this,
						R.mipmap.icon_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				clarity.setCompoundDrawables(null, null, drawable, null);
			}

			break;
		case R.id.down_all:
			if (perList != null) {
				for (MoviePerInfo info : perList) {
					// Episodes with videoType 1 are never queued.
					if (info.videoType == 1) {
						continue;
					}
					// Task ids join the movie and episode ids, e.g. movie 12, episode 7 gives
					// "12_7", so the same episode always yields the same id.
					String taskID = String.valueOf(movieInfo.id) + "_"
							+ String.valueOf(info.id);
					String fileName = movieInfo.name;
					// HD is the fallback: the label "标清" switches to playUrlSC and "超清" to
					// playUrlSD, so "高清" or any other text keeps playUrlHD.
					String playUrl = info.playUrlHD;
					String temp = clarity.getText().toString();
					if (temp.equals("标清")) {
						playUrl = info.playUrlSC;
					} else if (temp.equals("超清")) {
						playUrl = info.playUrlSD;
					}
					// An episode with no URL at the chosen clarity is skipped rather than queued.
					if (playUrl.equals("")) {
						continue;
					}

					DataCenterManager.fileManager.addTask(taskID, playUrl,
							fileName, movieInfo.image,
							String.valueOf(movieInfo.totalCount),
							String.valueOf(info.count), adapter.clarity);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.down_look:
			Intent intent = new Intent(this, VideoDownloadingActivity.class);
			startActivity(intent);
			break;
		case R.id.clarity_0:
			changeClarity(0);
			break;
		case R.id.clarity_1:
			changeClarity(1);
			break;
		case R.id.clarity_2:
			changeClarity(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets all three options to black, then highlights one and updates the label and
	 * adapter.clarity together, then closes the panel with the arrow pointing down. An index outside
	 * 0–2 only resets the colours and closes the panel.
	 */
	private void changeClarity(int index) {
		clarity_0.setTextColor(ContextCompat
				.getColor(this, R.color.player_black));
		clarity_1.setTextColor(ContextCompat
				.getColor(this, R.color.player_black));
		clarity_2.setTextColor(ContextCompat
				.getColor(this, R.color.player_black));

		switch (index) {
		case 0:
			clarity_0.setTextColor(ContextCompat.getColor(this,
					R.color.bg_pink));
			clarity.setText("标清");
			// adapter.clarity is what download-all passes to addTask, so it has to match the
			// label.
			adapter.clarity = "标清";
			break;
		case 1:
			clarity_1.setTextColor(ContextCompat.getColor(this,
					R.color.bg_pink));
			clarity.setText("高清");
			adapter.clarity = "高清";
			break;
		case 2:
			clarity_2.setTextColor(ContextCompat.getColor(this,
					R.color.bg_pink));
			clarity.setText("超清");
			adapter.clarity = "超清";
			break;
		default:
			break;
		}
		clarityList.setVisibility(View.GONE);
		clarityMask.setVisibility(View.GONE);
		clarityList.setAnimation(AnimationUtil.moveToViewTop());
		Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_down);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		clarity.setCompoundDrawables(null, null, drawable, null);
	}

	public void onEventMainThread(VideoDetailEvent event) {
		if (event.isSuccess) {
			// On success, movieInfo is replaced with the fetched detail and initView builds a
			// fresh list and adapter, which resets the clarity to the episode default. On failure,
			// only the error message is shown.
			this.movieInfo = DataCenterManager.detailVideoInfo;
			initView();
			adapter.notifyDataSetChanged();
		} else {
			showToast(event.errMsg);
		}
	}

}
