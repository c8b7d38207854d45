/*
 * Reports game events to the Tracking SDK in response to script commands: init, role creation
 * (sent as a register and a create-role event), login, level-up and payment. The user id comes
 * from SdkDod.getUnion, and for payments the role id comes from SdkDod.getRoleId. These events
 * therefore carry null ids until SdkDod has seen a login and, for payments, a role submission.
 * Payload fields are read with getString, so a missing key stops that event.
 */
package sdk;

import android.util.Log;

import com.dmlt.tracking.sdk.Tracking;

import demo.MainActivity;
import demo.pub.Command;

import org.json.JSONException;
import org.json.JSONObject;

//效果追踪SDK
public class SdkTrack extends SdkBase {
    private static String TAG = "SDKTrack";

    @Override
    public void onMessage(int cmd, JSONObject json) {
        Log.i(TAG, "onMessage>>>cmd:" + cmd + " data:" + json);

        // Codes not listed are ignored. Here CMD_Login expects role fields (roleId, name, zone) in
        // its payload, while SdkDod uses the same code to start a login.
        switch (cmd) {
            case Command.CMD_Init:
                init(json);
                break;
            case Command.CMD_Create_Role:
                register();
                createRole(json);
                break;
            case Command.CMD_Pay_Success:
                paySuccess(json);
                break;
            case Command.CMD_User_UpLv:
                upLv(json);
                break;
            case Command.CMD_Login:
                login(json);
                break;
        }
    }

    //初始化
    private void init(JSONObject json) {
        String channel = MainActivity.getValue("channel");//渠道
        String appid = MainActivity.getValue("aid");
        String cid = MainActivity.getValue("cid");//获取CID
        String subChannel = MainActivity.getValue("subChannel");//子渠道
        String key = MainActivity.getValue("appKey");
        Log.d(TAG, "track--初始化>>> aid:" + appid + " ,appKey:" + key + " ,cid:" + cid + " ,channel:" + channel);
        // Every value comes from MainActivity.getValue; the json payload is not read.
        Tracking.init(MainActivity.context, key, appid, cid, channel, subChannel,false);
    }

    /**
     * The union id from SdkDod is registered as the account name. It is null if no login has
     * succeeded yet.
     */
    public void register(){
        String name = SdkDod.getUnion();
        Tracking.setRegister(name);
    }

    private void createRole(JSONObject json) {
        try {
            String roleId = json.getString("roleId");
            String uid = SdkDod.getUnion();
            Log.d(TAG, "createRole>>> uid:" + uid + "_roleId:" + roleId);
            Tracking.setCreateRole(uid, roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void login(JSONObject json) {
        try {
            // roleName and serverId are only logged; Tracking.setLogin receives just the uid and
            // roleId.
            String roleId = json.getString("roleId");
            String roleName = json.getString("name");
            String serverId = json.getString("zone");
            String uid = SdkDod.getUnion();

            Log.d(TAG, "login>>>roleId:" + roleId + "_name:" + roleName + "_zone:" + serverId + "_uid:" + uid);
            Tracking.setLogin(uid, roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //支付
    private void paySuccess(JSONObject json) {
        try {
            String product_id = json.getString("pid");
            String orderId = json.getString("order_id");
            String price = json.getString("price");

            // The full double value is passed as the last argument, and its truncated integer form
            // goes into payAmount.
            double Amount = Double.parseDouble(price);
            // The integer amount is the price cut to whole units, for example "6.5" gives 6.
            int payAmount = (int) Amount;
            String uid = SdkDod.getUnion();
            String roleId = SdkDod.getRoleId();

            //支付结束
            Log.d(TAG, "Price>>>" + Amount);
            // The currency is fixed to "CNY", and an empty string is passed in the slot after the
            // amount.
            Tracking.setRechargeEnd(uid, roleId, orderId, payAmount, "", "CNY", Amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //升级
    private void upLv(JSONObject json) {
        try {
            String roleId = json.getString("roleId");
            String lv = json.getString("lv");
            String uid = SdkDod.getUnion();

            // lv must be an integer string, for example "12" gives 12. A value like "12.0" throws
            // NumberFormatException, which the JSONException handler does not catch, so it
            // propagates out of onMessage.
            int roleLevel = Integer.valueOf(lv);
            Log.d(TAG, "upLv>>> uid:" + uid + "_roleId:" + roleId + "_lv:" + roleLevel);
            Tracking.setRoleUpLevel(uid, roleId, roleLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
