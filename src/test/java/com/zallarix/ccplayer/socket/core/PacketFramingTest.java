/*
 * Checks framing and encryption in the socket layer. Three packets are built with SendBuffer under
 * an encrypting CCJNI and joined into one byte stream. They are then fed to a ReceiveBuffer whose
 * own CCJNI holds the same key, in two reads split two bytes past the end of the first packet. A
 * PlayerProtocolHandler, with a Protocol registered only for cmd 0x1234, parses after each read,
 * and the collected strings show which bodies reached the reader and in what order.
 */
package com.zallarix.ccplayer.socket.core;

import static org.junit.Assert.assertEquals;

import com.zallarixCC2.jni.CCJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PacketFramingTest {

    /**
     * Packets written and transformed by SendBuffer arrive in two reads, the second header cut after
     * two bytes; the handler decrypts each byte once, frames them, skips an unregistered cmd and
     * hands every body to the registered reader exactly once.
     */
    @Test
    public void encryptedPacketsSplitAcrossReadsReadBackOnce() throws Exception {
        byte[] key = {0x3a, 0x11, 0x7f, 0x02, 0x55};
        // The shared sending CCJNI from getCCJNI gets a(0) and then the key before any SendBuffer
        // is created.
        SendBuffer.getCCJNI().a(0);
        SendBuffer.getCCJNI().a(key);
        CCJNI rx = new CCJNI();
        ReceiveBuffer wire = new ReceiveBuffer(rx);
        // The receiver gets the same key, so what it decrypts matches what was sent.
        rx.a(key);

        final List<String> got = new ArrayList<>();
        PlayerProtocolHandler handler = new PlayerProtocolHandler();
        handler.registerProtocol(new Protocol(0x1234) {
            @Override
            public void parseResponse(ReceiveBuffer b) {
                // Fields are read in the order they were written. The strings written as "你好\0\0"
                // and "第二条\r\n" must come back as "你好" and "第二条", so those trailing characters are
                // dropped on reading.
                got.add(b.getInt() + "|" + b.getUtf8String() + "|" + b.getGbkString() + "|" + b.getByte());
            }

            @Override
            public boolean fillBuffer(SendBuffer b) {
                // This protocol only receives; it never fills an outgoing buffer.
                return false;
            }
        });
        // The handler is marked connected before any parse call.
        handler.setConnected(true);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int firstLength = 0;
        // Each pair is a cmd and a UTF-8 string; the middle packet's cmd 0x0999 has no registered
        // protocol.
        for (Object[] p : new Object[][]{{0x1234, "你好\0\0"}, {0x0999, "skipped"}, {0x1234, "第二条\r\n"}}) {
            SendBuffer out = new SendBuffer();
            out.setEncrypt(true);
            out.writeCmd((Integer) p[0]);
            out.putInt(42);
            out.putUtf8String((String) p[1]);
            out.putGbkString("中文");
            out.putByte((byte) 7);
            out.flushHeader();
            out.send();
            // Only the first getPosition bytes of getData form the packet, so the copy is bounded
            // by the position rather than the array length.
            stream.write(out.getData(), 0, out.getPosition());
            // Only the first packet's length is kept; it sets the split point for the two reads.
            if (firstLength == 0) firstLength = out.getPosition();
        }
        byte[] all = stream.toByteArray();

        // The first read holds the whole first packet plus the first two bytes of the second one.
        wire.readFrom(new ByteArrayInputStream(all, 0, firstLength + 2));
        handler.parseReceived(wire);
        // Only the complete first packet is handed on; the cut header stays buffered until more
        // bytes arrive.
        assertEquals(Arrays.asList("42|你好|中文|7"), got);
        wire.readFrom(new ByteArrayInputStream(all, firstLength + 2, all.length - firstLength - 2));
        // The rest completes the 0x0999 packet, which is skipped, and the third packet, whose body
        // is read once.
        handler.parseReceived(wire);
        assertEquals(Arrays.asList("42|你好|中文|7", "42|第二条|中文|7"), got);
    }
}
