/*
 * Shows the details of a one-to-one conversation: avatar, nickname, a do-not-disturb switch, an
 * add-member entry and a clear-history row. start packs id and name into the intent, and
 * getIntentData reads them back. bindData then runs UserLoadTask, whose result reaches
 * handleMessage and then refreshUserInfo to draw the views. The switch sends changes to the server
 * through FriendManageProtocol. EventBus events for clear-history and nickname results arrive
 * between the register call in setListener and the unregister call in onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.dao.UserDao;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.session.dto.CodedMessage;
import com.zallarix.ccplayer.servicemodules.session.dto.KindHolder;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.ccplayer.servicemodules.session.views.SelectContactsActivity;
import com.zallarix.ccplayer.socket.protocol.friend.FriendManageProtocol;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.AppSwitchButton;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

/**
 * 会话详细信息页面
 */
public class SessionDetailActivity extends TitleBarActivity implements BaseActivity.HandlerProvider, AppSwitchButton.OnSwitchListener{

    private ImageView headView;//头像
    private View clearView;//清空聊天记录
    private ImageView addMemberView;//添加成员
    private TextView nickView;//昵称
    private AppSwitchButton switchButton;
    /**
     * Do-not-disturb flag: first set by UserLoadTask, compared with 1 when drawing the switch, and
     * replaced by pendingState after each toggle.
     */
    private int muteState;
    private ImageView vipView;
    /**
     * Stays null unless refreshUserInfo takes the non-system branch with a user; it is handed to
     * VisitUserActivity on a head tap.
     */
    private String avatarUrl = null;
    int userId;//用户uid
    private String userName;//用户昵称
    /**
     * Value chosen by the last switch change, before it is copied into muteState.
     */
    private int pendingState = 0;
    private GoodFriend goodFriend = null;


    /**
     * Background load feeding refreshUserInfo; kind and userId choose which disturb flag and which
     * user are read.
     */
    private static class UserLoadTask extends BaseActivity.TaskRunnable{
        int userId;
        int kind;

        public UserLoadTask(int requestCode, SessionDetailActivity activity, int kind, int userId) {
            super(requestCode,activity);
            this.userId = userId;
            this.kind = kind;
        }

        /**
         * Sets muteState on the activity as a side effect, then returns the cached user. When the
         * cache has none, it returns the database copy instead, which may still be null.
         */
        protected User loadUser() {
            SessionDetailActivity activity = (SessionDetailActivity)getRef();
            activity.muteState = CommonData.getDisturbFlag(kind, userId);
            User user = CommonData.getInstance().getUsers().get(userId);
            if(user == null){
                user = UserDao.findByUid(userId);
            }
            return user;
        }

        @Override
        protected Object executeTask() {
            return loadUser();
        }
    }

    public static void start(Context context, int id, String name){
        Intent intent = new Intent(context, SessionDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_detail);
    }

