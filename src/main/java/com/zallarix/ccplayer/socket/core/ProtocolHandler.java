/*
 * Frames and routes socket traffic. enqueue adds outgoing SendBuffers to a queue, and
 * nextSendBuffer takes them one at a time after checking each buffer's encrypt flag against the
 * connected state. parseReceived splits incoming bytes into packets of a 2-byte total length, a
 * 2-byte command id and a body. Each packet whose id has a registered Protocol goes to that
 * protocol's handleResponse through the shared receiveBuffer. dispatchPackets does the same for
 * packets waiting in the received list and is called by the timer's HandlerCallback.
 */
package com.zallarix.ccplayer.socket.core;

import com.zallarix.util.AppLogger;
import com.zallarix.util.CallbackHandler;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProtocolHandler
{
	// 包头长度
	static int headerLength = 13;

	// 是否已经连接上
	boolean connected = false;;

	// 为true时先把未处理的数据交给jni
	boolean pendingHeader = false;

	/**
	 * Maps each command id to its Protocol. Registering the same id again replaces the earlier
	 * protocol.
	 */
	Map<Integer, Protocol> protocols = null;

	List<ReceivedPacket> received = null;

	List<SendBuffer> sendQueue = null;

	CallbackHandler timer = null;

	ReceiveBuffer receiveBuffer = null;

	boolean sending = false;
	boolean waiting = false;
	// 上一次处理的命令，变化时打印日志
	int lastCmd = 0;

	public ProtocolHandler()
	{
		protocols = Collections.synchronizedMap(new Hashtable<Integer, Protocol>());
		received = Collections.synchronizedList(new LinkedList<ReceivedPacket>());
		sendQueue = Collections.synchronizedList(new LinkedList<SendBuffer>());
		timer = new CallbackHandler();
		receiveBuffer = new ReceiveBuffer(null);
		// Each notification from this timer dispatches one packet from received.
		timer.registerCallback(new HandlerCallback(this));
	}

	public synchronized SendBuffer nextSendBuffer()
	{
		SendBuffer buffer = null;
		if (sendQueue.size() == 0)
		{
			return buffer;
		}
		buffer = sendQueue.get(0);
		int cmd = buffer.getCmd();
		// The head buffer is handed to native send only when the handler is connected and the
		// buffer is encrypted. When the handler is not connected and the buffer is not encrypted,
		// the buffer is returned untouched.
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
			// Any other pairing drops the head buffer and returns null, so one call removes at
			// most one buffer from the queue.
			sendQueue.remove(0);
			if (AppLogger.isDebugEnabled())
			{
				AppLogger.logWarn("", "协议是否加密与发送加密状态不符情况 发送加密状态" + isConnected() + " 协议号： " + cmd + " 协议是否加密： "
						+ buffer.isEncrypt());
			}
			return null;
		}
		sendQueue.remove(0);
		return buffer;
	}

	public synchronized void enqueue(SendBuffer sendBuffer)
	{
		sendQueue.add(sendBuffer);

		if (AppLogger.isDebugEnabled())
		{
			AppLogger.logDebug("", "----------------- 添加发送任务  --------" + sendQueue.size());
		}
	}

	public void registerProtocol(Protocol protocol)
	{
		protocols.put(protocol.getCmdId(), protocol);
		protocol.setHandler(this);

	}

	public void setConnected(boolean value)
	{
		// Marking the handler connected also makes the next parseReceived pass the new bytes to
		// the native side.
		this.connected = value;
		this.pendingHeader = value;
	}

	public boolean parseReceived(ReceiveBuffer buf)
	{
		boolean handled = false;
		if (AppLogger.isDebugEnabled())
		{
			AppLogger.logInfo("connect", "handle thread id is " + Thread.currentThread().getId());
		}
		// The position left by the previous compact marks where new bytes start. Parsing restarts
		// from 0 so that a packet kept from last time is read again in full.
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
				// Only the bytes from startPos to the end, which were not seen before, go to the
				// native side, once per call.
				buf.passToJni(startPos);
				pendingHeader = false;
			}
			// 剩余字节数不够包头长度，继续等待下一次包的到来
			int pos = buf.getPosition();
			header.start = pos;
			// Example: with 13-byte headers and 10 bytes left, the loop stops and compact keeps
			// those bytes for the next read.
			if (pos + ProtocolHandler.headerLength > limit)
			{
				break;
			}
			header.length = buf.getShort();
			header.cmd = buf.getShort();
			// A length below the header size cannot be framed, so the whole buffer is reset and
			// its bytes are dropped.
			if (header.length < ProtocolHandler.headerLength)
			{
				compact = false;
				break;
			}
			int nextBodyPosition = pos + header.length;
			if (AppLogger.isDebugEnabled())
			{
				AppLogger.logInfo("", "返回数据 对应的命令 vvvvvvvvvvv " + Integer.toHexString(header.cmd) + "head size  "
						+ header.length);
			}
			AppLogger.logDebug("", "CCProtocol : cmd = " + Integer.toHexString(header.cmd));
			// 包不完整，等待下一个包
			if (nextBodyPosition > limit)
			{
				break;
			}
			if (protocols.containsKey(header.cmd))
			{
				if (AppLogger.isDebugEnabled())
				{
					AppLogger.logInfo("protocolhandler", "回调接收函数 ");
				}
				handled = true;
				int bodyLength = header.length - headerLength;
				ReceivedPacket packProtocol = new ReceivedPacket();
				packProtocol.cmd = header.cmd;
				packProtocol.body = buf.getBytes(bodyLength);
				// Packets are handled inline on the parsing thread, with the shared receiveBuffer
				// pointed at the packet body.
				receiveBuffer.setData(packProtocol.body);
				Protocol protocol = protocols.get(packProtocol.cmd);
				if (protocol != null)
				{
					// A protocol that throws is logged only in debug and does not stop the parsing
					// of later packets.
					try
					{
						protocol.handleResponse(receiveBuffer);
					}
					catch (Exception e)
					{
						if (AppLogger.isDebugEnabled())
						{
							AppLogger.logWarn("Protocol Exception cmd= " + packProtocol.cmd, "exception= " + e.getMessage());
						}
					}
				}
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

	public boolean dispatchPackets()
	{
		if (AppLogger.isDebugEnabled())
		{
			AppLogger.logInfo("connect", "handlePackProtocol thread id is " + Thread.currentThread().getId());
		}
		if (received.size() > 0)
		{
			ReceivedPacket recvProtocol;
			// Another thread may empty the list between the size check and get, and that case
			// returns false.
			try
			{
				recvProtocol = received.get(0);
				received.remove(0);
			}
			catch (IndexOutOfBoundsException e)
			{
				if (AppLogger.isLogEnabled())
				{
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
				return false;
			}
			if (lastCmd != recvProtocol.cmd)
			{
				AppLogger.logDebug("", "处理 cmd: 0x" + Integer.toHexString(recvProtocol.cmd) + " size "
						+ receiveBuffer.getCapacity());
				lastCmd = recvProtocol.cmd;
			}
			receiveBuffer.setData(recvProtocol.body);
			Protocol protocol = protocols.get(recvProtocol.cmd);
			if (protocol != null)
			{
				try
				{
					protocol.handleResponse(receiveBuffer);
					// Returns true only when a registered protocol handled the packet without
					// throwing. A packet with an unknown id is dropped and the method returns
					// false.
					return true;
				}
				catch (Exception e)
				{
					if (AppLogger.isDebugEnabled())
					{
						AppLogger.logWarn("Protocol Exception cmd= " + recvProtocol.cmd, "exception= " + e.getMessage());
					}
				}
			}

		}
		return false;
	}

	PacketHeader header = new PacketHeader();

	public void clearQueue()
	{
		sendQueue.clear();
		sending = false;
		waiting = false;
	}

	public boolean isConnected()
	{
		return connected;
	}

}
