/*
 * Builds one outgoing packet. writeCmd puts a 2-byte length placeholder and the 2-byte command id,
 * and the put methods append big-endian fields, growing the array as needed. flushHeader then
 * writes the final total length into the placeholder. send hands the written bytes to a native
 * bridge shared by every SendBuffer, at most once per writeCmd.
 */
package com.zallarix.ccplayer.socket.core;

import com.zallarix.util.AppLogger;
import com.zallarixCC2.jni.CCJNI;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SendBuffer
{
	/**
	 * Created lazily by the first constructor call and shared by all instances.
	 */
	private static CCJNI jni = null;
	private byte[] data;
	private int capacity;
	private ByteBuffer buffer;
	private byte[] header;
	private int writePos;
	private boolean headerPending;
	int cmd;
	private boolean sent = false;
	private boolean encrypt = false;

	public SendBuffer()
	{
		getCCJNI();
		capacity = 512;
		data = new byte[capacity];
		header = new byte[2];
		buffer = ByteBuffer.wrap(data);
		writePos = 0;
		headerPending = false;
	}

	private void ensureCapacity(int size)
	{
		// Doubles until size more bytes fit. For example, capacity 512, writePos 500 and size 30
		// grow to 1024.
		while (capacity - writePos < size)
		{
			byte[] tmp = new byte[capacity * 2];
			System.arraycopy(data, 0, tmp, 0, capacity);
			capacity = capacity * 2;
			data = tmp;
			buffer = ByteBuffer.wrap(data);
			((Buffer) buffer).position(writePos);
		}
	}

	static CCJNI getCCJNI()
	{
		if (jni == null)
		{
			jni = new CCJNI();
		}
		return jni;
	}

	int getCmd()
	{
		return cmd;
	}

	public void putByte(byte data)
	{
		ensureCapacity(1);
		buffer.put(data);
		writePos = buffer.position();
	}

	public void writeCmd(int cmd)
	{
		this.cmd = cmd;
		putShort(0);
		putShort(cmd);
		// Only writeCmd sets headerPending, so flushHeader patches nothing in a buffer without a
		// command.
		headerPending = true;
		sent = false;
	}

	public void putGbkString(String data)
	{
		// null is written as a zero length with no bytes, the same as an empty string.
		if (data == null)
		{
			this.putShort(0);
		}
		else
		{
			try
			{
				byte[] arr = data.getBytes("GBK");
				ensureCapacity(arr.length + 2);
				header[0] = (byte) ((arr.length >> 8) & 0xff);
				header[1] = (byte) ((arr.length) & 0xff);
				buffer.put(header);
				if (arr.length != 0)
				{
					buffer.put(arr);
				}
				writePos = buffer.position();
			}
			catch (UnsupportedEncodingException e1)
			{
				// An encoding failure writes nothing, not even the prefix.
				if (AppLogger.isLogEnabled())
				{
					AppLogger.logWarnWithTrace("HomeActivity", e1);
				}
			}
		}

	}

	void setEncrypt(boolean encrypt)
	{
		this.encrypt = encrypt;
	}

	public void flushHeader()
	{
		if (headerPending)
		{
			int bufferPosition = writePos;
			writePos = 0;
			((Buffer) buffer).position(0);
			// The length counts the header itself, so a command plus one int gives 8.
			putShort(bufferPosition);
			writePos = bufferPosition;
			headerPending = false;
		}
		((Buffer) buffer).position(writePos);
	}

	public void putInt(int data)
	{
		ensureCapacity(4);
		buffer.putInt(data);
		writePos = buffer.position();
	}

	public void putUtf8String(String data)
	{
		if (data == null)
		{
			putShort(0);
		}
		else
		{
			try
			{
				byte[] arr = data.getBytes("UTF-8");
				ensureCapacity(arr.length + 2);
				header[0] = (byte) ((arr.length >> 8) & 0xff);
				header[1] = (byte) ((arr.length) & 0xff);
				buffer.put(header);
				if (arr.length != 0)
				{
					buffer.put(arr);
				}
				writePos = buffer.position();
			}
			catch (UnsupportedEncodingException e1)
			{
				if (AppLogger.isLogEnabled())
				{
					AppLogger.logWarnWithTrace("HomeActivity", e1);
				}
			}
		}

	}

	void send()
	{
		if (jni != null)
		{
			// sent stops a second native send of the same bytes, and writeCmd clears it.
			if (!sent)
			{
				jni.a(data, 0, writePos);
				sent = true;
			}
		}
	}

	public void putShort(int data)
	{
		ensureCapacity(2);
		// Only the low 16 bits are kept, so 70000 is written as 4464 (0x1170).
		header[0] = (byte) ((data >> 8) & 0xff);
		header[1] = (byte) ((data) & 0xff);
		buffer.put(header);
		writePos = buffer.position();
	}

	int getPosition()
	{
		return writePos;
	}

	public byte[] getData()
	{
		return data;
	}

	boolean isEncrypt()
	{
		return encrypt;
	}


}
