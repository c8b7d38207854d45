// Stand-in for the Dod SDK's callback (see DodSDKApi).
package com.dodjoy.dodsdk.callback;

public interface DodPayCallback {
    void onPaySuccess(String orderId);

    void onPayCancel(String orderId);
}
