/*
 * Hosts the app's Activity. onCreate publishes the Activity and a DeviceUuidFactory as static
 * fields that MainWeb and JSBridge read, sends a start report, builds the WebView screen and
 * registers a network-state receiver that onDestroy unregisters. It also turns the back key into
 * an exit confirmation and reads channel settings from the application's manifest meta-data.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.cynevel.xxyg.BuildConfig;
import com.cynevel.xxyg.R;

import demo.pub.DeviceUuidFactory;
import demo.pub.HttpManager;

public class MainActivity extends Activity {
    /**
     * Set in onCreate; getChannelCode, getValue and isDebug dereference it, so they need onCreate
     * to have run first.
     */
    public static MainActivity context;
    private static final String TAG = "MainActivity";
    public static DeviceUuidFactory deviceInfo;
    public static MainWeb webGame;
    public static final String CHANNEL_VALUE = "CHANNEL_VALUE";
    NetWorkStateReceiver netReceiver = new NetWorkStateReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //接收到上下文
        context = MainActivity.this;
        deviceInfo = new DeviceUuidFactory(this);
        //启动app启动上报
        HttpManager.startAppReport();

        // Runs after context and deviceInfo are set, because loading the page URL goes through
        // getValue and the CMD_Init reply later reads deviceInfo.
        webGame=new MainWeb();
        webGame.init(this);


        Log.d(TAG, "compile type："+isDebug());
        Log.d(TAG, "设备信息:" + deviceInfo.getDeviceUuid().toString());

        //注册广播监听
        initReceiver();
    }

    /**
     * Listens for ethernet, connectivity and Wi-Fi state actions. The receiver is unregistered in
     * onDestroy, so each registration here is paired with that call.
     */
    private void initReceiver(){
        IntentFilter filter  = new IntentFilter();
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        registerReceiver(netReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On back-key release the exit confirmation is shown and super.onKeyUp is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitPopup();

            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showExitPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_title));
        builder.setMessage(R.string.dialog_content);
        builder.setPositiveButton(R.string.dialog_true, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                JSBridge.exit();
            }
        });
        // A null listener still dismisses the dialog and leaves the app running.
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.show();
    }

    //------------------------------------------------------

    //from AndroidManifest.xml
    public static int getChannelCode() {
        try {
            // Reads the CHANNEL_VALUE integer from manifest meta-data. A missing key gives 0 from
            // Bundle.getInt, and a failed package lookup also ends in 0.
            ApplicationInfo appInfo = MainActivity.context.getPackageManager()
                    .getApplicationInfo(MainActivity.context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getInt(CHANNEL_VALUE);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //from AndroidManifest.xml
    public static String getValue(String key) {
        try {
            ApplicationInfo appInfo = MainActivity.context.getPackageManager()
                    .getApplicationInfo(MainActivity.context.getPackageName(), PackageManager.GET_META_DATA);
            // getString returns null for a missing key. An empty string is returned only when the
            // package lookup fails.
            String value = appInfo.metaData.getString(key);
            Log.d(TAG, "获取metaData参数: key="+key+" value="+value);
            return value;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /*
     *  获取编译类型:release（正式包） debug（测试包）
     * */
    public static boolean isDebug() {
        // Tests the FLAG_DEBUGGABLE bit of the installed application rather than the compiled
        // BuildConfig.DEBUG constant.
        return context.getApplicationInfo() != null
                && (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static String getVersionName(){
        // Always the compiled version name, not one read from the package manager.
        return BuildConfig.VERSION_NAME;
    }
}
