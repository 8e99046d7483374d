// Stand-in for the yuntongxun ECSDK (com.yuntongxun.ecsdk.ECInitParams; no registry serves the
// SDK): the login parameters. Every value the app sets is kept in the map getInitParams() returns;
// validate() requires a user id, app key, token and login mode. ECDevice.login reads the
// PendingIntent (incoming calls) and the connection listener from here.
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ECInitParams {

    public enum LoginMode {
        FORCE_LOGIN
    }

    private final Map<String, Object> values = new HashMap<String, Object>();

    private ECInitParams() {
    }

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public Map<String, Object> getInitParams() {
        return values;
    }

    public void reset() {
        values.clear();
    }

    public void setUserid(String userid) {
        values.put("userid", userid);
    }

    public void setAppKey(String appKey) {
        values.put("appkey", appKey);
    }

    public void setToken(String token) {
        values.put("token", token);
    }

    public void setMode(LoginMode mode) {
        values.put("mode", mode);
    }

    public void setPendingIntent(PendingIntent intent) {
        values.put("pendingIntent", intent);
    }

    public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener listener) {
        values.put("connectListener", listener);
    }

    public void setOnChatReceiveListener(OnChatReceiveListener listener) {
        values.put("chatListener", listener);
    }

    public boolean validate() {
        return !TextUtils.isEmpty((String) values.get("userid")) && !TextUtils.isEmpty((String) values.get("appkey"))
                && !TextUtils.isEmpty((String) values.get("token")) && values.get("mode") != null;
    }

    String getUserid() {
        return (String) values.get("userid");
    }

    PendingIntent getPendingIntent() {
        return (PendingIntent) values.get("pendingIntent");
    }

    ECDevice.OnECDeviceConnectListener getOnDeviceConnectListener() {
        return (ECDevice.OnECDeviceConnectListener) values.get("connectListener");
    }
}
