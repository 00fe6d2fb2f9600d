/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.syrira.PPKoreanVideo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.syrira.PPKoreanVideo.permission.JPUSH_MESSAGE";
    }
}
