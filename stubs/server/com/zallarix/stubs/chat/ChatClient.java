// Chat-server stand-in: a minimal second chat client speaking the same packets and CCJNI transform
// as the app, for tests and runs that need another connected user.
package com.zallarix.stubs.chat;

import com.zallarixCC2.jni.CCJNI;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

public class ChatClient implements Closeable {

    public static final class Message {
        public int sender, serverId;
        public boolean offline;
        public String text;
    }

    private final Socket socket;
    private final DataInputStream in;
    private final CCJNI rx = new CCJNI(), tx = new CCJNI();
    private boolean keyed;
    private final Deque<Wire.In> kept = new ArrayDeque<>();

    public ChatClient(int port) throws IOException {
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
    }

    /** Connect exchange, login and the second stage, up to the end of the sync. */
    public void login(int uid, String acct, String token) throws IOException {
        send(ChatServer.CONNECT, new Wire.Out().b(1).b(2));
        Wire.In reply = read();
        String hex = reply.str();
        byte[] key = new byte[hex.length() / 2];
        for (int k = 0; k < key.length; k++) key[k] = (byte) Integer.parseInt(hex.substring(2 * k, 2 * k + 2), 16);
        rx.a(0);
        rx.a(key);
        tx.a(0);
        tx.a(key);
        keyed = true;
        send(ChatServer.LOGIN, new Wire.Out().i(uid).str(acct).str(token).b(1).b(3).str("0.1.0").s(1).str("").b(0)
                .str("{}").str("{}"));
        if (expect(ChatServer.LOGIN).s() != 0) throw new IOException("login refused");
        expect(ChatServer.RESYNC);
        send(ChatServer.SECOND_STAGE, new Wire.Out().str("{}"));
        expect(ChatServer.SYNC_FINISH);
    }

    public void sendPrivate(int to, String text, int clientMsgId) throws IOException {
        sendPrivate(to, 0, text, clientMsgId);
    }

    /** A private message of the app's msgType (0 text, 1 picture as {"url": ...}). */
    public void sendPrivate(int to, int msgType, String text, int clientMsgId) throws IOException {
        send(ChatServer.PRIVATE, new Wire.Out().b(msgType).i(to).i((int) (System.currentTimeMillis() / 1000)).str(text).i(clientMsgId));
    }

    /** Sends text to the group gid. */
    public void sendGroup(int gid, String text, int clientMsgId) throws IOException {
        send(ChatServer.GROUP_CHAT, new Wire.Out().b(0).i(gid).i((int) (System.currentTimeMillis() / 1000)).str(text).i(clientMsgId));
    }

    /** The next private message (waiting up to the socket timeout). */
    public Message awaitPrivate() throws IOException {
        Wire.In p = expect(ChatServer.PRIVATE);
        Message m = new Message();
        p.b();
        m.sender = p.i();
        p.i();
        p.i();
        m.text = p.str();
        m.offline = p.b() == 1;
        m.serverId = p.i();
        return m;
    }

    /** The owner approves uid's application to the army gid (GroupControl 5). */
    public void approveApplication(int gid, int uid) throws IOException {
        send(ChatServer.GROUP_CONTROL, new Wire.Out().b(5).i(gid).i(uid));
    }

    /** Applies, with a text, to join the group gid (GroupControl 4). */
    public void applyToGroup(int gid, String text) throws IOException {
        send(ChatServer.GROUP_CONTROL, new Wire.Out().b(4).i(gid).str(text));
    }

    /** Asks to, with a text, to be friends (FriendRequest 2). */
    public void requestFriend(int to, String text) throws IOException {
        send(ChatServer.FRIEND_REQUEST, new Wire.Out().b(2).i(to).i(0).str(text));
    }

    /** The uid and text of the next new-friend entry (FRIEND_NEW). */
    public String[] awaitNewFriend() throws IOException {
        Wire.In p = expect(ChatServer.FRIEND_NEW);
        p.b();
        p.b();
        String uid = String.valueOf(p.i());
        p.str();
        p.str();
        return new String[]{uid, p.str()};
    }

    /** Accepts uid's friend request (FriendManage 0). */
    public void acceptFriend(int uid) throws IOException {
        send(ChatServer.FRIEND_MANAGE, new Wire.Out().b(0).i(uid));
    }

    /** The result byte of the next send confirmation. */
    public int awaitConfirm() throws IOException {
        Wire.In p = expect(ChatServer.CONFIRM);
        p.b();
        p.i();
        p.i();
        p.i();
        p.i();
        return p.b();
    }

    private Wire.In expect(int cmd) throws IOException {
        for (Iterator<Wire.In> it = kept.iterator(); it.hasNext(); ) {
            Wire.In p = it.next();
            if (p.cmd == cmd) {
                it.remove();
                return p;
            }
        }
        while (true) {
            Wire.In p = read();
            if (p.cmd == cmd) return p;
            kept.add(p);
        }
    }

    private Wire.In read() throws IOException {
        byte[] h = new byte[4];
        in.readFully(h);
        if (keyed) rx.b(h, 0, 4);
        byte[] body = new byte[(((h[0] & 0xff) << 8) | (h[1] & 0xff)) - 4];
        in.readFully(body);
        if (keyed) rx.b(body, 0, body.length);
        return new Wire.In(((h[2] & 0xff) << 8) | (h[3] & 0xff), body);
    }

    private void send(int cmd, Wire.Out o) throws IOException {
        byte[] p = o.packet(cmd);
        if (keyed) tx.a(p, 0, p.length);
        socket.getOutputStream().write(p);
        socket.getOutputStream().flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
