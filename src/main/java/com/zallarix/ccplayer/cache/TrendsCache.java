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

@SuppressLint(value = {"UseSparseArrays"})
class TrendsCache {
    private HashMap<Integer, ArrayList<TrendsComment>> commentCache = new HashMap<>();
    private HashMap<Integer, ArrayList<TrendsComment>> pendingComments = new HashMap<>();
    private ArrayList<TrendsFavor> favorCache = new ArrayList<>();
    private ArrayList<TrendsFavor> favorList = new ArrayList<>();
    private ArrayList<String> readTrendIds;
    private int trendsNum = 0;
    private int commentNum = 0;
    private int favorNum = 0;
    private int noticeNum = 0;
    private int msgNum = 0;

    // Linear scan for the first non-null favor whose trends id equals n; returns null when there
    // is none.
    TrendsFavor findFavor(int n) {
        TrendsFavor trendsFavor = null;
        if (this.favorCache != null) {
            for (int i = 0; i < this.favorCache.size(); ++i) {
                trendsFavor = this.favorCache.get(i);
                if (trendsFavor == null || trendsFavor.getTrendsId() != n) continue;
                return trendsFavor;
            }
            // Reached only when nothing matched; the loop leaves the last entry it checked in
            // trendsFavor, so this reset is needed.
            trendsFavor = null;
        }
        return trendsFavor;
    }

    // Any Throwable from the stored cache leaves an empty map, so callers get no exception from
    // loading.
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

    // Returns stored comments for n that are not in arrayList (compared with equals), skipping
    // null entries. A null arrayList returns all of them.
    ArrayList<TrendsComment> getNewComments(ArrayList<TrendsComment> arrayList, int n) {
        ArrayList<TrendsComment> arrayList2 = new ArrayList<>();
        if (this.commentCache != null) {
            ArrayList<TrendsComment> arrayList3 = this.commentCache.get(n);
            for (int i = 0; arrayList3 != null && i < arrayList3.size(); ++i) {
                TrendsComment trendsComment = arrayList3.get(i);
                if (trendsComment == null || arrayList != null && arrayList.contains(trendsComment)) continue;
                arrayList2.add(trendsComment);
            }
        }
        return arrayList2;
    }

    // Visitor accounts never persist; the in-memory map is kept either way.
    void saveCommentCache() {
        if (!AppContext.getInstance().getAccount().isVisitor()) {
            AppCache.saveTrendsComments(this.commentCache);
        }
    }

