// Stand-in for the social sign-in and share SDK (com.tsy.sdk.social), which no registry serves:
// the platforms that the app's login and share code names.
package com.tsy.sdk.social;

public enum PlatformType {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA_WB
}
