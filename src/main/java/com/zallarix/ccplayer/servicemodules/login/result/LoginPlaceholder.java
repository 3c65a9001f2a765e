package com.zallarix.ccplayer.servicemodules.login.result;

/**
 * 占位类
 */
public class LoginPlaceholder {
}
