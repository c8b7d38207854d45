/*
 * Sends a start-event report for this device to a remote HTTP endpoint, using a new background
 * thread for each request so the caller returns at once. The GET and POST builders take the
 * channel or cid/aid values from MainActivity, and the device UUID and machine name from
 * MainActivity.deviceInfo. Each adds a token header and only logs the reply. Exceptions inside the
 * request block are caught and printed, not rethrown. startAppReport is the entry point: it picks
 * the endpoint and uses the GET path.
 */
package demo.pub;

import android.util.Log;

import demo.MainActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

// ================================================================================================
// HTTP 工具（上报）
// ================================================================================================
public class HttpManager {
    public static final String TAG = "HTTP";
    private static final String url_debug = "http://203.0.113.1:9000/report/device";
    private static final String url_release = "http://203.0.113.2:9001/report/device";

    //post方式提交上报数据
    private static void httppost(String url) {
        // The request runs on its own thread because Android does not allow network I/O on the
        // main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost post = new HttpPost(url);
                    //增加请求头用作验证
                    post.setHeader("token", "YOUR_REPORT_TOKEN");

                    // The form body has a fixed aid of "100", cid from getChannelCode, the device
                    // UUID and name, and event "start", all encoded as UTF-8.
                    List<NameValuePair> nps = new ArrayList<>();
                    nps.add(new BasicNameValuePair("aid", "100"));
                    nps.add(new BasicNameValuePair("cid", String.valueOf(MainActivity.getChannelCode())));
                    nps.add(new BasicNameValuePair("dev_id", MainActivity.deviceInfo.getDeviceUuid().toString()));
                    nps.add(new BasicNameValuePair("dev_name", MainActivity.deviceInfo.getMachineName()));
                    nps.add(new BasicNameValuePair("event", "start"));
                    post.setEntity(new UrlEncodedFormEntity(nps, "UTF-8"));
                    HttpResponse response = httpClient.execute(post);
                    // The body is read only on status 200; any other status logs just the code.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String data = EntityUtils.toString(response.getEntity(), "utf-8");
                        Log.d(TAG, "上报数据返回:" + data);
                    } else {
                        Log.d(TAG, "返回错误:" + response.getStatusLine().getStatusCode());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "post报错！");
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //使用get的方式提交上报数据
    public static void httpget(String baseURL) {
        // It runs on a separate thread for the same reason as the POST path, so httpget returns
        // before the request is sent.
        new Thread() {
            @Override
            public void run() {
                // The query is built by concatenation and only dev_name goes through URLEncoder,
                // for example "My Phone" becomes "My+Phone". cid, aid and the UUID string are
                // appended as they are.
                String url = baseURL;
                url += "?cid=" + MainActivity.getValue("cid");
                url += "&aid=" + MainActivity.getValue("aid");
                url += "&dev_id=" + MainActivity.deviceInfo.getDeviceUuid().toString();
                url += "&dev_name=" + URLEncoder.encode(MainActivity.deviceInfo.getMachineName());
                url += "&event=start";
                Log.d(TAG, "http请求:" + url);
                try {
                    HttpGet httpget = new HttpGet(url);
                    //增加请求头用作验证
                    httpget.setHeader("token", "YOUR_REPORT_TOKEN");

                    // A new client is created for each call, and the response body is logged
                    // whatever the status code.
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpResponse response = httpclient.execute(httpget);
                    HttpEntity resEntity = response.getEntity();
                    Log.d(TAG, "http get结果:" + EntityUtils.toString(resEntity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //上报 打开游戏/包
    public static void startAppReport() {
        // The start event goes out as a GET through httpget, to the system property report.url when set, else the release endpoint.
        httpget(System.getProperty("report.url", url_release));
    }


}
