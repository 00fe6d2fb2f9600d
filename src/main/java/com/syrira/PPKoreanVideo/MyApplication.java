/*
 * Application subclass that, when the process starts, stores itself in a static field and builds
 * the shared job queue, image loader and site-parse module. Static getters expose them, so they
 * return null until onCreate has run.
 */
package com.syrira.PPKoreanVideo;

import android.app.Application;
import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.siteparser.sdk.ParseModule;

public class MyApplication extends Application {

    private static MyApplication instance;
    private static JobManager jobManager;
    private ParseModule parseModule;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs one to three consumer threads, adding one for every three queued jobs; idle
        // consumers stop after 120 seconds.
        jobManager = new JobManager(new Configuration.Builder(this)
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(3)
                .consumerKeepAlive(120)
                .build());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        parseModule = new ParseModule();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static JobManager getJobManager() {
        return jobManager;
    }

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate sets instance.
        return instance.getApplicationContext();
    }

    //视频网站解析模块
    public ParseModule getParseModule() {
        return parseModule;
    }
}
