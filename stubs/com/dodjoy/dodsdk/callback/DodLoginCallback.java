// Stand-in for the Dod SDK's callback (see DodSDKApi).
package com.dodjoy.dodsdk.callback;

import com.dodjoy.dodsdk.api.DodSDKUser;

public interface DodLoginCallback {
    void onLoginSuccess(DodSDKUser user, Object extra);

    void onLoginCancell(Object extra);

    void onLoginFail(Object extra);

    void onLogout(Object extra);
}
