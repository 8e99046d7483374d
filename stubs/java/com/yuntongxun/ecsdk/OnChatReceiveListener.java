// Stand-in for the yuntongxun ECSDK (com.yuntongxun.ecsdk.OnChatReceiveListener; no registry
// serves the SDK): the SDK's instant-message listener, exactly the methods the app implements.
// The stand-in keeps the listener but has no messaging, so it is never called.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

public interface OnChatReceiveListener {
    int onGetOfflineMessage();

    void onReceiveOfflineMessage(List<ECMessage> msgs);

    void onReceiveOfflineMessageCompletion();

    void OnReceivedMessage(ECMessage msg);

    void onReceiveDeskMessage(ECMessage msg);

    void onSoftVersion(String version, int size);

    void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);

    void onServicePersonVersion(int version);

    void onOfflineMessageCount(int count);
}
