/*
 * Turns the given Activity into a full-screen page host. init sets window flags and the layout,
 * then configures the WebView, attaches JSBridge as "js2java" and loads the URL from the
 * INDEX_PATH meta-data. A loading overlay, the bg view with an animated logo, is shown on each
 * load, navigation or reload, and fades out only when hideBackground is called. The static helpers
 * that JSBridge uses act on the Activity kept in the static context field, so init must run before
 * any of them.
 */
package demo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dodjoy.dodsdk.util.ToastUtil;
import com.cynevel.xxyg.R;

public class MainWeb {
    public static String TAG = "MainWeb";
    private static Activity context;

    public void init(Activity activity) {

        // A second call with the same Activity is ignored. A different Activity replaces the
        // stored one and rebuilds the screen.
        if (context == activity) {
            Log.d(TAG, "请勿多次调用！");
            return;
        }

        context = activity;
        // Window features must be requested before setContentView, so this order cannot change.
        context.requestWindowFeature(Window.FEATURE_NO_TITLE);
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        context.setContentView(R.layout.main_webview);


        initLoader();
    }

    //--------------------------------------web加载器
    @TargetApi(Build.VERSION_CODES.M)
    private void initLoader() {
        WebView webView = context.findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to reach the js2java bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true); // 开启DOM storage API 功能
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        initOther(webSettings);

        initCache(webSettings);

        webView.setWebViewClient(new MyCustomWebViewClient());
        // The page calls js2java.dispatchMessage(cmd, message). Each init creates a fresh
        // JSBridge.
        webView.addJavascriptInterface(new JSBridge(), "js2java");//js通道

        load(getURL());
    }

    private String getURL() {
        //metadata配置
        return MainActivity.getValue("INDEX_PATH");
    }

    //加载url
    private void load(String url) {
        WebView webView = context.findViewById(R.id.webview);
        webView.loadUrl(url);
        showLoader();
    }

    private class MyCustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "web开始加载:" + url);
            showLoader();
            // Returning false lets the WebView load the URL itself. The overlay is shown for every
            // such navigation.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.d(TAG, "web加载完成:" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Every load error shows a toast and reloads, so an error that persists repeats this
            // cycle.
            showTips(context.getString(R.string.net_err1));
            Log.e(TAG, "加载失败url:" + failingUrl + ", description=" + description);
            view.reload();

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
            // Only an HTTP error on the page's own URL shows a toast. Failures of sub-resources
            // are just logged by path.
            if (request.getUrl().toString().equals(view.getUrl())) {
                showTips(context.getString(R.string.net_err2));
            }
            else {
                Log.e(TAG, "其他url报错:" + request.getUrl().getPath());
            }
            super.onReceivedHttpError(view, request, error);
        }
    }

    private void initOther(WebSettings webSettings) {
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true); // 设置出现缩放工具
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setLoadWithOverviewMode(true);
    }

    private void initCache(WebSettings webSettings) {

        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setAllowFileAccess(true);

        // 1024 * 1024 * 100 = 104,857,600 bytes, a 100 MiB limit.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 100);
        webSettings.setAppCacheEnabled(true);

        //缓存路径
        String cacheDirPath = context.getFilesDir().getAbsolutePath() + "/layaairGame";
        // Application cache and database both go to the same directory under the app's private
        // files dir.
        Log.i(TAG, "Enable cache, cache path:" + cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDatabasePath(cacheDirPath);

    }

    //--------------------------------------------功能函数
    public static void reloadAndClearCache(boolean isClearCache) {
        WebView webView = context.findViewById(R.id.webview);
        // true (CMD_Restart) also wipes history, form data and the resource cache, including files
        // on disk. false (CMD_UpdateClient) only reloads.
        if (isClearCache) {
            webView.clearHistory();//清除历史记录
            webView.clearFormData();//清除自动完成填充的表单数据
            webView.clearCache(true);//清除资源缓存
        }
        webView.reload();
        showLoader();
    }

    public static void showTips(String text) {

        ToastUtil.getInstance(context).showToast(text);
    }

    private static void showLoader() {
        context.findViewById(R.id.bg).setVisibility(View.VISIBLE);
        // The logo's background must be an AnimationDrawable, or the cast throws
        // ClassCastException.
        AnimationDrawable logoAnimation = (AnimationDrawable) context.findViewById(R.id.logo).getBackground();
        logoAnimation.start();
    }

    public static void hideBackground() {
        View view = context.findViewById(R.id.bg);
        // If the overlay is already hidden, returning here keeps repeated calls from replaying the
        // fade.
        if (view.getVisibility() == View.GONE)
            return;
        // Fades from opaque to transparent over 500 ms. Without fill-after the view would snap
        // back to opaque, so it is set GONE when the animation ends.
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0F);
        alphaAnim.setDuration(500);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                context.findViewById(R.id.bg).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        view.startAnimation(alphaAnim);
    }
}
