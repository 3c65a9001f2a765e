// Stand-in for the Weibo SDK's WeiboMessage (one media object).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public Object mediaObject;
}
