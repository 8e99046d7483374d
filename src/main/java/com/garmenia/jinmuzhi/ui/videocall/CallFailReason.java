/*
 * Maps numeric call failure reason codes to string resource ids for user-facing error messages;
 * the table is filled once when the class loads and is only read afterwards.
 */
package com.garmenia.jinmuzhi.ui.videocall;

import android.util.SparseIntArray;

import com.garmenia.jinmuzhibaomu.R;

public class CallFailReason {
	/**
	 * 将失败reason映射到相应的错误提示
	 */

	private static final SparseIntArray		sReasonsMap;

	static
	{
		sReasonsMap = new SparseIntArray();
		sReasonsMap.put(175603, R.string.ec_voip_calling_refuse); // 拒绝了
		sReasonsMap.put(175404, R.string.ec_voip_calling_notfound);// 没找到
		sReasonsMap.put(175408, R.string.ec_voip_calling_timeout);// 呼叫超时
		sReasonsMap.put(175409, R.string.ec_voip_calling_no_answer);// 无应答
		sReasonsMap.put(175486, R.string.ec_voip_calling_busy);// 忙状态
		sReasonsMap.put(175488, R.string.ec_voip_call_error); // 未知错误
		sReasonsMap.put(175700,
				R.string.ec_voip_call_fail_connection_failed_auth); // 通信连接失败
		sReasonsMap.put(175702,
				R.string.ec_voip_call_fail_not_find_appid); // appId未找到
		sReasonsMap.put(175704,
				R.string.ec_voip_call_fail_not_online_only_call); // 不在线
		sReasonsMap.put(175705,
                R.string.ec_voip_call_auth_failed); //验证失败
		// 未找到会议 电话会议错误码（在多方通话中可参考此类错误码）
        sReasonsMap.put(175707,R.string.ec_meeting_not_exist);
        //会议密码有误
        sReasonsMap.put(175708,R.string.ec_meeting_pass_error);
        // 非付费用户不能使用支付相关功能提醒
        sReasonsMap.put(175710, R.string.ec_voip_call_fail_no_pay_account);
	}
	/**
	 * Unknown codes fall back to the generic message, so 175603 yields ec_voip_calling_refuse,
	 * while 175999 is not in the table and yields ec_voip_call_fail.
	 */
	public static int getCallFailReason(int reason){
		// The key is checked with indexOfKey first because SparseIntArray.get returns 0 for a
		// missing key, which is not a usable resource id.
		return sReasonsMap != null&&sReasonsMap.indexOfKey(reason)>=0 ? sReasonsMap.get(reason) : R.string.ec_voip_call_fail;
	}
}
