/*
 * Shows two pages in a pager, a BingewatchingView list at index 0 and a VideoDownLocalView cache
 * list at index 1, with tab buttons plus edit, select-all and delete controls that both pages
 * share. Entering edit mode locks swiping and the tab buttons, so the shared deleteMap, filled by
 * select-all and by item click events, stays tied to the visible page. Deleting on page 0 sends
 * the comma-joined ids to a background job and finishes in the DeleteVideoCollectionEvent handler.
 * Deleting on page 1 removes local download tasks directly and refreshes the list half a second
 * later.
 */
package com.syrira.PPKoreanVideo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.BaseActivity;
import com.syrira.PPKoreanVideo.adapter.MyViewPagerAdapter;
import com.syrira.PPKoreanVideo.event.BingewatchItemClickEvent;
import com.syrira.PPKoreanVideo.event.CacheFilmItemClickEvent;
import com.syrira.PPKoreanVideo.event.ChangeHomeTopTabEvent;
import com.syrira.PPKoreanVideo.event.DeleteVideoCollectionEvent;
import com.syrira.PPKoreanVideo.event.GetUserVideoCollectionEvent;
import com.syrira.PPKoreanVideo.model.BingewatchInfo;
import com.syrira.PPKoreanVideo.model.CacheLocalInfo;
import com.syrira.PPKoreanVideo.model.CacheLocalListInfo;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.net.DeleteVideoCollectionJob;
import com.syrira.PPKoreanVideo.net.GetUserVideoCollectionListJob;
import com.syrira.PPKoreanVideo.view.BingewatchingView;
import com.syrira.PPKoreanVideo.view.NoScrollViewPager;
import com.syrira.PPKoreanVideo.view.VideoDownLocalView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 追剧
 */

public class BingewatchingFragment extends BaseFragment {

    private View myLayout;
    private Context context;

    private View bingewatchBtn;
    private View bingewatchLine;
    private View cacheBtn;
    private View cacheLine;
    private NoScrollViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;

    private BingewatchingView bingewatchingView;
    private VideoDownLocalView cacheFilmView;
    /**
     * Page order fixes the index checks below: 0 is bingewatchingView, 1 is cacheFilmView.
     */
    private ArrayList<View> viewList;
    /**
     * Last page reported by onPageSelected; the click handlers read viewPager.getCurrentItem()
     * instead.
     */
    private int viewPagerIndex;
    private TextView bingewatchText;
    private TextView cacheText;

    private TextView chooseAll;
    private Button deleteBtn;
    private TextView editBtn;
    /**
     * True while edit mode is on; edit mode blocks swiping and tab clicks.
     */
    private boolean isEdit;
    /**
     * Tracks the select-all toggle; the item click handlers set it when every row is checked and
     * clear it when none are.
     */
    private boolean isChooseAll;
    /**
     * Checked rows awaiting deletion, keyed by String.valueOf(info.id) on page 0 and by the first
     * cached entry's taskID on page 1; every stored value is true.
     */
    private HashMap<String, Boolean> deleteMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myLayout = inflater.inflate(R.layout.bingewatch_fragment_layout, container, false);
        // Kept as a Context for the ContextCompat.getColor calls in changeTabTo.
        context = (BaseActivity)getActivity();
        // initView must run before initEvent, which attaches listeners to the views initView looks
        // up.
        initView();
        initEvent();
        return myLayout;
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, the bingewatching view's login display and the cache
        // list are both refreshed.
        super.onResume();
        bingewatchingView.showLogin();
        cacheFilmView.updateList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(){
        isEdit = false;
        isChooseAll = false;
        deleteMap = new HashMap<>();

        bingewatchBtn = myLayout.findViewById(R.id.recommend_btn);
        bingewatchLine = myLayout.findViewById(R.id.recommend_line);
        cacheBtn = myLayout.findViewById(R.id.korean_btn);
        cacheLine = myLayout.findViewById(R.id.korean_line);

        bingewatchingView = new BingewatchingView(getActivity());
        cacheFilmView = new VideoDownLocalView(getActivity());

        viewList = new ArrayList<>();
        viewList.add(bingewatchingView);
        viewList.add(cacheFilmView);

        viewPager = (NoScrollViewPager) myLayout.findViewById(R.id.viewpager);
        // Swiping starts enabled; entering edit mode turns it off.
        viewPager.setCanScroll(true);
        myViewPagerAdapter = new MyViewPagerAdapter(viewList);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.setCurrentItem(0);

        chooseAll = (TextView) myLayout.findViewById(R.id.choose_all);
        editBtn = (TextView) myLayout.findViewById(R.id.edit);
        deleteBtn = (Button) myLayout.findViewById(R.id.delete_btn);

        bingewatchText = (TextView) myLayout.findViewById(R.id.tab0);
        cacheText = (TextView) myLayout.findViewById(R.id.tab1);
        // The page change listener is only added in initEvent, so the initial tab styling is
        // applied here directly.
        changeTabTo(0);
    }

