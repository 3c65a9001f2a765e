/*
 * Holds trends data in memory: comments and pending comments grouped by trends id, two favor
 * lists, ids already read, and unread counters. loadAll reads the four collections from AppCache
 * and falls back to empty ones on null or any Throwable. The save methods write those collections
 * back unless the account is a visitor. Each add method and mergeComments creates a missing
 * collection first, so setters that install null stay usable. readTrendIds is loaded lazily on the
 * first hasReadId call and holds ids as strings.
 */
package com.zallarix.ccplayer.cache;

import android.annotation.SuppressLint;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.dao.PushNewsDao;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsComment;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavor;
import com.zallarix.util.cache.AppCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Uses HashMap with Integer keys, and the lint suppression silences the warning that suggests
 * SparseArray instead.
 */
@SuppressLint(value = {"UseSparseArrays"})
class TrendsCache {
    // Maps a trends id to its comment list. Lists may be shared with callers, because addComments
    // and mergeComments store incoming lists by reference.
    private HashMap<Integer, ArrayList<TrendsComment>> commentCache = new HashMap<>();
    // Same layout as commentCache, persisted through getTrendsDComments and saveTrendsDComments.
    private HashMap<Integer, ArrayList<TrendsComment>> pendingComments = new HashMap<>();
    // Searched by findFavor and filled by addFavor.
    private ArrayList<TrendsFavor> favorCache = new ArrayList<>();
    // Compared against in removeFavor and filled by addFavorToList.
    private ArrayList<TrendsFavor> favorList = new ArrayList<>();
    // Null until hasReadId or loadReadIds runs. Ids are stored as decimal strings, for example 42
    // as "42".
    private ArrayList<String> readTrendIds;
    // The counters are set by their setters or loadCounts, but commentNum changes only through
    // setCommentNum.
    private int trendsNum = 0;
    private int commentNum = 0;
    private int favorNum = 0;
    private int noticeNum = 0;
    private int msgNum = 0;

    // Linear scan for the first non-null favor whose trends id equals trendsId; returns null when
    // there is none.
    TrendsFavor findFavor(int trendsId) {
        TrendsFavor trendsFavor = null;
        if (this.favorCache != null) {
            for (int i = 0; i < this.favorCache.size(); ++i) {
                trendsFavor = this.favorCache.get(i);
                if (trendsFavor == null || trendsFavor.getTrendsId() != trendsId) continue;
                return trendsFavor;
            }
            trendsFavor = null;
        }
        return trendsFavor;
    }

    // A null result or any Throwable, errors included, leaves an empty map, so loading never
    // leaves commentCache null. The other three loaders use the same fallback.
    private void loadCommentCache() {
        try {
            this.commentCache = AppCache.getTrendsComments();
            if (this.commentCache == null) {
                this.commentCache = new HashMap<>();
            }
        }
        catch (Throwable throwable) {
            this.commentCache = new HashMap<>();
        }
    }

    // Returns stored comments for trendsId that are not in arrayList (compared with equals),
    // skipping null entries. A null arrayList returns all of them.
    ArrayList<TrendsComment> getNewComments(ArrayList<TrendsComment> arrayList, int trendsId) {
        ArrayList<TrendsComment> newComments = new ArrayList<>();
        if (this.commentCache != null) {
            ArrayList<TrendsComment> cached = this.commentCache.get(trendsId);
            for (int i = 0; cached != null && i < cached.size(); ++i) {
                TrendsComment trendsComment = cached.get(i);
                if (trendsComment == null || arrayList != null && arrayList.contains(trendsComment)) continue;
                newComments.add(trendsComment);
            }
        }
        return newComments;
    }

    // Skipped for visitor accounts, and the in-memory map stays as it is either way.
    void saveCommentCache() {
        if (!AppContext.getInstance().getAccount().isVisitor()) {
            AppCache.saveTrendsComments(this.commentCache);
        }
    }

    // The first list for trendsId is stored by reference, so later additions also change the
    // caller's list. Unlike addComment, there is no duplicate check.
    void addComments(int trendsId, ArrayList<TrendsComment> arrayList) {
        if (this.commentCache == null) {
            this.commentCache = new HashMap<>();
        }
        ArrayList<TrendsComment> cached = this.commentCache.get(trendsId);
        if (cached == null) {
            this.commentCache.put(trendsId, arrayList);
        } else {
            cached.addAll(arrayList);
        }
    }

    private void loadPendingComments() {
        try {
            this.pendingComments = AppCache.getTrendsDComments();
            if (this.pendingComments == null) {
                this.pendingComments = new HashMap<>();
            }
        }
        catch (Throwable throwable) {
            this.pendingComments = new HashMap<>();
        }
    }

