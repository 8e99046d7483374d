package com.garmenia.androidxmp;

/**
 * Reordering constants changes their ordinal values, which switch statements and ordinal() rely
 * on.
 */
public enum XmppEvent {
	XMPP_CONNECTION_STATE_CHANGED_EVENT,	// XMPP连接状态改变 

	XMPP_CONNECTION_ESTABLISHED_EVENT, 		// 连接至Server构成连接
    XMPP_CONNECTION_LOST_EVENT,        		// 连接丢失
    XMPP_AUTH_FAILED_EVENT,            		// 登陆失败
    XMPP_LOGOUT_SUCCESS_EVENT,         		// 登出成功

    XMPP_IQ_PACKAGE_RECEIVE_EVENT,     		// 收到IQ信息
    XMPP_MESSAGE_PACKAGE_RECEIVE_EVENT,		// 收到单聊信息
    XMPP_MESSAGE_BACK_RECEIVE_EVENT,		// 获取单聊回执
    XMPP_PRESENCE_PACKAGE_RECEIVE_EVENT,	// 收到PRESENCE信息
    XMPP_GROUPMESSAGE_RECEIVE_EVENT,		// 收到群消息
    XMPP_GROUPMESSAGE_BACK_RECEIVE_EVENT,	//接收到群消息回执
    XMPP_GROUPCREATED_BACK_RECEIVE_EVENT,	// 获取创建群回执
    /**
     * From here on, names use the server operation or a NOTIFY_ prefix instead of the XMPP_ style.
     * Refer to them exactly as spelled.
     */
    sendGroupAddMemberBack,                     //添加群成员回执
    sendGroupDeleteMemberBack,                     //删除群成员回执
    sendGroupQuietBack,                     //禁言群成员回执
    sendGroupLeveUpBack,                   //修改群等级回执
    sendGroupHarmastInvitedBack,           //群成员邀请审批回执         harmastinvited  invitedapplication
    sendGroupInvitedReBackBack,          //群成员邀请返回
    sendGroupRequestAddBack,               //增加群成员申请回执
    sendGroupRequestDealWithBack,           //群主/管理员处理群通知回执joinapplication/requestprocess
    sendGroupGetOfflinMessageBack,      //获取离线消息    方案一的离线消息回执 
    sendGroupMakeFriendBack,                  //添加好友
    sendGroupAgreeFriendBack,           //同意成为好友
    sendGroupDeleteFriendBack,           //删除好友
    NOTIFY_joinrequest,           //群主/管理员接受群通知joinrequest
    NOTIFY_requestprocess,           //群主/管理员接受群通知requestprocess
    NOTIFY_invite,               //群成员接受群通知
    NOTIFY_inviteprocess,           //群成员接受群通知
    NOTIFY_personalrequest,				//收到个人好友请求
    NOTIFY_personalrequestrefuse,		//被对方拒绝
    NOTIFY_personalrequestagree,		//同意添加好友
    NOTIFY_personalrequestdelete,		//被对方删除
    
    GROUPCHATNOTIFY,       //群聊通知 
    getGroupOfflineMessageNumble,    //获取群和 群成员数量
    getGroupOfflineMessage,       //方案二  不用回执的

    /**
     * Marks an error event, separate from every real notification above.
     */
    DEFAULT                            // 错误事件
}
