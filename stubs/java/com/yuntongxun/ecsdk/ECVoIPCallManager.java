// Stand-in for the yuntongxun ECSDK (com.yuntongxun.ecsdk.ECVoIPCallManager; no registry serves
// the SDK): the device's one call at a time. The app's makeCall/acceptCall/rejectCall/releaseCall
// and the other side (ECDevice.remoteCall/remoteAnswer/remoteHangUp/remoteFail) move the call
// through its states; each change the app must hear of goes to the OnVoIPListener on the main
// thread: makeCall -> PROCEEDING, ALERTING; an answer -> ANSWERED; a release by either side ->
// RELEASED; a failure -> FAILED with its reason. Rejecting an incoming call ends it silently, and
// acting on a call that is over does nothing.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;
import android.util.Log;

public class ECVoIPCallManager {

    public enum CallType {
        VOICE, VIDEO
    }

    public enum ECCallState {
        ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
    }

    public static class VoIPCall {
        public String callId;
        public ECCallState callState;
        public int reason;
    }

    public interface OnVoIPListener {
        void onCallEvents(VoIPCall voipCall);
    }

    private OnVoIPListener listener;
    private int calls;
    /** The current call; callId is null when there is none. */
    private String callId;
    private String peer;
    private boolean incoming;
    private boolean answered;

    ECVoIPCallManager() {
    }

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        this.listener = listener;
    }

    /** Calls number; returns the call id, or null when logged out, busy or without a number. */
    public String makeCall(CallType type, String number) {
        if (!ECDevice.isLoggedIn() || callId != null || TextUtils.isEmpty(number)) {
            return null;
        }
        start(number, false);
        report(callId, ECCallState.ECCALL_PROCEEDING, 0);
        report(callId, ECCallState.ECCALL_ALERTING, 0);
        return callId;
    }

    public void acceptCall(String id) {
        if (isCurrent(id) && incoming && !answered) {
            answered = true;
            report(id, ECCallState.ECCALL_ANSWERED, 0);
        }
    }

    public void rejectCall(String id, int reason) {
        if (isCurrent(id) && incoming && !answered) {
            Log.i(ECDevice.TAG, "call " + id + " from " + peer + " rejected, reason " + reason);
            drop();
        }
    }

    public void releaseCall(String id) {
        if (isCurrent(id)) {
            drop();
            report(id, ECCallState.ECCALL_RELEASED, 0);
        }
    }

    // ---- the other side (through ECDevice's hook) ----

    String ring(String caller) {
        if (!ECDevice.isLoggedIn() || callId != null || TextUtils.isEmpty(caller)) {
            return null;
        }
        start(caller, true);
        return callId;
    }

    boolean remoteAnswer() {
        if (callId == null || incoming || answered) {
            return false;
        }
        answered = true;
        report(callId, ECCallState.ECCALL_ANSWERED, 0);
        return true;
    }

    boolean remoteHangUp() {
        String id = callId;
        if (id == null) {
            return false;
        }
        drop();
        report(id, ECCallState.ECCALL_RELEASED, 0);
        return true;
    }

    boolean remoteFail(int reason) {
        String id = callId;
        if (id == null) {
            return false;
        }
        drop();
        report(id, ECCallState.ECCALL_FAILED, reason);
        return true;
    }

    /** Ends the current call without telling the app. */
    void drop() {
        callId = null;
        peer = null;
    }

    private void start(String other, boolean in) {
        callId = "call-" + System.currentTimeMillis() + "-" + (++calls);
        peer = other;
        incoming = in;
        answered = false;
        Log.i(ECDevice.TAG, (in ? "incoming call " : "outgoing call ") + callId + (in ? " from " : " to ") + other);
    }

    private boolean isCurrent(String id) {
        return id != null && id.equals(callId);
    }

    private void report(String id, ECCallState state, int reason) {
        final VoIPCall call = new VoIPCall();
        call.callId = id;
        call.callState = state;
        call.reason = reason;
        Log.i(ECDevice.TAG, "call " + id + ": " + state + (reason != 0 ? " reason " + reason : ""));
        ECDevice.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallEvents(call);
                }
            }
        });
    }
}
