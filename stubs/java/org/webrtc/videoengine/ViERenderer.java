// Stand-in for the WebRTC video engine's ViERenderer that ships with the yuntongxun ECSDK (no
// registry serves it): makes the view the local camera preview is drawn into, a plain SurfaceView
// (the stand-in device sends no frames to it).
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {

    public static SurfaceView CreateLocalRenderer(Context context) {
        return new SurfaceView(context);
    }
}
