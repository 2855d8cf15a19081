/*
 * Empty subclass that takes all WeChat callback handling from WXCallbackActivity.
 */
package com.mireto.feiyunlu.tv.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
