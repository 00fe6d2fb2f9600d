// Stand-in for the social SDK's ShareListener, which no registry serves: the answer to a share, on
// the main thread.
package com.tsy.sdk.social.listener;

import com.tsy.sdk.social.PlatformType;

public interface ShareListener {

    void onComplete(PlatformType platformType);

    void onError(PlatformType platformType, String errMsg);

    void onCancel(PlatformType platformType);
}
