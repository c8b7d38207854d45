// Stand-in for the Dod sign-in and billing SDK, which can't be had here. Not the real SDK: it signs in a
// guest made at each login, never takes a payment, and logs every call with its values.
package com.dodjoy.dodsdk;

import android.content.Context;
import android.util.Log;

import com.dodjoy.dodsdk.api.DodSDKUser;
import com.dodjoy.dodsdk.callback.DodInitCallback;
import com.dodjoy.dodsdk.callback.DodLoginCallback;
import com.dodjoy.dodsdk.callback.DodPayCallback;
import com.dodjoy.dodsdk.util.ToastUtil;

import java.util.UUID;

public class DodSDKApi {
    private static final String TAG = "DodSDK";
    private static DodLoginCallback loginCallback;
    private static DodPayCallback payCallback;
    private static DodSDKUser user;

    public static void init(Context context, String appid, boolean log, DodInitCallback initCallback,
                            DodLoginCallback login, DodPayCallback pay) {
        Log.i(TAG, "init appid=" + appid + " log=" + log);
        loginCallback = login;
        payCallback = pay;
        // Reports success at once and never failure, unlike the real SDK, which answers after it
        // is set up.
        initCallback.onInitSuccess();
    }

    public static void login(Context context, String tag) {
        String uin = "guest_" + UUID.randomUUID().toString().substring(0, 8);
        user = new DodSDKUser(uin, UUID.randomUUID().toString());
        Log.i(TAG, "login tag=" + tag + " uin=" + uin);
        // Calls back at once on the caller's thread, with no sign-in screen.
        loginCallback.onLoginSuccess(user, null);
    }

    public static void logout() {
        Log.i(TAG, "logout uin=" + (user == null ? null : user.getUin()));
        user = null;
        loginCallback.onLogout(null);
    }

    public static void showAccountCenter(Context context) {
        Log.i(TAG, "showAccountCenter");
        ToastUtil.getInstance(context).showToast(user == null ? "未登录" : "账号: " + user.getUin());
    }

    public static void submitRoleInfo(String roleId, String roleName, String serverId) {
        Log.i(TAG, "submitRoleInfo roleId=" + roleId + " name=" + roleName + " server=" + serverId);
    }

    public static DodPayCallback payCallback() {
        return payCallback;
    }
}