    private void initEvent(){

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode shows the delete and select-all controls, resets select-all,
                // and puts only the current page's view into delete mode.
                isEdit = !isEdit;
                if(isEdit){
                    deleteBtn.setVisibility(View.VISIBLE);
                    // Stays disabled until an item click event adds a row to deleteMap.
                    deleteBtn.setEnabled(false);
                    chooseAll.setVisibility(View.VISIBLE);
                    if(viewPager.getCurrentItem() == 0){
                        bingewatchingView.setDeleteMode(true);
                    }else{
                        cacheFilmView.setDeleteMode(true);
                    }
                    editBtn.setText("完成");
                    isChooseAll = false;
                    chooseAll.setText("全选");
                    // Locking the pager keeps deleteMap tied to the page whose delete mode was
                    // switched on; the tab buttons check isEdit for the same reason.
                    viewPager.setCanScroll(false);
                }else{
                    deleteBtn.setVisibility(View.GONE);
                    deleteBtn.setEnabled(false);
                    chooseAll.setVisibility(View.INVISIBLE);
                    editBtn.setText("编辑");
                    // Leaving edit mode drops pending selections so they cannot carry over to the
                    // other page.
                    deleteMap.clear();
                    if(viewPager.getCurrentItem() == 0){
                        bingewatchingView.setDeleteMode(false);
                    }else{
                        cacheFilmView.setDeleteMode(false);
                    }
                    viewPager.setCanScroll(true);
                }
            }
        });

        chooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips select-all, then rewrites deleteMap and every row's checked flag for the
                // current page only.
                isChooseAll = !isChooseAll;
                int index = viewPager.getCurrentItem();
                if(isChooseAll){
                    // Rebuilt from scratch so the map holds exactly the keys of the current list.
                    deleteMap.clear();
                    chooseAll.setText("取消全选");
                    if(index == 0){
                        for(int i = 0; i < bingewatchingView.dataList.size(); i++){
                            BingewatchInfo info = bingewatchingView.dataList.get(i);
                            info.checked = true;
                            deleteMap.put(String.valueOf(info.id), true);
                        }
                    }else {
                        for(int i = 0; i < cacheFilmView.localList.size(); i++){
                            CacheLocalListInfo infos = cacheFilmView.localList.get(i);
                            infos.checked = true;
                            // Each cache row groups several CacheLocalInfo entries and is keyed by
                            // its first entry's taskID, the same key the delete handler matches
                            // on.
                            CacheLocalInfo info = infos.cacheList.get(0);
                            deleteMap.put(info.taskID, true);
                        }
                    }
                }else{
                    // Deselecting empties the map and unchecks every row on the current page.
                    deleteMap.clear();
                    chooseAll.setText("全选");
                    if(index == 0){
                        for(int i = 0; i < bingewatchingView.dataList.size(); i++){
                            BingewatchInfo info = bingewatchingView.dataList.get(i);
                            info.checked = false;
                        }
                    }else {
                        for(int i = 0; i < cacheFilmView.localList.size(); i++){
                            CacheLocalListInfo info = cacheFilmView.localList.get(i);
                            info.checked = false;
                        }
                    }
                }
                // Redraws the current page so its checkboxes match the flags just set.
                if(index == 0){
                    bingewatchingView.adapter.notifyDataSetChanged();
                }else{
                    cacheFilmView.localAdapter.notifyDataSetChanged();
                }
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = viewPager.getCurrentItem();
                if(index == 0){
                    // Joins the keys into one comma-separated string in HashMap iteration order,
                    // e.g. keys 12 and 7 build "12,7," and the substring trims it to "12,7".
                    String vidStr = "";
                    Iterator iter = deleteMap.keySet().iterator();
                    while (iter.hasNext()) {
                        Object key = iter.next();
                        vidStr += (String) key + ",";
                    }
                    if (vidStr.length() > 0) {
                        vidStr = vidStr.substring(0, vidStr.length() - 1);
                    }
                    // The list is refreshed later by the DeleteVideoCollectionEvent handler, not
                    // here.
                    MyApplication.getJobManager().addJobInBackground(new DeleteVideoCollectionJob(vidStr));
                }else {
                    // For each selected key, finds the row whose first entry has that taskID and
                    // deletes every task in that row; break ends the scan once the row is found.
                    Iterator iter = deleteMap.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        for (CacheLocalListInfo infos : cacheFilmView.localList) {
                            if(infos.cacheList.get(0).taskID.equals(key)){
                                for (CacheLocalInfo info : infos.cacheList) {
                                    DataCenterManager.fileManager.deleteTask(info.taskID);
                                }
                                break;
                            }
                        }
                    }
                    // The Handler is created inside onClick, on the UI thread, so the refresh,
                    // clearing and edit-mode exit run there 500 ms later rather than right away.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cacheFilmView.updateList();
                            deleteMap.clear();
                            // performClick runs the edit listener, which leaves edit mode and
                            // restores swiping; the isEdit check keeps it from toggling edit mode
                            // back on.
                            if(isEdit)
                                editBtn.performClick();
                        }
                    }, 500);
                }
            }
        });

        bingewatchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab taps are ignored while editing so the page cannot change under a selection.
                if(!isEdit) {
                    viewPager.setCurrentItem(0);
                }
            }
        });

        cacheBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isEdit) {
                    viewPager.setCurrentItem(1);
                    // Reloads the cache list every time its tab is tapped.
                    cacheFilmView.updateList();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Restyles the tabs after swipes as well as tab taps, since a page change from
                // either reaches onPageSelected.
                viewPagerIndex = position;
                changeTabTo(viewPagerIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Highlights the selected tab with a visible pink underline and pink text, and gives the other
     * tab an invisible black underline and black text; any index other than 0 selects the cache
     * tab.
     */
    private void changeTabTo(int index) {
        if(index == 0){
            bingewatchLine.setVisibility(View.VISIBLE);
            bingewatchLine.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_pink));
            bingewatchText.setTextColor(ContextCompat.getColor(context, R.color.bg_pink));
            cacheLine.setVisibility(View.INVISIBLE);
            cacheLine.setBackgroundColor(ContextCompat.getColor(context, R.color.text_black));
            cacheText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        }else{
            bingewatchLine.setVisibility(View.INVISIBLE);
            bingewatchLine.setBackgroundColor(ContextCompat.getColor(context, R.color.text_black));
            bingewatchText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            cacheLine.setVisibility(View.VISIBLE);
            cacheLine.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_pink));
            cacheText.setTextColor(ContextCompat.getColor(context, R.color.bg_pink));
        }
    }

    /**
     * Switches to the page index carried by the event.
     */
    public void onEventMainThread(ChangeHomeTopTabEvent event) {
        viewPager.setCurrentItem(event.index);
    }

    /**
     * On success reloads the bingewatching list; on failure shows the error message as a toast.
     */
    public void onEventMainThread(GetUserVideoCollectionEvent event){
        if(event.isSuccess){
            bingewatchingView.updateList();
        }else{
            showToast(event.errMsg);
        }
    }

    /**
     * After a successful delete this clears selections, queues a new fetch of the collection list,
     * and leaves edit mode if it is still on; on failure selections stay and a toast shows the
     * error.
     */
    public void onEventMainThread(DeleteVideoCollectionEvent event){
        if(event.isSuccess){
            deleteMap.clear();
            MyApplication.getJobManager().addJobInBackground(new GetUserVideoCollectionListJob());
            if(isEdit)
                editBtn.performClick();
        }else{
            showToast(event.errMsg);
        }
    }

    /**
     * Keeps deleteMap and the controls in step with each row click on page 0: checking adds the
     * id, unchecking removes it. With 3 rows, checking two shows 删除(2); checking the third makes
     * the size 3, equal to dataList.size(), so select-all switches to 取消全选.
     */
    public void onEventMainThread(BingewatchItemClickEvent event){
        int vid = event.vid;
        boolean check = event.check;
        if(check) {
            deleteMap.put(String.valueOf(vid), check);
        }else{
            deleteMap.remove(String.valueOf(vid));
        }
        // With no selections, delete is disabled and the select-all state and both labels are
        // reset.
        if(deleteMap.size() > 0) {
            deleteBtn.setEnabled(true);
            deleteBtn.setText("删除(" + deleteMap.size() + ")");
        }else{
            deleteBtn.setEnabled(false);
            isChooseAll = false;
            chooseAll.setText("全选");
            deleteBtn.setText("删除");
        }
        if(deleteMap.size() == bingewatchingView.dataList.size()){
            isChooseAll = true;
            chooseAll.setText("取消全选");
        }
    }

    /**
     * Same bookkeeping for page 1, keyed by the row's taskID string and compared against
     * localList.size().
     */
    public void onEventMainThread(CacheFilmItemClickEvent event){
        String vid = event.vid;
        boolean check = event.check;
        if(check) {
            deleteMap.put(vid, check);
        }else{
            deleteMap.remove(vid);
        }
        if(deleteMap.size() > 0) {
            deleteBtn.setEnabled(true);
            deleteBtn.setText("删除(" + deleteMap.size() + ")");
        }else{
            deleteBtn.setEnabled(false);
            isChooseAll = false;
            chooseAll.setText("全选");
            deleteBtn.setText("删除");
        }
        if(deleteMap.size() == cacheFilmView.localList.size()){
            isChooseAll = true;
            chooseAll.setText("取消全选");
        }
    }
}
