/*
 * Logs in as uid 42 and writes a user, a group with two members, a friend with its friend group, a
 * chat message and a chat session through the DAO classes, then reads each back and checks its
 * fields. A second login as uid 43 then finds neither the user nor the session. This shows the
 * rows live in a database file named after the logged-in uid. The database is closed after each
 * test.
 */
package com.zallarix.ccplayer.servicemodules.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.DbFriendGroup;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoRoundTripTest {

    /**
     * Parses an Account from JSON with Gson and hands it to Account.handleLoginSuccess with a null
     * first argument; the test depends on this login choosing which uid's database the DAOs use.
     */
    static void login(int uid) {
        // For uid 42 the string reads {"uid":42,"nickname":"me","token":"t"}.
        Account account = new Gson().fromJson("{\"uid\":" + uid + ",\"nickname\":\"me\",\"token\":\"t\"}", Account.class);
        Account.handleLoginSuccess(null, account);
    }

    @After
    public void close() {
        DatabaseManager.closeDatabase();
    }

    /**
     * The key joins gid and uid with "&"; member(300, 7, 0, "阿七") gets key "300&7", and stamp is
     * fixed at "0".
     */
    private static GroupMember member(int gid, int uid, int type, String nick) {
        GroupMember m = new GroupMember();
        m.key = gid + "&" + uid;
        m.gid = gid;
        m.uid = uid;
        m.member_type = type;
        m.nick = nick;
        m.stamp = "0";
        return m;
    }

    @Test
    public void userGroupFriendsAndChatReadBackFromTheAccountsOwnDatabase() {
        // The login comes before any write, so every row below lands in 42's file.
        login(42);
        User user = new User();
        user.setUid(7);
        user.setNickname("阿七");
        user.setUserRemark("老七");
        user.setSex(1);
        user.setVip(1);
        user.setChat(1);
        UserDao.insert(user);

        Group group = new Group();
        group.gid = 300;
        group.name = "开黑群";
        group.type = 2;
        group.owner = 42;
        group.total = 2;
        group.chat = 1;
        GroupDao.saveGroup(group);
        GroupMemberDao.save(member(300, 42, 1, "me"));
        GroupMemberDao.save(member(300, 7, 0, "阿七"));

        // Gid 500 is the id of the DbFriendGroup saved below, so the friend's group is found again
        // by that id.
        GoodFriend friend = new GoodFriend(user);
        friend.setGid(500);
        GoodFriendDao.save(friend);
        List<DbFriendGroup> groups = new ArrayList<>();
        groups.add(new DbFriendGroup(500, "好友", 0));
        FriendGroupDao.saveAll(groups);

        WhisperDao.insertWhisper(new Whisper("你好", Whisper.TYPE_TEXT, 7, 7, Whisper.P_CHAT));
        WhisperPos pos = new WhisperPos();
        pos.rId = 7;
        pos.sType = 1;
        pos.unread = 2;
        pos.newstTime = 1000;
        pos.setContent("你好");
        SessionDao.saveWhisperPos(pos);

        // The file name is the logged-in uid followed by ".db".
        assertTrue(AppContext.getInstance().getDatabasePath("42.db").exists());
        User readUser = UserDao.findByUid(7);
        // getUserName is expected to give the remark "老七", not the nickname "阿七".
        assertEquals("老七", readUser.getUserName());
        assertEquals(1, readUser.getChat());
        Group readGroup = GroupDao.getGroup(300);
        assertEquals("开黑群", readGroup.name);
        assertEquals(42, readGroup.owner);
        assertEquals(1, readGroup.chat);
        ArrayList<GroupMember> members = GroupMemberDao.getMembersByGroup(300);
        assertEquals(2, members.size());
        // The member map is keyed by uid; owner 42 was saved with member_type 1.
        assertEquals(1, GroupMemberDao.getMemberMap(300).get(42).member_type);
        assertEquals(500, GoodFriendDao.getByUid(7).getGid());
        assertEquals("好友", FriendGroupDao.getAll().get(500).name);
        // The ids come back as a list holding only 500.
        assertEquals(Collections.singletonList(500), FriendGroupDao.getAllIds());
        assertEquals("你好", WhisperDao.queryWhispers(1, 7, 0, 0).get(0).message);
        List<WhisperPos> sessions = SessionDao.getAllWhisperPoses();
        assertEquals(1, sessions.size());
        assertEquals(2, sessions.get(0).unread);
        assertEquals("你好", sessions.get(0).getContent());

        // another account opens its own file
        login(43);
        // Under uid 43 another file is open, so uid 7 and the session written under 42 are absent.
        assertNull(UserDao.findByUid(7));
        assertTrue(SessionDao.getAllWhisperPoses().isEmpty());
    }
}
