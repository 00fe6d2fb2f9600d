/*
 * Drives the search screen through the app's own navigation: it is opened with the intent the
 * drama library's search button started, and then hot-word taps, typed queries, result clicks and
 * the history list are exercised. After each step the saved history is read back straight from
 * shared preferences. A second test opens actor search with a name extra and checks the listed
 * films and the state after a pull-down refresh. Screens, waiting and row reading all go through
 * the BrowseSupport helpers.
 */
package com.syrira.PPKoreanVideo.browse;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.DramaLibraryActivity;
import com.syrira.PPKoreanVideo.activity.FilmDetailActivity;
import com.syrira.PPKoreanVideo.activity.SearchActivity;
import com.syrira.PPKoreanVideo.activity.SearchActorActivity;
import com.syrira.PPKoreanVideo.activity.TextureVideoActivity;
import com.syrira.PPKoreanVideo.model.MovieInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchActivityTest extends BrowseSupport {

    /**
     * Reads the raw string the search screen keeps under the "history" key of the "local"
     * preferences. The empty default lets assertions compare to "" both when nothing was saved and
     * after everything was cleared.
     */
    private static String savedHistory() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("local", Context.MODE_PRIVATE).getString("history", "");
    }

    @Test
    public void hotWordsResultsAndHistory() throws Exception {
        DramaLibraryActivity library = open(DramaLibraryActivity.class, new Intent());
        library.findViewById(R.id.search_btn).performClick();
        // The search screen is opened with the exact intent the library's button started, so the
        // test follows real navigation rather than a hand-built intent.
        SearchActivity search = open(SearchActivity.class, started(library, SearchActivity.class));
        SearchView box = search.findViewById(R.id.searchView);
        RecyclerView results = search.findViewById(R.id.result_list);
        RecyclerView history = search.findViewById(R.id.rcc_his);

        // 热词按搜索次数排列；点一下就搜索，不记历史
        ViewGroup hotRow = (ViewGroup) ((ViewGroup) search.findViewById(R.id.hot_layout)).getChildAt(0);
        // Index 1 of the first hot row is clicked. Both the single expected result and the still
        // empty history follow from this one tap.
        hotRow.getChildAt(1).performClick();
        settle();
        assertEquals(Arrays.asList("首尔侦探日记"), names(results));
        assertEquals("", savedHistory());

        // 输入即搜索，提交记入历史
        box.setQuery("金智允", true);
        // Waits for the search work the submitted query started before the result rows are read.
        settle();
        assertEquals(Arrays.asList("海风吹过的夏天", "请回答那一年", "旅行的意义"), names(results));
        // Row 1 is the second result. Its play button must start the player with the film id as an
        // int extra and the episode count as a string.
        row(results, 1).findViewById(R.id.play_btn).performClick();
        Intent play = started(search, TextureVideoActivity.class);
        assertEquals(4, play.getIntExtra("videoid", 0));
        assertEquals("3", play.getStringExtra("count"));
        row(results, 2).findViewById(R.id.right_part).performClick();
        assertEquals("旅行的意义", ((MovieInfo) started(search, FilmDetailActivity.class).getSerializableExtra("film")).name);
        // History is one string in which each entry starts with "#" and ends with "-", newest
        // first. The play click on row 1 and then the detail click on row 2 each added a film
        // after the typed query, so the string reads detail film, played film, query.
        assertEquals("#旅行的意义-#请回答那一年-#金智允-", savedHistory());

        // 清空输入回到热词和历史；删除一条，再全部清空
        box.setQuery("", false);
        // An empty query that is not submitted brings back the start page and hides the results
        // page.
        assertEquals(View.VISIBLE, search.findViewById(R.id.page).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.result_page).getVisibility());
        // Deleting history row 1 removes the middle entry from the stored string and leaves the
        // order of the other two unchanged.
        row(history, 1).findViewById(R.id.delete_btn).performClick();
        assertEquals("#旅行的意义-#金智允-", savedHistory());
        // A fresh search screen proves that the shortened history is reloaded from preferences,
        // not only kept in the first screen's memory.
        SearchActivity again = open(SearchActivity.class, new Intent());
        assertTrue(screenTexts(again.findViewById(R.id.rcc_his)).contains("旅行的意义\n删除\n金智允\n删除\n"));
        again.findViewById(R.id.clear_all).performClick();
        assertEquals("", savedHistory());
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rcc_his)).getAdapter().getItemCount());//只剩头尾
    }

    @Test
    public void actorSearchListsTheActorsFilms() throws Exception {
        // The actor name arrives as the "title" extra and is also shown as the screen title.
        SearchActorActivity actor = open(SearchActorActivity.class, new Intent().putExtra("title", "李秀贤"));
        XRecyclerView list = actor.findViewById(R.id.rcc_view);
        assertTrue(screenTexts(actor.findViewById(R.id.titleName)).contains("李秀贤"));
        assertEquals(Arrays.asList("月光下的约定", "请回答那一年", "厨房里的明星"), names(list));
        // 只搜一次：下拉不会开始一个没有结束的刷新
        list.refresh();
        // The list is checked for a refreshing label right after refresh(), with no waiting in
        // between.
        assertFalse(screenTexts(list).contains("正在刷新"));
    }
}
