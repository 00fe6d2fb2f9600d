/*
 * Lists every task held by the shared file manager, with edit-mode deletion that works the same
 * way: row events and choose-all fill deleteMap, and delete removes those task ids. A
 * pause-all/start-all button stops or starts every task. VideoDownloadingStateEvent keeps that
 * button's label in step and re-queries the manager's tasks when one stops. On each resume, a bar
 * and a text show how much internal storage is free.
 */
package com.syrira.PPKoreanVideo.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.adapter.VideoLoadingListAdapter;
import com.syrira.PPKoreanVideo.event.VideoDownloadingItemClickEvent;
import com.syrira.PPKoreanVideo.event.VideoDownloadingStateEvent;
import com.syrira.PPKoreanVideo.fileDownLoad.TaskInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 正在下载列表
 */
public class VideoDownloadingActivity extends BaseActivity {

	@BindView(R.id.rcc_view)
	XRecyclerView rccView;
	@BindView(R.id.back_btn)
	RelativeLayout backBtn;
	@BindView(R.id.edit)
	TextView edit;
	@BindView(R.id.choose_all)
	TextView chooseAll;
	@BindView(R.id.delete_btn)
	TextView deleteBtn;
	@BindView(R.id.all_stop)
	TextView allStop;
	@BindView(R.id.bottom_btn)
	LinearLayout bottomBtn;
	@BindView(R.id.progressbar)
	ProgressBar progressbar;
	@BindView(R.id.memory)
	TextView memory;
	@BindView(R.id.progressbar_container)
	View progressbar_container;

	private VideoLoadingListAdapter adapter;
	private ArrayList<TaskInfo> list;
	private boolean isEdit;
	private boolean isChooseAll;
	private HashMap<String, Boolean> deleteMap;
	private String url;
	private MovieInfo movieInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_down_loading_layout);
		ButterKnife.bind(this);
		isEdit = false;
		deleteMap = new HashMap<String, Boolean>();
		// The permission callback is empty; initView runs right after the request, whatever its
		// outcome.
		checkPermission(new CheckPermListener() {
			@Override
			public void superPermission() {
			}
		}, R.string.file_permission, "android.permission.WRITE_EXTERNAL_STORAGE");
		initView();
	}

	private void initView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		rccView.setLayoutManager(layoutManager);
		rccView.setPullRefreshEnabled(false);
		rccView.setLoadingMoreEnabled(false);
		((SimpleItemAnimator) rccView.getItemAnimator())
				.setSupportsChangeAnimations(false);
		// The list is read once here; choose-all, the size checks and the checked flags all work
		// on this list.
		list = (ArrayList<TaskInfo>) DataCenterManager.fileManager.getAllTask();
		adapter = new VideoLoadingListAdapter(this,
				DataCenterManager.fileManager);
		rccView.setAdapter(adapter);
		adapter.setListdata(list);
		// The button starts as pause-all if any task is downloading, and as start-all otherwise.
		changeAllDownloadState(checkAllDownloadState());
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkCache();
	}

	@OnClick({ R.id.all_stop, R.id.back_btn, R.id.choose_all, R.id.delete_btn,
			R.id.edit })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.choose_all:
			isChooseAll = !isChooseAll;
			if (isChooseAll) {
				deleteMap.clear();
				chooseAll.setText("取消全选");
				for (int i = 0; i < list.size(); i++) {
					TaskInfo info = list.get(i);
					info.checked = true;
					deleteMap.put(info.getTaskID(), true);
				}
			} else {
				deleteMap.clear();
				chooseAll.setText("全选");
				for (int i = 0; i < list.size(); i++) {
					TaskInfo info = list.get(i);
					info.checked = false;
				}
			}
			adapter.notifyDataSetChanged();
			break;

		case R.id.edit:
			changeEdit();
			break;
		case R.id.delete_btn:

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
		case R.id.all_stop:
			// Ignored in edit mode and when there are no tasks. The current label is the state:
			// "全部暂停" stops everything and switches to start-all, and any other label starts
			// everything.
			if (isEdit || list.size() == 0) {
				return;
			}
			if (allStop.getText().toString().equals("全部暂停")) {
				DataCenterManager.fileManager.stopAllTask();
				changeAllDownloadState(false);
			} else {
				DataCenterManager.fileManager.startAllTask();
				changeAllDownloadState(true);
			}
			break;
		default:
			break;
		}
	}

	private void changeEdit() {
		isEdit = !isEdit;
		if (isEdit) {
			bottomBtn.setVisibility(View.VISIBLE);
			setDeleteMode(true);
			edit.setText("完成");
			isChooseAll = false;
			chooseAll.setText("全选");
			// 勾选前删除按钮不可用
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
		if (!delete) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).checked = false;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(VideoDownloadingItemClickEvent event) {
		String taskid = event.taskid;
		boolean check = event.check;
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

		// Once the selection covers the whole list, choose-all offers to cancel.
		if (deleteMap.size() == list.size()) {
			isChooseAll = true;
			chooseAll.setText("取消全选");
		}
	}

	// 改变下载状态
	public void onEventMainThread(VideoDownloadingStateEvent event) {
		// A task starting always sets pause-all. A task stopping switches to start-all only once
		// no task is still downloading, so pausing one task among running ones leaves the label
		// unchanged.
		if (event.down) {
			changeAllDownloadState(true);
		} else {
			boolean isDown = checkAllDownloadState();
			if (!isDown) {
				changeAllDownloadState(false);
			}
		}
	}

	private boolean checkAllDownloadState() {
		// Asks the manager again instead of using list, and returns true at the first downloading
		// task; with no tasks it returns false.
		ArrayList<TaskInfo> infos = (ArrayList<TaskInfo>) DataCenterManager.fileManager
				.getAllTask();
		boolean isDown = false;
		for (TaskInfo info : infos) {
			if (info.isOnDownloading()) {
				isDown = true;
				break;
			}
		}
		return isDown;
	}

	private void changeAllDownloadState(boolean value) {
		if (value) {
			allStop.setText("全部暂停");
			allStop.setTextColor(ContextCompat
					.getColor(this, R.color.player_black));
			// Bounds must be set for setCompoundDrawables to draw the icon.
			Drawable drawable = ContextCompat.getDrawable(MyApplication
					.getAppContext(), R.mipmap.icon_zanting);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			allStop.setCompoundDrawables(drawable, null, null, null);
		} else {
			allStop.setText("全部开始");
			allStop.setTextColor(ContextCompat
					.getColor(this, R.color.bg_pink));
			Drawable drawable = ContextCompat.getDrawable(MyApplication
					.getAppContext(), R.mipmap.icon_play);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			allStop.setCompoundDrawables(drawable, null, null, null);
		}
	}

	private void checkCache() {
		long cur = Util.getAvailableInternalMemorySize();
		long total = Util.getTotalInternalMemorySize();
		// cur is long, so 100 * cur is computed in long arithmetic and does not overflow int. The
		// result is the percent of internal storage that is free, e.g. 8 GB free of 32 GB gives
		// 25.
		int pro = (int) (100 * cur / total);
		progressbar.setProgress(pro);
		memory.setText("总空间" + Util.formetFileSize(cur) + "/"
				+ Util.formetFileSize(total));
	}
}
