// Chat-server stand-in for the app's node server (loopback only, a free port). It speaks the packets
// of com.zallarix.ccplayer.socket (the SendBuffer/ReceiveBuffer layout; after the connect exchange
// both directions run through the CCJNI stream transform keyed with the hex key of the connect
// reply), logs users in from a ChatStore, relays private and group chat with confirms, keeps the
// history, answers the sync and lookup requests, and pushes friend requests and group changes;
// armies: applications wait for the owner, rank lists by game tag, orders with who read them; keeps
// each user's privacy switches and tells them back at login, and tells a banned user its mute state;
// keeps each member's own settings of a group (notices, listed, on top).
package com.zallarix.stubs.chat;

import com.zallarixCC2.jni.CCJNI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each accepted socket gets its own daemon thread, whose Conn reads frames of a 4-byte header (a
 * two-byte length that counts the header itself, then a two-byte command) and a body, passes them
 * through rx once the connection is keyed, and hands them to handle for dispatch. Until a LOGIN
 * succeeds and sets Conn.user, handle drops every command except CONNECT and LOGIN, so a client
 * must key first and log in second. A second login for the same uid replaces the entry in online
 * and closes the earlier connection. Chat messages, system messages and army orders take ids from
 * one counter under the server's monitor, which also guards history, offline queues, friend
 * requests, remarks, flags, applications and notes, while group membership is guarded by locking
 * each Group. Messages for users who are not online are queued and handed over when that user
 * sends SECOND_STAGE, after which the session counts follow.
 */
public class ChatServer implements Closeable {
    // cmd ids as the app's protocol classes use them
    static final int CONNECT = 0x200, LOGIN = 0x201, SERVER_TIME = 1029, OTHER_LOGIN = 0x407, LOGOUT = 0x40b,
            FRIENDS = 625, GROUPS = 628, RESYNC = 0x230, SECOND_STAGE = 0x231, FRIEND_INFO = 0x233,
            GROUP_MEMBERS = 0x235, CHAT_STATE = 0x236, SYNC_FINISH = 0x260, PRIVATE = 1040, GROUP_CHAT = 1050,
            CONFIRM = 1064, HISTORY_PRIVATE = 1312, HISTORY_GROUP = 1313, FRIEND_REQUEST = 0x452,
            FRIEND_ADDED = 0x453, FRIEND_MANAGE = 0x454, FRIEND_STATE = 0x45B, FRIEND_NEW = 0x45C,
            FRIEND_SEARCH = 1105, USER_INFO = 1184, FRIEND_DETAIL = 1188, GROUP_INFO = 1137, GROUP_OP = 0x472,
            GROUP_CONTROL = 1140, GROUP_MEMBER_PUSH = 1141, GROUP_MANAGE = 1142, GROUP_QUERY = 0x477, PUSH_NEWS = 0x720,
            ARMY_NOTE = 1148, ARMY_RANK = 0x489, ARMY_HELPER = 10002, ARMY_ORDERS = 10004, ORDERS_PER_ARMY = 3,
            GROUP_SETTING = 0x478, GROUP_INFO_UPDATE = 0x479, GROUP_OPERATION = 1152, MEMBER_NICK = 1153,
            GROUP_PREFS = 0x484, SETTINGS = 522, SESSION = 1189, SESSION_MSG = 1190;
    /** the node server's pushes (socket.protocol.ns.push.PushProtocol); sub-command 1 tells the mute state */
    static final int NS_PUSH = 1033;

    /** One stored chat message; sType 1 private (target a uid), 2 group (target a gid). */
    public static final class Msg {
        public int serverId, sender, target, stime, localTime;
        public byte msgType, sType;
        public String text;
    }

    private static final class Request {
        int from, to, time;
        String text;
    }

    /** An army order (GroupArmyNoteProtocol): the members it went to, uid to read time (0 unread). */
    private static final class Note {
        int id, gid, uid, time;
        String text;
        final Map<Integer, Integer> reads = new LinkedHashMap<>();
    }

    private final ChatStore store;
    /** applications to armies waiting for the owner, as "gid:uid" */
    private final java.util.Set<String> applications = new java.util.HashSet<>();
    private final List<Note> notes = new ArrayList<>();
    private final Map<Integer, Integer> ordersGiven = new HashMap<>();
    private ServerSocket server;
    private final Map<Integer, Conn> online = new ConcurrentHashMap<>();
    private final List<Msg> history = new ArrayList<>();
    private final Map<Integer, List<Msg>> offline = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    /** "uid:friend" to {disturb, top} and to the remark */
    private final Map<String, int[]> flags = new HashMap<>();
    private final Map<String, String> remarks = new HashMap<>();
    /** "gid:uid" to the member's nickname in that group */
    public final Map<String, String> memberNicks = new ConcurrentHashMap<>();
    /** "gid:uid" to the member's own settings of that group ({"distrub": ..., "hold": ..., "top": ...}) */
    public final Map<String, JSONObject> groupPrefs = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextServerId = 1;

    public ChatServer(ChatStore store) {
        this.store = store;
    }

