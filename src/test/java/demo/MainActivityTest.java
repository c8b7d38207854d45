/*
 * Drives MainActivity under Robolectric and checks how it answers page commands, the back key,
 * WebView errors and network broadcasts. A local HTTP server, started once for the class, records
 * the start report the app sends; its address reaches the app through the report.url system
 * property. Each test builds a fresh activity. send calls the JSBridge that the activity
 * registered, then runs queued main-looper work. answer parses the JSON the app handed to
 * PlatformJava.onPlatformBackEvent in its last javascript: URL. lastLog reads what the stub SDKs
 * logged.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynevel.xxyg.R;
import com.sun.net.httpserver.HttpServer;

import demo.pub.DeviceUuidFactory;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Each test starts demo.MainActivity as Android does, then plays the page's part through js2java. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tests also compare the last URL with this page to show that no answer was sent to it.
     */
    private static final String PAGE = "http://127.0.0.1:8080/index.html";
    /**
     * Static, because the server handler lives across tests. It is a concurrent queue because the
     * handler adds to it on the server's own thread while the test polls.
     */
    private static final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView web;

    @BeforeClass
    public static void startReportServer() throws Exception {
        // Port 0 lets the system pick a free port, which report.url then passes on.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report/device", exchange -> {
            // Query and token header go in as one string, which startReportReachesReportServer
            // matches exactly.
            reports.add(exchange.getRequestURI().getRawQuery() + " token=" + exchange.getRequestHeaders().getFirst("token"));
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Set before any activity is built, so each test's start report comes to this server.
        System.setProperty("report.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/report/device");
    }

    @Before
    public void start() {
        // Each test then sees only reports that arrived after its own start.
        reports.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
        web = shadowOf(webView);
    }

    private void send(int cmd, String message) {
        ((JSBridge) web.getJavascriptInterface("js2java")).dispatchMessage(cmd, message);
        // Lets work the bridge posts to the main thread finish before a test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Gives "" when the tag has no logs, so a test can compare with "" to show an SDK was
        // never called.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    private JSONObject answer(int cmd) throws Exception {
        // For command 201 the URL reads javascript:PlatformJava.onPlatformBackEvent(201,'{...}').
        // The prefix runs up to the opening quote, and the substring below drops the closing "')",
        // leaving only the JSON.
        String prefix = "javascript:PlatformJava.onPlatformBackEvent(" + cmd + ",'";
        String url = web.getLastLoadedUrl();
        // The URL is the failure message, so a failing test shows what the page actually got.
        assertTrue(url, url.startsWith(prefix));
        return new JSONObject(url.substring(prefix.length(), url.length() - 2));
    }

    private String login() throws Exception {
        // SDK commands reach no SDK before init, as sdkCommandsBeforeInitReachNoSdk shows, so init
        // runs first.
        send(101, "");
        send(201, "{\"roleId\":\"r1\",\"name\":\"n\",\"zone\":\"1\"}");
        // The stub signs in a new guest at each login, so tests read the account from the answer
        // rather than fixing it.
        return answer(201).getString("union");
    }

    private View loader() {
        return activity.findViewById(R.id.bg);
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void launchShowsFullScreenPageWithBridgeAndLoader() {
        // The flag test uses a mask because other window flags may be set as well.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(web.getJavascriptInterface("js2java") instanceof JSBridge);
        assertEquals(View.VISIBLE, loader().getVisibility());
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.logo).getBackground()).isRunning());

        // recreate rebuilds the activity as after a configuration change; the page must be loaded
        // again in the new one.
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(PAGE, shadowOf((WebView) recreated.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void startReportReachesReportServer() throws Exception {
        // The report arrives asynchronously, so poll waits up to 10 seconds. The second, short
        // poll checks that only one report is sent.
        String report = reports.poll(10, TimeUnit.SECONDS);
        // dev_name is Build.MODEL, which reads robolectric under this runner.
        assertEquals("cid=5&aid=300&dev_id=" + MainActivity.deviceInfo.getDeviceUuid()
                + "&dev_name=robolectric&event=start token=YOUR_REPORT_TOKEN", report);
        assertNull(reports.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void backKeyAsksBeforeExit() {
        // Only key-up is sent, which is enough to open the exit dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("提示", shadowOf(dialog()).getTitle());
        assertEquals(activity.getString(R.string.dialog_content), shadowOf(dialog()).getMessage());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog().isShowing());
        // Cancel only closes the dialog; the process must still be alive.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void cmdExitEndsProcess() {
        send(1, "");
        // send has already idled the looper, so the kill is checked right away.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void cmdStrongPopupShowsNetErrorAndAnswers4() {
        send(4, "{}");
        assertEquals(activity.getString(R.string.net_err3), shadowOf(dialog()).getMessage());
        // A dialog that cannot be cancelled can't be dismissed with back, so the user has to press
        // OK.
        assertFalse(shadowOf(dialog()).isCancelable());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This answer has no quoted payload, so answer() cannot parse it and the raw URL is
        // compared instead.
        assertEquals("javascript:PlatformJava.onPlatformBackEvent(4)", web.getLastLoadedUrl());
    }

    @Test
    public void cmdUpdateClientReloadsKeepingCache() {
        // The loader is hidden first, so the test can see the command show it again.
        loader().setVisibility(View.GONE);
        send(5, "{}");
        assertEquals(1, web.getReloadInvocations());
        // An update only reloads: it keeps the cache, history and form data that command 103
        // clears.
        assertFalse(web.wasClearCacheCalled() || web.wasClearHistoryCalled() || web.wasClearFormDataCalled());
        assertEquals(View.VISIBLE, loader().getVisibility());
    }

    @Test
    public void cmdRestartClearsEverythingAndReloads() {
        loader().setVisibility(View.GONE);
        send(103, "{}");
        assertTrue(web.wasClearHistoryCalled() && web.wasClearFormDataCalled() && web.wasClearCacheCalled());
        assertEquals(1, web.getReloadInvocations());
        assertEquals(View.VISIBLE, loader().getVisibility());
    }

    @Test
    public void cmdHideBackgroundFadesLoaderOut() {
        send(102, "{}");
        // Moves the main-looper clock forward one second, so the fade can finish and leave the
        // view GONE.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, loader().getVisibility());
    }

    @Test
    public void cmdInitAnswersChannelAndStartsTheSdks() throws Exception {
        send(101, "{\"appid\":\"2002\"}");
        JSONObject answer = answer(101);
        // channel_id is checked as a number, while the other fields are strings.
        assertEquals(5, answer.getInt("channel_id"));
        assertEquals("300", answer.getString("channel_name"));
        assertEquals("toutiao", answer.getString("channel"));
        assertEquals("5", answer.getString("cid"));
        assertEquals("300", answer.getString("aid"));
        assertEquals(new DeviceUuidFactory(activity).getDeviceUuid().toString(), answer.getString("dev_id"));
        assertEquals("robolectric", answer.getString("dev_name"));
        assertEquals("1.0.0", answer.getString("version"));
        // The appid from the message reaches the Dod SDK. The AppLog and Tracking values are fixed
        // and do not come from the message.
        assertEquals("init appid=2002 log=false", lastLog("DodSDK"));
        assertEquals("init aid=164000 appName=xxyg", lastLog("AppLog"));
        assertEquals("init appKey=demo_app_key aid=300 cid=5 channel=toutiao subChannel=tt05 debug=false", lastLog("Tracking"));
    }

    @Test
    public void emptyMessageRunsAsEmptyObjectAndDodTakesDefaultAppid() throws Exception {
        // An empty message is treated as {}, so init still answers and the Dod SDK falls back to
        // appid 1001.
        send(101, "");
        answer(101);
        assertEquals("init appid=1001 log=false", lastLog("DodSDK"));
    }

    @Test
    public void messageThatIsNotJsonRunsNothing() {
        // Text that is not JSON sends no answer and starts no SDK, so the last URL is still the
        // page.
        send(101, "not json");
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals("", lastLog("DodSDK"));
    }

    @Test
    public void sdkCommandsBeforeInitReachNoSdk() {
        send(201, "{\"roleId\":\"r1\",\"name\":\"n\",\"zone\":\"1\"}");
        send(208, "{}");
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals("", lastLog("DodSDK") + lastLog("AppLog") + lastLog("Tracking"));
    }

    @Test
    public void loginAnswersUnionAndTokenAndTracksLogin() throws Exception {
        String union = login();
        // The token comes from the stub's signed-in user and must not be empty.
        assertFalse(answer(201).getString("token").isEmpty());
        assertEquals("setLogin account=" + union + " roleId=r1", lastLog("Tracking"));
    }

    @Test
    public void logoutSignsOut() throws Exception {
        String union = login();
        send(202, "{}");
        // The stub logs the account that is signing out before it clears the user, so the login's
        // union appears here.
        assertEquals("logout uin=" + union, lastLog("DodSDK"));
        // The login callback given to DodSDKApi.init logs under SDKDod, and a logout must reach
        // its onLogout.
        assertTrue(lastLog("SDKDod").startsWith("onLogout"));
    }

    @Test
    public void accountCenterShowsSignedInUser() throws Exception {
        String union = login();
        send(203, "{}");
        // The stub's account center toasts the signed-in account.
        assertEquals("账号: " + union, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitRoleInfoKeepsRoleIdForLaterReports() throws Exception {
        login();
        send(204, "{\"roleId\":\"r9\",\"name\":\"hero\",\"zone\":\"3\"}");
        assertEquals("submitRoleInfo roleId=r9 name=hero server=3", lastLog("DodSDK"));
        // The payment report that follows must carry r9 from 204, not r1 from the login.
        send(206, "{\"pid\":\"6\",\"order_id\":\"o1\",\"price\":\"6\"}");
        assertTrue(lastLog("Tracking"), lastLog("Tracking").contains(" roleId=r9 "));
    }

    @Test
    public void payRenamesKeysAndComesBackUnpaid() throws Exception {
        // Pay needs only init; there is no login here.
        send(101, "");
        send(205, "{\"pid\":\"p1\",\"order_id\":\"o1\",\"name\":\"gems\",\"count\":\"2\",\"params\":\"x\",\"price\":\"6\"}");
        // The stub logs "pay " and then the JSON it was given, so dropping that prefix leaves the
        // order data.
        JSONObject data = new JSONObject(lastLog("DodSDK").substring("pay ".length()));
        // The app renames the page's keys for the SDK: pid to product_id, order_id to
        // app_order_id, name to product_name, count to product_number, params to extra_info; price
        // keeps its name.
        assertEquals("p1 o1 gems 2 x 6", data.getString("product_id") + " " + data.getString("app_order_id") + " "
                + data.getString("product_name") + " " + data.getString("product_number") + " "
                + data.getString("extra_info") + " " + data.getString("price"));
        // The stub's billing cancels every order, so the app's pay callback logs a cancel carrying
        // o1.
        assertEquals("onPayCancel  o1", lastLog("SDKDod"));

        send(205, "{\"pid\":\"p2\",\"order_id\":\"o2\",\"name\":\"gems\",\"count\":\"2\",\"price\":\"6\"}");
        assertEquals(1, ShadowLog.getLogsForTag("SDKDod").stream().filter(l -> l.msg.startsWith("onPayCancel")).count());
    }

    @Test
    public void paySuccessReportsPurchase() throws Exception {
        String union = login();
        send(206, "{\"pid\":\"p1\",\"order_id\":\"o1\",\"price\":\"6\"}");
        // The price string "6" reaches AppLog as the whole amount 6.
        assertTrue(lastLog("AppLog"), lastLog("AppLog").endsWith(" success=true amount=6 aid=164000"));
        assertTrue(lastLog("Tracking"), lastLog("Tracking").startsWith("setRechargeEnd account=" + union + " roleId="));
        // Tracking gets the same price as the double 6.0, in CNY, with an empty pay type.
        assertTrue(lastLog("Tracking"), lastLog("Tracking").endsWith(" orderId=o1 amount=6 payType= currency=CNY price=6.0"));
    }

    @Test
    public void roleLevelUpIsTracked() throws Exception {
        String union = login();
        // The level string "12" is passed on as the number 12.
        send(207, "{\"roleId\":\"r1\",\"lv\":\"12\"}");
        assertEquals("setRoleUpLevel account=" + union + " roleId=r1 level=12", lastLog("Tracking"));
    }

    @Test
    public void createRoleReportsRegisterAndRole() throws Exception {
        String union = login();
        send(208, "{\"roleId\":\"r2\"}");
        assertEquals("register method=toutiao success=true aid=164000", lastLog("AppLog"));
        List<ShadowLog.LogItem> tracked = ShadowLog.getLogsForTag("Tracking");
        // Creating a role tracks a register first and then the role, so the register is the
        // second-to-last Tracking entry.
        assertEquals("setRegister account=" + union, tracked.get(tracked.size() - 2).msg);
        assertEquals("setCreateRole account=" + union + " roleId=r2", lastLog("Tracking"));
    }

    @Test
    public void pageErrorsToastReloadAndShowLoader() {
        WebViewClient client = web.getWebViewClient();
        // An error while loading the page toasts net_err1 and reloads once.
        client.onReceivedError(webView, -2, "offline", PAGE);
        assertEquals(activity.getString(R.string.net_err1), ShadowToast.getTextOfLatestToast());
        assertEquals(1, web.getReloadInvocations());

        // An HTTP error on any other resource is ignored, so the toast count stays at 1.
        client.onReceivedHttpError(webView, request("http://127.0.0.1:8080/other.png"), null);
        assertEquals(1, ShadowToast.shownToastCount());
        // The same kind of error on the page's own URL toasts net_err2.
        client.onReceivedHttpError(webView, request(PAGE), null);
        assertEquals(activity.getString(R.string.net_err2), ShadowToast.getTextOfLatestToast());

        loader().setVisibility(View.GONE);
        // Returning false lets the WebView load the link itself, and the loader is shown again
        // while it loads.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:8080/next.html"));
        assertEquals(View.VISIBLE, loader().getVisibility());
    }

    private static WebResourceRequest request(String url) {
        // Every method of this proxy returns the parsed Uri, so getUrl is the only call it can
        // answer correctly.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void networkChangeTellsPage() throws Exception {
        // Robolectric's ConnectivityManager starts with a connected active network, so the page
        // first hears connected=true.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer(3).getBoolean("connected"));
        // With no active network, the same broadcast has to report connected=false.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answer(3).getBoolean("connected"));
    }
}
