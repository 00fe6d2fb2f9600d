package com.syrira.PPKoreanVideo.event;

import com.tsy.sdk.social.PlatformType;

/**
 * Success flag and error message, with the social SDK PlatformType that the login used.
 */
public class ThirdLoginEvent {
    public boolean isSuccess = false;
    public PlatformType loginType;
    public String errMsg;

    public ThirdLoginEvent(boolean isSuccess, PlatformType loginType, String errMsg) {
        this.isSuccess = isSuccess;
        this.loginType = loginType;
        this.errMsg = errMsg;
    }
}
