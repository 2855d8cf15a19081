// Stand-in for the Umeng push SDK: gives back the device token that PushAgent.enable registered.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    /** The stored device token, or "" before the first enable. */
    public static String getRegistrationId(Context context) {
        return PushAgent.prefs(context).getString(PushAgent.KEY_TOKEN, "");
    }
}
