/*
 * Forwards three script commands to the AppLog analytics library. CMD_Init configures and starts
 * AppLog with the app id and name from MainActivity.getValue. CMD_Create_Role reports a
 * registration using the "channel" value. CMD_Pay_Success reports a purchase. The JSON payload is
 * read only for the purchase price.
 */
package sdk;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import demo.MainActivity;
import demo.pub.Command;

import org.json.JSONObject;

//头条SDK
public class SdkTT extends SdkBase {

    private static String TAG = "SDKTT";

    @Override
    public void onMessage(int cmd, JSONObject json) {
        Log.i(TAG, "onMessage>>>cmd:" + cmd + " data:" + json);

        switch (cmd) {
            case Command.CMD_Init:
                init(json);
                break;
            case Command.CMD_Create_Role:
                register();
                break;
            case Command.CMD_Pay_Success:
                paySuccess(json);
                break;
        }
    }

    //初始化
    private void init(JSONObject json) {
        // The json argument is not used here. The "path" value is read only to be logged.
        String strTeaAppID = MainActivity.getValue("appID");//头条分配的Appid(即头条平台中的aid)
        String strTeaAppName = MainActivity.getValue("appName");//头条分配的AppName
        Log.d(TAG, "头条--初始化>>> strTeaAppID:" + strTeaAppID + " ,appName:" + strTeaAppName);
        String url = MainActivity.getValue("path");
        Log.d(TAG, "头条--初始化>>> url:" + url);

        InitConfig config = new InitConfig(strTeaAppID, strTeaAppName);
        config.setUriConfig(0);
        config.setAppName(strTeaAppName); //设置app的名称
        config.setEnablePlay(true); //play监控功能
        AppLog.init(MainActivity.context, config);
    }

    //创建角色 注册
    private void register() {
        String way = MainActivity.getValue("channel");
        Log.d(TAG, "register>>>: channel" + way);
        try {
            // The channel value is passed as the registration method, and the event is always
            // reported as successful.
            GameReportHelper.onEventRegister(way, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //充值
    private void paySuccess(JSONObject json) {
        try {
            // The price must be an integer string, for example "6" gives 6. A value like "6.5"
            // throws NumberFormatException, which is caught, and no purchase event is sent.
            int price = Integer.valueOf(json.getString("price"));

            Log.d(TAG, "Price>>>" + price);
            //充值完成，支付成功回调
            GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, price);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
