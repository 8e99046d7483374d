package com.garmenia.jinmuzhibaomu.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 在下面这个路径里必须放上一个WXEntryActivity，否则会出现
 * com.garmenia.xxxx.wxapi.WXEntryActivity.class not found 错误
 *
 */
public class WXEntryActivity extends WXCallbackActivity {

}
