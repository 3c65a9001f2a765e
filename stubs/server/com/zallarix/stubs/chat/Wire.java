// Chat-server stand-in: the packet layout of the app's SendBuffer/ReceiveBuffer
// (2-byte big-endian total length, 2-byte cmd, body; strings as a 2-byte length and the bytes).
package com.zallarix.stubs.chat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

final class Wire {
    static final Charset GBK = Charset.forName("GBK");

    private Wire() {
    }

    /** Writes one packet body. */
    static final class Out {
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        Out b(int v) {
            body.write(v);
            return this;
        }

        Out s(int v) {
            body.write(v >> 8);
            body.write(v);
            return this;
        }

        Out i(int v) {
            return s(v >>> 16).s(v & 0xffff);
        }

        Out str(String v) {
            return bytes(v == null ? new byte[0] : v.getBytes(StandardCharsets.UTF_8));
        }

        Out gbk(String v) {
            return bytes(v == null ? new byte[0] : v.getBytes(GBK));
        }

        private Out bytes(byte[] a) {
            s(a.length);
            body.write(a, 0, a.length);
            return this;
        }

        /** The whole packet: header then body. */
        byte[] packet(int cmd) {
            byte[] b = body.toByteArray();
            return ByteBuffer.allocate(b.length + 4).putShort((short) (b.length + 4)).putShort((short) cmd).put(b).array();
        }
    }

    /** Reads one packet body. */
    static final class In {
        final int cmd;
        private final ByteBuffer buf;

        In(int cmd, byte[] body) {
            this.cmd = cmd;
            this.buf = ByteBuffer.wrap(body);
        }

        byte b() {
            return buf.get();
        }

        int s() {
            return buf.getShort() & 0xffff;
        }

        int i() {
            return buf.getInt();
        }

        String str() {
            return new String(bytes(), StandardCharsets.UTF_8);
        }

        String gbk() {
            return new String(bytes(), GBK);
        }

        private byte[] bytes() {
            byte[] a = new byte[s()];
            buf.get(a);
            return a;
        }
    }
}
