/*
 * Holds group and group-member data in SparseArrays keyed by group id. allGroups holds every
 * group, and seniorGroups, gameGroups and ordinaryGroups are buckets chosen by the group's type.
 * Mutators usually write through GroupDao or GroupMemberDao first and then patch each array that
 * holds the group. Reads answer from memory when they can and otherwise hand a task to
 * AppContext.executeTask. List results reach callers through deliverResults, and members live per
 * group in groupMembers, loaded lazily or in bulk by loadAllMembers.
 */
package com.zallarix.ccplayer.cache;

import android.os.Looper;
import android.util.SparseArray;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.dao.GroupDao;
import com.zallarix.ccplayer.servicemodules.dao.GroupMemberDao;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.ccplayer.socket.group.GroupInfoProtocol;
import com.zallarix.ccplayer.socket.group.GroupPrefsUpdateProtocol;
import com.zallarix.util.AppLogger;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class GroupCache {

  /**
   * reload fills the type buckets through GroupDao.getGroupsByRange with AppConstants.typeOne.
   * cacheGroup, updateGroup, setHold and setOwner move groups between them according to the
   * group's type field.
   */
  SparseArray<Group> seniorGroups = new SparseArray<>();
  private SparseArray<Group> ordinaryGroups = new SparseArray<>();
  private SparseArray<Group> gameGroups = new SparseArray<>();
  /**
   * searchGroups treats a non-empty allGroups as a loaded cache and then answers from memory.
   */
  SparseArray<Group> allGroups = new SparseArray<>();
  /**
   * The outer key is the group id and the inner key is the member uid. A missing entry means the
   * members are not loaded yet, which fetchMembers treats differently from an empty array.
   */
  private SparseArray<SparseArray<GroupMember>> groupMembers = new SparseArray<>();

  /**
   * Copies the non-null values in key order. Null or empty input yields a new empty list, never
   * null.
   */
  private <C> ArrayList<C> toList(SparseArray<C> array) {

    if (array == null || array.size() == 0) {
      return new ArrayList<>();
    }

    ArrayList<C> result = new ArrayList<>(array.size());
    for (int i = 0, count = array.size(); i < count; i++) {
      C c = array.valueAt(i);
      if (null != c) {
        result.add(c);
      }
    }

    return result;
  }

  /**
   * On a cache hit the callback runs synchronously with a filtered copy that drops members where
   * TextUtils.isEmpty(stamp) holds or stamp equals stateOne. The cached array itself stays unfiltered. With
   * fetch true, requestGroupMembers is also sent after the cached result is delivered.
   */
  private void fetchMembers(int gid, boolean fetch,
      CommonData.ResultCallback<SparseArray<GroupMember>> callback) {
    SparseArray<GroupMember> members = groupMembers.get(gid);
    if (null != members) {
      int count = members.size();
      SparseArray<GroupMember> filteredMembers = new SparseArray<>(count);

      for (int i = 0; i < count; i++) {
        GroupMember member = members.valueAt(i);
        if (null != member && !TextUtils.isEmpty(member.stamp) && !String.valueOf(
            AppConstants.stateOne).equals(member.stamp)) {
          filteredMembers.put(member.uid, member);
        }
      }

      callback.onSuccess(filteredMembers);

      if (fetch) {
        GroupInfoProtocol.getInstance().requestGroupMembers(gid);
      }
    } else {
      // A miss hands gid, fetch and callback to a GroupMembersLoadTask. Unlike the hit path, the
      // callback then runs later, not before this method returns.
      AppContext.getInstance()
          .executeTask(new GroupMembersLoadTask(this, gid, fetch, callback));
    }
  }

  /**
   * Calls back synchronously when already on the main looper; otherwise it wraps the call in a
   * NotifyListTask for TaskManager.runUI.
   */
  void deliverResults(List<ISearchItemModel> results, CommonData.ResultCallback<List<ISearchItemModel>> callback) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
      callback.onSuccess(results);
    } else {
      TaskManager.runUI(new NotifyListTask(this, callback, results));
    }
  }

  List<ISearchItemModel> groupsOfType(int type) {
    // 1 selects senior groups, 3 game groups, anything else ordinary groups
    SparseArray<Group> target;
    if (type == 1) {
      target = seniorGroups;
    } else if (type == 3) {
      target = gameGroups;
    } else {
      target = ordinaryGroups;
    }

    if (null == target || target.size() == 0) {
      return new ArrayList<>();
    }

    ArrayList<ISearchItemModel> models = new ArrayList<>(target.size());
    for (int i = 0, count = target.size(); i < count; i++) {
      // A group passes only if hold equals AppConstants.typeOne and stamp equals
      // String.valueOf(AppConstants.stateZeroAlt). Any other hold or stamp, including a null
      // stamp, is skipped.
      Group group = target.valueAt(i);
      if (null == group || group.hold != AppConstants.typeOne || !String.valueOf(
          AppConstants.stateZeroAlt).equals(group.stamp)) {
        continue;
      }
      models.add(group);
    }

    return models;
  }

  /**
   * Replaces any cached member array for the group with the one GroupMemberDao returns.
   */
  private void loadMembers(int groupId) {
    groupMembers.put(groupId, GroupMemberDao.getMemberMap(groupId));
  }

  /**
   * Deletes the database rows before dropping the cache entry. After this, fetchMembers finds no
   * entry and loads from the database again.
   */
  private void removeMembers(int gid) {
    GroupMemberDao.deleteByGroup(gid);
    groupMembers.remove(gid);
  }

  /**
   * Each array is replaced only when its query returns something, so an empty result keeps the
   * previous contents rather than clearing them. allGroups is queried with AppConstants.typeZero,
   * while the three buckets use typeOne.
   */
  void reload() {
    SparseArray<Group> seniorInfo =
        GroupDao.getGroupsByRange(AppConstants.typeOne, GroupDao.SearchGroupRangeEnum.GROUP_SENIOR);
    SparseArray<Group> ordinaryInfo =
        GroupDao.getGroupsByRange(AppConstants.typeOne, GroupDao.SearchGroupRangeEnum.GROUP_ORDINARY);
    SparseArray<Group> gameInfo =
        GroupDao.getGroupsByRange(AppConstants.typeOne, GroupDao.SearchGroupRangeEnum.GROUP_GAME);
    SparseArray<Group> allInfo =
        GroupDao.getGroupsByRange(AppConstants.typeZero, GroupDao.SearchGroupRangeEnum.GROUP_ALL);
    if (allInfo.size() > 0) {
      allGroups = allInfo;
    }
    if (seniorInfo.size() > 0) {
      seniorGroups = seniorInfo;
    }
    if (ordinaryInfo.size() > 0) {
      ordinaryGroups = ordinaryInfo;
    }
    if (gameInfo.size() > 0) {
      gameGroups = gameInfo;
    }
  }

  /**
   * Removes the group from the database, from all four group arrays, and deletes both its member
   * rows and its cached members.
   */
  void removeGroup(int id) {
    GroupDao.deleteGroup(id);

    ordinaryGroups.remove(id);
    seniorGroups.remove(id);
    gameGroups.remove(id);
    allGroups.remove(id);
    removeMembers(id);
  }

  /**
   * Only the copies in ordinaryGroups and allGroups get the new type, and no group is moved
   * between buckets here.
   */
  void setGroupType(int type, int groupId) {
    GroupDao.updateType(type, groupId);
    Group group = ordinaryGroups.get(groupId);
    if (group != null) {
      group.type = type;
      ordinaryGroups.put(groupId, group);
    }
    Group all = allGroups.get(groupId);
    if (all != null) {
      all.type = type;
      allGroups.put(groupId, all);
    }
  }

  /**
   * Updates top in memory in every array that holds the group but never writes it through
   * GroupDao. With post true, the change is sent through GroupPrefsUpdateProtocol with 2 and
   * Group.getTopString(top).
   */
  void setTop(int groupId, int top, boolean post) {

    Group group = seniorGroups.get(groupId);
    if (group != null) {
      group.top = top;
    }

    Group ordinaryGroup = ordinaryGroups.get(groupId);
    if (ordinaryGroup != null) {
      ordinaryGroup.top = top;
    }

    Group gameGroup = gameGroups.get(groupId);
    if (gameGroup != null) {
      gameGroup.top = top;
    }

    Group all = allGroups.get(groupId);
    if (all != null) {
      all.top = top;
    }

    if (post) {
      GroupPrefsUpdateProtocol.getInstance().send(groupId, 2, Group.getTopString(top));
    }
  }

  /**
   * Writes every non-null member in one transaction and then syncs the cache. A group with no
   * entry adopts the passed array itself. An existing array is cleared and refilled in place, so
   * holders of that reference see the new members. Passing the cached array itself skips the
   * refill.
   */
  void saveMembers(int gid, final SparseArray<GroupMember> groupMemberMap) {
    if (groupMemberMap == null || DatabaseManager.getHelper() == null) {
      return;
    }

    int count = groupMemberMap.size();

    // If a save throws, endTransaction runs without setTransactionSuccessful, the writes roll
    // back, and the exception propagates before the cache is touched.
    DatabaseManager.getHelper().getDatabase().beginTransaction();
    try {
      for (int i = 0; i < count; i++) {
        GroupMember groupMember = groupMemberMap.valueAt(i);
        if (groupMember != null) {
          GroupMemberDao.save(groupMember);
        }
      }
      DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
    } finally {
      DatabaseManager.getHelper().getDatabase().endTransaction();
    }

    SparseArray<GroupMember> sparseArray = groupMembers.get(gid);
    if (sparseArray == null) {
      groupMembers.put(gid, groupMemberMap);
    } else if (groupMemberMap != sparseArray) {
      sparseArray.clear();
      for (int i = 0; i < count; i++) {
        GroupMember groupMember = groupMemberMap.valueAt(i);
        if (groupMember != null) {
          sparseArray.put(groupMember.uid, groupMember);
        }
      }
    }
  }

  /**
   * groupId is passed to groupsOfType as the type selector. With allGroups empty, the reload runs
   * in a GroupSearchTask when called on the main looper, and inline on any other thread.
   */
  void searchGroups(int groupId, CommonData.ResultCallback<List<ISearchItemModel>> callback) {
    if (allGroups.size() > 0) {
      deliverResults(groupsOfType(groupId), callback);
      return;
    }

    if (Looper.getMainLooper() == Looper.myLooper()) {
      AppContext.getInstance().executeTask(new GroupSearchTask(this, groupId, callback));
    } else {
      reload();
      deliverResults(groupsOfType(groupId), callback);
    }
  }

  /**
   * A hit passes the live seniorGroups array, not a copy. An empty array hands the callback to a
   * CacheClearTask instead.
   */
  void loadSeniorGroups(CommonData.ResultCallback<SparseArray<Group>> callback) {
    if (seniorGroups.size() > 0) {
      callback.onSuccess(seniorGroups);
    } else {
      AppContext.getInstance().executeTask(new CacheClearTask(this, callback));
    }
  }

  /**
   * Saves to the database first and calls setAlpha on the group before it enters the arrays.
   */
  void saveGroupAndCache(Group group) {
    GroupDao.saveGroup(group);
    group.setAlpha();
    cacheGroup(group);
  }

  /**
   * Type 0 goes to gameGroups, 2 to seniorGroups and any other value to ordinaryGroups, and every
   * group also goes into allGroups. An entry under the same gid in another bucket is left in
   * place.
   */
  void cacheGroup(Group group) {
    if (group.type == 0) {
      gameGroups.put(group.gid, group);
    } else if (group.type == 2) {
      seniorGroups.put(group.gid, group);
    } else {
      ordinaryGroups.put(group.gid, group);
    }
    allGroups.put(group.gid, group);
  }

  /**
   * Saves the member first, so the recomputed total counts it; for example, three cached members
   * plus a new uid gives a total of 4.
   */
  void updateMember(GroupMember member) {
    int groupId = member.gid;
    saveMember(member);
    refreshTotal(groupId);
  }

  /**
   * Falls back to the database when the group is not cached. If neither has it, whisperPos is left
   * unchanged; otherwise it gets the group's top and its chat value as disturb.
   */
  void fillWhisperPos(WhisperPos whisperPos) {
    Group group = allGroups.get(whisperPos.rId);
    if (group == null) {
      group = GroupDao.getGroup(whisperPos.rId);
    }
    if (group != null) {
      whisperPos.top = group.top;
      whisperPos.disturb = group.chat;
    }
  }

  void setGroupName(String name, int groupId) {
    GroupDao.updateName(name, groupId);
    Group group = ordinaryGroups.get(groupId);
    if (group != null) {
      group.name = name;
      ordinaryGroups.put(groupId, group);
    }
    Group gameGroup = gameGroups.get(groupId);
    if (gameGroup != null) {
      gameGroup.name = name;
      gameGroups.put(groupId, gameGroup);
    }
    Group seniorGroup = seniorGroups.get(groupId);
    if (seniorGroup != null) {
      seniorGroup.name = name;

      seniorGroups.put(groupId, seniorGroup);
    }
    Group all = allGroups.get(groupId);
    if (all != null) {
      all.name = name;
      allGroups.put(groupId, all);
    }
  }

  /**
   * Clears the four group arrays but leaves groupMembers untouched.
   */
  void clearAll() {
    seniorGroups.clear();
    ordinaryGroups.clear();
    gameGroups.clear();
    allGroups.clear();
  }

  /**
   * The total is the size of the cached member array, including members whose stamp fetchMembers
   * would filter out. It is 0 when the group's members are not loaded.
   */
  void refreshTotal(int gid) {
    int total = 0;
    SparseArray<GroupMember> members = groupMembers.get(gid);
    if (null != members) {
      total = members.size();
    }
    setTotal(total, gid);
  }

  /**
   * The database total is always written, but the in-memory groups are patched only when the group
   * has an entry in groupMembers.
   */
  void setTotal(int total, int groupId) {
    GroupDao.updateTotal(total, groupId);
    SparseArray members = groupMembers.get(groupId);
    if (members != null) {
      Group group = ordinaryGroups.get(groupId);
      if (group != null) {
        group.total = total;
        ordinaryGroups.put(groupId, group);
      }
      Group gameGroup = gameGroups.get(groupId);
      if (gameGroup != null) {
        gameGroup.total = total;
        gameGroups.put(groupId, gameGroup);
      }
      Group seniorGroup = seniorGroups.get(groupId);
      if (seniorGroup != null) {
        seniorGroup.total = total;
        seniorGroups.put(groupId, seniorGroup);
      }

      Group all = allGroups.get(groupId);
      if (all != null) {
        all.total = total;
        allGroups.put(groupId, all);
      }
    }
  }

  /**
   * A hit calls back synchronously; a miss defers to a GroupLoadTask.
   */
  void requestGroup(int groupId, CommonData.ResultCallback<Group> callback) {
    Group group = allGroups.get(groupId);
    if (null != group) {
      if (callback != null) {
        callback.onSuccess(group);
      }
    } else {
      AppContext.getInstance().executeTask(new GroupLoadTask(this, groupId, callback));
    }
  }

  /**
   * Creates the group's member array on first use, so after one saved member the group counts as
   * loaded for fetchMembers and refreshTotal.
   */
  void saveMember(GroupMember groupMember) {
    GroupMemberDao.save(groupMember);

    SparseArray<GroupMember> members = groupMembers.get(groupMember.gid);
    if (null == members) {
      members = new SparseArray<>();
    }
    members.put(groupMember.uid, groupMember);
    groupMembers.put(groupMember.gid, members);
  }

  void setIntro(String intro, int groupId) {
    GroupDao.updateIntro(intro, groupId);
    Group group = ordinaryGroups.get(groupId);
    if (group != null) {
      group.intro = intro;
      ordinaryGroups.put(groupId, group);
    }

    Group gameGroup = gameGroups.get(groupId);
    if (gameGroup != null) {
      gameGroup.intro = intro;
      gameGroups.put(groupId, gameGroup);
    }

    Group seniorGroup = seniorGroups.get(groupId);
    if (seniorGroup != null) {
      seniorGroup.intro = intro;
      seniorGroups.put(groupId, seniorGroup);
    }

    Group all = allGroups.get(groupId);
    if (all != null) {
      all.intro = intro;
      allGroups.put(groupId, all);
    }
  }

  /**
   * Loads members for every group in allGroups, replacing anything cached. Entries for groups
   * outside allGroups keep their current contents.
   */
  void loadAllMembers() {
    int size = allGroups.size();
    for (int i = 0; i < size; i++) {
      Group group = allGroups.valueAt(i);
      if (group != null) {
        loadMembers(group.gid);
      }
    }
  }

  /**
   * Unlike cacheGroup, a group of any type other than 0 or 2 enters ordinaryGroups only when hold
   * equals AppConstants.typeOne. allGroups gets it either way, after setAlpha.
   */
  void updateGroup(Group info) {
    GroupDao.updateGroup(info);
    info.setAlpha();
    if (info.type == 0) {
      gameGroups.put(info.gid, info);
    } else if (info.type == 2) {
      seniorGroups.put(info.gid, info);
    } else {
      if (info.hold == AppConstants.typeOne) {
        ordinaryGroups.put(info.gid, info);
      }
    }
    allGroups.put(info.gid, info);
  }

  /**
   * The database update happens regardless, but only a member already in the cache is patched. The
   * nick, last-time and stamp updaters below follow the same pattern.
   */
  void updateMemberType(GroupMember gm) {
    GroupMemberDao.updateType(gm);
    SparseArray<GroupMember> member = groupMembers.get(gm.gid);
    if (member != null) {
      GroupMember cached = member.get(gm.uid);
      if (cached != null) {
        cached.member_type = gm.member_type;
        cached.member_type_order = gm.member_type_order;
        member.put(gm.uid, cached);
        groupMembers.put(gm.gid, member);
      }
    }
  }

  /**
   * Each cached copy gets the new file and has setPicUrlEmpty called on it after the database
   * update.
   */
  void setIcon(String file, int groupId) {
    GroupDao.updateIconFile(file, groupId);
    Group group = ordinaryGroups.get(groupId);
    if (group != null) {
      group.iconfile = file;
      group.setPicUrlEmpty();
      ordinaryGroups.put(groupId, group);
    }

    Group gameGroup = gameGroups.get(groupId);
    if (gameGroup != null) {
      gameGroup.iconfile = file;
      gameGroup.setPicUrlEmpty();
      gameGroups.put(groupId, gameGroup);
    }

    Group seniorGroup = seniorGroups.get(groupId);
    if (seniorGroup != null) {
      seniorGroup.iconfile = file;
      seniorGroup.setPicUrlEmpty();
      seniorGroups.put(groupId, seniorGroup);
    }

    Group all = allGroups.get(groupId);
    if (all != null) {
      all.iconfile = file;
      all.setPicUrlEmpty();
      allGroups.put(groupId, all);
    }
  }

  /**
   * The group leaves the three type buckets but stays in allGroups, with its stamp set to
   * String.valueOf(AppConstants.stateOne). That is the same stamp value that fetchMembers and
   * getMembersByGroup exclude for members.
   */
  void markGroupDeleted(int groupId) {
    GroupDao.markStamp(groupId);
    Group ordinaryGroup = ordinaryGroups.get(groupId);

    if (ordinaryGroup != null) {
      ordinaryGroups.remove(groupId);
    }

    Group gameGroup = gameGroups.get(groupId);

    if (gameGroup != null) {
      gameGroups.remove(groupId);
    }

    Group seniorGroup = seniorGroups.get(groupId);

    if (seniorGroup != null) {
      seniorGroups.remove(groupId);
    }

    Group all = allGroups.get(groupId);
    if (all != null) {
      all.stamp = String.valueOf(AppConstants.stateOne);
      allGroups.put(groupId, all);
    }
  }

  /**
   * Only the allGroups copy gets the new chat value; fillWhisperPos and getChat read it from
   * there.
   */
  void setChat(int groupId, int chat) {
    GroupDao.updateChat(groupId, chat);
    Group all = allGroups.get(groupId);
    all.chat = chat;
  }

  /**
   * Uses the same lookup as requestGroup, but a miss is handled by a GroupIndexLoadTask.
   */
  void requestGroupDetail(int groupId, CommonData.ResultCallback<Group> callback) {
    Group group = allGroups.get(groupId);
    if (null != group) {
      if (callback != null) {
        callback.onSuccess(group);
      }
    } else {
      AppContext.getInstance().executeTask(new GroupIndexLoadTask(this, groupId, callback));
    }
  }

  /**
   * When the group's members are not loaded, it returns right after the database update.
   */
  void updateMemberNick(GroupMember member) {
    GroupMemberDao.updateNick(member);
    SparseArray<GroupMember> members = groupMembers.get(member.gid);
    if (members == null) {
      return;
    }
    GroupMember cached = members.get(member.uid);
    if (cached != null) {
      cached.nick = member.nick;
      members.put(member.uid, cached);
      groupMembers.put(member.gid, members);
    }
  }

  Group peekGroup(int gid) {
    return allGroups.get(gid);
  }

  /**
   * toList copies the values, so later cache changes do not alter the returned list, though the
   * Group objects themselves are shared. The same holds for the other list getters.
   */
  ArrayList<Group> getOrdinaryGroups() {
    return toList(ordinaryGroups);
  }

  /**
   * A hit delivers cached members and then asks GroupInfoProtocol for fresh ones. On a miss, the
   * true flag travels with the GroupMembersLoadTask.
   */
  void refreshMembers(int groupId, CommonData.ResultCallback<SparseArray<GroupMember>> callback) {
    fetchMembers(groupId, true, callback);
  }

  /**
   * On the main looper the database write goes to a GroupDaoWriteTask; elsewhere it runs inline.
   * Either way the cache is patched at once, possibly before the write completes. A hold equal to
   * AppConstants.typeZero removes the group from its type bucket, and any other value puts it
   * back. Only types 0, 1 and 2 map to a bucket here, so a group of another type is updated only
   * in allGroups.
   */
  void setHold(int groupId, int hold) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
      AppContext.getInstance().executeTask(new GroupDaoWriteTask(this, groupId, hold));
    } else {
      GroupDao.updateHold(groupId, hold);
    }

    Group group = allGroups.get(groupId);
    group.hold = hold;

    if (group.type == 0) {
      if (group.hold == AppConstants.typeZero) {
        gameGroups.remove(groupId);
      } else {
        gameGroups.put(groupId, group);
      }
    }
    if (group.type == 1) {
      if (group.hold == AppConstants.typeZero) {
        ordinaryGroups.remove(groupId);
      } else {
        ordinaryGroups.put(groupId, group);
      }
    }
    if (group.type == 2) {
      if (group.hold == AppConstants.typeZero) {
        seniorGroups.remove(groupId);
      } else {
        seniorGroups.put(groupId, group);
      }
    }
  }

  /**
   * This is the cache-only variant of refreshMembers: no GroupInfoProtocol request follows a hit.
   */
  void requestMembers(int groupId, CommonData.ResultCallback<SparseArray<GroupMember>> callback) {
    fetchMembers(groupId, false, callback);
  }

  /**
   * Falls back to GroupDao without adding the loaded group to any array.
   */
  Group getGroup(int gId) {
    Group info = allGroups.get(gId);
    if (info == null) {
      info = GroupDao.getGroup(gId);
    }
    return info;
  }

  ArrayList<Group> getSeniorGroupList() {
    return toList(seniorGroups);
  }

  /**
   * As in setHold, the database write moves to a GroupDaoUpdateTask on the main looper. allGroups
   * and the bucket matching the group's type each get owner set and master recomputed through
   * getMaster.
   */
  void setOwner(int groupId, int owner) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
      AppContext.getInstance().executeTask(new GroupDaoUpdateTask(this, groupId, owner));
    } else {
      GroupDao.updateOwner(groupId, owner);
    }

    Group group = allGroups.get(groupId);
    if (group != null) {
      group.owner = owner;
      group.master = group.getMaster();
      if (group.type == 0) {
        Group game = gameGroups.get(groupId);
        if (null != game) {
          game.owner = owner;
          game.master = game.getMaster();
        }
      } else if (group.type == 1) {
        Group ordinary = ordinaryGroups.get(groupId);
        if (ordinary != null) {
          ordinary.owner = owner;
          ordinary.master = ordinary.getMaster();
        }
      } else if (group.type == 2) {
        Group senior = seniorGroups.get(groupId);
        if (senior != null) {
          senior.owner = owner;
          senior.master = senior.getMaster();
        }
      }
    }
  }

  void updateMemberLastTime(GroupMember gm) {
    GroupMemberDao.updateLastTime(gm);
    SparseArray<GroupMember> member = groupMembers.get(gm.gid);
    if (member != null) {
      GroupMember cached = member.get(gm.uid);
      if (cached != null) {
        cached.last_time = gm.last_time;
        member.put(gm.uid, cached);
        groupMembers.put(gm.gid, member);
      }
    }
  }

  /**
   * Returns the live, unfiltered array, or null when the group's members are not loaded.
   */
  SparseArray<GroupMember> getMemberArray(int groupId) {
    return groupMembers.get(groupId);
  }

  GroupMember getMember(int gid, int wid) {
    SparseArray<GroupMember> members = groupMembers.get(gid);
    return null != members ? members.get(wid) : null;
  }

  ArrayList<Group> getGameGroupList() {

    return toList(gameGroups);
  }

  void updateMemberStamp(GroupMember gm) {
    GroupMemberDao.updateStamp(gm);
    SparseArray<GroupMember> member = groupMembers.get(gm.gid);
    if (member != null) {
      GroupMember cached = member.get(gm.uid);
      if (cached != null) {
        cached.stamp = gm.stamp;
        member.put(gm.uid, cached);
        groupMembers.put(gm.gid, member);
      }
    }
  }

  /**
   * Falls back to the database. defChat is returned only when neither the cache nor the database
   * has the group.
   */
  int getChat(int recipientId, int defChat) {
    Group group = allGroups.get(recipientId);
    if (group == null) {
      group = GroupDao.getGroup(recipientId);
    }
    return group != null ? group.chat : defChat;
  }

  ArrayList<Group> getAllGroupList() {

    return toList(allGroups);
  }

  /**
   * Any exception from the delete, the cache removal or the total refresh is caught. It is logged
   * only when logging is enabled, so the caller never sees it.
   */
  void deleteMember(GroupMember gm) {
    try {
      GroupMemberDao.deleteMember(gm);
      groupMembers.get(gm.gid).remove(gm.uid);
      refreshTotal(gm.gid);
    } catch (Exception e) {
      if (AppLogger.isLogEnabled()) {
        AppLogger.logWarnWithTrace("HomeActivity", e);
      }
    }
  }

  /**
   * Returns the live map of all cached members, not a copy.
   */
  SparseArray<SparseArray<GroupMember>> getMemberMap() {
    return groupMembers;
  }

  /**
   * Builds a list per group from the cached members. It skips groups with empty arrays and members
   * whose stamp is empty or equals String.valueOf(AppConstants.stateOne), the same filter
   * fetchMembers applies. A group whose members are all filtered out still gets an empty list.
   */
  SparseArray<ArrayList<GroupMember>> getMembersByGroup() {
    SparseArray<ArrayList<GroupMember>> map = new SparseArray<>();
    for (int j = 0, size = groupMembers.size(); j < size; j++) {
      SparseArray<GroupMember> memberMap = groupMembers.valueAt(j);
      if (memberMap.size() == 0) {
        continue;
      }

      ArrayList<GroupMember> members = new ArrayList<>();
      for (int i = 0, sz = memberMap.size(); i < sz; i++) {
        GroupMember member = memberMap.valueAt(i);
        if (null == member || TextUtils.isEmpty(member.stamp) || String.valueOf(AppConstants.stateOne)
            .equals(member.stamp)) {
          continue;
        }
        members.add(member);
      }

      if (AppLogger.isDebugEnabled()) {
        AppLogger.logInfo("群成员加载", groupMembers.keyAt(j) + "|" + members.size());
      }
      map.put(groupMembers.keyAt(j), members);
    }
    return map;
  }

  boolean isAllGroupsEmpty() {
    return allGroups.size() == 0;
  }

  boolean hasNoMembers() {
    return groupMembers.size() == 0;
  }

  /**
   * Both map getters return the live arrays, so changes made by callers affect the cache.
   */
  SparseArray<Group> getSeniorGroupMap() {
    return seniorGroups;
  }

  SparseArray<Group> getAllGroupMap() {
    return allGroups;
  }
}
