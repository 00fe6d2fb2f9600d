// Stand-in for the ReYun tracking client (com.reyun.sdk), which no registry serves: the tracking
// service can't be had here, so the stand-in keeps the signed-in account it is told of until the
// session ends.
package com.reyun.sdk;

public class ReYunTrack {

    static String account;

    public static void setLoginSuccessBusiness(String accountId) {
        account = accountId;
    }

    public static void exitSdk() {
        account = null;
    }
}
