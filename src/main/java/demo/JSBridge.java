/*
 * Receives commands from the page's JavaScript through dispatchMessage, moves them to the main
 * thread and runs execute. execute handles window-level commands itself and, after a CMD_Init
 * command, also forwards every command to three SDK objects. Replies go back to the page through
 * callJs, which injects a call to PlatformJava.onPlatformBackEvent into the WebView found through
 * MainActivity.context. The handler, the isinit flag and the SDK fields are the state shared
 * between these steps.
 */
package demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cynevel.xxyg.R;

import org.json.JSONException;
import org.json.JSONObject;

import demo.pub.Command;
import sdk.SdkBase;
import sdk.SdkDod;
import sdk.SdkTT;
import sdk.SdkTrack;

public class JSBridge {
    public static String TAG = "JSBridge";
    // 消息处理器
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * False until the first CMD_Init. While it is false, execute forwards nothing and the three
     * SDK fields stay null.
     */
    private boolean isinit = false;

    private SdkBase sdkDod = null;
    private SdkBase sdkTT = null;
    private SdkBase sdkTrack = null;

    //-------------------------------------------------------自身业务逻辑
    public static void callJs(int cmd, JSONObject message) {
        // Touches the WebView, so it must be called on the main thread. The JSON is escaped
        // backslashes first, then single quotes, so the backslash added before a quote is not
        // doubled again; e.g. {"a":"it's"} becomes {"a":"it\'s"} inside the quoted argument.
        WebView webView = MainActivity.context.findViewById(R.id.webview);
        Log.d(TAG, "callJs>>>cmd=" + cmd + "; message=" + message);
        // 转义后放入单引号JS字符串
        String json = String.valueOf(message).replace("\\", "\\\\").replace("'", "\\'");
        webView.loadUrl("javascript:PlatformJava.onPlatformBackEvent(" + cmd + ",'" + json + "')");
    }

    /**
     * Sends only the command number, so the page receives no second argument.
     */
    public static void callJs(int cmd) {
        WebView webView = MainActivity.context.findViewById(R.id.webview);
        webView.loadUrl("javascript:PlatformJava.onPlatformBackEvent(" + cmd + ")");
    }

    /**
     * js->java 通信
     * cmd: 指令类型
     * message:业务参数
     */
    @JavascriptInterface
    public void dispatchMessage(final int cmd, final String message) {

        Log.d(TAG, "dispatchMessage>>>cmd=" + cmd + "; message=" + message);
        // JavaScript-interface methods are invoked off the main thread, so the work is posted to
        // the main-looper handler before any view is touched.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty string yields an empty JSONObject. Text that is not valid JSON
                    // throws JSONException, which is only printed, and the command is dropped.
                    if (message.isEmpty()) {
                        JSBridge.this.execute(cmd, new JSONObject());
                    }
                    else {
                        JSBridge.this.execute(cmd, new JSONObject(message));
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param cmd  操作指令
     * @param data 数据
     */
    private void execute(int cmd, JSONObject data) {
        Log.d(TAG, "execute>>>cmd=" + cmd + " data:" + data);

        switch (cmd) {
            case Command.CMD_Exit:
                //退出游戏
                exit();
                break;
            case Command.CMD_StrongPopup:
                showNetError();//显示网络异常
                break;
            case Command.CMD_UpdateClient:
                MainWeb.reloadAndClearCache(false);
                break;
            case Command.CMD_Init://sdk初始化
                init(data);
                break;
            case Command.CMD_HideBackground:
                MainWeb.hideBackground();
                break;
            case Command.CMD_Restart://刷新web缓存
                MainWeb.reloadAndClearCache(true);
                break;
        }

        // Runs after the switch for every command, known or not, so CMD_Init itself reaches the
        // newly created SDK objects.
        if (isinit) {//如果插件已经初始化则，发送消息
            sdkDod.onMessage(cmd, data);
            sdkTT.onMessage(cmd, data);
            sdkTrack.onMessage(cmd, data);
        }
    }

    /**
     * sdk初始化，内部回调消息需要监听，需要web返回对应指令
     *
     * @param data
     */
    private void init(JSONObject data) {

        // Each CMD_Init replaces the three SDK objects with new instances.
        isinit = true;
        sdkDod = new SdkDod();
        sdkTT = new SdkTT();
        sdkTrack = new SdkTrack();

        //根据web通知，分发渠道id
        try {
            // The reply reuses CMD_Init; channel_name and aid are both filled from the "aid"
            // meta-data key.
            JSONObject map = new JSONObject();
            map.put("channel_id", MainActivity.getChannelCode());
            map.put("channel_name", MainActivity.getValue("aid"));
            map.put("channel", MainActivity.getValue("channel"));
            map.put("cid", MainActivity.getValue("cid"));
            map.put("aid", MainActivity.getValue("aid"));
            map.put("dev_id", MainActivity.deviceInfo.getDeviceUuid().toString());
            map.put("dev_name", MainActivity.deviceInfo.getMachineName());
            map.put("version", MainActivity.getVersionName());

            callJs(Command.CMD_Init, map);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void exit() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void showNetError() {
        // The dialog is not cancelable, so the only way out is the positive button, which reports
        // CMD_StrongPopup back to the page without data.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.context);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.net_err3);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dialog_true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSBridge.callJs(Command.CMD_StrongPopup);
            }
        });
        builder.show();
    }
}
