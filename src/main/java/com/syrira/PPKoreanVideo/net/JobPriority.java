/*
 * Priority levels for job Params; higher values run before lower ones.
 */
package com.syrira.PPKoreanVideo.net;

public class JobPriority {
    //低级
    public static int LOW = 0 ;
    //中级
    public static int MID = 500 ;
    //高级
    public static int HIGH = 1000 ;
}
