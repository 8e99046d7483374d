// Stand-in for the yuntongxun ECSDK (com.yuntongxun.ecsdk.ECDevice, the video-call service; no
// registry serves it). It plays the call service and the phone's call device: initial() and
// login() succeed and report through the listeners the app registers (on the main thread); a call
// from the other side is delivered through the PendingIntent given to ECInitParams, with the
// extras the call screen reads; the app's accept/reject/release/makeCall change the one call's
// state and report ANSWERED/RELEASED/... to the app's OnVoIPListener (see ECVoIPCallManager).
//
// The stand-in's hook, "the other side" (for tests and the start's `call <uid>` command; call on
// the main thread):
//   ECDevice.remoteCall(String callerUid) -> String   rings this device from callerUid: the
//       PendingIntent is sent with extras "com.ccp.phone.call_type" = CallType.VIDEO,
//       "com.ccp.phone.callId" and "com.ccp.phone.caller" = callerUid. Returns the call id, or
//       null when not logged in, no PendingIntent was given, or a call is already going on.
//   ECDevice.remoteAnswer() -> boolean    the callee answers this device's outgoing call: ANSWERED.
//   ECDevice.remoteHangUp() -> boolean    the other side ends or cancels the call: RELEASED.
//   ECDevice.remoteFail(int reason) -> boolean   the call fails with an SDK reason code (e.g.
//       175603 refused, 175404 not found, 175408 timeout, 175486 busy): FAILED.
//   Each returns false when there is no call for it to act on.
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ECDevice {

    static final String TAG = "ECDevice";

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public enum ECConnectState {
        CONNECT_FAILED, CONNECT_SUCCESS
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    /** SDK code of a login refused for its parameters. */
    private static final int ERROR_PARAMS = 171139;

    private static Context context;
    private static boolean initialized;
    /** The parameters of the current login; null while logged out. */
    private static ECInitParams login;
    private static final ECVoIPSetupManager setupManager = new ECVoIPSetupManager();
    private static final ECVoIPCallManager callManager = new ECVoIPCallManager();
    private static final ECMeetingManager meetingManager = new ECMeetingManager();

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initial(Context ctx, final InitListener listener) {
        context = ctx.getApplicationContext();
        initialized = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    public static void login(final ECInitParams params) {
        final boolean ok = initialized && params.validate();
        login = ok ? params : null;
        Log.i(TAG, ok ? "logged in as " + params.getUserid() : "login refused: not initialised or bad parameters");
        post(new Runnable() {
            @Override
            public void run() {
                OnECDeviceConnectListener listener = params.getOnDeviceConnectListener();
                if (listener != null) {
                    listener.onConnectState(ok ? ECConnectState.CONNECT_SUCCESS : ECConnectState.CONNECT_FAILED,
                            new ECError(ok ? 200 : ERROR_PARAMS));
                }
            }
        });
    }

    public static void logout(final OnLogoutListener listener) {
        login = null;
        callManager.drop();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return setupManager;
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return callManager;
    }

    public static ECMeetingManager getECMeetingManager() {
        return meetingManager;
    }

    // ---- the other side (the stand-in's hook, see the top of this file) ----

    public static String remoteCall(String callerUid) {
        if (login == null || login.getPendingIntent() == null) {
            return null;
        }
        String callId = callManager.ring(callerUid);
        if (callId == null) {
            return null;
        }
        Intent fillIn = new Intent()
                .putExtra("com.ccp.phone.call_type", ECVoIPCallManager.CallType.VIDEO)
                .putExtra("com.ccp.phone.callId", callId)
                .putExtra("com.ccp.phone.caller", callerUid);
        try {
            login.getPendingIntent().send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            Log.w(TAG, "call screen could not be started", e);
            callManager.drop();
            return null;
        }
        return callId;
    }

    public static boolean remoteAnswer() {
        return callManager.remoteAnswer();
    }

    public static boolean remoteHangUp() {
        return callManager.remoteHangUp();
    }

    public static boolean remoteFail(int reason) {
        return callManager.remoteFail(reason);
    }

    // ---- shared with the managers ----

    static boolean isLoggedIn() {
        return login != null;
    }

    static Context context() {
        return context;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
