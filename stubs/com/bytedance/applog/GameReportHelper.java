// Stand-in for the ByteDance AppLog game events (see AppLog): logs each event with its values.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    private static void report(String event) {
        // Only logs, where the real helper hands the event to AppLog for upload.
        Log.i(AppLog.TAG, event + " aid=" + (AppLog.config == null ? null : AppLog.config.aid));
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        report("register method=" + method + " success=" + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        report("purchase type=" + type + " name=" + name + " id=" + id + " num=" + num + " channel=" + channel
                + " currency=" + currency + " success=" + isSuccess + " amount=" + amount);
    }
}
