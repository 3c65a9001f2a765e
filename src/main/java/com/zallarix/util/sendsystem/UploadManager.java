/*
 * Starts uploads: each method wraps its target and images in the matching UploadTask subclass and
 * queues it on one lazily created single-thread executor, so uploads run one at a time in
 * submission order. When NetworkUtils.isWifiOrMobile is false and a callback is given, onFailure
 * is called at once on the caller's thread with index 0 and the network-error string, and nothing
 * is queued. Tasks are constructed on the caller's thread, so their handler, and thus their
 * callbacks, belong to that thread's Looper.
 */
package com.zallarix.util.sendsystem;

import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.me.models.UserInfoModify;
import com.zallarix.ccplayer.servicemodules.me.models.VisitorRegisterInfo;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.servicemodules.setting.models.FeedbackInfo;
import com.zallarix.ccplayer.servicemodules.setting.models.ReportInfo;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsUpdateEvent;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {
    /**
     * One worker thread is shared by every upload type, so tasks run strictly in submission order.
     */
    private static ExecutorService executor;
    
    private static void ensureExecutor() {
        // A null or shut-down executor is replaced, so uploads keep working after a shutdown.
        if(executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }
    
    public static void uploadPost(Post target, List<UploadImageItem> items,
            UploadCallback<Post> uploadCallback) {
        // The failure shortcut needs both no network and a non-null callback; when offline with a
        // null callback, the task is still queued.
        if (!NetworkUtils.isWifiOrMobile() && uploadCallback != null) {
            uploadCallback.onFailure(0, target,
                    AppInfoUtil.getString(R.string.net_error_tips));    
        } else {
            ensureExecutor();
            // The returned Future is ignored; run catches its own Throwables and reports them
            // through the handler.
            executor.submit(new PostUploadTask(target, items, uploadCallback));    
        }
    }

    public static void uploadUserInfo(UserInfoModify target,
            List<UploadImageItem> items,
            UploadCallback<UserInfoModify> uploadCallback) {
        if (!NetworkUtils.isWifiOrMobile() && uploadCallback != null) {
            uploadCallback.onFailure(0, target,
                    AppInfoUtil.getString(R.string.net_error_tips));    
        } else {
            ensureExecutor();
            executor.submit(new UserInfoModifyUploadTask(target, items, uploadCallback));    
        }
    }

    /**
     * There is no network check and no callback: the task posts its outcome as a LoginInfo event.
     */
    public static void uploadVisitorInfo(VisitorRegisterInfo target,
            List<UploadImageItem> items) {
        ensureExecutor();
        // With a null listener, ResultHandler drops every message the task posts.
        executor.submit(new VisitorRegisterUploadTask(target, items, null));
    }

    public static void uploadPhotoWall(PhotoWall target,
            List<UploadImageItem> items, UploadCallback<PhotoWall> uploadCallback) {
        if (!NetworkUtils.isWifiOrMobile() && uploadCallback != null) {
            uploadCallback.onFailure(0, target,
                    AppInfoUtil.getString(R.string.net_error_tips));
        } else {
            ensureExecutor();
            executor.submit(new PhotoWallUploadTask(target, items, uploadCallback));    
        }
    }
    
    /**
     * Unlike the other uploads, the item list is built here from target.iconfile rather than
     * passed in.
     */
    public static void uploadGroupAvatar(Group target,
            UploadCallback<Group> uploadCallback) {
        if (!NetworkUtils.isWifiOrMobile() && uploadCallback != null) {
            uploadCallback.onFailure(0, target,
                    AppInfoUtil.getString(R.string.net_error_tips));    
        } else {
            ensureExecutor();
            List<UploadImageItem> items = new ArrayList<UploadImageItem>();
            // initCacheKey gives run a key to look up an earlier upload of the same image in
            // UploadedImageUrlCache and skip sending it again.
            UploadImageItem item = new UploadImageItem(0, 0, 0L, target.iconfile);
            item.initCacheKey();
            items.add(item);
            executor.submit(new GroupAvatarUploadTask(target, items, uploadCallback));    
        }
    }    

    public static void uploadWhisper(Whisper target, List<UploadImageItem> items,
            UploadCallback<Whisper> uploadCallback) {
        if (!NetworkUtils.isWifiOrMobile() && uploadCallback != null) {
            uploadCallback.onFailure(0, target,
                    AppInfoUtil.getString(R.string.net_error_tips));    
        } else {
            ensureExecutor();
            executor.submit(new WhisperUploadTask(target, items, uploadCallback));    
        }
    }
    
    public static void uploadFeedback(FeedbackInfo target, List<UploadImageItem> items,
            UploadCallback<FeedbackInfo> uploadCallback) {
        if (!NetworkUtils.isWifiOrMobile() && uploadCallback != null) {
            uploadCallback.onFailure(0, target,
                    AppInfoUtil.getString(R.string.net_error_tips));    
        } else {
            ensureExecutor();
            executor.submit(new FeedbackUploadTask(target, items, uploadCallback));    
        }
    }
    
    public static void uploadReport(ReportInfo target, List<UploadImageItem> items,
            UploadCallback<ReportInfo> uploadCallback) {
        if (!NetworkUtils.isWifiOrMobile() && uploadCallback != null) {
            uploadCallback.onFailure(0, target,
                    AppInfoUtil.getString(R.string.net_error_tips));    
        } else {
            ensureExecutor();
            executor.submit(new ReportUploadTask(target, items, uploadCallback));    
        }
    }
    
    public static void uploadTrends(Trends target, List<UploadImageItem> items) {
        if (!NetworkUtils.isWifiOrMobile()) {
            // Trends have no callback: offline is reported as a TrendsUpdateEvent with false, and
            // online the task runs with a null listener, so its handler messages are dropped.
            EventBus.getDefault().post(TrendsUpdateEvent.create(false, target, null, null));    
        } else {
            ensureExecutor();
            executor.submit(new TrendsUploadTask(target, items, null));    
        }
    }
    public static void createGroup(Group target,
            UploadCallback<Group> uploadCallback) {
        if (!NetworkUtils.isWifiOrMobile() && uploadCallback != null) {
            uploadCallback.onFailure(0, target,
                    AppInfoUtil.getString(R.string.net_error_tips));    
        } else {
            ensureExecutor();
            List<UploadImageItem> items = new ArrayList<UploadImageItem>();
            // Same single-item list as uploadGroupAvatar, but the task creates the group instead
            // of updating it.
            UploadImageItem item = new UploadImageItem(0, 0, 0L, target.iconfile);
            item.initCacheKey();
            items.add(item);
            executor.submit(new GroupCreateTask(target, items, uploadCallback));    
        }
    }

}
