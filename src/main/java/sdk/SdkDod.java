/*
 * Maps script commands onto DodSDKApi. onMessage sends each command code to init, login, logout,
 * the account center, pay or role submission, reading fields from the JSON payload. init registers
 * the init, login and pay callbacks with DodSDKApi.init, so login results reach the script only
 * after CMD_Init has been handled. On a successful login the callback stores the uin in static
 * state and sends it, with the token, back to the script as CMD_Login. Other SDK classes read the
 * static uin and role id through getUnion and getRoleId; both return null until a login succeeds
 * and a role is submitted.
 */
package sdk;

import android.util.Log;

import com.dodjoy.dodsdk.DodSDKApi;
import com.dodjoy.dodsdk.api.DodSDKUser;
import com.dodjoy.dodsdk.api.DodUserManager;
import com.dodjoy.dodsdk.callback.DodInitCallback;
import com.dodjoy.dodsdk.callback.DodLoginCallback;
import com.dodjoy.dodsdk.callback.DodPayCallback;

import demo.JSBridge;
import demo.MainActivity;
import demo.pub.Command;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkDod extends SdkBase {
    private static String TAG = "SDKDod";
    /**
     * This holds the uin from the last successful login and is null before one. It is static, so
     * every instance and other classes see the same value.
     */
    private static String uni;
    /**
     * This holds the role id from the last successful submitRoleInfo call.
     */
    private static String roleId;

    @Override
    public void onMessage(int cmd, JSONObject json) {
        Log.i(TAG, "onMessage>>>cmd:" + cmd + " data:" + json);

        // Codes not listed here are ignored. CMD_Login starts a login without reading the payload,
        // and the same code is later used to send the result back.
        switch (cmd) {
            case Command.CMD_Init:
                init(json);
                break;
            case Command.CMD_Login:
                login();
                break;
            case Command.CMD_Logout:
                logout();
                break;
            case Command.CMD_ShowAccountCenter:  //打开SDK中心
                showAccountCenter();
                break;
            case Command.CMD_Pay:
                pay(json);
                break;
            case Command.CMD_SubmitRoleInfo:
                submitRoleInfo(json);
                break;
        }
    }

    //初始化
    private void init(JSONObject json) {
        // If the payload has no "appid" key, "1001" is used. The false flag is passed as the SDK's
        // log argument.
        String appid = "1001";
        boolean log = false;
        try {
            if (json.has("appid")) appid = json.getString("appid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DodSDKApi.init(MainActivity.context, appid, log, new DodInitCallback() {
            /**
             * 初始化成功回调
             */
            @Override
            public void onInitSuccess() {
                Log.i(TAG, "onInitSuccess  ");
            }

            @Override
            public void onInitFailure(String s) {
                Log.i(TAG, "onInitFailure  " + s);
            }
        }, new DodLoginCallback() {
            @Override
            public void onLoginSuccess(DodSDKUser dodSDKUser, Object o) {
                // The uin becomes both the stored union id and the "union" field sent to the
                // script.
                String uuid = dodSDKUser.getUin();
                String token = dodSDKUser.getToken();
                Log.i(TAG, "onLoginSuccess  " + dodSDKUser + "uuid :" + uuid + " token :" + token);
                // Stored before the script is notified, so that commands sent in reaction to
                // CMD_Login already see getUnion set.
                initData(uuid, token);

                JSONObject json = new JSONObject();
                try {
                    json.put("union", uuid);
                    json.put("token", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The result goes back to the script under the same CMD_Login code that started
                // the login, with the fields union and token.
                JSBridge.callJs(Command.CMD_Login, json);
            }

            // Cancel, failure and logout are only logged. Nothing clears uni, so after a logout
            // getUnion still returns the previous user's uin.
            @Override
            public void onLoginCancell(Object o) {
                Log.i(TAG, "onLoginCancell  " + o);
            }

            @Override
            public void onLoginFail(Object o) {
                Log.i(TAG, "onLoginFail  " + o);
            }

            @Override
            public void onLogout(Object o) {
                Log.i(TAG, "onLogout  " + o);
            }
        }, new DodPayCallback() {
            //支付成功
            @Override
            public void onPaySuccess(String s) {
                Log.i(TAG, "onPaySuccess  " + s);
            }

            //支付取消
            @Override
            public void onPayCancel(String s) {
                Log.i(TAG, "onPayCancel  " + s);
            }
        });
    }

    //init登录后保存的一些信息
    private void initData(String u, String t) {
        // Only the uin is kept; the token argument is not stored.
        uni = u;
    }

    //获取一些数据
    public static String getUnion() { return uni;}
    public static String getRoleId() { return roleId;}
    private void setRoleId(String id){roleId = id;}

    //登录
    private void login() {
        Log.d(TAG, "login>>>: " + "test");
        try {
            DodSDKApi.login(MainActivity.context, "test");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注销
    private void logout() {
        Log.d(TAG, "logout>>>: " + "test");
        try {
            DodSDKApi.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //打开sdk账号中心界面
    private void showAccountCenter() {
        // Exceptions are caught so that a failing SDK call does not propagate out of onMessage.
        try {
            DodSDKApi.showAccountCenter(MainActivity.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //支付
    private void pay(JSONObject json) {
        // All six keys (pid, order_id, name, count, params, price) are required. A missing key
        // throws before pay is called, so no payment starts. The keys are renamed into the field
        // names the SDK expects, and every value stays a string.
        try {
            String product_id = json.getString("pid");
            String app_order_id = json.getString("order_id");
            String product_name = json.getString("name");
            String product_number = json.getString("count");
            String extra_info = json.getString("params");
            String price = json.getString("price");

            JSONObject data = new JSONObject();
            data.put("product_id", product_id);
            data.put("app_order_id", app_order_id);
            data.put("price", price);
            data.put("product_name", product_name);
            data.put("product_number", product_number);
            data.put("extra_info", extra_info);

            Log.d(TAG, "pay>>>: " + data.toString());
            DodUserManager.getInstance().pay(MainActivity.context, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上报角色信息
    private void submitRoleInfo(JSONObject json) {
        // setRoleId runs only after DodSDKApi.submitRoleInfo returns. A missing roleId, name or
        // zone skips both the submission and the store.
        try {
            // This local roleId hides the static field; setRoleId writes the static one that
            // getRoleId returns.
            String roleId = json.getString("roleId");
            String roleName = json.getString("name");
            String serverId = json.getString("zone");

            Log.d(TAG, "submitRoleInfo>>>" + roleId + "_" + roleName + "_" + serverId);
            DodSDKApi.submitRoleInfo(roleId,roleName,serverId);
            setRoleId(roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
