// Stand-in for the yuntongxun ECSDK (com.yuntongxun.ecsdk.CameraInfo; no registry serves the SDK):
// one camera of the call device (index 1 is the front camera) with its capture sizes.
package com.yuntongxun.ecsdk;

public class CameraInfo {
    public int index;
    public CameraCapability[] caps;
}
