/*
 * Builds and posts status-bar notifications for push news, one-to-one and group chat messages, and
 * simple link notifications. Chat paths share createBaseBuilder for the title, unread prefix,
 * timestamp and dismissal intent, then choose a large icon. A bundled drawable is posted at once
 * through showNotificationWithResIcon, while a remote avatar is handed to the image loader with a
 * NotificationImageListener built for the same builder and id. Click and dismissal intents are
 * broadcasts to the actions NotificationReceiver handles, with PARAM_TYPE 1 for push, 2 for chat
 * and 3 for links. Posting increments a per-id count in NotificationDao, and dismissal deletes
 * that count.
 */
package com.zallarix.ccplayer.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.push.PushNews;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.dao.GroupDao;
import com.zallarix.ccplayer.servicemodules.dao.NotificationDao;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.dao.UserDao;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.TimeUtil;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 封装各种类型的通知栏的生成方法：
 * 1. 系统推送的新消息通知栏
 * 2. 单聊、群聊的消息通知栏
 * 3. 点击跳转链接的简单通知栏
 */
public class NotificationHelper {


    static final String TAG = NotificationHelper.class.getSimpleName();

    /**
     * Shared sequence for PendingIntent request codes, wrapped back to 0 before it can reach
     * Integer.MAX_VALUE.
     */
    private static int notificationCounter = 0;
    /**
     * Edge length in pixels for every large icon: 48dp, converted once when the class loads.
     */
    private static int iconSize = ScreenUtil.dipToPx(48.0F);

    /**
     * Successive calls return 1, 2, 3 and so on, so each PendingIntent gets its own request code
     * and FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one. After 2147483646
     * the next call returns 0.
     */
    public static int nextNotificationId() {
        if (++notificationCounter == Integer.MAX_VALUE) {
            notificationCounter = 0;
        }
        return notificationCounter;
    }


    /**
     * 构建推送消息通知栏
     *
     * @param context  全局Context
     * @param pushNews 推送内容对象
     */
    public static Notification buildPushNotification(Context context, PushNews pushNews) {

        // Passing unread 0 makes the prefix come from NotificationDao's count for entityId, which
        // is also the id that the dismissal intent clears.
        NotificationCompat.Builder builder = createBaseBuilder(context,
                                                               0,
                                                               null,
                                                               pushNews.alert,
                                                               pushNews.alert,
                                                               pushNews.entityId);

        Intent intent = new Intent("com.cyrovel.youxin.notification");
        intent.setPackage("com.cyrovel.kxzd");
        // Actions 11 to 14 target the discovery tab. Actions 21 to 25, 27 and 31 to 35 target the
        // community tab and also carry the parent id and name. Any other action adds no tab
        // extras.
        switch (pushNews.action) {
            case 11:
            case 12:
            case 13:
            case 14:
                intent.putExtra("type", HomeTabManager.getDiscoveryKey());
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 27:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                intent.putExtra("type", HomeTabManager.getCommunityKey());
                intent.putExtra("r_id", pushNews.parentId);
                intent.putExtra("r_name", pushNews.parentName);
                break;
            default:
                break;
        }
        // PARAM_TYPE 1 sends the click to NotificationReceiver.handleChatIntent, and the whole
        // PushNews object travels along as an extra.
        intent.putExtra("PARAM_TYPE", 1);
        intent.putExtra("PUSH_NEWS", pushNews);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nextNotificationId(), intent,
                                                                 PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Only builds the notification; nothing is posted and NotificationDao is not touched here.
        return builder.build();
    }

    /**
     * Decodes the drawable and scales it to an iconSize square. The unscaled original is recycled
     * only when createScaledBitmap returned a different bitmap, because it can return the same
     * instance when the size already matches.
     */
    private static Bitmap loadScaledIcon(Context context, int resourceId) {
        int loadIconSize = iconSize;
        Bitmap loadedIcon = BitmapFactory.decodeResource(context.getResources(), resourceId);
        Bitmap scaledIcon = Bitmap.createScaledBitmap(loadedIcon, loadIconSize, loadIconSize, true);
        if (scaledIcon != loadedIcon) {
            loadedIcon.recycle();
        }
        return scaledIcon;
    }

