/*
 * Exercises the catalogue network jobs against the local VideoServer: home sections, filtered
 * listings, detail, search and hot words, weekly updates, short videos, the start image, the
 * version check and the parser update. Each test calls run with a job and an event class. It then
 * checks the returned event or the static DataCenterManager lists the job fills, so assertions
 * read shared static state right after the job that wrote it. Several tests chain jobs, feeding
 * ids read from one result into the next, and expected counts and names depend on the server's
 * seeded data.
 */
package com.syrira.PPKoreanVideo.net;

import com.syrira.PPKoreanVideo.JobTestSupport;
import com.syrira.PPKoreanVideo.event.GetAppStartImgEvent;
import com.syrira.PPKoreanVideo.event.GetAppVersionEvent;
import com.syrira.PPKoreanVideo.event.GetHotWordEvent;
import com.syrira.PPKoreanVideo.event.GetParseUpdateEvent;
import com.syrira.PPKoreanVideo.event.GetSearchVideoEvent;
import com.syrira.PPKoreanVideo.event.GetShortListEvent;
import com.syrira.PPKoreanVideo.event.GetShortTypeEvent;
import com.syrira.PPKoreanVideo.event.GetVideoUpdateListEvent;
import com.syrira.PPKoreanVideo.event.RandomChangeVideoEvent;
import com.syrira.PPKoreanVideo.event.VideoDetailEvent;
import com.syrira.PPKoreanVideo.event.VideoIndexEvent;
import com.syrira.PPKoreanVideo.event.VideoListEvent;
import com.syrira.PPKoreanVideo.event.VideoTypeListEvent;
import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.HotWordInfo;
import com.syrira.PPKoreanVideo.model.MovieInfo;
import com.syrira.PPKoreanVideo.model.MoviePerInfo;
import com.syrira.PPKoreanVideo.model.ShortVideoListInfo;
import com.syrira.PPKoreanVideo.model.TypeInfo;
import com.syrira.PPKoreanVideo.model.UpdateMovieAllInfo;
import com.syrira.PPKoreanVideo.util.MD5Util;
import com.syrira.PPKoreanVideo.util.ParseUtil;

import org.json.JSONArray;
import org.junit.Test;

