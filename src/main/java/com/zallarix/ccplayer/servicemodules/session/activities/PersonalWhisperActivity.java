/*
 * Private chat screen built on BaseWhisperActivity that adds a friend bar with an avatar and an
 * add button for ordinary sessions. For the four system-message ids it hides the input instead.
 * The session id, name and origin come from the intent, and the session type is set to P_CHAT.
 * EventBus events about friend requests and user data refresh the bar or show toasts; they are
 * received from onCreate until onDestroy. The proximity sensor listener is held only between
 * onResume and onPause, and history is fetched through PrivateHistoryProtocol for the session id.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.dto.ActivityRefWithRange;
import com.zallarix.ccplayer.servicemodules.session.dto.IndexPair;
import com.zallarix.ccplayer.servicemodules.session.dto.IntPairHead;
import com.zallarix.ccplayer.servicemodules.session.dto.RangeBounds;
import com.zallarix.ccplayer.servicemodules.session.dto.UserBox;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.protocol2.PrivateHistoryProtocol;
import com.zallarix.ccplayer.socket.protocol.friend.FriendRequestProtocol;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

/**
 * 私聊_界面
 * 
 */
public class PersonalWhisperActivity extends BaseWhisperActivity {

    public ScaleImageView avatarView;

    public RelativeLayout addFriendLayout;

    public TextView addFriendButton;

    private void initNewWhisperView() {

        // The 4 dp corner radius is converted to pixels; normal and pressed colors come from the
        // home tab theme, so the button follows the current theme.
        int cornerRadius = ScreenUtil.dipToPx(4.0F);

        int whisperTopColor = HomeTabManager.getInstance().getThemeColor();
        int whisperTopColorPressed = HomeTabManager.getInstance().getThemeDarkColor();
        DrawableUtil.setTextColorsWithPressed(addFriendButton, cornerRadius, whisperTopColor, whisperTopColorPressed);
    }

    /**
     * Binds the friend bar views; this must run before showNewWhisperCount and
     * markNewMessageStart, which use them, so findView calls it right after the base views are
     * found.
     */
    public void updateTitleBarPlayType() {
        addFriendLayout = (RelativeLayout) findViewById(R.id.addfriend_fl);
        addFriendButton = (TextView) findViewById(R.id.user_addfrint_btn_tv);
        avatarView = (ScaleImageView) findViewById(R.id.user_addfrint_iv);
        initNewWhisperView();
    }

