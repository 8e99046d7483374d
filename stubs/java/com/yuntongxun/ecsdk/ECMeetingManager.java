// Stand-in for the yuntongxun ECSDK (the meeting manager ECDevice.getECMeetingManager returns; no
// registry serves the SDK). It keeps the app's meeting listener; the stand-in holds no meetings,
// so no meeting message is ever sent to it.
package com.yuntongxun.ecsdk;

public class ECMeetingManager {

    private OnMeetingListener listener;

    ECMeetingManager() {
    }

    public void setOnMeetingListener(OnMeetingListener listener) {
        this.listener = listener;
    }
}
