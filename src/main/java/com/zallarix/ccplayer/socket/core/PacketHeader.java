package com.zallarix.ccplayer.socket.core;

/**
 * The header of the packet being framed: where it starts in the buffer, its total length (header
 * included) and its cmd.
 */
class PacketHeader
{
	int start;
	int length;
	int cmd;
}
