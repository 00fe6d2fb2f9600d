/*
 * Browses the film screens against VideoServer: the home tab's links and sections, the drama
 * library's tabs and filter rows, a section's full list with paging and refresh, and the week of
 * daily updates. names() from BrowseSupport lays each list out 20000 pixels tall so every row is
 * bound, and row() skips the refresh header. Paging is triggered by calling onScrollStateChanged
 * with SCROLL_STATE_IDLE after names() has laid out the rows, and settle waits for the load jobs
 * before the next check.
 */
package com.syrira.PPKoreanVideo.browse;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syrira.PPKoreanVideo.MainActivity;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.DramaLibraryActivity;
import com.syrira.PPKoreanVideo.activity.FilmDetailActivity;
import com.syrira.PPKoreanVideo.activity.PlayRecordActivity;
import com.syrira.PPKoreanVideo.activity.SearchActivity;
import com.syrira.PPKoreanVideo.activity.ShortVideoActivity;
import com.syrira.PPKoreanVideo.activity.TodayUpdateActivity;
import com.syrira.PPKoreanVideo.activity.TypeFilmActivity;
import com.syrira.PPKoreanVideo.adapter.TodayUpdateFragmentAdapter;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.view.DramaTabView;
import com.syrira.PPKoreanVideo.view.MovieTabView;
import com.syrira.PPKoreanVideo.view.VarietyTabView;
import com.syrira.PPKoreanVideo.view.KoreanFilmView;
import com.syrira.PPKoreanVideo.view.RecommendView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class FilmListsTest extends BrowseSupport {

    /**
     * The first page of dramas in the order the server sends it, checked wherever a list must be
     * back at page one.
     */
    private static final List<String> DRAMAS = Arrays.asList("海风吹过的夏天", "月光下的约定", "首尔侦探日记");

    @Test
    public void homeOpensTheBrowsingScreens() throws Exception {
        MainActivity main = startApp();
        // Climbs parents from the play-record link up to the RecommendView holding it, so the
        // rcc_view taken next is the one inside that view and not the first in the whole window.
        View home = main.findViewById(R.id.play_record_link);
        while (!(home instanceof RecommendView)) home = (View) home.getParent();
        RecyclerView sections = home.findViewById(R.id.rcc_view);
        // Called only for its layout, so every section row exists as a child for the loop below.
        names(sections);
        // started() takes the next started intent each time, so each click is checked against the
        // screen it alone opened.
        main.findViewById(R.id.search_link).performClick();
        started(main, SearchActivity.class);
        main.findViewById(R.id.search_btn).performClick();
        started(main, SearchActivity.class);
        main.findViewById(R.id.play_record_link).performClick();
        started(main, PlayRecordActivity.class);
        main.findViewById(R.id.btn_2).performClick();
        assertEquals(2, started(main, DramaLibraryActivity.class).getIntExtra("index", -1));
        main.findViewById(R.id.btn_3).performClick();
        started(main, TodayUpdateActivity.class);
        // Counts the two sections checked, so a missing or renamed section fails the final
        // assertion.
        int found = 0;
        for (int i = 0; i < sections.getChildCount(); i++) {
            View section = sections.getChildAt(i);
            TextView name = section.findViewById(R.id.type_name);
            if (name != null && name.getText().toString().equals("热播韩剧")) {
                section.findViewById(R.id.more_film).performClick();
                Intent more = started(main, TypeFilmActivity.class);
                assertEquals(101, more.getIntExtra("type", 0));
                assertEquals("热播韩剧", more.getStringExtra("typeName"));
                found++;
            } else if (name != null && name.getText().toString().equals("精彩短视频")) {
                section.findViewById(R.id.today_1).performClick();
                Intent cell = started(main, ShortVideoActivity.class);
                assertEquals(1, cell.getIntExtra("type", 0));
                assertEquals(2, cell.getIntExtra("id", 0));
                section.findViewById(R.id.more_film).performClick();
                // -1 as the default makes a missing id extra fail, since 0 is the expected value.
                assertEquals(0, started(main, ShortVideoActivity.class).getIntExtra("id", -1));
                found++;
            }
        }
        assertEquals(2, found);
    }

    /**
     * Finds the tab of that class among the pager's children; a ViewPager keeps only pages near
     * the current one as children, so the tab must be near the page the intent opened on.
     */
    private static KoreanFilmView tab(DramaLibraryActivity library, Class<? extends KoreanFilmView> type) {
        ViewPager pager = library.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) return (KoreanFilmView) pager.getChildAt(i);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static List<String> names(KoreanFilmView tab) {
        return names((RecyclerView) tab.findViewById(R.id.rcc_view));
    }

    /**
     * Counts the visible rows among the five filter rows; the tests expect five for dramas, four
     * for movies and three for variety.
     */
    private static int filterRows(KoreanFilmView tab) {
        int shown = 0;
        for (int id : new int[]{R.id.magic_indicator1, R.id.magic_indicator2, R.id.magic_indicator3, R.id.magic_indicator4, R.id.magic_indicator5}) {
            if (tab.findViewById(id).getVisibility() == View.VISIBLE) shown++;
        }
        return shown;
    }

    @Test
    public void dramaLibraryTypesFiltersAndPaging() throws Exception {
        // index 1 opens the library on movies and index 2 on variety, each in its own activity.
        KoreanFilmView movies = tab(open(DramaLibraryActivity.class, new Intent().putExtra("index", 1)), MovieTabView.class);
        assertEquals(Arrays.asList("长街", "最后的列车", "星际信使"), names(movies));
        assertEquals(4, filterRows(movies));
        KoreanFilmView shows = tab(open(DramaLibraryActivity.class, new Intent().putExtra("index", 2)), VarietyTabView.class);
        assertEquals(Arrays.asList("周末大冒险", "厨房里的明星", "音乐之夜"), names(shows));
        assertEquals(3, filterRows(shows));

        DramaLibraryActivity library = open(DramaLibraryActivity.class, new Intent().putExtra("index", 0));
        KoreanFilmView dramas = tab(library, DramaTabView.class);
        RecyclerView list = dramas.findViewById(R.id.rcc_view);
        assertEquals(DRAMAS, names(list));
        assertEquals(5, filterRows(dramas));
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);//翻到底加载下一页
        settle();
        // Page two brings one more drama, so the list grows from three to four.
        assertEquals(4, names(list).size());
        // 换到电影再回来：电视剧重新从第一页载入
        ViewPager pager = library.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        settle();
        pager.setCurrentItem(0);
        settle();
        assertEquals(DRAMAS, names(list));
        // 筛选第五行“已完结”
        ViewGroup status = dramas.findViewById(R.id.magic_indicator5);
        ((CommonNavigator) status.getChildAt(0)).getTitleContainer().getChildAt(2).performClick();
        // The click above is on child 2 of the status navigator's title container, the third
        // option of that row; settle lets the filtered reload finish.
        settle();
        assertEquals(Arrays.asList("月光下的约定", "请回答那一年"), names(list));
    }

    @Test
    public void filmsOfASectionPageRefreshAndReturn() throws Exception {
        // TypeFilmActivity gets the section's type and name as the home section sends them, and
        // shows the name as its title.
        ActivityController<TypeFilmActivity> screen = Robolectric.buildActivity(TypeFilmActivity.class,
                new Intent().putExtra("type", 101).putExtra("typeName", "热播韩剧")).setup();
        settle();
        TypeFilmActivity films = screen.get();
        XRecyclerView list = films.findViewById(R.id.rcc_view);
        assertEquals("热播韩剧", ((TextView) films.findViewById(R.id.title)).getText().toString());
        assertEquals(DRAMAS, names(list));
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        // Page two brings three more dramas, 3 + 3 = 6 rows.
        assertEquals(6, names(list).size());
        // 打开详情再回来：从第一页重新载入，之后接着翻第二页
        row(list, 0).findViewById(R.id.item).performClick();
        // The first row's item click passes the whole MovieInfo as a serializable extra.
        assertEquals("海风吹过的夏天", ((MovieInfo) started(films, FilmDetailActivity.class).getSerializableExtra("film")).name);
        screen.pause().stop().restart().start().resume();
        settle();
        assertEquals(DRAMAS, names(list));
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        assertEquals(6, names(list).size());
        // A pull refresh also starts again from page one.
        list.refresh();
        settle();
        assertEquals(DRAMAS, names(list));
        // After paging once more, the reload button must also bring back only the first page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        films.findViewById(R.id.reload).performClick();
        settle();
        assertEquals(DRAMAS, names(list));
    }

    @Test
    public void todaysUpdatesOneTabPerDayOpeningOnToday() throws Exception {
        String[] weekWords = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        TodayUpdateActivity today = open(TodayUpdateActivity.class, new Intent());
        TabLayout tabs = today.findViewById(R.id.tablayout);
        ViewPager pager = today.findViewById(R.id.view_pager);
        assertEquals(7, tabs.getTabCount());
        assertEquals(6, pager.getCurrentItem());
        for (int i = 0; i < 7; i++) {
            LocalDate day = LocalDate.now().minusDays(6 - i);
            // getDayOfWeek numbers Monday 1 to Sunday 7; % 7 maps Sunday to 0 to index 周日 first in
            // weekWords, while a Wednesday gives 3 and 周三.
            int week = day.getDayOfWeek().getValue() % 7;
            String word = i == 6 ? "今天" : weekWords[week];
            assertEquals(word + "\n" + day.format(DateTimeFormatter.ofPattern("MM-dd")), tabs.getTabAt(i).getText().toString());
            if (week == 1) {//周一更新“海风吹过的夏天”
                pager.setCurrentItem(i);
                settle();
                // The list is read from the fragment the adapter holds for tab i, whose view
                // exists once setCurrentItem and settle have run.
                RecyclerView list = ((TodayUpdateFragmentAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rcc_view);
                assertEquals(Collections.singletonList("海风吹过的夏天"), names(list));
                // row 0 skips the header; clicking the row itself opens the detail for film id 1.
                row(list, 0).performClick();
                assertEquals(1, ((MovieInfo) started(today, FilmDetailActivity.class).getSerializableExtra("film")).id);
            }
        }
    }
}
