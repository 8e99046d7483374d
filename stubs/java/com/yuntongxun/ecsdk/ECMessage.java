// Stand-in for the yuntongxun ECSDK (com.yuntongxun.ecsdk.ECMessage; no registry serves the SDK):
// an instant message, a type named only in the app's listeners; the stand-in has no messaging, so it never
// makes one.
package com.yuntongxun.ecsdk;

public class ECMessage {
}
