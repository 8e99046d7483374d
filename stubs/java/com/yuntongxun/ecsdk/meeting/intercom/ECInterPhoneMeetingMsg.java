// Stand-in for the yuntongxun ECSDK (com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg; no registry serves the SDK):
// an intercom meeting message, a type named only in the app's listeners; the stand-in has no meetings, so it never
// makes one.
package com.yuntongxun.ecsdk.meeting.intercom;

public class ECInterPhoneMeetingMsg {
}
