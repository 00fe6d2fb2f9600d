package com.syrira.PPKoreanVideo.browse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrira.PPKoreanVideo.JobTestSupport;
import com.syrira.PPKoreanVideo.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Opens the browsing screens and reads their lists. */
abstract class BrowseSupport extends JobTestSupport {

    /** Builds the screen for the intent and lets its first jobs finish. */
    static <A extends Activity> A open(Class<A> screen, Intent intent) throws Exception {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** The video names of every row of the list, laid out tall enough to hold them all. */
    static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.video_name);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    /** The list's rows as names() lays them out; child 0 is the refresh header. */
    static View row(RecyclerView list, int index) {
        names(list);
        return list.getChildAt(index + 1);
    }
}
