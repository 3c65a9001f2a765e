/*
 * Buffers chat messages per peer id, session positions gathered while offline messages arrive, and
 * the chat currently open, then flushes them in sendUpdate. sendUpdate does its work only while
 * ChatStateProtocol reports paused: it can add placeholder sessions for pinned peers, recompute
 * the unread total, sort the account's sessions, resync top and disturb flags from cached users
 * and groups, post EventBus events and write positions and messages to the database. Positions are
 * cleared after each flush, while messages stay until reset, which also resumes ChatStateProtocol.
 * WhisperPosComparator orders pinned sessions by index and the rest by newest time.
 */
package com.zallarix.ccplayer.cache;

import android.util.SparseArray;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.dto.WhisperBuckets;
import com.zallarix.ccplayer.servicemodules.session.dto.WhisperEvent;
import com.zallarix.ccplayer.servicemodules.session.dto.WhisperPosSnapshot;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPosInfo;
import com.zallarix.ccplayer.socket.core.NodeServer;
import com.zallarix.ccplayer.socket.protocol2.ChatStateProtocol;
import com.zallarix.util.AppLogger;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.stats.PerfStats;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WhisperCache {

    /**
     * Created on first use by getComparator and then reused for every sort.
     */
    public WhisperPosComparator comparator;
    /* 当前聊天的会话 */
    private WhisperPos currentPos;
    /*所有的聊天数据*/
    private SparseArray<ArrayList<Whisper>> whisperMap = new SparseArray<>(18);
    /*下发离线消息时每一条会话保存*/
    private SparseArray<WhisperPos> offlinePosMap = new SparseArray<>(20);
    /*当前的聊天*/
    private Whisper currentWhisper;

    public WhisperCache() {
    }

    SparseArray<ArrayList<Whisper>> getWhisperMap() {
        return whisperMap;
    }

    /**
     * Appends to the list kept for the message's rId, creating the list on the first message from
     * that peer; messages keep arrival order.
     */
    void addWhisper(Whisper whisper) {
        ArrayList<Whisper> whispers = whisperMap.get(whisper.rId);
        if (whispers == null) {
            whispers = new ArrayList<>(18);
        }
        whispers.add(whisper);
        whisperMap.put(whisper.rId, whispers);
    }

    /**
     * Keyed by rId, so a later position for the same peer replaces the earlier one before the
     * flush.
     */
    void putWhisperPos(WhisperPos whisperPos) {
        offlinePosMap.put(whisperPos.rId, whisperPos);
    }

    void setCurrent(WhisperPos whisperPos, Whisper whisper) {
        currentPos = whisperPos;
        currentWhisper = whisper;
    }


    void sendUpdate(boolean loadCurrent, boolean loadOffline, boolean sort) {

        // When not paused the whole flush is skipped and nothing buffered is cleared, so messages
        // and positions wait for a later call.
        if (ChatStateProtocol.getInstance().isPaused()) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("HomeActivity", "sendEventBusToUpdateSession 下发的离线消息总数量: " + offlinePosMap.size());
            }
            List<WhisperPos> chatItems = null;
            if (loadOffline) {
                SparseArray<WhisperPosInfo> cachedPoses = AppContext.getInstance().getAccount().getUnreadCounts();
                int cachedSize = cachedPoses.size();
                Account account = AppContext.getInstance().getAccount();
                for (int i = 0; i < cachedSize; i++) {
                    WhisperPosInfo whisperPosInfo = cachedPoses.valueAt(i);
                    if (whisperPosInfo != null && whisperPosInfo.top > 0) {
                        int rId = cachedPoses.keyAt(i);
                        // A placeholder is built only for a pinned entry whose peer has no session
                        // yet; it takes type, flags and unread count from the stored info, the
                        // current server time and empty content, and is also queued for the
                        // database through offlinePosMap.
                        if (account.getWhisperPos(rId) == null) {
                            WhisperPos topPos = new WhisperPos();
                            topPos.rId = rId;
                            topPos.sType = whisperPosInfo.sessionType;
                            topPos.top = whisperPosInfo.top;
                            topPos.disturb = whisperPosInfo.disturb;
                            topPos.unread = whisperPosInfo.unReadMsgCount;
                            topPos.newstTime = topPos.lastUnreadtime = TimeUtil.getServerSeconds();
                            topPos.setContent("");
                            offlinePosMap.put(rId, topPos);
                            if (chatItems == null) {
                                chatItems = new ArrayList<>(cachedSize);
                            }
                            chatItems.add(topPos);
                            // 已去重
                        }
                    }
                }

                if (chatItems != null && chatItems.size() > 0) {
                    // Placeholders are sorted among themselves only, before being put at the head
                    // of the session list.
                    Collections.sort(chatItems, new WhisperPosTopComparator(this));
                }
            }


            Account account = AppContext.getInstance().getAccount();
            int unreadCount = account.getUnreadMsgCountFromSessions();
            account.setUnReadMessageNum(unreadCount);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("HomeActivity", "sendEventBusToUpdateSession all unread count: " + unreadCount);
            }
            ChatStateProtocol.getInstance().pause();
            List<WhisperPos> chatItemList = account.getWhisperPoses();
            //会话排序
            if (sort) {
                // The existing sessions are sorted first and the placeholders inserted at position
                // 0 afterwards, so placeholders stay ahead of every sorted session.
                Collections.sort(chatItemList, getComparator());
            }
            if (chatItems != null) {
                chatItemList.addAll(0, chatItems);
            }
            //消息更新
            if (loadOffline) {
                // Each session takes its disturb and top flags from the cached user (sType 1) or
                // group (any other sType); only sessions whose flags changed are written, and a
                // session whose peer is not cached keeps its values.
                int size = chatItemList.size();
                List<WhisperPos> updateItems = new ArrayList<>(10);
                for (int i = 0; i < size; i++) {
                    WhisperPos whisperPos = chatItemList.get(i);
                    if (whisperPos.sType == 1) {
                        User user = CommonData.getInstance().getUserById(whisperPos.rId);
                        if (user != null) {
                            if (whisperPos.disturb != user.getChat() || whisperPos.top != user.getTop()) {
                                updateItems.add(whisperPos);
                            }
                            whisperPos.disturb = user.getChat();
                            whisperPos.top = user.getTop();
                        }
                    } else {
                        Group group = CommonData.getInstance().getGroupOf(whisperPos.rId);
                        if (group != null) {
                            if (whisperPos.disturb != group.chat || whisperPos.top != group.top) {
                                updateItems.add(whisperPos);
                            }
                            whisperPos.disturb = group.chat;
                            whisperPos.top = group.top;
                        }
                    }
                }
                SessionDao.updatePosList(updateItems);
            }

            //更新会话
            EventBus.getDefault().post(WhisperPosSnapshot.of(account.getUnReadMessageNum(), currentPos));
            //更新消息
            if (loadOffline || currentWhisper != null && !(AppContext.getInstance().getAccount().getCurrentChatId() != currentWhisper.rId || currentWhisper.isDraft() || !loadCurrent)) {
                if (loadOffline) {
                    WhisperBuckets whisperBuckets = new WhisperBuckets();
                    // The map itself is posted, not a copy, and it is not cleared here, so
                    // receivers share it with later addWhisper calls until reset.
                    whisperBuckets.buckets = whisperMap;
                    EventBus.getDefault().post(whisperBuckets);
                    //离线消息下发耗时统计
                    if (AppLogger.isDebugEnabled()) {
                        // Timing is measured and recorded only when debug logging is on.
                        long spendTime2 = System.currentTimeMillis() - NodeServer.connectStartTime;
                        long spendTime = System.currentTimeMillis() - NodeServer.lastConnectTime;
                        if (AppLogger.isLogEnabled()) {
                            AppLogger.logInfo("HomeActivity", "离线消息下发完成, 接收离线消息耗时 ： " + spendTime + " 从下发登陆数据开始到接收离线消息结束的总耗时: " + spendTime2);
                        }
                        PerfStats.getInstance().record(4, spendTime);//接收离线消息耗时
                        PerfStats.getInstance().record(7, spendTime2);//从 下发登陆数据 到 接收离线消息结束 总耗时
                        PerfStats.getInstance().flush();
                    }
                } else {
                    // Without loadOffline only the current message is posted, and only when its
                    // offline field is 0.
                    if (currentWhisper != null && currentWhisper.offline == 0) {
                        EventBus.getDefault().post(WhisperEvent.ofType1(currentWhisper));
                    }
                }
            }

            // Positions are written and cleared on each flush, while messages below are saved but
            // kept in the map.
            if (offlinePosMap.size() > 0) {
                SessionDao.updatePosMap(offlinePosMap);
                offlinePosMap.clear();
            }

            if (whisperMap.size() > 0) {
                WhisperDao.saveOfflineWhispers(whisperMap);
            }
        }
    }

    /**
     * 获取更新列表排序比较器
     **/
    public WhisperPosComparator getComparator() {
        if (comparator == null) {
            comparator = new WhisperPosComparator();
        }
        return comparator;
    }

    /**
     * Drops all buffered state and resumes ChatStateProtocol, so the next sendUpdate finds it no
     * longer paused and skips its work.
     */
    void reset() {
        currentWhisper = null;
        currentPos = null;
        offlinePosMap.clear();
        whisperMap.clear();
        ChatStateProtocol.getInstance().resume();
    }

    public static class WhisperPosComparator implements Comparator {


        /**
         * Pinned sessions come before unpinned ones; among pinned, the higher index comes first,
         * and among unpinned, the newer newstTime comes first. Example: pinned indexes 3 and 5
         * give 1, so the one with index 5 sorts ahead; equal values give 0 and keep their order.
         */
        public int compareWhisperPos(WhisperPos o1, WhisperPos o2) {
            //-1位前，1为后，0原位保持
            if (o1.top > 0 && o2.top > 0) {
                return o1.index >= o2.index ? (o1.index > o2.index ? -1 : 0) : 1;
            } else if (o1.top > 0 && o2.top == 0) {
                return -1;
            } else if (o1.top == 0 && o2.top > 0) {
                return 1;
            } else {
                return o1.newstTime >= o2.newstTime ? (o1.newstTime > o2.newstTime ? -1 : 0) : 1;
            }
        }

        @Override
        public int compare(Object l, Object r) {
            return compareWhisperPos((WhisperPos) l, (WhisperPos) r);
        }
    }
}
