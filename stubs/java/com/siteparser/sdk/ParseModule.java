// Stand-in for the video-site parse module behind MyApplication.getParseModule(), which no
// registry serves. (Interim: issue 11 completes it.)
package com.siteparser.sdk;

import android.content.Context;

import java.io.File;

public class ParseModule {

    private int logLevel;
    private File script;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int init(String path, String key, Context context) {
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return -1;
        }
        script = file;
        return 0;
    }

    public String parse(String json) {
        return "{\"code\":1}";
    }
}
