/*
 * Protocol handler variant with a 4-byte packet header: a 2-byte total length, then a 2-byte
 * command id. Parsed packets go through the received queue and dispatchPackets instead of being
 * handled inline. The first protocol registered is kept as current. Sending follows the base rule:
 * an encrypted buffer is sent natively only while connected, an unencrypted one is returned only
 * while not connected, and any other pairing is dropped.
 */
package com.zallarix.ccplayer.socket.core;

import com.zallarix.util.AppLogger;

/**
 * CCPlayer socket 协议处理
 */
class PlayerProtocolHandler extends ProtocolHandler
{
	private Protocol current = null;

	PlayerProtocolHandler()
	{
		receiveBuffer = new PlayerReceiveBuffer(null);
	}

	@Override
	public synchronized SendBuffer nextSendBuffer()
	{
		SendBuffer buffer = null;
		if (sendQueue.size() == 0)
		{
			return buffer;
		}
		buffer = sendQueue.get(0);
		int cmd = buffer.getCmd();
		if (isConnected() && buffer.isEncrypt())
		{
			buffer.send();
		}
		// 未连接且不加密时直接取出
		else if (!isConnected() && !buffer.isEncrypt())
		{
		}
		else
		{
			// A mismatch drops the head buffer and returns null, so the caller gets nothing this
			// round even if later buffers would match.
			sendQueue.remove(0);
			if (AppLogger.isDebugEnabled())
			{
				AppLogger.logDebug("MyProtocolHandler", "协议是否加密与发送加密状态不符情况 发送加密状态" + isConnected() + " 协议号： "+ cmd + " 协议是否加密： " + buffer.isEncrypt());
			}
			return null;
		}
		sendQueue.remove(0);

		return buffer;
	}

	@Override
	public void registerProtocol(Protocol protocol)
	{
		// current keeps the first non-null protocol ever registered, and later protocols only go
		// into the map.
		if (current == null)
		{
			if (protocol != null)
			{
				current = protocol;
			}

		}
		if (protocol != null)
		{
			AppLogger.logDebug("MyProtocolHandler", "CCPlayerProtocolHandler registerProtocol cmd 0x" + Integer.toHexString(protocol.getCmdId()));
			protocols.put(protocol.getCmdId(), protocol);
			protocol.setHandler(this);
		}

	}

	// 协议头长度
	private int headerSize = 4;

	@Override
	public boolean parseReceived(ReceiveBuffer buf)
	{
		boolean handled = false;
		if (AppLogger.isDebugEnabled())
		{
			AppLogger.logInfo("connect", "CCPlayerProtocolHandler handle thread id is " + Thread.currentThread().getId());
		}
		int startPos = buf.getPosition();
		if (startPos > 0)
		{
			buf.setPosition(0);
		}
		if (this.connected)
		{
			this.pendingHeader = true;
		}
		int limit = buf.getLength();
		boolean compact = true;
		while (true)
		{
			// 数据已全部处理完
			if (buf.getPosition() >= limit)
			{
				compact = false;
				break;
			}
			if (pendingHeader)
			{
				buf.passToJni(startPos);
				pendingHeader = false;
			}
			// 剩余字节数不够包头长度，继续等待下一次包的到来
			int pos = buf.getPosition();
			header.start = pos;
			if (pos + this.headerSize > limit)
			{
				break;
			}
			// Example with 4-byte headers: 30 bytes are held and the first packet's length is 20,
			// so position moves to 20. The next header says 16, and 20 + 16 > 30, so the loop
			// breaks and compact(20) keeps the last 10 bytes.
			header.length = buf.getShort();
			header.cmd = buf.getShort();
			// A length shorter than the header itself cannot be framed, so everything buffered is
			// dropped.
			if (header.length < this.headerSize)
			{
				compact = false;
				break;
			}
			int nextBodyPosition = pos + header.length;
			AppLogger.logDebug("MyProtocolHandler", "CCPlayerProtocolHandler 接收协议 : cmd = " + Integer.toHexString(header.cmd));
			// 包不完整，等待下一个包
			if (nextBodyPosition > limit)
			{
				break;
			}
			if (protocols.containsKey(header.cmd))
			{
				int bodyLength = header.length - headerSize;
				ReceivedPacket packProtocol = new ReceivedPacket();
				packProtocol.cmd = header.cmd;
				packProtocol.body = buf.getBytes(bodyLength);
				// Each queued packet triggers one dispatchPackets call, which takes the oldest
				// waiting packet. Unknown ids are skipped by the jump below.
				received.add(packProtocol);
				dispatchPackets();
				handled = true;
			}
			buf.setPosition(header.start + header.length);
		}

		if (compact)
		{
			buf.compact(header.start);
		}
		else
		{
			buf.reset();
		}
		return handled;
	};

}
