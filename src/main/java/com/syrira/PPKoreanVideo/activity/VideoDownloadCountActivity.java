/*
 * Shows the locally cached episodes of one video, passed in as the "localData" parcelable list,
 * and lets the user delete them. In edit mode the bottom buttons appear. Row check events and
 * choose-all both feed deleteMap, keyed by task id, and delete hands each key to the shared file
 * manager's deleteTask. The in-task button rebuilds a MovieInfo from the first cached item and
 * opens the episode chooser with it.
 */
package com.syrira.PPKoreanVideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.adapter.VideoDownLocalCountAdapter;
import com.syrira.PPKoreanVideo.event.VideoDownloadCountItemClickEvent;
import com.syrira.PPKoreanVideo.model.CacheLocalInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载列表
 */
public class VideoDownloadCountActivity extends BaseActivity {
	@BindView(R.id.rcc_view)
	XRecyclerView rccView;
	@BindView(R.id.back_btn)
	RelativeLayout backBtn;
	@BindView(R.id.edit)
	TextView edit;
	private VideoDownLocalCountAdapter adapter;
	private ArrayList<CacheLocalInfo> list;
	@BindView(R.id.choose_all)
	TextView chooseAll;
	@BindView(R.id.delete_btn)
	TextView deleteBtn;
	@BindView(R.id.cur_title)
	TextView curTitle;
	@BindView(R.id.in_task)
	TextView inTask;
	@BindView(R.id.bottom_btn)
	LinearLayout bottomBtn;
	private boolean isEdit;
	private boolean isChooseAll;
	/**
	 * Task ids chosen for deletion; being map keys, repeated check events for one row count only
	 * once.
	 */
	private HashMap<String, Boolean> deleteMap;
	/**
	 * Built from the first cached item; it stays null for an empty list, and then the in-task
	 * button does nothing.
	 */
	private MovieInfo curMovieInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_download_count_layout);
		ButterKnife.bind(this);
		list = new ArrayList<CacheLocalInfo>();
		list = getIntent().getParcelableArrayListExtra("localData");
		initView();
	}

	private void initView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rccView.setLayoutManager(layoutManager);
		rccView.setPullRefreshEnabled(false);
		rccView.setLoadingMoreEnabled(false);
		adapter = new VideoDownLocalCountAdapter(this, list,
				DataCenterManager.fileManager);
		deleteMap = new HashMap<String, Boolean>();
		// Only the first item supplies the title and ids; videoID and totalCount are stored as
		// strings and parsed to integers here.
		if (list.size() > 0) {
			CacheLocalInfo cacheLocalInfo = list.get(0);
			curTitle.setText(cacheLocalInfo.videoName);
			curMovieInfo = new MovieInfo();
			curMovieInfo.checkVersion = 0;
			curMovieInfo.id = Integer.valueOf(cacheLocalInfo.videoID);
			curMovieInfo.name = cacheLocalInfo.videoName;
			curMovieInfo.totalCount = Integer.valueOf(cacheLocalInfo.totalCount);
			curMovieInfo.image = cacheLocalInfo.coverImg;
		}

		rccView.setAdapter(adapter);
	}

	@OnClick({ R.id.back_btn, R.id.edit, R.id.choose_all, R.id.delete_btn,
			R.id.in_task })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.choose_all:
			isChooseAll = !isChooseAll;
			if (isChooseAll) {
				// Selecting all rebuilds the map from scratch with every task id and checks every
				// row; deselecting clears the map and unchecks every row.
				deleteMap.clear();
				chooseAll.setText("取消全选");
				for (int i = 0; i < list.size(); i++) {
					CacheLocalInfo info = list.get(i);
					info.checked = true;
					deleteMap.put(info.taskID, true);
				}
			} else {
				deleteMap.clear();
				chooseAll.setText("全选");
				for (int i = 0; i < list.size(); i++) {
					CacheLocalInfo info = list.get(i);
					info.checked = false;
				}
			}
			adapter.notifyDataSetChanged();
			break;

		case R.id.edit:
			changeEdit();
			break;
		case R.id.delete_btn:

			// Deletion goes by task id through the file manager. Afterwards the selection is
			// cleared and edit mode is left, which also unchecks the rows.
			for (String key : deleteMap.keySet()) {
				DataCenterManager.fileManager.deleteTask(key);
			}

			deleteMap.clear();

			if (isEdit) {
				changeEdit();
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.in_task:
			if (curMovieInfo != null){
				Intent intent = new Intent(this, VideoDownloadChooseActivity.class);
				// VideoDownloadChooseActivity reads this extra and fetches the episode details by
				// its id.
				intent.putExtra("movieInfo", curMovieInfo);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Entering edit mode resets choose-all and the delete button. Leaving it drops the selection and
	 * unchecks every row.
	 */
	private void changeEdit() {
		isEdit = !isEdit;
		if (isEdit) {
			bottomBtn.setVisibility(View.VISIBLE);
			setDeleteMode(true);
			edit.setText("完成");
			isChooseAll = false;
			chooseAll.setText("全选");
			deleteBtn.setEnabled(false);
			deleteBtn.setText("删除");
		} else {
			bottomBtn.setVisibility(View.GONE);
			edit.setText("编辑");
			deleteMap.clear();
			setDeleteMode(false);
		}
	}

	public void setDeleteMode(boolean delete) {
		adapter.isDelete = delete;
		// Only leaving delete mode clears the checked flags; entering it keeps them as they are.
		if (!delete) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).checked = false;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(VideoDownloadCountItemClickEvent event) {
		String taskid = event.taskid;
		boolean check = event.check;
		// Rows report each toggle, and the map follows it. The delete button shows the count, e.g.
		// three checked rows give "删除(3)", while an empty map disables the button and resets
		// choose-all.
		if (check) {
			deleteMap.put(taskid, check);
		} else {
			deleteMap.remove(taskid);
		}

		if (deleteMap.size() > 0) {
			deleteBtn.setEnabled(true);
			deleteBtn.setText("删除(" + deleteMap.size() + ")");
		} else {
			deleteBtn.setEnabled(false);
			isChooseAll = false;
			chooseAll.setText("全选");
			deleteBtn.setText("删除");
		}

		// When every row is checked, choose-all switches to its cancel label, so the next tap
		// deselects all.
		if (deleteMap.size() == list.size()) {
			isChooseAll = true;
			chooseAll.setText("取消全选");
		}
	}
}
