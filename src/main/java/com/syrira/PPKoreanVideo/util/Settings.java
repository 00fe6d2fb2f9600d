/*
 * String constants for debug on/off, hard or soft decoding and SurfaceView or KSYTextureView
 * choice. Files in this package that import android.provider.Settings get the platform class
 * instead of this one.
 */
package com.syrira.PPKoreanVideo.util;

public class Settings {
    public static final String DEBUGON              = "debugon";
    public static final String DEBUGOFF              = "debugoff";
    public static final String USEHARD              = "useharddecode";
    public static final String USESOFT              = "usesoftdecode";
    public static final String USESUFACE              = "usesufaceview";
    public static final String USEKSYTEXTURE              = "useksytextureview";
}