    /**
     * Toast for a validated friend request reply: 0 success, 1 already friends, 3 its own message;
     * 2 and every other code fall through to the validation-failure message.
     */
    public static void showAddFriendResult(int ret) {

        if (ret == 0) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_vali_add_suc));
        } else if (ret == 1) { // 已经是好友了！
            ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_already_friends));
        } else if (ret == 3) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_reply_vali_add_err3));
        } else { // 审核失败，其他情况
            ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_friend_validate_failure));
        }
    }

    /**
     * Toast for a direct add reply; code 2 also closes the chat, and code 3 or any code above 4
     * shows nothing.
     */
    private void showDirectAddResult(int ret) {

        if (ret == 0) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_suc));
        } else if (1 == ret) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err1));
        } else if (2 == ret) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err2));
            finish();
        } else if (4 == ret) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err4));
        }
    }

    @Override
    public String getAnalyticsTitle() {
        return AppInfoUtil.getString(R.string.person_chat_page);
    }

    @Override
    protected void initSessionData() {
        // System-message sessions cannot be answered, so the input bottom is hidden for them.
        if (sessionId == Whisper.SYS_MSG_UID_HELPER || sessionId == Whisper.SYS_MSG_UID || sessionId == Whisper.SYS_MSG_UID_TAEM || sessionId == Whisper.SYS_MSG_UID_GROUPER) {
            chatLayout.hideBottom();
        }
    }

    @Override
    protected void bindData() {
        // Runs before the base binding so the friend bar and avatar are set up first.
        showNewWhisperCount();
        super.bindData();
    }

    @Override
    protected void findView() {
        super.findView();
        updateTitleBarPlayType();
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Defaults to session id -1 and from 3 when the extras are absent; the session type is
        // always private chat, whatever the intent holds.
        sessionId = intent.getIntExtra("sessionId", -1);
        sessionName = intent.getStringExtra("sessionName");
        fromType = intent.getIntExtra("from", 3);
        sessionType = Whisper.P_CHAT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after the base onCreate and unregistered before the base onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the proximity sensor only reports while the screen is in the
        // foreground; this activity is the listener.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, proxmitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(UserBox result) {

        // Any UserBox event redraws the list so rows pick up cached user data; the adapter may not
        // exist yet, hence the check.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(IntPairHead result) {

        // Only events whose first value is this session's id rerun the friend bar check.
        int sederId = result.getFirst();
        if (sederId == this.sessionId) {
            markNewMessageStart();
        }
    }

    public void onEventMainThread(RangeBounds result) {
        int status = result.getMax();
        int userId = result.getMin();
        if (userId == this.sessionId) { // 监听添加好友的的结果
            // Status 0 or 2 reruns the friendship check, so the bar reflects the new relation.
            if (status == 0 || status == 2) { // 添加好友成功，加好友后不能私聊或私聊后不能加好友的界面改变
                markNewMessageStart();
            }
        }
    }

    /**
     * 审核后的响应
     * 
     * @param result
     */
    public void onEventMainThread(IndexPair result) {

        // In group chat the pending dialog is closed on any reply, matching or not.
        if (sessionType == Whisper.G_CHAT) {
            hideProcessingDialog();
        }

        int ret = result.getCount();
        int index = result.getIndex();
        if (sessionType == Whisper.P_CHAT || sessionType == Whisper.G_CHAT) {

            // && binds tighter than ||, so the reply matches if index is the session id, or if
            // mode is non-zero and equals index; with mode 0 only the session id matches.
            if (index == sessionId || mode != 0 && mode == index) { // 添加好友 的监听
                showAddFriendResult(ret); // 在个人聊天室, 第一次加好友后，成功或失败给个Toast提醒
            }
        }
    }

    public void onEventMainThread(ActivityRefWithRange result) {
        int tid = result.getCode();
        int ret = result.getEnd();
        // Replies for other users are ignored and leave the dialog showing.
        if (tid == this.sessionId) { // 监听添加好友的的结果
            hideProcessingDialog();
            showDirectAddResult(ret);
        }
    }

    public void markNewMessageStart() {
        if (sessionType != Whisper.P_CHAT) {
            addFriendLayout.setVisibility(View.GONE);
        } else {

            // Private sessions ask CommonData for the friend record, and the callback, given this
            // activity, sets the bar's visibility.
            CommonData.getInstance().loadFriend(sessionId, new PersonalFriendVisibilityCallback(this));
        }
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        switch (v.getId()) {
        case R.id.user_addfrint_btn_tv:
            // Non-cancelable dialog, closed when an ActivityRefWithRange reply for this session
            // arrives.
            showProgressDialog(AppInfoUtil.getString(R.string.sending), false);
            FriendRequestProtocol.getInstance().sendRequestFromActivity(sessionId, 0, PersonalWhisperActivity.this);
            break;
        default:
            break;
        }
    }

    @Override
    public void reloadSessionData() {
        // A null or empty session name falls back to a fixed stranger label.
        setTitleBarTitle(TextUtils.isEmpty(sessionName) ? "陌生人" : sessionName);
        mTitleBar.requestLayout();
    }

    public void showNewWhisperCount() {

        // 系统消息不显示加好友
        if (sessionId != Whisper.SYS_MSG_UID_HELPER && sessionId != Whisper.SYS_MSG_UID && sessionId != Whisper.SYS_MSG_UID_TAEM && sessionId != Whisper.SYS_MSG_UID_GROUPER) {

            markNewMessageStart();

            // The avatar is only loaded if the user is already cached; otherwise the view keeps
            // its layout image.
            User user = CommonData.getInstance().getUsers().get(sessionId);
            if (user != null) {
                PicUrl picUrl = PicUrl.newPicUrl(user.getAvatar());
                String url = picUrl.getUrlBySize(ScreenUtil.dipToPx(36.0F), ImageUrlBuilder.PicType.HEADER);
                ImageUrlBuilder.displayRoundedImage(avatarView, picUrl, url, R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(36.0F), ScreenUtil.dipToPx(66.0F), 10.0F);
            }
            // The listener is attached only for ordinary sessions, so on system sessions the
            // button does nothing.
            addFriendButton.setOnClickListener(this);
        }
    }

    @Override
    protected void refreshSessionHeader() {
        if (sessionId == Whisper.SYS_MSG_UID_HELPER || sessionId == Whisper.SYS_MSG_UID || sessionId == Whisper.SYS_MSG_UID_TAEM || sessionId == Whisper.SYS_MSG_UID_GROUPER) {
            // System sessions get the setup icon, all others the user icon.
            setRightImage(R.drawable.top_icon_setup);
        } else {
            setRightImage(R.drawable.top_icon_user);
            if (sessionId == Whisper.SYS_MSG_UID) {
                getTitleBar().setRightViewVisible(View.GONE);
            }
        }
    }

    @Override
    public void sendWhisper(Whisper whisper, boolean needAddItem) {
        super.sendWhisper(whisper, needAddItem);
    }

    @Override
    protected void requestHistoryFromServer(int from, long start, long end, boolean refresh) {
        // Forwards all arguments unchanged, adding the session id as the history key.
        PrivateHistoryProtocol.getInstance().loadHistory(sessionId, from, start, end, refresh);
    }
}
