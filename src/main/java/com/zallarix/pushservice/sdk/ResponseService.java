package com.zallarix.pushservice.sdk;

import com.zallarix.pushservice.sdk.global.RequestService;

/**
 * Receives a push response sent as a service start (BroadcastUtil.sendBroadcastResponseAsService)
 * and delivers it inside this package as the broadcast named by BROADCAST_ACTION, as RequestService does.
 */
public class ResponseService extends RequestService {
}