    // The first list for n is stored by reference, so later additions also change the caller's
    // list. Unlike addComment, there is no duplicate check.
    void addComments(int n, ArrayList<TrendsComment> arrayList) {
        if (this.commentCache == null) {
            this.commentCache = new HashMap<>();
        }
        ArrayList<TrendsComment> arrayList2 = this.commentCache.get(n);
        if (arrayList2 == null) {
            this.commentCache.put(n, arrayList);
        } else {
            arrayList2.addAll(arrayList);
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

    // Duplicates by equals are ignored. A null comment is still added, unlike in
    // addPendingComment.
    void addComment(TrendsComment trendsComment, int n) {
        if (this.commentCache == null) {
            this.commentCache = new HashMap<>();
        }
        ArrayList<TrendsComment> arrayList = this.commentCache.get(n);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
            arrayList.add(trendsComment);
        } else if (!arrayList.contains(trendsComment)) {
            arrayList.add(trendsComment);
        }
        // Harmless for an existing list, but needed to store a newly created one.
        this.commentCache.put(n, arrayList);
    }

    // Null favors and favors already present are skipped.
    void addFavor(TrendsFavor trendsFavor) {
        if (this.favorCache == null) {
            this.favorCache = new ArrayList<>();
        }
        if (!this.favorCache.contains(trendsFavor) && trendsFavor != null) {
            this.favorCache.add(trendsFavor);
        }
    }

    // Lists from hashMap are stored by reference for new keys and appended without de-duplication
    // for existing keys. hashMap must be non-null.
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

    // Returns true after removing from arrayList the first entry whose trends id matches a
    // favorList entry and whose uid is the current account's. favorList itself is not changed.
    boolean removeFavor(ArrayList<TrendsFavor> arrayList) {
        if (arrayList != null && !arrayList.isEmpty() && this.favorList != null && !this.favorList.isEmpty()) {
            TrendsFavor trendsFavor;
            TrendsFavor trendsFavor2;
            for (int i = 0; i < arrayList.size(); ++i) {
                trendsFavor2 = arrayList.get(i);
                for (int j = 0; trendsFavor2 != null && j < this.favorList.size(); ++j) {
                    trendsFavor = this.favorList.get(j);
                    if (trendsFavor == null || trendsFavor2.getTrendsId() != trendsFavor.getTrendsId() || trendsFavor2.getUid() != AppContext.getInstance().getAccount().getUid()) continue;
                    // Returning right after the remove keeps the index loops from running over a
                    // shortened list.
                    arrayList.remove(trendsFavor2);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    void savePendingComments() {
        if (!AppContext.getInstance().getAccount().isVisitor()) {
            AppCache.saveTrendsDComments(this.pendingComments);
        }
    }

    void addPendingComments(int n, ArrayList<TrendsComment> arrayList) {
        if (this.pendingComments == null) {
            this.pendingComments = new HashMap<>();
        }
        ArrayList<TrendsComment> arrayList2 = this.pendingComments.get(n);
        if (arrayList2 == null) {
            this.pendingComments.put(n, arrayList);
        } else {
            arrayList2.addAll(arrayList);
        }
    }

    void addFavorToList(TrendsFavor trendsFavor) {
        if (this.favorList == null) {
            this.favorList = new ArrayList<>();
        }
        if (trendsFavor != null && !this.favorList.contains(trendsFavor)) {
            this.favorList.add(trendsFavor);
        }
    }

    void setCommentCache(HashMap<Integer, ArrayList<TrendsComment>> hashMap) {
        this.commentCache = hashMap;
    }

    // Returns false when n has no list or the comment is not in it.
    boolean removeComment(TrendsComment trendsComment, int n) {
        boolean bl = false;
        if (this.commentCache != null) {
            ArrayList<TrendsComment> arrayList = this.commentCache.get(n);
            bl = arrayList == null ? false : arrayList.remove(trendsComment);
        }
        return bl;
    }

    void saveFavorCache() {
        if (!AppContext.getInstance().getAccount().isVisitor()) {
            AppCache.saveTrendsFavors(this.favorCache);
        }
    }

    // Stores a list for n even when the comment is null or already present.
    void addPendingComment(TrendsComment trendsComment, int n) {
        if (this.pendingComments == null) {
            this.pendingComments = new HashMap<>();
        }
        ArrayList<TrendsComment> arrayList = this.pendingComments.get(n);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (trendsComment != null && !arrayList.contains(trendsComment)) {
            arrayList.add(trendsComment);
        }
        this.pendingComments.put(n, arrayList);
    }

    void setPendingComments(HashMap<Integer, ArrayList<TrendsComment>> hashMap) {
        this.pendingComments = hashMap;
    }

    // Read ids load lazily on the first check and are kept as decimal strings, e.g. 42 is stored
    // as "42".
    boolean hasReadId(int n) {
        if (this.readTrendIds == null) {
            this.loadReadIds();
        }
        return this.readTrendIds.contains(String.valueOf(n));
    }

    // Relies on hasReadId having loaded readTrendIds before the add.
    void markIdRead(int n) {
        if (!this.hasReadId(n)) {
            this.readTrendIds.add(String.valueOf(n));
        }
    }

    void saveFavorList() {
        if (!AppContext.getInstance().getAccount().isVisitor()) {
            AppCache.saveTrendsDFavors(this.favorList);
        }
    }

    boolean removePendingComment(TrendsComment trendsComment, int n) {
        boolean bl = false;
        if (this.pendingComments != null) {
            ArrayList<TrendsComment> arrayList = this.pendingComments.get(n);
            bl = arrayList == null ? false : arrayList.remove(trendsComment);
        }
        return bl;
    }

    void setTrendsNum(int n) {
        this.trendsNum = n;
    }

    // Read ids and counters are not loaded here; see loadReadIds and loadCounts.
    void loadAll() {
        this.loadCommentCache();
        this.loadFavorList();
        this.loadFavorCache();
        this.loadPendingComments();
    }

    void setCommentNum(int n) {
        this.commentNum = n;
    }

    // Clears in place, so collections handed out by the getters empty too. Counters and
    // readTrendIds are kept.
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

    void setFavorNum(int n) {
        this.favorNum = n;
    }

    void loadReadIds() {
        this.readTrendIds = AppCache.getReadArticles();
        if (this.readTrendIds == null) {
            this.readTrendIds = new ArrayList<>();
        }
    }

    void setNoticeNum(int n) {
        this.noticeNum = n;
    }

    // Unlike the other save methods, visitors are not excluded here.
    void saveReadIds() {
        AppCache.saveReadArticles(this.readTrendIds);
    }

    void setMsgNum(int n) {
        this.msgNum = n;
    }

    // commentNum is not refreshed here. favorNum comes from AppSettings and the other counts from
    // PushNewsDao.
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

    // The getters return the live collections; edits by callers change the cache.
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
