/*
 * On every broadcast it gets, checks whether an active network exists and is connected, then tells
 * the page through JSBridge.callJs with Command.CMD_Network and a {"connected": true|false}
 * object. The tests see this as command 3.
 */
package demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import demo.pub.Command;

//网络状态变化：通知web当前是否联网
public class NetWorkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetWorkStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it counts as offline rather than
        // throwing.
        boolean connected = info != null && info.isConnected();
        Log.d(TAG, "网络状态变化:" + intent.getAction() + " connected=" + connected);
        try {
            JSONObject json = new JSONObject();
            json.put("connected", connected);
            JSBridge.callJs(Command.CMD_Network, json);
        }
        catch (JSONException e) {
            // Only a failing put lands here, and then the page is not told of this change.
            e.printStackTrace();
        }
    }
}