    private void loadFavorCache() {
        try {
            this.favorCache = AppCache.getTrendsFavors();
            if (this.favorCache == null) {
                this.favorCache = new ArrayList<>();
            }
        }
        catch (Throwable throwable) {
            this.favorCache = new ArrayList<>();
        }
    }

    private void loadFavorList() {
        try {
            this.favorList = AppCache.getTrendsDFavors();
            if (this.favorList == null) {
                this.favorList = new ArrayList<>();
            }
        }
        catch (Throwable throwable) {
            this.favorList = new ArrayList<>();
        }
    }

    // Creates a list on first use. Otherwise it appends only when equals finds no match. The final
    // put stores the list whether it is new or already present.
    void addComment(TrendsComment trendsComment, int trendsId) {
        if (this.commentCache == null) {
            this.commentCache = new HashMap<>();
        }
        ArrayList<TrendsComment> arrayList = this.commentCache.get(trendsId);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
            arrayList.add(trendsComment);
        } else if (!arrayList.contains(trendsComment)) {
            arrayList.add(trendsComment);
        }
        this.commentCache.put(trendsId, arrayList);
    }

    // Skips null and any favor equal to one already cached.
    void addFavor(TrendsFavor trendsFavor) {
        if (this.favorCache == null) {
            this.favorCache = new ArrayList<>();
        }
        if (!this.favorCache.contains(trendsFavor) && trendsFavor != null) {
            this.favorCache.add(trendsFavor);
        }
    }

    // For each key, an absent id takes the incoming list by reference and a present id gets it
    // appended with no duplicate check. So merging the same map twice doubles those entries.
    void mergeComments(HashMap<Integer, ArrayList<TrendsComment>> hashMap) {
        if (this.commentCache == null) {
            this.commentCache = new HashMap<>();
        }
        Iterator<Map.Entry<Integer, ArrayList<TrendsComment>>> iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ArrayList<TrendsComment>> entry = iterator.next();
            ArrayList<TrendsComment> arrayList = this.commentCache.get(entry.getKey());
            if (arrayList == null) {
                this.commentCache.put(entry.getKey(), entry.getValue());
                continue;
            }
            arrayList.addAll(entry.getValue());
        }
    }

    // Scans arrayList in order. The first non-null favor that has the current account's uid and
    // shares a trends id with any non-null favorList entry is removed from arrayList, not from
    // favorList, and true is returned, so at most one removal happens per call. Example: arrayList
    // [A(trends 7, own uid)] with favorList holding trends 7 returns true and leaves arrayList
    // empty. Null or empty lists return false.
    boolean removeFavor(ArrayList<TrendsFavor> arrayList) {
        if (arrayList != null && !arrayList.isEmpty() && this.favorList != null && !this.favorList.isEmpty()) {
            TrendsFavor trendsFavor;
            TrendsFavor favor;
            for (int i = 0; i < arrayList.size(); ++i) {
                favor = arrayList.get(i);
                for (int j = 0; favor != null && j < this.favorList.size(); ++j) {
                    trendsFavor = this.favorList.get(j);
                    if (trendsFavor == null || favor.getTrendsId() != trendsFavor.getTrendsId() || favor.getUid() != AppContext.getInstance().getAccount().getUid()) continue;
                    arrayList.remove(favor);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    // Visitor accounts skip the write.
    void savePendingComments() {
        if (!AppContext.getInstance().getAccount().isVisitor()) {
            AppCache.saveTrendsDComments(this.pendingComments);
        }
    }

    // Works like addComments: a first list is stored by reference, and later lists are appended
    // without duplicate checks.
    void addPendingComments(int trendsId, ArrayList<TrendsComment> arrayList) {
        if (this.pendingComments == null) {
            this.pendingComments = new HashMap<>();
        }
        ArrayList<TrendsComment> pending = this.pendingComments.get(trendsId);
        if (pending == null) {
            this.pendingComments.put(trendsId, arrayList);
        } else {
            pending.addAll(arrayList);
        }
    }

    // Skips null and any favor already in favorList by equals.
    void addFavorToList(TrendsFavor trendsFavor) {
        if (this.favorList == null) {
            this.favorList = new ArrayList<>();
        }
        if (trendsFavor != null && !this.favorList.contains(trendsFavor)) {
            this.favorList.add(trendsFavor);
        }
    }

    // May install null, and the add methods then start a fresh map.
    void setCommentCache(HashMap<Integer, ArrayList<TrendsComment>> hashMap) {
        this.commentCache = hashMap;
    }

    // Returns false when trendsId has no list or the comment is not in it.
    boolean removeComment(TrendsComment trendsComment, int trendsId) {
        boolean removed = false;
        if (this.commentCache != null) {
            ArrayList<TrendsComment> arrayList = this.commentCache.get(trendsId);
            removed = arrayList == null ? false : arrayList.remove(trendsComment);
        }
        return removed;
    }

    void saveFavorCache() {
        if (!AppContext.getInstance().getAccount().isVisitor()) {
            AppCache.saveTrendsFavors(this.favorCache);
        }
    }

    // Stores a list for trendsId even when the comment is null or already present.
    void addPendingComment(TrendsComment trendsComment, int trendsId) {
        if (this.pendingComments == null) {
            this.pendingComments = new HashMap<>();
        }
        ArrayList<TrendsComment> arrayList = this.pendingComments.get(trendsId);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (trendsComment != null && !arrayList.contains(trendsComment)) {
            arrayList.add(trendsComment);
        }
        this.pendingComments.put(trendsId, arrayList);
    }

    void setPendingComments(HashMap<Integer, ArrayList<TrendsComment>> hashMap) {
        this.pendingComments = hashMap;
    }

    // Loads the read ids on first use, then matches against String.valueOf(id).
    boolean hasReadId(int id) {
        if (this.readTrendIds == null) {
            this.loadReadIds();
        }
        return this.readTrendIds.contains(String.valueOf(id));
    }

    // Goes through hasReadId, so the list is loaded before anything is added and an id already
    // present is not added again.
    void markIdRead(int id) {
        if (!this.hasReadId(id)) {
            this.readTrendIds.add(String.valueOf(id));
        }
    }

    void saveFavorList() {
        if (!AppContext.getInstance().getAccount().isVisitor()) {
            AppCache.saveTrendsDFavors(this.favorList);
        }
    }

    // Returns false when pendingComments is null, trendsId has no list, or the comment is not in
    // it.
    boolean removePendingComment(TrendsComment trendsComment, int trendsId) {
        boolean removed = false;
        if (this.pendingComments != null) {
            ArrayList<TrendsComment> arrayList = this.pendingComments.get(trendsId);
            removed = arrayList == null ? false : arrayList.remove(trendsComment);
        }
        return removed;
    }

    void setTrendsNum(int count) {
        this.trendsNum = count;
    }

    // Loads the four persisted collections. readTrendIds and the counters are filled separately,
    // by loadReadIds and loadCounts.
    void loadAll() {
        this.loadCommentCache();
        this.loadFavorList();
        this.loadFavorCache();
        this.loadPendingComments();
    }

    void setCommentNum(int count) {
        this.commentNum = count;
    }

    // Empties the four collections in place, keeping the same objects. readTrendIds and the
    // counters are untouched.
    void clearAll() {
        if (this.commentCache != null) {
            this.commentCache.clear();
        }
        if (this.favorCache != null) {
            this.favorCache.clear();
        }
        if (this.favorList != null) {
            this.favorList.clear();
        }
        if (this.pendingComments != null) {
            this.pendingComments.clear();
        }
    }

    void setFavorNum(int count) {
        this.favorNum = count;
    }

    // Replaces any in-memory ids with the stored list, or with an empty one when none is stored.
    // Unlike the other loaders, a thrown error is not caught here.
    void loadReadIds() {
        this.readTrendIds = AppCache.getReadArticles();
        if (this.readTrendIds == null) {
            this.readTrendIds = new ArrayList<>();
        }
    }

    void setNoticeNum(int count) {
        this.noticeNum = count;
    }

    // Runs without the visitor check that the other save methods apply.
    void saveReadIds() {
        AppCache.saveReadArticles(this.readTrendIds);
    }

    void setMsgNum(int count) {
        this.msgNum = count;
    }

    // Refreshes four counters from PushNewsDao and AppSettings, and commentNum keeps its value.
    void loadCounts() {
        this.trendsNum = PushNewsDao.countUnreadGroupOne();
        this.favorNum = AppSettings.getUnreadTiebaMsgCount();
        this.noticeNum = PushNewsDao.countUnreadGroupTwo();
        this.msgNum = PushNewsDao.countUnreadGroupThree();
    }

    int getTrendsNum() {
        return this.trendsNum;
    }

    int getCommentNum() {
        return this.commentNum;
    }

    int getFavorNum() {
        return this.favorNum;
    }

    int getNoticeNum() {
        return this.noticeNum;
    }

    int getMsgNum() {
        return this.msgNum;
    }

    // These getters return the live collections, so changes made by callers alter the cache and
    // what the save methods persist.
    HashMap<Integer, ArrayList<TrendsComment>> getCommentCache() {
        return this.commentCache;
    }

    HashMap<Integer, ArrayList<TrendsComment>> getPendingComments() {
        return this.pendingComments;
    }

    ArrayList<TrendsFavor> getFavorCache() {
        return this.favorCache;
    }

    ArrayList<TrendsFavor> getFavorList() {
        return this.favorList;
    }
}