    @Override
    protected void findView()
    {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        headView = (ImageView) findViewById(R.id.user_head_iv);
        addMemberView = (ImageView) findViewById(R.id.add_member_iv);
        nickView = (TextView) findViewById(R.id.user_nick);
        switchButton = (AppSwitchButton) findViewById(R.id.message_asb);
        clearView = findViewById(R.id.msgclear_rl);
        vipView = (ImageView) findViewById(R.id.plusv_iv);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // -1 is kept when the extra is absent, so later lookups run with that id.
        userId = intent.getIntExtra("id", -1);
        userName = intent.getStringExtra("name");
    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitleBarTitle(AppInfoUtil.getString(R.string.chat_details));
        // Request code 0 is the msg.what value that handleMessage turns into a refreshUserInfo
        // call; kind 1 selects the disturb flag read in loadUser.
        AppContext.getInstance().executeTask(new UserLoadTask(0, this, 1, userId));
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Registered here and unregistered in onDestroy; both onEventMainThread handlers depend on
        // this registration.
        EventBus.getDefault().register(this);
        headView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        addMemberView.setOnClickListener(this);
        switchButton.setOnSwitchListener(this);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what == 0){
            refreshUserInfo((User)msg.obj);
        }
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        switch (v.getId())
        {
            case R.id.user_head_iv:
                VisitUserActivity.startVisitUser(this,userId,userName,avatarUrl,null, null, null, null, null, true);
                break;
            case R.id.add_member_iv:
                // A visitor is redirected to login and no contact picker opens.
                if(!LoginControlActivity.redirectIfVisitor(this)){
                    SelectContactsActivity.startForUser(this, userId, 0, 1);
                }
                break;
            case R.id.msgclear_rl:
                confirmClearHistory();
                break;
        }
    }

    /**
     * 弹出提示框,确定是否清空聊天记录
     */
    private void confirmClearHistory(){
        // userName fills the %s; if the intent lacked a name, String.format writes the text null.
        showCommonDialog(String.format("确定删除和%s的聊天记录吗？", userName), new ClearHistoryConfirmListener(this));
    }

    /**
     * 刷新用户信息
     * @param user
     */
    public void refreshUserInfo(User user) {
        int flag;
        // flag 1 marks the new-friend and system-message ids, which get the most restricted view.
        if (userId == Whisper.SYS_MSG_NEW_FRIEND || userId == Whisper.SYS_MSG_UID) {
            flag = 1;
        } else {
            flag = 0;
        }
        // Covers a null result from the task by trying the database again.
        if(user == null){
            user = UserDao.findByUid(userId);
        } // end if
        // Any system user loses the VIP badge and the add-member icon, but only the two flag-1 ids
        // also lose head clicks.
        if (flag == 1 || WhisperPos.isSystemUser(userId)) {
            vipView.setVisibility(View.GONE);
            addMemberView.setVisibility(View.GONE);
            if (flag == 1) {
                headView.setEnabled(false);
            }
        } else {
            vipView.setVisibility(View.VISIBLE);
            addMemberView.setVisibility(View.VISIBLE);
            // For other users the badge shows only when getVip is 1; with no user, it stays
            // visible from the line above.
            if(user != null){
                avatarUrl = user.getAvatar();
                if (user.getVip() == 1) {
                    vipView.setVisibility(View.VISIBLE);
                } else {
                    vipView.setVisibility(View.GONE);
                } // end if
            } // end if

        } // end if

        // The avatar loads for every non-null user, system ones included, at 46 dp square, with a
        // default avatar drawable as fallback.
        if(user!=null){
            PicUrl picUrl = PicUrl.newPicUrl(user.getAvatar());
            ImageUrlBuilder.displayImage(headView, picUrl, picUrl.getUrlBySize(ScreenUtil.dipToPx(46.0F),
                    ImageUrlBuilder.PicType.HEADER), R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(46.0F), ScreenUtil.dipToPx(46.0F));
        }

        nickView.setText(userName);
        // Only a stored value of 1 turns the switch on.
        switchButton.setSwitchState(muteState == 1);
    }


    @Override
    public void onSwitchChanged(AppSwitchButton switchButton, boolean switchOn) {
        // Example: muteState is 1 and the user turns the switch off, which gives stateZero. The
        // request is sent only if that value differs from 1, and muteState takes the new value
        // either way.
        pendingState = switchOn ? AppConstants.typeOneAlt: AppConstants.stateZero;
        if(pendingState != muteState){
            FriendManageProtocol.getInstance().setDisturb(userId, (byte)pendingState);
        }
        muteState = pendingState;
    }

    public void onEventMainThread(KindHolder kindHolder){
        // Only clear results whose kind equals this conversation's userId produce a toast.
        if (userId == kindHolder.getKind()) {
            ToastUtils.showToastQuiet(this, "清除成功");
        }
    }
    /**
     * 更新昵称显示
     * @param codedMessage
     */
    public void onEventMainThread(CodedMessage codedMessage) {
        // Ignores failures, results for other users, and empty names.
        if(codedMessage.isSuccess() && codedMessage.getType() == userId){
            String msg = codedMessage.getMessage();
            if(!TextUtils.isEmpty(msg) && nickView != null){
                nickView.setText(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
