// Stand-in for the DMLT ad-tracking SDK, which can't be had here: logs each call with its values.
package com.dmlt.tracking.sdk;

import android.content.Context;
import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";

    public static void init(Context context, String appKey, String aid, String cid, String channel,
                            String subChannel, boolean debug) {
        // Only logs; nothing is set up for later calls, unlike the real init.
        Log.i(TAG, "init appKey=" + appKey + " aid=" + aid + " cid=" + cid + " channel=" + channel
                + " subChannel=" + subChannel + " debug=" + debug);
    }

    public static void setRegister(String account) {
        Log.i(TAG, "setRegister account=" + account);
    }

    public static void setCreateRole(String account, String roleId) {
        Log.i(TAG, "setCreateRole account=" + account + " roleId=" + roleId);
    }

    public static void setLogin(String account, String roleId) {
        Log.i(TAG, "setLogin account=" + account + " roleId=" + roleId);
    }

    public static void setRechargeEnd(String account, String roleId, String orderId, int amount, String payType,
                                      String currency, double price) {
        Log.i(TAG, "setRechargeEnd account=" + account + " roleId=" + roleId + " orderId=" + orderId + " amount="
                + amount + " payType=" + payType + " currency=" + currency + " price=" + price);
    }

    public static void setRoleUpLevel(String account, String roleId, int level) {
        Log.i(TAG, "setRoleUpLevel account=" + account + " roleId=" + roleId + " level=" + level);
    }
}
