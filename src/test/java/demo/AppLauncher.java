/*
 * Runs as a single JUnit test so the app gets Robolectric's simulated Android, and main wraps it
 * as a program that exits 0 when the test passes and 1 when it fails. The test keeps the last page
 * URL, the last dialog and the toast count it has reported. After each input line it runs queued
 * main-looper work and prints only what changed. Reading stops at end of input, or when the app
 * kills its own process.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.cynevel.xxyg.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app (demo.MainActivity) under Robolectric and plays the game page's part from standard input:
 * "CMD JSON" calls js2java.dispatchMessage(CMD, JSON); "back" presses the back key; "ok" and "cancel"
 * press the showing dialog's buttons. After each line it prints what the app showed the page and the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to stdout, so the app's log lines appear between the
        // printed results.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        String lastUrl = web.getLastLoadedUrl();
        System.out.println("page: " + lastUrl);
        // This is the object the app registered under js2java, so these calls reach it as the
        // page's own calls would.
        JSBridge bridge = (JSBridge) web.getJavascriptInterface("js2java");
        Dialog lastDialog = null;
        // A baseline count, so toasts shown during startup are not printed as if an input line
        // caused them.
        int toasts = ShadowToast.shownToastCount();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            // Read before the line runs, so ok and cancel act on the dialog showing at that
            // moment.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (line.equals("back")) {
                // Sends a full press, down then up, as a hardware key would.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (line.equals("ok") || line.equals("cancel")) {
                // An absent or dismissed dialog gives null here, and the check below then prints a
                // message instead of clicking.
                Button button = dialog == null || !dialog.isShowing() ? null
                        : dialog.getButton(line.equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
                // AlertDialog keeps buttons it was given no text for, but hides them, so
                // visibility tells whether the user could press this one.
                if (button == null || button.getVisibility() != View.VISIBLE) {
                    System.out.println("no " + line + " button is showing");
                    // Skips the idle and the reporting, since nothing ran.
                    continue;
                }
                button.performClick();
            } else {
                // Splits only at the first run of whitespace, so the JSON keeps its own spaces.
                // For example "201 {\"a\": 1}" gives 201 and {"a": 1}, and a bare "101" sends an
                // empty message. A first word that is not a number throws NumberFormatException
                // and ends the run.
                String[] parts = line.split("\\s+", 2);
                bridge.dispatchMessage(Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : "");
            }
            // Runs the work queued on the main thread, so whatever the app posts there is in place
            // before it is read back.
            shadowOf(Looper.getMainLooper()).idle();
            // each callJs builds a new String, so a new load is told apart even when its text repeats
            if (web.getLastLoadedUrl() != lastUrl) {
                lastUrl = web.getLastLoadedUrl();
                System.out.println("page got: " + lastUrl);
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // Each new dialog is printed once, and only if it is still showing after the idle.
            if (latest != lastDialog && latest != null && latest.isShowing()) {
                lastDialog = latest;
                System.out.println("dialog: " + shadowOf((AlertDialog) latest).getTitle() + " / " + shadowOf((AlertDialog) latest).getMessage());
            }
            if (ShadowToast.shownToastCount() != toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Robolectric only records the kill, so the loop has to stop itself. The exit command
            // and ok on the exit dialog both lead here.
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                System.out.println("process ended");
                return;
            }
        }
    }
}
