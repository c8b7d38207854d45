// Stand-in for the Dod SDK's signed-in user (see DodSDKApi).
package com.dodjoy.dodsdk.api;

public class DodSDKUser {
    private final String uin;
    private final String token;

    public DodSDKUser(String uin, String token) {
        this.uin = uin;
        this.token = token;
    }

    public String getUin() {
        return uin;
    }

    public String getToken() {
        return token;
    }
}
