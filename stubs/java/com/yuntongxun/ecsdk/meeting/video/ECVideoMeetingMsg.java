// Stand-in for the yuntongxun ECSDK (com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg; no registry serves the SDK):
// a video meeting message, a type named only in the app's listeners; the stand-in has no meetings, so it never
// makes one.
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingMsg {
}
