/*
 * Starts the whole app through startApp and checks the home screen against the data loaded at
 * start-up: the banner page count, the number of section types in DataCenterManager, and the
 * visible texts.
 */
package com.syrira.PPKoreanVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.syrira.PPKoreanVideo.model.DataCenterManager;
import com.syrira.PPKoreanVideo.model.MovieInfo;

import org.junit.Test;

public class MainActivityTest extends JobTestSupport {

    @Test
    public void homeTabShowsTheBannersSectionsAndFilmsTheServerSent() throws Exception {
        MainActivity activity = startApp();

        String texts = screenTexts(activity.getWindow().getDecorView());
        ViewPager banner = (ViewPager) activity.findViewById(R.id.banner_pager);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(4, DataCenterManager.typelist.size());
        // subList(0, 3) throws when fewer than three hot films were loaded, so a short list fails
        // the test too.
        for (MovieInfo film : DataCenterManager.hotvideolist.subList(0, 3)) {
            assertTrue(film.name, texts.contains(film.name));
        }
    }
}
