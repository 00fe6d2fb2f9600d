/*
 * Keeps one lazily created instance that opens the film detail screen, handing it the MovieInfo as
 * a Serializable bundle extra.
 */
package com.syrira.PPKoreanVideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrira.PPKoreanVideo.model.MovieInfo;

public class ActivityManager {
    private static ActivityManager _instance;
    public static ActivityManager getInstance() {
        if(_instance == null) {
            _instance = new ActivityManager();
        }
        return _instance;
    }

    /**
     * 打开相应界面
     */

    public void openFilmDetailActivity(Context context, MovieInfo filminfo) {
        Intent intent = new Intent(context, FilmDetailActivity.class);
        Bundle bundle = new Bundle();
        // FilmDetailActivity must read this same "film" key. MovieInfo has to be Serializable for
        // this call to compile.
        bundle.putSerializable("film", filminfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
