// Stand-in for the yuntongxun ECSDK (com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage; no registry serves the SDK):
// a group notice, a type named only in the app's listeners; the stand-in has no groups, so it never
// makes one.
package com.yuntongxun.ecsdk.im.group;

public class ECGroupNoticeMessage {
}
