// Chat-server stand-in: the users, friendships and groups the chat server works from. The HTTP
// stand-in can share one store with it (or implement this over its own).
package com.zallarix.stubs.chat;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface ChatStore {

    final class User {
        public int uid, sex, vip;
        public String acct = "", token = "", nickname = "", avatar = "", manifesto = "", number = "";
        /** the user's ban as the ban info reads it ({uid, createTime, length (ms, -1 for ever), rid}); "" when none */
        public String ban = "";
        /** the privacy switches, as SessionProtocol's "Secret" names them ("1" add-friend check, "2" pictures) */
        public final Map<String, Integer> secret = new ConcurrentHashMap<>();
    }

    final class Group {
        public int gid, owner, createTime, tag, maxNum = 200;
        public byte type = 1;
        public String name = "", intro = "", note = "", iconfile = "";
        /** member uid to member type (0 member, 1 owner, 2 manager), in joining order */
        public final Map<Integer, Byte> members = new LinkedHashMap<>();
    }

    /** The user that this uid/account/token logs in as, or null when they match no user. */
    User login(int uid, String acct, String token);

    User user(int uid);

    /** Users whose number, account or nickname contains the keyword. */
    List<User> search(String keyword);

    /** The friends of uid: friend uid to friend-group id. */
    Map<Integer, Integer> friends(int uid);

    void addFriends(int a, int b);

    List<Group> groupsOf(int uid);

    Group group(int gid);

    /** Every group, in creation order. */
    List<Group> groups();

    Group createGroup(int owner, String name, byte type, String intro, String iconfile);

    void removeGroup(int gid);
}
