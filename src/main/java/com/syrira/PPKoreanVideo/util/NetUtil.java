/*
 * Resolves a host name to one IP address string, and returns an empty string when resolution
 * fails.
 */
package com.syrira.PPKoreanVideo.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtil {

    /**
     * 域名解析出的 IP，解析失败时为 ""；会访问网络，不能在主线程调用
     */
    public static String GetInetAddress(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return "";
        }
    }
}
