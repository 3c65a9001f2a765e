/*
 * Static helpers for the community screens: lookups that return the first match by id or -1 or
 * null, routing of links and message notifications to article, floor or web activities, opening
 * the large image browser, a camera permission check and JSON text for mentioned users. Links flow
 * from startToWebActivity into doShortUrl or doLongUrl. doShortUrl races a short url expansion
 * request against a timeout task, and only the first result to arrive opens a page. The two nested
 * interfaces are callbacks for deleting a post and for creating a reply to a reply.
 */
package com.zallarix.ccplayer.servicemodules.community;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserLargeImagesActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.WebFloorActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.WebSubjectArticleActivity;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.community.models.PostReply;
import com.zallarix.ccplayer.servicemodules.community.models.TiebaMessage;
import com.zallarix.ccplayer.servicemodules.community.models.TiebaUrlModel;
import com.zallarix.ccplayer.servicemodules.login.models.BaseUser;
import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;
import com.zallarix.ccplayer.servicemodules.me.models.MyTheme;
import com.zallarix.ccplayer.servicemodules.trends.customviews.GridImageView;
import com.zallarix.ccplayer.socket.core.NamedTimeoutTask;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.util.ColumnUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.LinkSpan;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.ApiCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;
import okhttp3.Call;

public class TiebaControlUtil {

    public static final int TIEBAHELPER_UID = 10001;
    public static final String TIEBAHELPER_ACCT = "tiebahelper";

    public static final int COMMENT_ACTION = 1;
    public static final int REPLY_ACTION = 2;
    public static final int REPLY_TO_REPLY_ACTION = 3;
    public static final int MORE_REPLY = 4;