    /** Listens on a free loopback port and returns it. */
    public int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "chat-stand-in");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public int port() {
        return server.getLocalPort();
    }

    public boolean isOnline(int uid) {
        return online.containsKey(uid);
    }

    /** The stored messages between two users, oldest first. */
    public synchronized List<Msg> privateHistory(int a, int b) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : history) {
            if (m.sType == 1 && (m.sender == a && m.target == b || m.sender == b && m.target == a)) list.add(m);
        }
        return list;
    }

    /** Pushes a news item (socket.protocol.PushProtocol) to a connected user; false when offline. */
    public boolean pushNews(int uid, int action, int badge, String alert, String ext) {
        Conn c = online.get(uid);
        if (c != null) c.send(PUSH_NEWS, new Wire.Out().s(action).s(badge).str(alert).str(ext));
        return c != null;
    }

    /** Asks a connected user for the operation log of a day (MM/dd/yyyy): push 1033, sub-command 2; false when offline. */
    public boolean askForLog(int uid, String date) {
        Conn c = online.get(uid);
        if (c != null) c.send(NS_PUSH, new Wire.Out().b(2).gbk("{\"date\":\"" + date + "\"}"));
        return c != null;
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Conn c : online.values()) c.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                Thread t = new Thread(c, "chat-stand-in-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    final class Conn implements Runnable {
        final Socket socket;
        final CCJNI rx = new CCJNI(), tx = new CCJNI();
        boolean keyed;
        ChatStore.User user;

        Conn(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] h = new byte[4];
                    in.readFully(h);
                    if (keyed) rx.b(h, 0, 4);
                    byte[] body = new byte[(((h[0] & 0xff) << 8) | (h[1] & 0xff)) - 4];
                    in.readFully(body);
                    if (keyed) rx.b(body, 0, body.length);
                    handle(this, new Wire.In(((h[2] & 0xff) << 8) | (h[3] & 0xff), body));
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        synchronized void send(int cmd, Wire.Out o) {
            byte[] p = o.packet(cmd);
            if (keyed) tx.a(p, 0, p.length);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(p);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        /** The connect reply goes out plain; from then on both directions are transformed. */
        synchronized void sendKey(String hexKey, byte[] key) {
            send(CONNECT, new Wire.Out().str(hexKey).i(now()));
            rx.a(0);
            rx.a(key);
            tx.a(0);
            tx.a(key);
            keyed = true;
        }

        void close() {
            if (user != null) online.remove(user.uid, this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(Conn c, Wire.In in) {
        if (in.cmd == CONNECT) {
            byte[] key = new byte[16];
            random.nextBytes(key);
            StringBuilder hex = new StringBuilder();
            for (byte b : key) hex.append(String.format("%02x", b));
            c.sendKey(hex.toString(), key);
            return;
        }
        if (in.cmd == LOGIN) {
            login(c, in);
            return;
        }
        if (c.user == null) return;
        int me = c.user.uid;
        switch (in.cmd) {
            case SERVER_TIME:
                c.send(SERVER_TIME, new Wire.Out().i(now()));
                break;
            case SECOND_STAGE:
                secondStage(c);
                break;
            case LOGOUT:
                c.send(LOGOUT, new Wire.Out());
                online.remove(me, c);
                break;
            case PRIVATE:
            case GROUP_CHAT:
                chat(c, in);
                break;
            case HISTORY_PRIVATE:
            case HISTORY_GROUP:
                history(c, in);
                break;
            case FRIEND_REQUEST:
                friendRequest(c, in);
                break;
            case FRIEND_MANAGE:
                friendManage(c, in);
                break;
            case FRIEND_NEW:
                synchronized (this) {
                    for (Request r : requests) if (r.to == me) pushRequest(r, (byte) 1);
                }
                break;
            case FRIEND_STATE: { // the app's "通过验证": accept uid's request; 0 done, 1 none pending, 2 friends already
                int uid = in.i();
                byte result = (byte) (store.friends(me).containsKey(uid) ? 2 : accept(me, uid) ? 0 : 1);
                c.send(FRIEND_STATE, new Wire.Out().i(uid).b(result));
                break;
            }
            case FRIEND_SEARCH: {
                int type = in.i();
                JSONArray rows = new JSONArray();
                for (ChatStore.User u : store.search(in.str())) {
                    rows.put(new JSONArray().put(u.uid).put(u.number).put(u.nickname).put(u.sex).put(u.avatar));
                }
                c.send(FRIEND_SEARCH, new Wire.Out().i(type).str(rows.toString()));
                break;
            }
            case USER_INFO: {
                ChatStore.User u = store.user(in.i());
                if (u != null) {
                    c.send(USER_INFO, new Wire.Out().i(u.uid).gbk(u.acct).gbk("").str(u.nickname).str(u.number)
                            .str(u.manifesto).s(u.vip).gbk(u.avatar).b(u.sex).i(0).b(0).b(0).b(0).b(0).i(0));
                }
                break;
            }
            case FRIEND_DETAIL: {
                int requester = in.i();
                JSONArray rows = new JSONArray();
                for (int n = in.s(); n > 0; n--) {
                    ChatStore.User u = store.user(in.i());
                    if (u != null) {
                        rows.put(new JSONArray().put(u.uid).put(u.acct).put(u.nickname).put(u.sex).put(u.avatar).put(u.manifesto));
                    }
                }
                c.send(FRIEND_DETAIL, new Wire.Out().i(requester).str(rows.toString()));
                break;
            }
            case GROUP_INFO:
                groupInfo(c, in);
                break;
            case GROUP_OP: {
                byte op = in.b();
                if (op == 0) createGroup(c, in);
                else if (op == 1) disband(c, in.i());
                break;
            }
            case GROUP_CONTROL:
                groupControl(c, in);
                break;
            case GROUP_QUERY:
                groupQuery(c, in);
                break;
            case ARMY_NOTE:
                armyNote(c, in);
                break;
            case ARMY_RANK:
                armyRank(c, in);
                break;
            case GROUP_SETTING:
                groupSetting(c, in);
                break;
            case GROUP_OPERATION:
                memberNick(c, in);
                break;
            case GROUP_PREFS:
                groupPrefs(c, in);
                break;
            case SESSION: // a privacy switch, action 1 {"Secret":{key:value}}: kept, confirmed, the settings told back
                if (in.b() == 1) privacy(c, in.gbk());
                break;
            default:
                break;
        }
    }

    // ---- login and sync ----

    private void login(Conn c, Wire.In in) {
        int uid = in.i();
        String acct = in.str();
        String token = in.str();
        ChatStore.User u = store.login(uid, acct, token);
        if (u == null) {
            c.send(LOGIN, new Wire.Out().s(1202).str("token invalid"));
            return;
        }
        c.user = u;
        Conn old = online.put(u.uid, c);
        if (old != null && old != c) {
            old.send(OTHER_LOGIN, new Wire.Out().i(0).b(3).str(u.acct).i(now()));
            old.user = null;
            old.close();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("uid", u.uid).put("nickname", u.nickname);
        } catch (Exception ignored) {
        }
        c.send(LOGIN, new Wire.Out().s(0).i(u.uid).b(0).str(json.toString()));
        if (!u.ban.isEmpty()) c.send(NS_PUSH, new Wire.Out().b(1).b(1));
        if (!u.secret.isEmpty()) c.send(SETTINGS, new Wire.Out().str(secret(u)));

        Map<Integer, Integer> friends = store.friends(u.uid);
        List<ChatStore.Group> groups = store.groupsOf(u.uid);
        Map<Integer, List<Integer>> byFriendGroup = new LinkedHashMap<>();
        byFriendGroup.put(500, new ArrayList<>());
        for (Map.Entry<Integer, Integer> f : friends.entrySet()) {
            byFriendGroup.computeIfAbsent(f.getValue(), k -> new ArrayList<>()).add(f.getKey());
        }
        Wire.Out fg = new Wire.Out().b(2).b(byFriendGroup.size());
        for (int gid : byFriendGroup.keySet()) fg.s(gid).str(gid == 500 ? "我的好友" : "分组" + gid).b(0);
        c.send(FRIENDS, fg);
        for (Map.Entry<Integer, List<Integer>> e : byFriendGroup.entrySet()) {
            Wire.Out o = new Wire.Out().b(3).s(e.getKey()).s(e.getValue().size());
            for (int f : e.getValue()) o.i(f);
            c.send(FRIENDS, o);
        }
        synchronized (this) {
            List<Integer> withRemark = new ArrayList<>();
            for (int f : friends.keySet()) {
                if (remarks.containsKey(u.uid + ":" + f) || flags.containsKey(u.uid + ":" + f)) withRemark.add(f);
            }
            Wire.Out o = new Wire.Out().b(10).s(withRemark.size());
            for (int f : withRemark) {
                int[] fl = flags.getOrDefault(u.uid + ":" + f, new int[2]);
                o.i(f).s(fl[0]).str(remarks.getOrDefault(u.uid + ":" + f, "")).i(fl[1]);
            }
            c.send(FRIENDS, o);
        }
        c.send(FRIENDS, new Wire.Out().b(100).i(now()));

        JSONArray infos = new JSONArray();
        Map<Integer, ChatStore.User> known = new LinkedHashMap<>();
        for (int f : friends.keySet()) known.put(f, store.user(f));
        for (ChatStore.Group g : groups) {
            synchronized (g) {
                c.send(GROUPS, new Wire.Out().b(3).i(g.gid).b(g.type).str(g.name).str(g.iconfile).s(g.members.size())
                        .i(g.tag).i(g.owner).i(g.createTime).i(g.createTime));
                List<Map.Entry<Integer, Byte>> members = new ArrayList<>(g.members.entrySet());
                for (int from = 0; from < members.size(); from += 100) {
                    List<Map.Entry<Integer, Byte>> part = members.subList(from, Math.min(members.size(), from + 100));
                    Wire.Out o = new Wire.Out().i(g.gid).s(members.size()).b(part.size());
                    for (Map.Entry<Integer, Byte> m : part) {
                        ChatStore.User mu = store.user(m.getKey());
                        o.i(m.getKey()).b(m.getValue()).i(g.createTime).str(mu == null ? "" : mu.nickname);
                        if (m.getKey() != u.uid) known.put(m.getKey(), mu);
                    }
                    c.send(GROUP_MEMBERS, o);
                }
            }
        }
        c.send(GROUPS, new Wire.Out().b(100).i(now()));
        for (ChatStore.User f : known.values()) {
            if (f != null) {
                infos.put(new JSONArray().put(f.uid).put("").put(f.nickname).put(f.manifesto).put("").put(f.avatar)
                        .put(f.sex).put(f.number).put(f.vip));
            }
        }
        Wire.Out info = new Wire.Out().str(infos.toString());
        if (infos.length() == 0) info.i(now());
        c.send(FRIEND_INFO, info);
        c.send(RESYNC, new Wire.Out());
    }

    private static String secret(ChatStore.User u) {
        return "{\"Secret\":" + new JSONObject(u.secret) + "}";
    }

    private void privacy(Conn c, String token) {
        try {
            JSONObject set = new JSONObject(token).getJSONObject("Secret");
            for (Iterator<String> k = set.keys(); k.hasNext(); ) {
                String key = k.next();
                c.user.secret.put(key, set.getInt(key));
            }
        } catch (Exception e) {
            c.send(SESSION, new Wire.Out().b(1).b(1));
            return;
        }
        c.send(SESSION, new Wire.Out().b(1).b(0));
        c.send(SESSION_MSG, new Wire.Out().gbk(secret(c.user)));
    }

    /**
     * Second stage: its end (SyncFinish, where the app resets its session counts), then the messages
     * kept while the user was away, the state of each session whose history is held (its count kept,
     * its oldest time) and their end (ChatState 100).
     */
    private void secondStage(Conn c) {
        int me = c.user.uid;
        c.send(SECOND_STAGE, new Wire.Out());
        c.send(SYNC_FINISH, new Wire.Out());
        List<Msg> kept, held;
        synchronized (this) {
            kept = offline.remove(me);
            held = new ArrayList<>(history);
        }
        Map<String, int[]> sessions = new LinkedHashMap<>();
        List<ChatStore.Group> groups = store.groupsOf(me);
        for (Msg m : held) {
            int rid = m.sType == 2 || m.sender == me ? m.target : m.sender;
            if (m.sType == 1 ? m.sender == me || m.target == me : groups.contains(store.group(rid))) {
                sessions.computeIfAbsent(m.sType + ":" + rid, k -> new int[]{m.sType, rid, 0, m.stime, 0});
            }
        }
        if (kept != null) {
            for (Msg m : kept) {
                deliver(c, m, 1);
                int rid = m.sType == 1 ? m.sender : m.target;
                int[] s = sessions.computeIfAbsent(m.sType + ":" + rid, k -> new int[]{m.sType, rid, 0, m.stime, 0});
                s[2]++;
                s[4] = m.stime;
            }
        }
        for (int[] s : sessions.values()) {
            c.send(CHAT_STATE, new Wire.Out().b(s[0]).i(s[1]).s(s[2]).i(s[3]).i(s[4]));
        }
        c.send(CHAT_STATE, new Wire.Out().b(100).i(now()));
    }

    // ---- chat ----

    private void chat(Conn c, Wire.In in) {
        Msg m = new Msg();
        m.sType = (byte) (in.cmd == PRIVATE ? 1 : 2);
        m.msgType = in.b();
        m.target = in.i();
        m.localTime = in.i();
        m.text = in.str();
        int clientMsgId = in.i();
        m.sender = c.user.uid;
        m.stime = now();
        List<Integer> to = new ArrayList<>();
        byte result = 0;
        if (m.sType == 1) {
            if (store.user(m.target) == null) result = 1;
            else if (!store.friends(m.sender).containsKey(m.target)) result = 2;
            else to.add(m.target);
        } else {
            ChatStore.Group g = store.group(m.target);
            if (g == null) {
                result = 1;
            } else {
                synchronized (g) {
                    if (!g.members.containsKey(m.sender)) result = 1;
                    for (int uid : g.members.keySet()) if (uid != m.sender) to.add(uid);
                }
            }
        }
        if (result == 0) {
            synchronized (this) {
                m.serverId = nextServerId++;
                history.add(m);
            }
        }
        c.send(CONFIRM, new Wire.Out().b(m.sType).i(m.target).i(clientMsgId).i(m.serverId).i(m.stime).b(result));
        if (result != 0) return;
        for (int uid : to) {
            Conn t = online.get(uid);
            if (t != null) {
                deliver(t, m, 0);
            } else {
                synchronized (this) {
                    offline.computeIfAbsent(uid, k -> new ArrayList<>()).add(m);
                }
            }
        }
    }

    private void deliver(Conn c, Msg m, int offlineFlag) {
        if (m.sType == 1) {
            c.send(PRIVATE, new Wire.Out().b(m.msgType).i(m.sender).i(m.localTime).i(m.stime).str(m.text)
                    .b(offlineFlag).i(m.serverId).b(3));
        } else {
            c.send(GROUP_CHAT, new Wire.Out().b(m.msgType).i(m.target).i(m.sender).i(m.localTime).i(m.stime).str(m.text)
                    .b(offlineFlag).i(m.serverId).b(3));
        }
    }

    /** Newest first, so the client's list (each one put at the front) ends oldest first. */
    private void history(Conn c, Wire.In in) {
        int requestId = in.i();
        int target = in.i();
        int count = in.b();
        int a = in.i();
        int b = in.i();
        int from = Math.min(a, b), to = Math.max(a, b);
        int me = c.user.uid;
        boolean group = in.cmd == HISTORY_GROUP;
        List<Msg> found = new ArrayList<>();
        synchronized (this) {
            for (int k = history.size() - 1; k >= 0 && found.size() < count; k--) {
                Msg m = history.get(k);
                boolean mine = group ? m.sType == 2 && m.target == target
                        : m.sType == 1 && (m.sender == me && m.target == target || m.sender == target && m.target == me);
                if (mine && (from == 0 || m.stime >= from) && (to == 0 || m.stime <= to)) found.add(m);
            }
        }
        if (found.isEmpty()) {
            c.send(in.cmd, new Wire.Out().i(requestId).b(0));
        }
        for (int k = 0; k < found.size(); k++) {
            Msg m = found.get(k);
            c.send(in.cmd, new Wire.Out().i(requestId).b(1).b(k == found.size() - 1 ? 1 : 0).b(m.msgType).i(target)
                    .i(m.sender).i(m.localTime).i(m.stime).str(m.text).i(m.serverId).b(3));
        }
    }

    // ---- friends ----

    private void friendRequest(Conn c, Wire.In in) {
        byte type = in.b();
        int target = in.i();
        in.i();
        int me = c.user.uid;
        if (store.user(target) == null || target == me) {
            c.send(FRIEND_REQUEST, new Wire.Out().b(type).i(target).b(1));
            return;
        }
        if (type == 0) {
            makeFriends(me, target);
        } else {
            Request r = new Request();
            r.from = me;
            r.to = target;
            r.text = in.str();
            r.time = now();
            synchronized (this) {
                requests.add(r);
            }
            pushRequest(r, (byte) 1);
        }
        c.send(FRIEND_REQUEST, new Wire.Out().b(type).i(target).b(0));
    }

    /** A new-friend entry for r.to: kind 0 an add without a note, 1 a request or reply with its note, 2 an accepted request. */
    private void pushRequest(Request r, byte kind) {
        Conn t = online.get(r.to);
        ChatStore.User from = store.user(r.from);
        if (t != null && from != null) {
            t.send(FRIEND_NEW, new Wire.Out().b(0).b(kind).i(r.from).str(from.nickname).str(from.avatar).str(r.text)
                    .i(r.time).b(from.vip));
        }
    }

    private void makeFriends(int a, int b) {
        store.addFriends(a, b);
        notifyFriend(a, b);
        notifyFriend(b, a);
    }

    private void notifyFriend(int to, int uid) {
        Conn t = online.get(to);
        ChatStore.User u = store.user(uid);
        if (t != null && u != null) {
            t.send(FRIEND_ADDED, new Wire.Out().i(uid).b(0).str(u.number).str("").str(u.nickname).str(u.manifesto)
                    .i(500).b(0).s(0).str(u.avatar).b(u.vip));
        }
    }

    /** me accepts uid's pending request: both become friends and uid hears of it; false with none pending. */
    private boolean accept(int me, int uid) {
        Request accepted = null;
        synchronized (this) {
            for (Iterator<Request> it = requests.iterator(); it.hasNext(); ) {
                Request r = it.next();
                if (r.from == uid && r.to == me) {
                    accepted = r;
                    it.remove();
                }
            }
        }
        if (accepted == null) return false;
        makeFriends(me, uid);
        Request back = new Request();
        back.from = me;
        back.to = uid;
        back.text = "";
        back.time = now();
        pushRequest(back, (byte) 2);
        return true;
    }

    private void friendManage(Conn c, Wire.In in) {
        byte op = in.b();
        int me = c.user.uid;
        int uid = in.i();
        String key = me + ":" + uid;
        switch (op) {
            case 0:
                c.send(FRIEND_MANAGE, new Wire.Out().b(0).i(uid).b(accept(me, uid) ? 0 : 1));
                break;
            case 4: {
                String remark = in.str();
                synchronized (this) {
                    remarks.put(key, remark);
                }
                c.send(FRIEND_MANAGE, new Wire.Out().b(4).i(uid).b(0).str(remark));
                break;
            }
            case 8: {
                byte flag = in.b();
                synchronized (this) {
                    flags.computeIfAbsent(key, k -> new int[2])[0] = flag;
                }
                c.send(FRIEND_MANAGE, new Wire.Out().b(8).i(uid).b(0).b(flag));
                break;
            }
            case 9: {
                int top = in.b() != 0 ? now() : 0;
                synchronized (this) {
                    flags.computeIfAbsent(key, k -> new int[2])[1] = top;
                }
                c.send(FRIEND_MANAGE, new Wire.Out().b(9).i(uid).b(0).i(top));
                break;
            }
            default:
                break;
        }
    }

    // ---- groups ----

    /** GroupApplyQueryProtocol: armies whose number or name holds the key, 20 a page, then an empty page. */
    private void groupQuery(Conn c, Wire.In in) {
        in.i();
        String key = in.str();
        in.b();
        int page = in.s();
        List<ChatStore.Group> found = new ArrayList<>();
        for (ChatStore.Group g : store.groups()) {
            if (g.type == 2 && (String.valueOf(g.gid).equals(key) || g.name.contains(key))) found.add(g);
        }
        found = found.subList(Math.min(found.size(), page * 20), Math.min(found.size(), page * 20 + 20));
        Wire.Out o = new Wire.Out().i(c.user.uid).s(page).b(found.size());
        for (ChatStore.Group g : found) {
            ChatStore.User owner = store.user(g.owner);
            synchronized (g) {
                o.i(g.gid).str(g.name).i(g.owner).str(owner == null ? "" : owner.nickname).b(g.type).str(g.iconfile)
                        .str(g.intro).b(0).s(g.members.size()).s(g.maxNum).i(g.tag);
            }
        }
        if (!found.isEmpty()) c.send(GROUP_QUERY, o);
        c.send(GROUP_QUERY, new Wire.Out().i(c.user.uid).s(page + 1).b(0));
    }

    private void groupInfo(Conn c, Wire.In in) {
        byte type = in.b();
        int gid = in.i();
        ChatStore.Group g = store.group(gid);
        if (type == 0) {
            if (g == null) {
                c.send(GROUP_INFO, new Wire.Out().b(0).i(gid).b(1));
                return;
            }
            synchronized (g) {
                c.send(GROUP_INFO, new Wire.Out().b(0).i(gid).b(0).i(g.createTime).b(g.type).str(g.intro).str(g.note)
                        .str(g.name).s(g.members.size()).str(g.iconfile).b(0).b(0).b(1).s(g.maxNum).i(g.tag));
            }
        } else if (type == 5) {
            if (g == null) {
                c.send(GROUP_INFO, new Wire.Out().b(5).i(gid).b(1));
                return;
            }
            synchronized (g) {
                List<Map.Entry<Integer, Byte>> members = new ArrayList<>(g.members.entrySet());
                for (int from = 0; from < members.size(); from += 100) {
                    List<Map.Entry<Integer, Byte>> part = members.subList(from, Math.min(members.size(), from + 100));
                    Wire.Out o = new Wire.Out().b(5).i(gid).b(0).i(g.createTime).i(now()).b(part.size());
                    for (Map.Entry<Integer, Byte> m : part) {
                        ChatStore.User u = store.user(m.getKey());
                        o.i(m.getKey()).b(m.getValue()).i(g.createTime).str(u == null ? "" : u.nickname).str("")
                                .str(u == null ? "" : u.avatar).str("").b(u == null ? 0 : u.vip).b(u == null ? 0 : u.sex);
                    }
                    c.send(GROUP_INFO, o);
                }
            }
            c.send(GROUP_INFO, new Wire.Out().b(5).i(gid).b(0).i(g.createTime).i(now()).b(0));
        }
    }

    private void createGroup(Conn c, Wire.In in) {
        int tempId = in.i();
        String name = in.str();
        byte type = in.b();
        String intro = in.str();
        String icon = "";
        int tag = 0;
        if (type == 2) {
            tag = in.i();
            icon = in.str();
        }
        ChatStore.Group g = store.createGroup(c.user.uid, name, type, intro, icon);
        g.tag = tag;
        c.send(GROUP_OP, new Wire.Out().b(0).i(tempId).b(0).i(g.gid).str(g.name).b(g.type).str(g.intro).b(0).b(0)
                .s(g.maxNum).b(0).b(type == 1 ? 0 : 1).i(g.tag).str(g.iconfile));
    }

    /** The owner disbands the group gid: it leaves the store, and so every member's groups; the reply echoes gid and result. */
    private void disband(Conn c, int gid) {
        ChatStore.Group g = store.group(gid);
        boolean ok = g != null && g.owner == c.user.uid;
        if (ok) store.removeGroup(gid);
        c.send(GROUP_OP, new Wire.Out().b(1).i(gid).b(ok ? 0 : 1));
    }

    private void groupControl(Conn c, Wire.In in) {
        byte op = in.b();
        int gid = in.i();
        int me = c.user.uid;
        ChatStore.Group g = store.group(gid);
        if (g == null) {
            c.send(GROUP_CONTROL, new Wire.Out().b(op).b(1).i(gid).i(0));
            return;
        }
        boolean owner = g.owner == me;
        switch (op) {
            case 0: { // hand the group to a member
                int uid = in.i();
                byte type = in.b();
                boolean ok;
                synchronized (g) {
                    ok = owner && g.members.containsKey(uid);
                    if (ok) {
                        g.owner = uid;
                        g.members.put(me, (byte) 0);
                        g.members.put(uid, (byte) 1);
                    }
                }
                if (ok) tellMembers(g, GROUP_CONTROL, new Wire.Out().b(0).b(0).i(gid).i(me).i(uid).b(type), -1);
                else c.send(GROUP_CONTROL, new Wire.Out().b(0).b(1).i(gid));
                break;
            }
            case 1: { // remove a member
                int uid = in.i();
                if (owner && uid != me && removeMember(g, uid)) {
                    tellMembers(g, GROUP_CONTROL, new Wire.Out().b(1).b(0).i(gid).i(me).i(uid), uid);
                } else {
                    c.send(GROUP_CONTROL, new Wire.Out().b(1).b(1).i(gid));
                }
                break;
            }
            case 2: { // invite
                int[] uids = new int[in.s()];
                for (int k = 0; k < uids.length; k++) {
                    uids[k] = in.i();
                    in.b();
                }
                boolean member;
                synchronized (g) {
                    member = g.members.containsKey(me);
                }
                if (member) addMembers(g, uids);
                c.send(GROUP_CONTROL, new Wire.Out().b(2).b(member ? 0 : 1).i(gid));
                break;
            }
            case 3: { // leave
                boolean was = removeMember(g, me);
                Wire.Out left = new Wire.Out().b(3).b(was ? 0 : 1).i(gid).i(me);
                c.send(GROUP_CONTROL, left);
                if (was) tellMembers(g, GROUP_CONTROL, left, -1);
                break;
            }
            case 4: { // apply to join, with a validation text: an army (type 2) waits for its owner
                String text = in.str();
                boolean member;
                synchronized (g) {
                    member = g.members.containsKey(me);
                }
                if (member) {
                    c.send(GROUP_CONTROL, new Wire.Out().b(4).b(2).i(gid));
                    break;
                }
                if (g.type == 2) {
                    synchronized (this) {
                        applications.add(gid + ":" + me);
                    }
                    systemMessage(ARMY_HELPER, g.owner, 13, armyHelperJson(3, g, c.user, text));
                } else {
                    addMembers(g, new int[]{me});
                }
                c.send(GROUP_CONTROL, new Wire.Out().b(4).b(0).i(gid));
                break;
            }
            case 5: // the owner approves uid's application to the army, or a user accepts uid's invitation
            case 6: { // refuse it / decline it
                int uid = in.i();
                boolean applied;
                synchronized (this) {
                    applied = owner && applications.remove(gid + ":" + uid);
                }
                if (op == 5) addMembers(g, new int[]{applied ? uid : me});
                c.send(GROUP_CONTROL, new Wire.Out().b(op).b(0).i(gid).i(uid));
                break;
            }
            case 7: { // approve uid's application, with its member type
                int uid = in.i();
                byte type = in.b();
                if (owner) {
                    synchronized (this) {
                        applications.remove(gid + ":" + uid);
                    }
                    addMembers(g, new int[]{uid});
                    synchronized (g) {
                        g.members.put(uid, type);
                    }
                    c.send(GROUP_CONTROL, new Wire.Out().b(7).b(0).i(gid).i(uid).b(type));
                } else {
                    c.send(GROUP_CONTROL, new Wire.Out().b(7).b(1).i(gid));
                }
                break;
            }
            case 8: // refuse an application
                c.send(GROUP_CONTROL, new Wire.Out().b(8).b(0).i(gid));
                break;
            case 9: { // enter a chat room (type 0), as the app does on opening or forwarding to one
                if (g.type == 0) addMembers(g, new int[]{me});
                c.send(GROUP_CONTROL, new Wire.Out().b(9).b(g.type == 0 ? 0 : 2).i(gid));
                break;
            }
            default:
                break;
        }
    }

    // ---- armies ----

    /** A message from a system account (10002 the army helper, 10004 army orders), kept while to is away. */
    private void systemMessage(int from, int to, int msgType, String text) {
        Msg m = new Msg();
        m.sType = 1;
        m.msgType = (byte) msgType;
        m.sender = from;
        m.target = to;
        m.stime = m.localTime = now();
        m.text = text;
        synchronized (this) {
            m.serverId = nextServerId++;
            history.add(m);
        }
        Conn t = online.get(to);
        if (t != null) {
            deliver(t, m, 0);
        } else {
            synchronized (this) {
                offline.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
            }
        }
    }

    /** The army helper's notice (SysMessageGroupHelper): type 3 is an application from user. */
    private static String armyHelperJson(int type, ChatStore.Group g, ChatStore.User user, String desc) {
        try {
            return new JSONObject().put("type", type).put("desc", desc)
                    .put("group", new JSONObject().put("gid", g.gid).put("name", g.name))
                    .put("user", new JSONObject().put("uid", user.uid).put("nick", user.nickname).put("icon", user.avatar))
                    .toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Armies (type 2) with the tag asked for, most members first, one page (GroupArmyRankProtocol). */
    private void armyRank(Conn c, Wire.In in) {
        in.i();
        int tag = in.i();
        int page = in.s();
        int size = in.b();
        List<ChatStore.Group> armies = new ArrayList<>();
        for (ChatStore.Group g : store.groups()) if (g.type == 2 && g.tag == tag) armies.add(g);
        armies.sort((a, b) -> b.members.size() - a.members.size());
        JSONArray rows = new JSONArray();
        try {
            for (int k = page * size; k < Math.min(armies.size(), (page + 1) * size); k++) {
                ChatStore.Group g = armies.get(k);
                rows.put(new JSONObject().put("gid", g.gid).put("name", g.name).put("intro", g.intro)
                        .put("iconfile", g.iconfile).put("member", g.members.size()).put("activity", 0));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        c.send(ARMY_RANK, new Wire.Out().i(0).b(0).i(tag).s(page).str(rows.toString()));
    }

    /** Army orders (GroupArmyNoteProtocol): 0 give one, 3 read one, 4 the army's orders, 5 how many are left. */
    private void armyNote(Conn c, Wire.In in) {
        byte op = in.b();
        int me = c.user.uid;
        if (op == 0) {
            int gid = in.i();
            String text = in.str();
            List<Integer> to = new ArrayList<>();
            for (int n = in.s(); n > 0; n--) to.add(in.i());
            ChatStore.Group g = store.group(gid);
            int result = g == null ? 2 : g.owner != me ? 3 : left(gid) <= 0 ? 4 : to.isEmpty() ? 5 : 0;
            Note note = new Note();
            if (result == 0) {
                synchronized (this) {
                    ordersGiven.merge(gid, 1, Integer::sum);
                    note.id = notes.size() + 1;
                    note.gid = gid;
                    note.uid = me;
                    note.time = now();
                    note.text = text;
                    for (int uid : to) note.reads.put(uid, 0);
                    notes.add(note);
                }
            }
            c.send(ARMY_NOTE, new Wire.Out().b(0).i(gid).b(result));
            if (result != 0) return;
            for (int uid : to) {
                try {
                    systemMessage(ARMY_ORDERS, uid, 14, new JSONObject().put("id", note.id).put("gid", gid).put("uid", me)
                            .put("creattime", note.time).put("content", text).put("total", to.size()).toString());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        } else if (op == 3) {
            Note note = note(in.i());
            if (note == null) return;
            JSONArray reads = new JSONArray(), unreads = new JSONArray();
            try {
                synchronized (this) {
                    if (note.reads.containsKey(me) && note.reads.get(me) == 0) note.reads.put(me, now());
                    for (Map.Entry<Integer, Integer> r : note.reads.entrySet()) {
                        (r.getValue() == 0 ? unreads : reads).put(new JSONObject().put("uid", r.getKey()).put("time", r.getValue()));
                    }
                }
                c.send(ARMY_NOTE, new Wire.Out().b(3).b(0).i(note.id).str(new JSONObject().put("gid", note.gid)
                        .put("mid", note.id).put("reads", reads).put("unreads", unreads).toString()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else if (op == 4) {
            int gid = in.i();
            JSONArray rows = new JSONArray();
            try {
                synchronized (this) {
                    for (Note n : notes) {
                        if (n.gid != gid) continue;
                        int read = 0;
                        for (int t : n.reads.values()) if (t != 0) read++;
                        rows.put(new JSONObject().put("id", n.id).put("gid", gid).put("uid", n.uid).put("createtime", n.time)
                                .put("note", n.text).put("total", n.reads.size()).put("read", read).put("unread", n.reads.size() - read));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            c.send(ARMY_NOTE, new Wire.Out().b(4).b(0).str(rows.toString()));
        } else if (op == 5) {
            int gid = in.i();
            ChatStore.Group g = store.group(gid);
            c.send(ARMY_NOTE, new Wire.Out().b(5).i(gid).b(g == null ? 0 : left(gid)).b(g == null ? 2 : g.owner != me ? 3 : 0));
        }
    }

    private synchronized int left(int gid) {
        return ORDERS_PER_ARMY - ordersGiven.getOrDefault(gid, 0);
    }

    private synchronized Note note(int id) {
        return id > 0 && id <= notes.size() ? notes.get(id - 1) : null;
    }

    /** New members get the group (1142: info, member types, member details); the others get 1141. */
    private void addMembers(ChatStore.Group g, int[] uids) {
        List<Integer> added = new ArrayList<>();
        List<Map.Entry<Integer, Byte>> all;
        synchronized (g) {
            for (int uid : uids) {
                if (store.user(uid) != null && !g.members.containsKey(uid)) {
                    g.members.put(uid, (byte) 0);
                    added.add(uid);
                }
            }
            all = new ArrayList<>(g.members.entrySet());
        }
        if (added.isEmpty()) return;
        Wire.Out types = new Wire.Out().b(1).i(g.gid).i(all.size()).b(all.size());
        Wire.Out details = new Wire.Out().b(2).i(g.gid).i(all.size()).b(all.size());
        for (Map.Entry<Integer, Byte> m : all) {
            ChatStore.User u = store.user(m.getKey());
            types.i(m.getKey()).b(m.getValue());
            details.i(m.getKey()).gbk("").gbk("").str(u == null ? "" : u.nickname).s(u == null ? 0 : u.vip)
                    .gbk(u == null ? "" : u.avatar).b(0).b(0);
        }
        Wire.Out push = new Wire.Out().i(g.gid).s(added.size());
        for (int uid : added) {
            ChatStore.User u = store.user(uid);
            push.i(uid).b(0).i(now()).str("").str(u.nickname).str(u.avatar).str(u.manifesto).b(u.vip).b(u.sex);
        }
        for (Map.Entry<Integer, Byte> m : all) {
            Conn t = online.get(m.getKey());
            if (t == null) continue;
            if (added.contains(m.getKey())) {
                t.send(GROUP_MANAGE, new Wire.Out().b(0).i(g.gid).i(g.owner).str(g.name).b(g.type).str("").s(all.size())
                        .gbk(g.iconfile).i(g.createTime).str(g.intro).b(1).s(g.maxNum).b(0).b(g.type == 1 ? 0 : 1).i(g.tag));
                t.send(GROUP_MANAGE, types);
                t.send(GROUP_MANAGE, details);
            } else {
                t.send(GROUP_MEMBER_PUSH, push);
            }
        }
    }

    /** A member sets the group's name, intro, tag or icon ({"name": ...}); the members hear it as 0x479. */
    private void groupSetting(Conn c, Wire.In in) {
        int gid = in.i(), seq = in.i();
        String json = in.str();
        ChatStore.Group g = store.group(gid);
        boolean member = g != null && g.members.containsKey(c.user.uid);
        if (member) {
            try {
                JSONObject o = new JSONObject(json);
                synchronized (g) {
                    g.name = o.optString("name", g.name);
                    g.intro = o.optString("intro", g.intro);
                    g.tag = o.optInt("tag", g.tag);
                    g.iconfile = o.optString("iconfile", g.iconfile);
                }
            } catch (Exception e) {
                member = false;
            }
        }
        c.send(GROUP_SETTING, new Wire.Out().i(gid).i(seq).b(member ? 0 : 1));
        if (member) tellMembers(g, GROUP_INFO_UPDATE, new Wire.Out().i(gid).i(c.user.uid).str(json), -1);
    }

    /** A member's nickname in the group ({"nick": ...}): the reply, then 1153 to every member. */
    private void memberNick(Conn c, Wire.In in) {
        int gid = in.i(), uid = in.i(), seq = in.i();
        String json = in.str();
        ChatStore.Group g = store.group(gid);
        boolean ok = g != null && g.members.containsKey(uid) && (uid == c.user.uid || g.owner == c.user.uid);
        if (ok) {
            try {
                memberNicks.put(gid + ":" + uid, new JSONObject(json).optString("nick", ""));
            } catch (Exception e) {
                ok = false;
            }
        }
        c.send(GROUP_OPERATION, new Wire.Out().i(ok ? 0 : 1).i(uid).i(gid).i(seq));
        if (ok) tellMembers(g, MEMBER_NICK, new Wire.Out().i(gid).i(g.members.get(uid)).i(uid).str(json), -1);
    }

    /** A member's own setting of the group ({"hold": 1}), kept with the others; the reply echoes gid and value. */
    private void groupPrefs(Conn c, Wire.In in) {
        int gid = in.i(), value = in.i();
        String json = in.str();
        ChatStore.Group g = store.group(gid);
        boolean ok = g != null && g.members.containsKey(c.user.uid);
        if (ok) {
            try {
                JSONObject set = new JSONObject(json), kept = groupPrefs.computeIfAbsent(gid + ":" + c.user.uid, k -> new JSONObject());
                synchronized (kept) {
                    for (Iterator<String> k = set.keys(); k.hasNext(); ) {
                        String key = k.next();
                        kept.put(key, set.get(key));
                    }
                }
            } catch (Exception e) {
                ok = false;
            }
        }
        c.send(GROUP_PREFS, new Wire.Out().i(gid).i(value).b(ok ? 0 : 1));
    }

    private boolean removeMember(ChatStore.Group g, int uid) {
        synchronized (g) {
            return g.members.remove(uid) != null;
        }
    }

    /** Sends one packet to every online member, and to extra (a member just removed) when not -1. */
    private void tellMembers(ChatStore.Group g, int cmd, Wire.Out o, int extra) {
        List<Integer> to;
        synchronized (g) {
            to = new ArrayList<>(g.members.keySet());
        }
        if (extra != -1) to.add(extra);
        for (int uid : to) {
            Conn t = online.get(uid);
            if (t != null) t.send(cmd, o);
        }
    }
}
