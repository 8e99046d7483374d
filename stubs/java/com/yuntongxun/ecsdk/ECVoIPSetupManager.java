// Stand-in for the yuntongxun ECSDK (com.yuntongxun.ecsdk.ECVoIPSetupManager; no registry serves
// the SDK): the call device's setup. The device has two cameras (0 = back, 1 = front), each
// capturing at 176x144, 320x240, 352x288 and 640x480; selectCamera checks and takes a camera and
// size; the loudspeaker is Android's speakerphone. No media flows, so the video views stay empty.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.SurfaceView;

public class ECVoIPSetupManager {

    public enum Rotate {
        ROTATE_AUTO
    }

    private static final int[][] SIZES = {{176, 144}, {320, 240}, {352, 288}, {640, 480}};

    private final CameraInfo[] cameras = {camera(0), camera(1)};

    ECVoIPSetupManager() {
    }

    public void setVideoView(SurfaceView view, SurfaceView localView) {
        Log.i(ECDevice.TAG, "remote video view set: " + view + ", local: " + localView);
    }

    public CameraInfo[] getCameraInfos() {
        return cameras;
    }

    public void selectCamera(int cameraIndex, int capabilityIndex, int fps, Rotate rotate, boolean force) {
        if (cameraIndex < 0 || cameraIndex >= cameras.length || capabilityIndex < 0 || capabilityIndex >= SIZES.length) {
            Log.w(ECDevice.TAG, "no camera " + cameraIndex + " with capability " + capabilityIndex);
            return;
        }
        Log.i(ECDevice.TAG, "camera " + cameraIndex + " at " + SIZES[capabilityIndex][0] + "x" + SIZES[capabilityIndex][1] + ", " + fps + " fps, " + rotate);
    }

    public void enableLoudSpeaker(boolean enable) {
        AudioManager audio = (AudioManager) ECDevice.context().getSystemService(Context.AUDIO_SERVICE);
        audio.setSpeakerphoneOn(enable);
    }

    private static CameraInfo camera(int index) {
        CameraInfo info = new CameraInfo();
        info.index = index;
        info.caps = new CameraCapability[SIZES.length];
        for (int i = 0; i < SIZES.length; i++) {
            CameraCapability cap = new CameraCapability();
            cap.index = i;
            cap.width = SIZES[i][0];
            cap.height = SIZES[i][1];
            info.caps[i] = cap;
        }
        return info;
    }
}
