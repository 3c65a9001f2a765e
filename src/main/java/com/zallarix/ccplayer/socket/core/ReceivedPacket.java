package com.zallarix.ccplayer.socket.core;

/**
 * One framed packet taken from the receive buffer: its cmd and its body without the header.
 */
class ReceivedPacket
{
	int cmd;
	byte[] body;
}
