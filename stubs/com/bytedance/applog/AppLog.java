// Stand-in for the ByteDance AppLog ad-analytics SDK, which can't be had here. Not the real SDK: it keeps
// the settings given at init and logs each event, with that aid, instead of sending it.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";
    static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.i(TAG, "init " + initConfig);
    }
}
