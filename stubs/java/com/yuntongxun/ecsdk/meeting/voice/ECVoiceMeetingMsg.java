// Stand-in for the yuntongxun ECSDK (com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg; no registry serves the SDK):
// a voice meeting message, a type named only in the app's listeners; the stand-in has no meetings, so it never
// makes one.
package com.yuntongxun.ecsdk.meeting.voice;

public class ECVoiceMeetingMsg {
}
