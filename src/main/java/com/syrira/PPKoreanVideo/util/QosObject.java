/*
 * Plain holder for one sample of process memory figures (PSS and VSS) and CPU usage text.
 */
package com.syrira.PPKoreanVideo.util;

public class QosObject {
    // 内存PSS
    public int pss;

    // cpu使用信息
    public String cpuUsage;

    // 内存VSS
    public int vss;
}
