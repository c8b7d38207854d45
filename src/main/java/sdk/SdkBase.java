/*
 * Subclasses implement onMessage to act on a command number and its JSON payload.
 */
package sdk;

import org.json.JSONObject;

//插件基类：JSBridge 把每条指令分发给各插件
public abstract class SdkBase {
    public abstract void onMessage(int cmd, JSONObject json);
}
