// Stand-in for the ByteDance AppLog SDK's settings (see AppLog).
package com.bytedance.applog;

public class InitConfig {
    final String aid;
    String appName;

    public InitConfig(String aid, String appName) {
        this.aid = aid;
        this.appName = appName;
    }

    /**
     * Ignored here; the real config keeps it.
     */
    public void setUriConfig(int uriConfig) {
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    @Override
    public String toString() {
        return "aid=" + aid + " appName=" + appName;
    }
}
