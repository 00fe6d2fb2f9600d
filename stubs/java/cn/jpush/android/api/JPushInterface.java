// Stand-in for the JPush Android client, which no registry serves: a push service that can't be
// had here. It keeps the alias the app sets for this device, as the real client registers it.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    static String alias = "";

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }
}
