package com.zallarix.ccplayer.socket.core;

import com.zallarixCC2.jni.CCJNI;

/**
 * The receive buffer of PlayerProtocolHandler; it holds one packet body at a time.
 */
class PlayerReceiveBuffer extends ReceiveBuffer
{
	PlayerReceiveBuffer(CCJNI jni)
	{
		super(jni);
	}
}
