/*
 * Growable store for incoming socket data, with a big-endian reader over it. readFrom appends at
 * length. The get methods read at position and copy the ByteBuffer's position back into the
 * position field. compact and reset clear consumed bytes between parses, while setData points the
 * buffer at a single packet body for protocols to parse. A non-null native bridge receives a(0) at
 * construction, and passToJni sends it a slice of data.
 */
package com.zallarix.ccplayer.socket.core;

import com.zallarix.util.AppLogger;
import com.zallarixCC2.jni.CCJNI;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReceiveBuffer
{

	/**
	 * Starts at 8192 and doubles in grow. setData sets it to the body length instead.
	 */
	int capacity = 8192;

	byte[] data = new byte[capacity];

	private byte[] tmp = new byte[1024];

	private int tmpCapacity = 8192;

	private byte[] readChunk = new byte[tmpCapacity];

	ByteBuffer byteBuf = ByteBuffer.wrap(data);

	int position = 0;

	int length = 0;

	private CCJNI jni;

	public ReceiveBuffer(CCJNI jni)
	{
		this.jni = jni;
		if (this.jni != null) {
			this.jni.a(0);
		}
	}

	private void grow()
	{
		// Keeps the first capacity bytes and wraps the new array, restoring the read position so
		// parsing continues where it was.
		byte[] tmp = new byte[capacity * 2];
		System.arraycopy(data, 0, tmp, 0, capacity);
		capacity = capacity * 2;
		data = tmp;
		byteBuf = ByteBuffer.wrap(data);
		((Buffer) byteBuf).position(position);
	}

	/**
	 * Fill this buffer from the given stream.
	 * 
	 * @param in
	 * @return The number of bytes read or -1 if EOF.
	 * @throws IOException
	 */
	int readFrom(InputStream in) throws IOException
	{
		int read = in.read(readChunk);
		if (read != -1)
		{
			// Doubles until the chunk fits. For example, capacity 8192, length 6000 and a read of
			// 4000 grow once to 16384.
			while (capacity - length < read)
			{
				grow();
			}
			System.arraycopy(readChunk, 0, data, length, read);
			length += read;
		}
		return read;
	}

	public void reset()
	{
		((Buffer) this.byteBuf).position(0);
		// 重置开始接受的位置
		this.position = 0;
		this.length = 0;
	}

	void setData(byte[] data)
	{
		// Uses the given array without copying it.
		this.capacity = data.length;
		this.data = data;
		byteBuf = ByteBuffer.wrap(this.data);
		((Buffer) byteBuf).position(0);
		// 重置开始接受的位置
		this.position = 0;
		this.length = data.length;
	}

	public byte[] getBytes(int nSize)
	{
		byte[] data = new byte[nSize];
		byteBuf.get(data, 0, nSize);
		position = byteBuf.position();
		return data;
	}

	public int getCapacity()
	{
		return capacity;
	}

	void passToJni(int start)
	{
		// Requires the bridge given to the constructor. Passes the bytes from start up to length.
		jni.b(data, start, length - start);
	}

	public int getPosition()
	{
		return position;
	}

	void compact(int start)
	{
		// Moves the bytes from start to the end down to index 0 and leaves position just after
		// them, and the next parseReceived reads that position as the start of new data. Example:
		// length 100 and start 60 give length 40 and position 40.
		length = length - start;
		if (tmp.length < length)
		{
			tmp = new byte[length];
		}
		System.arraycopy(data, start, tmp, 0, length);
		((Buffer) this.byteBuf).position(0);
		this.byteBuf.put(tmp, 0, length);
		this.position = byteBuf.position();
	}

	public int getLength()
	{
		return length;
	}

	public void setPosition(int position)
	{
		// Positions at or past the wrapped array's limit, which is its capacity, are ignored
		// without error.
		if (position < byteBuf.limit())
		{
			this.position = position;
			((Buffer) byteBuf).position(position);
		}
	}

    public byte getByte()
    {
        byte retVal = byteBuf.get();
        this.position = byteBuf.position();
        return retVal;
    }

    public int getInt()
	{
		int retVal = byteBuf.getInt();
		this.position = byteBuf.position();
		return retVal;
	}

    public int getShort()
    {
        int retVal = 0;
        // Unsigned and big-endian: bytes 0x01 0x2C give 300, and the result is never negative.
        retVal += (byteBuf.get() & 0xff) << 8;
        retVal += byteBuf.get() & 0xff;
        this.position = byteBuf.position();
        return retVal;
    }

    public String getGbkString()
    {
        // Strings carry a 2-byte length prefix. A zero length returns an empty string after only
        // the prefix is consumed.
        int bytes = this.getShort();
        if (bytes == 0)
        {
            return "";
        }

        byte data[] = new byte[bytes];
        this.byteBuf.get(data, 0, bytes);
        String retVal = null;
        try
        {
            retVal = new String(data, "GBK");
        }
        catch (UnsupportedEncodingException e)
        {
            if (AppLogger.isLogEnabled())
            {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
            return "get string error";
        }
        this.position = this.byteBuf.position();

        // Trailing CRLF pairs are stripped repeatedly, but a lone trailing LF stays.
        while (retVal.endsWith("\r\n"))
        {
            retVal = retVal.substring(0, retVal.length() - 2);
        }

        return retVal;
    }

    public String getUtf8String()
    {
        int bytes = this.getShort();
        if (bytes == 0)
        {
            return "";
        }

        byte data[] = new byte[bytes];
        this.byteBuf.get(data, 0, bytes);
        String retVal = null;
        try
        {
            retVal = new String(data, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            if (AppLogger.isLogEnabled())
            {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
            return "get string error";
        }
        this.position = this.byteBuf.position();

        while (retVal.endsWith("\r\n"))
        {
            retVal = retVal.substring(0, retVal.length() - 2);
        }

        // After the CRLF pairs, trailing NUL characters are removed as well.
        while (retVal.endsWith("\0"))
        {
            retVal = retVal.substring(0, retVal.length() - 1);
        }

        AppLogger.logDebug("readBuffer", "ReadUtf-8 " + retVal);

        return retVal;
    }

}
