package com.cyrovel.kxzd.wxapi;

/**
 * 微信的操作回调类
 */
public class WXEntryActivity extends com.zallarix.wxshare.WXEntryActivity {
}
