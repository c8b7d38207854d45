// Stand-in for the Dod SDK's billing (see DodSDKApi): every order comes back unpaid.
package com.dodjoy.dodsdk.api;

import android.content.Context;
import android.util.Log;

import com.dodjoy.dodsdk.DodSDKApi;

import org.json.JSONObject;

public class DodUserManager {
    private static final DodUserManager instance = new DodUserManager();

    public static DodUserManager getInstance() {
        return instance;
    }

    public void pay(Context context, JSONObject data) {
        Log.i("DodSDK", "pay " + data);
        DodSDKApi.payCallback().onPayCancel(data.optString("app_order_id"));
    }
}
