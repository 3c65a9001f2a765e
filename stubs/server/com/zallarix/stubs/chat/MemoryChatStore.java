// Chat-server stand-in: an in-memory ChatStore filled with what it is told (addUser, addFriends,
// createGroup).
package com.zallarix.stubs.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryChatStore implements ChatStore {
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Map<Integer, Integer>> friends = new HashMap<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private int nextGid = 100001;

    public synchronized User addUser(int uid, String acct, String token, String nickname) {
        User u = new User();
        u.uid = uid;
        u.acct = acct;
        u.token = token;
        u.nickname = nickname;
        u.number = String.valueOf(uid);
        users.put(uid, u);
        return u;
    }

    @Override
    public synchronized User login(int uid, String acct, String token) {
        // The account argument is ignored here, although ChatStore's contract names uid, account
        // and token: a user matches on token alone, a null token matches no one, and a uid of 0
        // accepts whichever user first holds that token.
        for (User u : users.values()) {
            if (token != null && token.equals(u.token) && (uid == 0 || uid == u.uid)) {
                return u;
            }
        }
        return null;
    }

    @Override
    public synchronized User user(int uid) {
        return users.get(uid);
    }

    @Override
    public synchronized List<User> search(String keyword) {
        List<User> found = new ArrayList<>();
        for (User u : users.values()) {
            if (!keyword.isEmpty() && (u.number.contains(keyword) || u.acct.contains(keyword) || u.nickname.contains(keyword))) {
                found.add(u);
            }
        }
        return found;
    }

    @Override
    public synchronized Map<Integer, Integer> friends(int uid) {
        return new LinkedHashMap<>(friends.computeIfAbsent(uid, k -> new LinkedHashMap<>()));
    }

    @Override
    public synchronized void addFriends(int a, int b) {
        friends.computeIfAbsent(a, k -> new LinkedHashMap<>()).put(b, 500);
        friends.computeIfAbsent(b, k -> new LinkedHashMap<>()).put(a, 500);
    }

    @Override
    public synchronized List<Group> groupsOf(int uid) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(uid)) {
                list.add(g);
            }
        }
        return list;
    }

    @Override
    public synchronized Group group(int gid) {
        return groups.get(gid);
    }

    @Override
    public synchronized List<Group> groups() {
        return new ArrayList<>(groups.values());
    }

    @Override
    public synchronized Group createGroup(int owner, String name, byte type, String intro, String iconfile) {
        Group g = new Group();
        g.gid = nextGid++;
        g.owner = owner;
        g.name = name;
        g.type = type;
        g.intro = intro;
        g.iconfile = iconfile == null ? "" : iconfile;
        g.createTime = (int) (System.currentTimeMillis() / 1000);
        g.members.put(owner, (byte) 1);
        groups.put(g.gid, g);
        return g;
    }

    @Override
    public synchronized void removeGroup(int gid) {
        groups.remove(gid);
    }
}