import videoserver.VideoServer;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class CatalogueJobsTest extends JobTestSupport {

    @Test
    public void indexSectionsAndRandomChange() {
        // The home job fills bannerlist, hotvideolist and typelist. The first banner keeps its
        // address as the raw value "1", while the second is an absolute URL under the server base.
        assertTrue(run(new HomePageVideoListJob(), VideoIndexEvent.class).isSuccess);
        assertEquals("1", DataCenterManager.bannerlist.get(0).type);
        assertEquals("1", DataCenterManager.bannerlist.get(0).addressd);
        assertTrue(DataCenterManager.bannerlist.get(1).addressd.startsWith(VideoServer.base()));
        assertEquals(5, DataCenterManager.hotvideolist.size());
        // Each home section shows at most six videos, the same count a random change returns
        // below.
        for (TypeInfo type : DataCenterManager.typelist) assertTrue(type.videoList.size() <= 6);
        // The last section is checked on its own: its first entry must carry videoCategory 4.
        TypeInfo shorts = DataCenterManager.typelist.get(DataCenterManager.typelist.size() - 1);
        assertEquals(4, shorts.videoList.get(0).videoCategory);

        TypeInfo section = DataCenterManager.typelist.get(0);
        // The first section's id and name feed the random-change job, and the event echoes the id
        // back as videoType.
        RandomChangeVideoEvent change = run(new RandomChangeVideoJob(5, section.id, section.typeName), RandomChangeVideoEvent.class);
        assertEquals(section.id, change.videoType);
        assertEquals(6, change.list.size());
        VideoTypeListEvent all = run(new VideoTypeListJob(1, section.id), VideoTypeListEvent.class);
        assertTrue(all.isSuccess);
        // Pages 2 and 3 run without capturing their events; only their effect on todayvideolist is
        // checked, which after page 3 holds 3 + 3 + 2 = 8 entries, so the last page is partial.
        run(new VideoTypeListJob(2, section.id));
        run(new VideoTypeListJob(3, section.id));
        assertEquals(8, DataCenterManager.todayvideolist.size());//三页累加，每页3部
        // Every video the random change picked must come from this section's full listing; ids are
        // compared as sets, so order does not matter.
        Set<Integer> pool = ids(DataCenterManager.todayvideolist);
        assertTrue(pool.containsAll(ids(change.list)));
    }

    @Test
    public void videoListFiltersAndPages() {
        run(new VideoListJob(1, 1, 3, 0, 0, 1, 0), VideoListEvent.class);//韩剧，按评分
        // Each listing call replaces koreanvideolist (page 2 leaves one entry where page 1 left
        // three), so page 1 is copied before it is overwritten.
        List<MovieInfo> page1 = new ArrayList<>(DataCenterManager.koreanvideolist);
        assertEquals(3, page1.size());
        assertEquals("请回答那一年", page1.get(0).name);
        // Scores are strings, so they are parsed before checking that the second entry scores no
        // lower than the third.
        assertTrue(Double.parseDouble(page1.get(1).videoScore) >= Double.parseDouble(page1.get(2).videoScore));
        // Page 2 of the same filter holds a single entry, and the event reports the page it
        // answered.
        assertEquals(2, run(new VideoListJob(1, 2, 3, 0, 0, 1, 0), VideoListEvent.class).page);
        assertEquals(1, DataCenterManager.koreanvideolist.size());

        run(new VideoListJob(2, 1, 0, 0, 5, 0, 0));//电影 2010-2000
        assertEquals("樱花坡道", DataCenterManager.koreanvideolist.get(0).name);
        assertEquals(1, DataCenterManager.koreanvideolist.size());
        run(new VideoListJob(3, 1, 0, 1, 0, 0, 5));//综艺，连载中，喜剧
        // With these filters each returned title has fewer aired episodes than its total.
        for (MovieInfo m : DataCenterManager.koreanvideolist) assertTrue(m.nowCount < m.totalCount);
        assertEquals(2, DataCenterManager.koreanvideolist.size());
    }

    @Test
    public void detailHasEpisodesOfEachPlayType() {
        // Detail for video 1 sets detailVideoInfo and fills videodetaillist with three entries.
        // getVideoByCount looks an entry up by episode number, and episodes 1 and 2 must be
        // distinct records.
        assertTrue(run(new VideoDetailJob(1), VideoDetailEvent.class).isSuccess);
        assertEquals("海风吹过的夏天", DataCenterManager.detailVideoInfo.name);
        assertEquals(3, DataCenterManager.videodetaillist.size());
        MoviePerInfo first = DataCenterManager.getVideoByCount(1);
        assertNotEquals(first.id, DataCenterManager.getVideoByCount(2).id);
        assertEquals(0, first.videoType);
        // Episode 1 of video 1 has an empty SD address, and its HD address is served from the
        // server's /media/ path.
        assertEquals("", first.playUrlSD);
        assertTrue(first.playUrlHD.startsWith(VideoServer.base() + "/media/"));

        // Video 4's first episode carries two sub-videos, video 2's points to an external play
        // page ending in .html, and video 3's has videoType 3.
        run(new VideoDetailJob(4));
        assertEquals(2, DataCenterManager.getVideoByCount(1).subVideoList.size());
        run(new VideoDetailJob(2));
        assertTrue(DataCenterManager.getVideoByCount(1).externalUrl.matches(".*/play/\\w+\\.html"));
        run(new VideoDetailJob(3));
        assertEquals(3, DataCenterManager.getVideoByCount(1).videoType);
    }

    @Test
    public void searchFindsTheKeyAndFeedsHotWords() {
        // An actor-name search returns only titles whose actor field contains the key. A title
        // word and a key with no match are tried next.
        run(new GetSearchVideoListJob("朴成浩"), GetSearchVideoEvent.class);
        assertEquals(3, DataCenterManager.searchResultList.size());
        for (MovieInfo m : DataCenterManager.searchResultList) assertTrue(m.videoActor.contains("朴成浩"));
        run(new GetSearchVideoListJob("夏天"));
        assertEquals("海风吹过的夏天", DataCenterManager.searchResultList.get(0).name);
        run(new GetSearchVideoListJob("没有这部剧"));
        assertTrue(DataCenterManager.searchResultList.isEmpty());

        // The search that found results must show up among the hot words, and the earlier search
        // with no match must not.
        run(new GetSearchVideoListJob("长街"));
        assertTrue(run(new GetHotWordJob(), GetHotWordEvent.class).isSuccess);
        Set<String> words = new HashSet<>();
        for (HotWordInfo w : DataCenterManager.hotWordList) words.add(w.name);
        assertTrue(words.contains("长街"));
        assertFalse(words.contains("没有这部剧"));
    }

    @Test
    public void weekOfUpdates() {
        // The update schedule returns seven day buckets, the seventh with week -1. Across all
        // buckets four entries appear in total.
        ArrayList<UpdateMovieAllInfo> days = run(new GetVideoUpdateListJob(), GetVideoUpdateListEvent.class).infos;
        assertEquals(7, days.size());
        assertEquals(-1, days.get(6).week);
        int updates = 0;
        for (UpdateMovieAllInfo day : days) updates += day.infos.size();
        assertEquals(4, updates);//连载中的4部各一次
    }

    @Test
    public void shortVideosTypesListLikesAndPlays() throws Exception {
        // The second short-video type's VideoAttr selects the list, and each entry in it carries
        // that same value as videoType.
        JSONArray types = run(new GetShortVideoTypeJob(), GetShortTypeEvent.class).resultData;
        assertEquals(3, types.length());
        int attr = types.getJSONObject(1).getInt("VideoAttr");
        GetShortListEvent list = run(new GetShortVideoListJob(1, attr), GetShortListEvent.class);
        assertEquals(attr, list.type);
        ShortVideoListInfo cat = new ShortVideoListInfo(list.list.getJSONObject(0));
        assertEquals(attr, cat.videoType);
        assertEquals(2, list.list.length());

        // Likes and play records are tied to the current user, so uid is set to the seeded user
        // before they are sent.
        DataCenterManager.uid = 10001;
        run(new UserLikeShortVideoJob(cat.id, 0));
        run(new AddPlayVideoRecordJob(cat.id, -1));
        // Refetching the list shows both actions: isLiked becomes 1 and each counter is exactly
        // one above the value read before.
        ShortVideoListInfo after = new ShortVideoListInfo(run(new GetShortVideoListJob(1, attr), GetShortListEvent.class).list.getJSONObject(0));
        assertEquals(1, after.isLiked);
        assertEquals(cat.likedCount + 1, after.likedCount);
        assertEquals(cat.playCount + 1, after.playCount);
    }

    @Test
    public void startImageVersionAndParserUpdate() throws Exception {
        // The start image event has type 2, and both its image and jump URLs point at the server.
        GetAppStartImgEvent start = run(new GetAppStartImgJob(), GetAppStartImgEvent.class);
        assertEquals(2, start.type);
        assertTrue(start.imgUrl.startsWith(VideoServer.base()) && start.jumpUrl.startsWith(VideoServer.base()));
        // Version "1" gets an optional update: isNewUpdate is set and isMustUpdate is not.
        assertTrue(run(new GetAppVersionJob("android", "1"), GetAppVersionEvent.class).isSuccess);
        assertTrue(DataCenterManager.isNewUpdate);
        assertFalse(DataCenterManager.isMustUpdate);

        // The parser script is downloaded from the event's URL. Its MD5, computed over the UTF-8
        // text, must equal the hash the server sent.
        GetParseUpdateEvent parser = run(new GetParseUpdateJob(), GetParseUpdateEvent.class);
        byte[] script;
        // try-with-resources closes the stream even when reading throws.
        try (InputStream in = new URL(parser.url).openStream()) {
            script = ParseUtil.readInputStream(in);
        }
        assertEquals(MD5Util.toMD5(new String(script, "UTF-8")), parser.hash);
        assertTrue(new String(script, "UTF-8").contains("siteparser"));
    }

    /**
     * Collects ids into a set, so duplicates collapse and order is ignored when two lists are
     * compared.
     */
    private static Set<Integer> ids(List<MovieInfo> list) {
        Set<Integer> ids = new HashSet<>();
        for (MovieInfo m : list) ids.add(m.id);
        return ids;
    }
}
