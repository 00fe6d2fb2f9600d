/*
 * Search screen: each non-empty change of the SearchView text queues a background search and swaps
 * the hot-word and history panel for the result list, and an empty query swaps back. Hot words
 * arrive by event and are laid out as clickable tags that wrap into rows by measured width. Search
 * history is one string kept by SharePreferenceUtil in which each entry is wrapped as "#word-",
 * newest first. saveHistroy, delete and clearAllHistory each rewrite that string and rebuild
 * hisList to match it.
 */
package com.syrira.PPKoreanVideo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.adapter.HotwordAdapter;
import com.syrira.PPKoreanVideo.adapter.SearchHistroyAdapter;
import com.syrira.PPKoreanVideo.adapter.SearchResultAdapter;
import com.syrira.PPKoreanVideo.dialog.ThirdLoginDialog;
import com.syrira.PPKoreanVideo.event.GetHotWordEvent;
import com.syrira.PPKoreanVideo.event.GetSearchVideoEvent;
import com.syrira.PPKoreanVideo.event.SearchResultEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.HotWordInfo;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.net.GetHotWordJob;
import com.syrira.PPKoreanVideo.net.GetSearchVideoListJob;
import com.syrira.PPKoreanVideo.util.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SearchActivity extends BaseActivity implements HotwordAdapter.OnClickListener, SearchHistroyAdapter.OnClickListener {

    private SearchView mSearchView;
    private XRecyclerView mListView;

    private ArrayList<MovieInfo> resultList;
    private LinearLayout hotLayout;
    private SearchResultAdapter resultAdapter;
    private HotwordAdapter adapter;
    /**
     * Hot words copied from DataCenterManager.hotWordList and rendered as tag views by
     * initSearchKeywordsView.
     */
    private ArrayList<HotWordInfo> datalist;
    /**
     * Panel with hot words and history, shown while the query is empty; resultPage is shown
     * otherwise.
     */
    private View bgPage;
    private View resultPage;
    private ThirdLoginDialog thirdLoginDialog;
    private XRecyclerView rcc_tab;
    private XRecyclerView rcc_his;

    private SearchHistroyAdapter hisAdapter;
    /**
     * Parsed history entries, newest first, backing hisAdapter.
     */
    private ArrayList<String> hisList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        // initView must run first: it creates hisList and hisAdapter, which the history loading
        // below uses.
        initView();
        MyApplication.getJobManager().addJobInBackground(new GetHotWordJob());
        SharePreferenceUtil sp = new SharePreferenceUtil(this);
        String temp = sp.getHistory();
        hisList.clear();
        if (!TextUtils.isEmpty(temp)) {
            // Strips the leading "#" and trailing "-" and splits on the "-#" between entries, e.g.
            // "#b-#a-" becomes "b-#a" and then ["b", "a"].
            String[] ary = temp.substring(1, temp.length() - 1).split("-#");
            hisList.addAll(Arrays.asList(ary));
        }
        hisAdapter.notifyDataSetChanged();
    }

    /**
     * Padding and margins in pixels for each hot-word tag; initSearchKeywordsView adds them to the
     * measured text width to estimate a tag's full width.
     */
    private static final int PADING_TOP_BOTTOM = 15;
    private static final int PADING_LEFT_RIGHT = 20;
    private static final int MARGIN_TOP_BOTTOM = 15;
    private static final int MARGIN_LEFT_RIGHT = 15;

    private void initView() {

        datalist = new ArrayList<HotWordInfo>();
        rcc_his = (XRecyclerView) findViewById(R.id.rcc_his);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        rcc_his.setLayoutManager(layout);
        rcc_his.setPullRefreshEnabled(false);
        rcc_his.setLoadingMoreEnabled(false);
        hisList = new ArrayList<String>();
        hisAdapter = new SearchHistroyAdapter(hisList, this);
        rcc_his.setAdapter(hisAdapter);


        hotLayout = (LinearLayout) findViewById(R.id.hot_layout);

        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSearchView = (SearchView) findViewById(R.id.searchView);

        //seachView中EditText的文字字体大小色调设置
        int id = mSearchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        // Looks up the SearchView's internal text field by its framework resource id so the query
        // text can be restyled.
        TextView textView = (TextView) mSearchView.findViewById(id);
        textView.setTextSize(14);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        //给seachView中EditText设置底margin
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.search_view_text_bottom);
        textView.setLayoutParams(layoutParams);

        //修改SearchView背景
        if (mSearchView != null) {
            try { //--拿到字节码
                // Reads the private mSearchPlate field by reflection to clear the plate's
                // background; if the field is absent or cannot be read, the exception is printed
                // and the default background stays.
                Class<?> argClass = mSearchView.getClass();
                //--指定某个私有属性,mSearchPlate是搜索框父布局的名字
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                //--暴力反射,只有暴力反射才能拿到私有属性
                ownField.setAccessible(true);
                View mView = (View) ownField.get(mSearchView);
                //--设置背景
                mView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        mListView = (XRecyclerView) findViewById(R.id.result_list);
        mListView.setEmptyView(findViewById(R.id.empty_list));
        resultList = new ArrayList<MovieInfo>();
        resultAdapter = new SearchResultAdapter(this, resultList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);
        mListView.setPullRefreshEnabled(false);
        mListView.setLoadingMoreEnabled(false);
        mListView.setAdapter(resultAdapter);

        bgPage = findViewById(R.id.page);
        resultPage = findViewById(R.id.result_page);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            public boolean onQueryTextSubmit(String aQuery) {  //搜索提交调用
                // Submitting only records history; the search itself already ran on text change.
                // Returning false keeps the SearchView's default submit handling.
                saveHistroy(aQuery);
                return false;
            }

            public boolean onQueryTextChange(String aNewText) {  //搜索内容改变时调用
                // Each non-empty change queues its own search job, so typing "ab" queues one for
                // "a" and one for "ab"; each result event replaces the list, so the last one to
                // arrive is what shows.
                if (!TextUtils.isEmpty(aNewText)) {
                    resultPage.setVisibility(View.VISIBLE);
                    bgPage.setVisibility(View.INVISIBLE);
                    MyApplication.getJobManager().addJobInBackground(new GetSearchVideoListJob(aNewText));
                } else {
                    resultPage.setVisibility(View.GONE);
                    bgPage.setVisibility(View.VISIBLE);
                }
                return false;
            }

        });

        findViewById(R.id.clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllHistory();
            }
        });

        thirdLoginDialog = new ThirdLoginDialog(this);

    }

    /**
     * Lays hot words out as rows of tags that wrap by estimated width; each tag counts its
     * measured text width plus 70 pixels of padding and margin. With a 1080-pixel display and
     * 200-pixel texts, each tag counts 270, so four tags sum to 1080 and stay on one row. The
     * fifth pushes the sum to 1350 and starts a new row. Rows are added to hotLayout on top of
     * what it already holds.
     */
    private void initSearchKeywordsView(ArrayList<HotWordInfo> keywords) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        float rowWidth = 0;
        LinearLayout rowLayout = null;

        int length = keywords.size();
        for (int i = 0; i < length; i++) {
            String text = keywords.get(i).name;
            TextView keywordView = createTextView(text);
            float textWidth = keywordView.getPaint().measureText(text) + PADING_LEFT_RIGHT * 2 + MARGIN_LEFT_RIGHT * 2;

            rowWidth += textWidth;
            // rowWidth already includes the new tag, so a new row resets it to that tag's width
            // alone.
            if (rowLayout == null || rowWidth > displayWidth) {
                rowWidth = textWidth;
                rowLayout = getHorizontalLinearLayout(lp);
                hotLayout.addView(rowLayout);
            }
            rowLayout.addView(keywordView);
        }
    }

    private LinearLayout getHorizontalLinearLayout(LinearLayout.LayoutParams lp) {
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setLayoutParams(lp);
        return layout;
    }

    private TextView createTextView(final String text) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(MARGIN_LEFT_RIGHT, MARGIN_TOP_BOTTOM, MARGIN_LEFT_RIGHT, MARGIN_TOP_BOTTOM);

        TextView view = new TextView(this);
        view.setBackgroundResource(R.drawable.search_word);

        view.setText(text);
        view.setTextSize(13);
        view.setTextColor(0xFF333333);
        view.setLines(1);
        view.setLayoutParams(lp);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(PADING_LEFT_RIGHT, PADING_TOP_BOTTOM, PADING_LEFT_RIGHT, PADING_TOP_BOTTOM);
        view.setFocusableInTouchMode(false);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the query without submitting; the text change still runs onQueryTextChange
                // and starts the search, but a tag click adds no history.
                mSearchView.setQuery(text, false);
            }
        });
        return view;
    }


    /**
     * Rebuilds the hot-word tags from the shared DataCenterManager list; on failure only a toast
     * is shown.
     */
    public void onEventMainThread(GetHotWordEvent event) {
        if (event.isSuccess) {
            datalist.clear();
            datalist.addAll(DataCenterManager.hotWordList);
            initSearchKeywordsView(datalist);
        } else {
            showToast(event.errMsg);
        }
    }

    public void onEventMainThread(GetSearchVideoEvent event) {
        if (event.isSuccess) {
            resultList.clear();
            // Replaces the results with the shared DataCenterManager.searchResultList, so each
            // event shows only that search's results.
            resultList.addAll(DataCenterManager.searchResultList);
            resultAdapter.notifyDataSetChanged();
        } else {
            showToast(event.errMsg);
        }
    }

    public void onEventMainThread(SearchResultEvent event) {
        // Adds the event's content to history, subject to the same empty and duplicate checks as
        // any other saveHistroy call.
        saveHistroy(event.content);
    }

    @Override
    public void onItemClick(String value) {
        // Unlike a tag click, a HotwordAdapter item click also records history.
        mSearchView.setQuery(value, false);
        saveHistroy(value);
    }

    @Override
    public void hisItemClick(String value) {
        // A history click only re-runs the search through onQueryTextChange; saveHistroy would
        // skip the entry anyway as a duplicate.
        mSearchView.setQuery(value, false);
    }

    /**
     * Removes one entry's "#value-" segment from the stored string, saves the result and rebuilds
     * hisList, e.g. removing "b" from "#b-#a-" leaves "#a-", which is stored and then trimmed to
     * "a".
     */
    @Override
    public void delete(String value) {
        if(!TextUtils.isEmpty(value)){
            SharePreferenceUtil sp = new SharePreferenceUtil(SearchActivity.this);
            String temp = sp.getHistory();
            String cur = "#" + value + "-";
            if(temp.contains(cur)){
                temp = temp.replace(cur,"");
            }
            sp.saveHistory(temp);
            // The trim runs only when more than two characters remain; an empty string leaves ary
            // null and hisList empty.
            if(temp.length() > 2){
                temp = temp.substring(1,temp.length() - 1);
            }
            String[] ary = null;
            if(!TextUtils.isEmpty(temp)){
                ary = temp.split("-#");
            }
            hisList.clear();
            if (ary != null) {
                hisList.addAll(Arrays.asList(ary));
            }
            hisAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Prepends "#value-" to the stored string so the newest entry comes first, then reparses the
     * whole string into hisList and sends a search_word analytics event with the keyword. An entry
     * already present is neither moved nor counted again: "#a-" is found in "#b-#a-", so saving
     * "a" again changes nothing.
     */
    public  void saveHistroy(String value){
        if(!TextUtils.isEmpty(value)){
            SharePreferenceUtil sp = new SharePreferenceUtil(SearchActivity.this);
            String temp = sp.getHistory();
            String cur = "#" + value + "-";
            if(!temp.contains(cur)){
                temp = cur + temp;
                sp.saveHistory(temp);
                String[] ary = temp.substring(1,temp.length() - 1).split("-#");
                hisList.clear();
                hisList.addAll(Arrays.asList(ary));
                hisAdapter.notifyDataSetChanged();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("keyword", value);
                MobclickAgent.onEvent(SearchActivity.this,"search_word", map);
            }
        }
    }

    /**
     * Clears the stored history and the shown list together so they stay in step.
     */
    public  void clearAllHistory(){
        SharePreferenceUtil sp = new SharePreferenceUtil(SearchActivity.this);
        sp.clearHistory();
        hisList.clear();
        hisAdapter.notifyDataSetChanged();
    }

}
