// Stand-in for the Dod SDK's callback (see DodSDKApi).
package com.dodjoy.dodsdk.callback;

public interface DodInitCallback {
    void onInitSuccess();

    void onInitFailure(String message);
}