    /**
     * 创建基本信息的Builder对象
     *
     * @param context 全局Context
     * @param unread  未读消息数量
     * @param title   新消息来源
     * @param content 新消息内容
     * @param ticker  飘屏显示的内容
     */
    private static NotificationCompat.Builder createBaseBuilder(Context context,
                                                                int unread,
                                                                String title,
                                                                String content,
                                                                String ticker,
                                                                int notificationId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // A null or empty title falls back to a fixed default title.
        builder.setContentTitle(TextUtils.isEmpty(title) ? "游信" : title);
        builder.setTicker(ticker);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "getBaseNotifyBuilder unread : " + unread);
        }

        String contentText;

        // With unread 0, the prefix comes from NotificationDao's count for this id: "" for 0,
        // "[5条]" for 5, and "[999+条]" from 999 up. Unread 1 gives no prefix, unread 2 to 999 shows
        // the number (for example "[12条]"), and anything above 999 shows "[999+条]".
        if (unread == 0) {
            int count = NotificationDao.getCount(notificationId);
            if (count == 0) {
                contentText = "";
            } else if (count >= 999) {
                contentText = "[999+条]";
            } else {
                contentText = "[" + count + "条]";
            }
        } else if (unread == 1) {
            contentText = "";
        } else if (unread <= 999) {
            contentText = "[" + unread + "条]";
        } else {
            contentText = "[999+条]";
        }

        contentText += content;
        builder.setContentText(contentText);

        builder.setSmallIcon(R.drawable.icon_ntf, 1);
        // Server time, not the device clock, supplies the timestamp.
        builder.setWhen(TimeUtil.getServerMillis());

        // Dismissing the notification broadcasts its id, so that NotificationReceiver deletes the
        // stored count. The intent draws its own request code so it does not collide with the
        // click intent's.
        Intent deleteIntent = new Intent("com.cyrovel.youxin.cancelnotification");
        deleteIntent.setPackage("com.cyrovel.kxzd");
        deleteIntent.putExtra("notificationId", notificationId);
        PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(context, nextNotificationId(), deleteIntent,
                                                                       PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(pendingIntentCancel);
        return builder;
    }

    /**
     * 创建简单通知栏Builder
     *
     * @param context 全局Context
     * @param title   通知标题
     * @param content 通知内容，同时作为飘屏显示的内容
     */
    private static NotificationCompat.Builder createSimpleBuilder(Context context,
                                                                  String title,
                                                                  String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // Unlike createBaseBuilder, this sets no unread prefix and no dismissal intent,
        // auto-cancels on click, and uses the bundled app icon as the large icon.
        builder.setTicker(content);
        builder.setContentTitle(TextUtils.isEmpty(title) ? "游信" : title);
        builder.setContentText(TextUtils.isEmpty(content) ? "" : content);
        builder.setSmallIcon(R.drawable.icon_ntf);
        builder.setLargeIcon(loadScaledIcon(context, R.drawable.icon));
        builder.setWhen(TimeUtil.getServerMillis());
        builder.setAutoCancel(true);

        return builder;
    }

    /**
     * 返回图片加载的Callback,在图片加载成功之后执行成功Callback
     */
    private static com.nostra13.universalimageloader.core.listener.ImageLoadingListener createLoadCallback(final Context context,
                                                                                               final NotificationCompat.Builder builder,
                                                                                               final int notificationId) {
        return new NotificationImageListener(context, builder, notificationId);
    }

    /**
     * 根据消息来源对象的类型、Id等信息，从缓存或者数据库中获取消息来源对象的名字等
     *
     * @param sessionId   消息来源对象的SessionId：uid或者gid
     * @param sessionType 消息来源的类型，2为群聊
     * @return java.lang.String 消息来源对象的名字
     */
    private static String getSenderName(int sessionId, int sessionType) {
        String senderName = null;
        // Session type 2 returns the group's name directly, and an unknown group falls through to
        // the default. Ids 10000 and 11 get fixed labels. A known user with an empty name yields
        // "", and an unknown user yields the same fixed default used for titles.
        if (sessionType == 2) {
            Group group = GroupDao.getGroup(sessionId);
            if (group != null) {
                return group.getGroupNameString();
            }
        } else {
            if (sessionId == 10000) {
                senderName = "系统消息";
            } else if (sessionId == 11) {
                senderName = "社区小助手";
            } else {
                User user = UserDao.findByUid(sessionId);
                if (user != null) {
                    senderName = user.getUserName();
                    if (TextUtils.isEmpty(senderName)) {
                        senderName = "";
                    }
                }
            }
        }
        if (senderName == null) {
            senderName = "游信";
        }
        return senderName;
    }


    /**
     * 显示简单通知，点击后跳转到指定链接
     *
     * @param context        全局Context
     * @param notificationId 要显示的Notification的ID
     * @param content        Notification内容
     * @param url            点击Notification要跳转到的链接
     * @param type           跳转类型
     */
    public static void showSimpleNotification(final Context context, final int notificationId, final String content, final String url, final int type) {
        // The title is the app_name resource. The click broadcast carries PARAM_TYPE 3 with url
        // and type, which NotificationReceiver passes on through handleUrlIntent.
        final NotificationCompat.Builder builder = createSimpleBuilder(context, AppInfoUtil.getString(R.string.app_name), content);

        Intent intent = new Intent("com.cyrovel.youxin.notification");
        intent.setPackage("com.cyrovel.kxzd");
        intent.putExtra("PARAM_TYPE", 3);
        intent.putExtra("youxinUrl", url);
        intent.putExtra("type", type);

        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NotificationHelper.nextNotificationId(),
                                                                       intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        final Notification notification = builder.build();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The post is counted in NotificationDao before notify, under the id the caller chose.
        NotificationDao.increment(notificationId);
        nm.notify(notificationId, notification);
    }

    /**
     * 根据消息来源对象的头像字符串进行图片加载，并根据图片加载情况执行Builder的setLargeIcon操作
     */
    private static void loadAvatarIcon(final Context context,
                                       final NotificationCompat.Builder builder,
                                       final int notificationId,
                                       String avatarUrl) {
        // Requests a size-specific avatar URL and loads it at iconSize. This method posts nothing
        // itself; showing the notification is left to the NotificationImageListener created for
        // this builder and id.
        PicUrl url = new PicUrl(avatarUrl);
        String loadUrl = url.getUrlBySize(iconSize, ImageUrlBuilder.PicType.HEADER);
        ImageUrlBuilder.displayImageToSize(new ImageSize(iconSize, iconSize),
                                           url, loadUrl, R.drawable.icon_ntf, iconSize, iconSize, createLoadCallback(context, builder,
                                                                                                                     notificationId));
    }

    /**
     * 为消息来源对象设置图片
     * 1. 关联用户头像
     * 2. 关联群组头像
     * 3. 无头像则采用系统默认头像
     *
     * @param context 全局Context
     * @param builder 正在生成的Notification的Builder
     * @param whisperPos 通知对象
     */
    private static void applyLargeIcon(Context context, NotificationCompat.Builder builder, WhisperPos whisperPos) {
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo("HomeActivity", TAG + " setLargeIcon sType = " + whisperPos.sType);
        }
        // The notification id is the session's rId, so a new message from the same sender or group
        // replaces that session's earlier notification instead of adding another. sType 1 is
        // one-to-one, 2 is group, and anything else gets the app icon.
        if (whisperPos.sType == 1) {
            //单聊
            if (whisperPos.rId == 10000) {//系统消息
                showNotificationWithResIcon(context, builder, whisperPos.rId, R.drawable.xtxx_icon);
            } else if (whisperPos.msgType == 11) {//社区小助手
                showNotificationWithResIcon(context, builder, whisperPos.rId, R.drawable.icon_tieba_102);
            } else {//普通用户
                User user = UserDao.findByUid(whisperPos.rId);
                if (user == null || TextUtils.isEmpty(user.getAvatar())) {//无头像，显示默认头像
                    showNotificationWithResIcon(context, builder, whisperPos.rId, R.drawable.icon);
                } else {//有头像，显示加载的头像
                    loadAvatarIcon(context, builder, whisperPos.rId, user.getAvatar());
                }
            }
        } else if (whisperPos.sType == 2) {
            //群聊
            Group group = GroupDao.getGroup(whisperPos.rId);
            if (group != null) {
                if (TextUtils.isEmpty(group.getGIcon())) {//无头像，显示默认头像
                    // A group with no icon gets the contact-list group drawable when its type is
                    // 1, and the icon_army_92 drawable for any other type.
                    if (group.type == 1) {
                        showNotificationWithResIcon(context, builder, whisperPos.rId, R.drawable.contact_list_group);
                    } else {
                        showNotificationWithResIcon(context, builder, whisperPos.rId, R.drawable.icon_army_92);
                    }
                } else {//有头像，显示加载的头像
                    loadAvatarIcon(context, builder, whisperPos.rId, group.getGIcon());
                }
            } else {//无群组详情，显示默认头像
                showNotificationWithResIcon(context, builder, whisperPos.rId, R.drawable.icon);
            }
        } else {
            showNotificationWithResIcon(context, builder, whisperPos.rId, R.drawable.icon);
        }
    }

    /**
     * 构造聊天信息Notification，并通过加载来源对象头像并设置其成Notification的大图标来显示Notification.
     *
     * @param context 全局Context
     * @param whisperPos 通知对象
     */
    public static void buildChatNotification(Context context, WhisperPos whisperPos) {
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo("HomeActivity", NotificationHelper.class.getSimpleName() + " buildByChatNews " + whisperPos);
        }
        // The sender is looked up in the in-memory user cache. When the user is missing, the
        // ticker is the bare content; otherwise it reads "name : content".
        User fromUser = CommonData.getInstance().getUsers().get(whisperPos.rId);
        String from = fromUser == null ? "" : fromUser.getUserName() + " : ";

        String ticker = from + whisperPos.getContent(context);

        Intent intent = new Intent("com.cyrovel.youxin.notification");
        intent.setPackage("com.cyrovel.kxzd");
        intent.putExtra("PARAM_TYPE", 2);
        intent.putExtra(HomeTabManager.getTypeKey(), HomeTabManager.getSessionKey());
        intent.putExtra("r_id", whisperPos.rId);
        intent.putExtra("name", whisperPos.getName().toString());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nextNotificationId(), intent,
                                                                 PendingIntent.FLAG_UPDATE_CURRENT);

        // The title is the session name, and rId serves as both the NotificationDao key and the
        // notification id.
        NotificationCompat.Builder builder = createBaseBuilder(context,
                                                               whisperPos.unread,
                                                               whisperPos.getName().toString(),
                                                               whisperPos.getContent(context).toString(),
                                                               ticker, whisperPos.rId);
        builder.setContentIntent(pendingIntent);

        // Posting happens inside applyLargeIcon, either right away or after the avatar loads.
        applyLargeIcon(context, builder, whisperPos);
    }

    /**
     * 根据消息来源对象的头像字符串、对象类型以及对象的ID，从相应的缓存或者数据库中获取头像字符串。
     * 有头像则进行图片加载，无头像则显示默认头像
     *
     * @param context        全局Context
     * @param builder        正在生成的Notification的Builder
     * @param sessionId      消息来源对象ID
     * @param sessionType    消息来源对象类型：单聊/群聊
     */
    private static void applyLargeIconForType(Context context, NotificationCompat.Builder builder, int sessionId, int sessionType) {
        // Makes the same icon choice as applyLargeIcon, but from ids in a push payload rather than
        // a WhisperPos. Here sessionType 11 selects the assistant icon, and any type other than 2
        // is treated as one-to-one.
        if (sessionType == 2) {
            Group group = GroupDao.getGroup(sessionId);
            if (group != null) {//群聊
                if (TextUtils.isEmpty(group.getGIcon())) {//无头像，显示默认头像
                    if (group.type == 1) {
                        showNotificationWithResIcon(context, builder, sessionId, R.drawable.contact_list_group);
                    } else {
                        showNotificationWithResIcon(context, builder, sessionId, R.drawable.icon_army_92);
                    }
                } else {//有头像，显示加载的头像
                    loadAvatarIcon(context, builder, sessionId, group.getGIcon());
                }
            } else {//无群组详情，显示默认头像
                showNotificationWithResIcon(context, builder, sessionId, R.drawable.icon);
            }
        } else {
            if (sessionId == 10000) {//系统消息
                showNotificationWithResIcon(context, builder, sessionId, R.drawable.xtxx_icon);
            } else if (sessionType == 11) {//社区小助手
                showNotificationWithResIcon(context, builder, sessionId, R.drawable.icon_tieba_102);
            } else {//单聊
                User user = UserDao.findByUid(sessionId);
                if (user == null || TextUtils.isEmpty(user.getAvatar())) {//无头像，显示默认头像
                    showNotificationWithResIcon(context, builder, sessionId, R.drawable.icon);
                } else {//有头像，显示加载的头像
                    loadAvatarIcon(context, builder, sessionId, user.getAvatar());
                }
            }
        }
    }


    /**
     * 构造聊天信息Notification，并通过加载来源对象头像并设置其成Notification的大图标来显示Notification.
     *
     * @param context 全局Context
     * @param pushNews 从PushNews对象中获得信息，而非从内存中获得
     */
    public static void buildWxChatNotification(Context context, PushNews pushNews) {

        int sessionType = pushNews.sessionType;
        int sessionId = pushNews.entityId;

        // Unread starts from the count of notifications already posted for this session, and falls
        // back to the session's stored unread count when that is 0. The increment then adds the
        // message being announced. For example, 3 earlier posts give 4 and the prefix "[4条]",
        // while a first message with no stored unread gives 1 and no prefix.
        int unread = NotificationDao.getCount(sessionId);


        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity",
                               "buildByWxChatPushNews unread from notification dao : " + unread);
        }
        if (unread == 0) {
            unread = SessionDao.getUnreadCount(sessionId);
        }
        unread++;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "buildByWxChatPushNews unread from notification dao after : " + unread);
        }

        String name = getSenderName(sessionId, sessionType);//userName

        Intent intent = new Intent("com.cyrovel.youxin.notification");
        intent.setPackage("com.cyrovel.kxzd");
        intent.putExtra("PARAM_TYPE", 2);
        intent.putExtra(HomeTabManager.getTypeKey(), HomeTabManager.getSessionKey());
        intent.putExtra("r_id", sessionId);
        intent.putExtra("sessionType", sessionType);
        intent.putExtra("name", name);
        // The computed count travels with the click intent as unreadNum.
        intent.putExtra("unreadNum", unread);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nextNotificationId(), intent,
                                                                 PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = createBaseBuilder(context,
                                                               unread,
                                                               name,
                                                               pushNews.alert,
                                                               pushNews.alert,
                                                               sessionId);
        builder.setContentIntent(pendingIntent);

        // Posting happens inside this call, with sessionId as the notification id.
        applyLargeIconForType(context, builder, sessionId, sessionType);
    }

    /**
     * 完成对Builder的setLargeIcon动作，并显示Notification到通知栏
     *
     * @param notificationId 当前通知的ID
     */
    static void showNotificationWithIcon(Bitmap bitmap, NotificationCompat.Builder builder,
                                         final Context context, int notificationId) {
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo("HomeActivity", TAG + " showNotification notificationId = " + notificationId);
        }
        // The bitmap is used as is when it is already an iconSize square; otherwise a scaled copy
        // is used.
        if (bitmap.getWidth() == iconSize && bitmap.getHeight() == iconSize) {
            builder.setLargeIcon(bitmap);
        } else {
            builder.setLargeIcon(Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true));
        }

        final Notification notification = builder.build();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notificationId, notification);
        // The alerter is triggered after every post made through this path.
        NotificationAlerter.getInstance().alert(-1);

        // Counted after notify, unlike showSimpleNotification, which counts first. A later
        // createBaseBuilder call with unread 0 for this id reads this count.
        NotificationDao.increment(notificationId);
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo("HomeActivity", TAG + " showNotification 通知已经显示在通知栏");
        }
    }

    /**
     * 使用系统资源里的图标完成对Builder的setLargeIcon动作, 并显示Notification到通知栏
     *
     * @param context 全局Context
     * @param builder 正在生成的Notification的Builder
     * @param notificationId 当前通知的ID
     * @param avatarResId 系统图标在资源表中对应的ID
     */
    static void showNotificationWithResIcon(Context context, NotificationCompat.Builder builder,
                                            int notificationId, int avatarResId) {
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo("HomeActivity", TAG + " setLargeIcon2 notificationId = " + notificationId);
        }

        // The drawable is decoded and scaled synchronously, so this path posts right away, unlike
        // the avatar path.
        builder.setLargeIcon(loadScaledIcon(context, avatarResId));
        final Notification notification = builder.build();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notificationId, notification);
        NotificationAlerter.getInstance().alert(-1);

        NotificationDao.increment(notificationId);
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo("HomeActivity", TAG + " setLargeIcon2 通知已经显示在通知栏");
        }
    }
}
