// Stand-in for the social SDK's AuthListener (com.tsy.sdk.social.listener), which no registry
// serves: the answer to a sign-in, on the main thread.
package com.tsy.sdk.social.listener;

import com.tsy.sdk.social.PlatformType;

import java.util.Map;

public interface AuthListener {

    void onComplete(PlatformType platformType, Map<String, String> map);

    void onError(PlatformType platformType, String errMsg);

    void onCancel(PlatformType platformType);
}