    /**
     * Linear scan that stops at the first post with this tid, so a duplicate tid always resolves
     * to the lower index; a null list or no match gives -1.
     */
    public static int getTieziIndexByTid(List<Post> articleList, int tid) {
        int position = -1;
        if (articleList != null) {
            for (int i = 0; i < articleList.size(); i++) {
                if (articleList.get(i).getTid() == tid) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Same first match or -1 scan over themes, comparing gettId.
     */
    public static int getMyThemeIndexByTid(List<MyTheme> themes, int tid) {
        int position = -1;
        if (themes != null) {
            for (int i = 0; i < themes.size(); i++) {
                if (themes.get(i).gettId() == tid) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Despite the parameter name this compares getDbId, while getFloorIndexByPcid compares
     * getPcId.
     */
    public static int getTieziIndexByDbId(List<Post> articleList, int pcId) {
        int position = -1;
        if (articleList != null) {
            for (int i = 0; i < articleList.size(); i++) {
                if (articleList.get(i).getDbId() == pcId) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * First reply whose pid matches, or -1; getReplyIndexByPid(posts, pcId, pid) relies on the -1
     * to detect a missing reply.
     */
    public static int getReplyIndexByPid(List<PostReply> replys, int pid) {
        int position = -1;
        if (replys != null) {
            for (int i = 0; i < replys.size(); i++) {
                if (replys.get(i).getPid() == pid) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public static int getFloorIndexByPcid(List<Post> articleList, int pcId) {
        int position = -1;
        if (articleList != null) {
            for (int i = 0; i < articleList.size(); i++) {
                if (articleList.get(i).getPcId() == pcId) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Two-step lookup: find the floor by pcId, then the reply by pid inside that floor's reply
     * list. Returns null if posts is null, no floor matches or no reply matches; a null reply list
     * also ends in null because the inner lookup returns -1 for it.
     */
    public static PostReply getReplyIndexByPid(List<Post> posts, int pcId, int pid) {
        PostReply reply = null;
        if (posts != null) {
            int floorIndex = getFloorIndexByPcid(posts, pcId);
            int replyIndex = -1;
            if (floorIndex != -1) {
                List<PostReply> replys = posts.get(floorIndex).getReplyList();
                replyIndex = getReplyIndexByPid(replys, pid);
                if (replyIndex != -1) {
                    reply = posts.get(floorIndex).getReplyList().get(replyIndex);
                }
            }
        }
        return reply;
    }

    public static void startToWebActivity(final Context context, final String url){
        // Type 0 goes through short url expansion, type 1 straight to doLongUrl, and any other
        // type asks the user first.
        int type = LinkSpan.getLinkType(url);
        if(type == 0){
            doShortUrl(context, url);
        }else if(type == 1){
            doLongUrl(context, url);
        }else{
            String[] items = context.getResources().getStringArray(R.array.items_link);
            ((BaseActivity)context).showMiddleDialog(items, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            WebActivity.start(context, url, false);
                            break;
                        case 1:
                            ColumnUtil.copyToClipboard(context, url);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    public static TiebaMessage getTiebaMessageById(List<TiebaMessage> messages, int itemId){
        if(messages != null){
            for(TiebaMessage message : messages){
                if(message.itemId == itemId){
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Synchronized only covers setting up the task and the request; the timeout and the callbacks
     * run later, outside the lock.
     */
    public static synchronized void doShortUrl(final Context context, final String url){
        // Each call has its own flag, so only the first of timeout, success or failure acts.
        final AtomicBoolean done = new AtomicBoolean(false);
        NamedTimeoutTask task = new NamedTimeoutTask("doShortUrl", url, 1000);
        task.setListener(new NamedTimeoutTask.TimeoutListener() {
            @Override
            public void onTimeOut(String category, Object what) {
                // Timeout fallback opens the original short url without waiting for the expansion.
                if (!done.getAndSet(true)) {
                    WebActivity.start(context, url, false);
                }
            }
        });
        ApiRequests.expandShortUrl(context, url, new ApiCallback<TiebaUrlModel>() {
            @Override
            public void onSuccess(TiebaUrlModel url1, Call call, Response response) {
                // The expanded url goes through doLongUrl, so an expanded link carrying a tid
                // opens the article instead of a web page.
                if (!done.getAndSet(true)) {
                    doLongUrl(context, url1.getUrl());
                }
            }

            @Override
            public void onFailure(TiebaUrlModel url1, Call call, Response response) {
                if (!done.getAndSet(true)) {
                    // On failure the original short url is opened through the two-argument
                    // WebActivity.start, unlike the other branches.
                    WebActivity.start(context, url);
                }
            }
        });

        // Scheduled after the request is sent; whichever of the two fires first sets done, so the
        // later one does nothing.
        task.schedule();
    }

    /**
     * Only a url that splits into exactly two parts on "tid=" opens the article: "…?tid=123" gives
     * id 123. A url ending in "tid=" splits into one part, because split drops trailing empty
     * strings, so it goes to the web page. The text after "tid=" is parsed up to the first "&", so
     * that part must be a plain integer or Integer.valueOf throws NumberFormatException.
     */
    public static void doLongUrl(Context context , String url){
        String[] str = url.split("tid=");
        // A url with "tid=" twice splits into three parts and also falls through to the web page.
        if(str.length == 2){
            WebSubjectArticleActivity.startToMe(context, Integer.valueOf(str[1].split("&")[0]), 0, 0, 0, 0);
        }else{
            WebActivity.start(context, url, false);
        }

    }

    /**
     * Routes a message by box and action code; any other box value or any action not listed opens
     * nothing. In box 0, actions 21 and 25 open the article at floor pcid, 22 and 27 open the
     * floor at pid, and 24 opens the article without a floor.
     */
    public static void dispatchToTiebaActivity(Context context, TiebaMessage message, int box){
        if (box == 0){
            switch (message.action) {
                case 21:
                case 25:
                    WebSubjectArticleActivity.startToMe(context, message.tid, message.pcid, 0, 0, 0);
                    break;
                case 22:
                case 27:
                    WebFloorActivity.startToMe(context, message.gId, message.tid, message.pcid, message.pid, 0, "MyMessageActivity", 0, 0);
                    break;
                case 24:
                    WebSubjectArticleActivity.startToMe(context, message.tid, 0, 0, 0, 0);
                    break;
            }
        }else if (box == 1){
            switch (message.action) {
                case 21:
                case 25:
                case 24:
                case 36:
                case 31:
                case 23:
                case 32:
                    WebSubjectArticleActivity.startToMe(context, message.tid, 0, 0, 0, 0);
                    break;
                case 27:
                    WebFloorActivity.startToMe(context, message.gId, message.tid, message.pcid, message.prpid, 0, "MyMessageActivity", 0, 0);
                    break;
                case 22:
                    WebFloorActivity.startToMe(context, message.gId, message.tid, message.pcid, 0, 0, "MyMessageActivity", 0, 0);
                    break;
                case 35:
                case 34:
                case 33:
                    ToastUtils.showToast(context, "该帖已被删除");
                    break;
            }
        }
    }

    public static void toShowImageWindowActvt(Context context, View v, int positioin, List<PicUrl> urls, int authorDbId) {
        // Count is 4, or the list size when fewer, so 2 urls give 2; a null list opens nothing.
        int count = 4;
        if(urls != null){
            if(urls.size() < 4){
                count = urls.size();
            }
            GridImageView.showImages(context, urls, v, positioin, count, authorDbId, 160, 160, ImageUrlBuilder.PicType.TIEBA, BrowserLargeImagesActivity.class, 0);
        }
    }

    public interface TieziDeleteDelegate {

        /**
         * 删除主贴
         * @param tid 帖子id
         */
        public void delete(int tid);
    }

    public interface TieziReplyAdapterDelegate {

        /**
         * 创建楼中楼
         *
         * @param pcId 楼层id
         * @param content    楼中楼内容
         * @param refId 楼中楼评论了哪个楼层的id
         */
        public void createReplyToReply(int pcId, String content, int refId);
    }

    /**
     * Only a BaseActivity gets a real camera request. It reuses the PermissionRequest stored on
     * the activity or creates and stores one, so later calls share it. Any other context calls
     * onPermissionGranted at once without asking.
     */
    public static void checkPermission(final Context context, PermissionCallback callback) {
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            PermissionRequest permissionRequest = baseActivity.getPermissionHelper();
            if(permissionRequest == null){
                permissionRequest = new PermissionRequest(baseActivity);
                baseActivity.setPermissionHelper(permissionRequest);
            }
            permissionRequest.setPermissions(new String[]{"android.permission.CAMERA"})
                    .setRationaleIds(new int[]{R.string.rationale_msg_of_camera2})
                    .setPermissionListener(callback)
                    .setTarget(context);
            permissionRequest.start();
        } else {
            callback.onPermissionGranted();
        }
    }

    /**
     * Builds a JSON array text, e.g. uid 7 with nickname a"b gives [{"uid":7,"uname":"a\"b"}]; a
     * null or empty list gives an empty string, not "[]". A null nickname is written as "null"
     * inside quotes.
     */
    public static String getAtUserString(List<BaseUser> users) {
        String result = "";

        if(users == null || users.size() == 0){
            return result;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("[");

        for(BaseUser user : users){
            // Escape the nickname so it stays a valid JSON string
            String nickname = user.getNickname();
            if (nickname != null) {
                // Backslashes are doubled before quotes are escaped, so the backslash added in
                // front of each quote is not doubled again.
                nickname = nickname.replace("\\", "\\\\").replace("\"", "\\\"");
            }
            builder.append("{").append("\"uid\":").append(user.getUid()).append(",")
                    .append("\"uname\":").append("\"").append(nickname).append("\"").append("}").append(",");
        }
        // The last comma is always the separator after the final object, since only "}," follows
        // each nickname; commas inside nicknames come earlier and are untouched.
        builder.deleteCharAt(builder.lastIndexOf(","));
        builder.append("]");
        result = builder.toString();
        return result;
    }
}
