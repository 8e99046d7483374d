// Stand-in for the yuntongxun ECSDK (com.yuntongxun.ecsdk.CameraCapability; no registry serves
// the SDK): one capture size of a camera.
package com.yuntongxun.ecsdk;

public class CameraCapability {
    public int index;
    public int width;
    public int height;
}
