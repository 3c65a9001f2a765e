/*
 * Builds a chat message row with an avatar column: it sits on the right for the user's own
 * messages and on the left for others. Group chats add a sender name, and own messages get a
 * send-state box beside the content. update() creates the header, name, content and state views on
 * demand and then sets their RelativeLayout rules; bind() fills the avatar, badge and name from
 * the Whisper, then calls bindContent() and updateStateView(). Subclasses supply the content view
 * with id id_content through initContentRoot(), bindContent() and updateLayoutRules(), and place
 * it with applyAlignment(). A long press on the content builds a menu whose choices reach the
 * action methods, which hand the work to the hosting BaseWhisperActivity.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.servicemodules.session.models.SysMsgGroupArmyHelper;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class MsgHeaderItemView extends MsgBaseItemView implements View.OnLongClickListener {
    /**
     * A 36dp square shared by every row; it sets the ScaleImageView size and the width used to
     * pick the avatar URL, and it is the target size handed to the image loader.
     */
    private static ImageSize headerImageSize = new ImageSize(ScreenUtil.dipToPx(36), ScreenUtil.dipToPx(36));
    private static final int zeroPx = ScreenUtil.dipToPx(0f);//float 类型需要加 f或者F

    // 头像及名字
    private RelativeLayout headerLayout;
    private ScaleImageView headerImage;
    private ImageView vipIcon;
    TextView nameView;


    // 菜单栏
    private ArrayList<String> menuItems;
    /**
     * Created with this row so that dialog item clicks can call back into the action methods
     * below.
     */
    private AdapterView.OnItemClickListener menuClickListener = new MsgHeaderMenuListener(this);

    // 消息状态信息框
    protected RelativeLayout stateLayout;
    private ImageView resendView;
    private ProgressBar sendingProgress;

    public MsgHeaderItemView(Context context) {
        super(context);
    }

    public MsgHeaderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The null check lets update() call this on every rebind while the views are built only once
     * per row instance. Each child is added before its LayoutParams are read back, because those
     * params only exist after addView.
     */
    private void initHeaderView() {
        if (headerLayout == null) {
            headerLayout = new RelativeLayout(getContext());
            headerLayout.setOnClickListener(this);
            headerLayout.setId(R.id.id_header);
            addView(headerLayout);

            LayoutParams headerParams = (LayoutParams) headerLayout.getLayoutParams();
            headerParams.width = ScreenUtil.dipToPx(60f);
            headerParams.height = LayoutParams.WRAP_CONTENT;
            // Puts the avatar column under the view whose id the base class keeps in lastViewId.
            headerParams.addRule(RelativeLayout.BELOW, lastViewId);

            headerImage = new ScaleImageView(getContext());
            headerImage.setId(R.id.id_header_imageview);
            headerImage.setPressEnabled(true);
            headerImage.setCornerRadius(ScreenUtil.dipToPxFloat(2.5f));
            headerImage.setSize(headerImageSize.getWidth(), headerImageSize.getHeight());
            headerLayout.addView(headerImage);

            LayoutParams imageParams = (LayoutParams) headerImage.getLayoutParams();
            imageParams.width = imageParams.height = ScreenUtil.dipToPx(40f);
            imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            vipIcon = new ImageView(getContext());
            vipIcon.setImageResource(R.drawable.icon_haoyou_v);
            headerLayout.addView(vipIcon);

            LayoutParams vipParams = (LayoutParams) vipIcon.getLayoutParams();
            vipParams.width = vipParams.height = ScreenUtil.dipToPx(10f);
            vipParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_header_imageview);
            vipParams.addRule(RelativeLayout.BELOW, R.id.id_header_imageview);
            // The negative 7dp margins pull the 10dp badge back over the avatar, so 7dp of it
            // overlaps the avatar's lower right corner.
            vipParams.topMargin = -ScreenUtil.dipToPx(7f);
            vipParams.leftMargin = -ScreenUtil.dipToPx(7f);
        }
    }

    /**
     * Only update() calls this, and only for group chats, so nameView stays null in direct chats.
     */
    private void initNameView() {
        if (nameView == null) {
            nameView = new TextView(getContext());
            nameView.setId(R.id.id_name);
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_66));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dipToPx(12));
            nameView.setOnTouchListener(new MsgHeaderTouchListener(this));
            nameView.setOnClickListener(this);
            nameView.setSingleLine(true);
            addView(nameView);
        }
    }

    // 切换语音播放模式
    private void togglePlayType() {
        // playType is static, so the mode applies to every row; 0 becomes 2 and any other value
        // becomes 0, and then the activity replays this message in the new mode.
        if (Whisper.playType == 0) {
            Whisper.playType = 2;
        } else {
            Whisper.playType = 0;
        }
        ((BaseWhisperActivity) getContext()).playVoiceWithMode(whisper, this);
    }

    // #############################状态信息视图##################################

    // 初始化消息状态视图
    private void initStateView() {
        if (stateLayout == null) {
            // Inflated without attaching so that addStateView() can add it with explicit 36x20dp
            // params and its own rules.
            stateLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_whisper_state, this, false);
            LayoutParams stateParams = new LayoutParams(ScreenUtil.dipToPx(36f), ScreenUtil.dipToPx(20f));
            addStateView(stateParams);

            resendView = (ImageView) stateLayout.findViewById(R.id.resend_image);
            resendView.setOnClickListener(this);
            sendingProgress = (ProgressBar) stateLayout.findViewById(R.id.sending_progress);
        }
    }

    // ##########################绑定数据&更新视图##################################
    @Override
    protected void onBindExtra() {
        // Uses one BASE_MARGIN above the avatar when a new-message, time or tip view shows above
        // it, and two when none does. For example, a row with only the time label gets one margin.
        LayoutParams headerParams = (LayoutParams) headerLayout.getLayoutParams();
        headerParams.addRule(RelativeLayout.BELOW, lastViewId);
        if ((newMsgView != null && newMsgView.getVisibility() == View.VISIBLE) || (timeView != null && timeView.getVisibility() == View.VISIBLE) || (tipView != null && tipView.getVisibility() == View.VISIBLE)) {
            headerParams.topMargin = BASE_MARGIN;
        } else {
            headerParams.topMargin = BASE_MARGIN * 2;
        }

    }

    /**
     * Places a subclass's content view beside the avatar. A rule set to 0 clears it; recycled rows
     * need this because an earlier bind may have set the opposite side. In groups, others' content
     * goes below the name instead of level with the avatar top.
     */
    protected void applyAlignment(LayoutParams params) {
        if (whisper.sType == Whisper.G_CHAT) {// 群组消息
            if (fromMe) {
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.id_header);
            } else {
                params.addRule(RelativeLayout.ALIGN_TOP, 0);
                params.addRule(RelativeLayout.BELOW, R.id.id_name);
            }
        } else {
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.id_header);
        }

        if (fromMe) {
            params.addRule(RelativeLayout.RIGHT_OF, 0);
            params.addRule(RelativeLayout.LEFT_OF, R.id.id_header);
        } else {
            params.addRule(RelativeLayout.LEFT_OF, 0);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.id_header);
        }
    }

    @Override
    public void bind(Whisper whisper, Whisper lastMsg) {
        // The avatar is chosen in this order: the system sender, the helper type, an army-call
        // message (group icon, with a fallback when the group is not cached) and finally the
        // sender's own avatar. headerImage and vipIcon are used without null checks, so update()
        // must have run first.
        super.bind(whisper, lastMsg);

        // 设置头像
        if (whisper.sender == Whisper.SYS_MSG_UID) {// 系统消息头像
            headerImage.setImageResource(R.drawable.xtxx_icon);
        } else if(whisper.msgType == Whisper.TYPE_HELPER){
            headerImage.setImageResource(R.drawable.icon_tieba_102);
        }
        else if (whisper.msgType == Whisper.TYPE_SEND_GROUP_ARMY_CALL) {// 军团消息头像
            SysMsgGroupArmyHelper helper = whisper.getGroupArmyHelper();
            // The group comes from the local CommonData cache; a group that is missing there gets
            // the fixed icon instead of a loaded one.
            Group group = CommonData.getInstance().getGroupOf(helper.gid);
            if (group != null) {
                PicUrl picUrl = PicUrl.newPicUrl(group.iconfile);
                ImageUrlBuilder.displayView(headerImage, picUrl, picUrl.getUrlBySize(ScreenUtil.dipToPx(36), ImageUrlBuilder.PicType.OTHER), R.drawable.icon_haoling, headerImageSize, zeroPx);
            } else {
                headerImage.setImageResource(R.drawable.icon_haoling);
            }

        } else {// 普通用户头像
            PicUrl picUrl = whisper.initHeaderPicUrl();
            if(picUrl == null){
                headerImage.setImageResource(R.drawable.icon_default_avatar_110);
            }else {
                String iconImageUrl = picUrl.getUrlBySize(headerImageSize.getWidth(), ImageUrlBuilder.PicType.HEADER);
                // Setting the default first replaces the previous bind's avatar right away;
                // displayView then fills in the real picture.
                headerImage.setImageResource(R.drawable.icon_default_avatar_110);
                ImageUrlBuilder.displayView(headerImage, picUrl, iconImageUrl, R.drawable.icon_default_avatar_110, headerImageSize, zeroPx);
            }
        }
        // isVipUser() returns a number, and any nonzero value shows the badge.
        boolean isVipUser = whisper.isVipUser() == 0 ? false : true;
        vipIcon.setVisibility(isVipUser ? View.VISIBLE : View.GONE);

        // Only others' group messages show the name; own group messages and all direct messages
        // hide it.
        if (whisper.sType == Whisper.G_CHAT) {// 群组消息，需要显示名称
            if (nameView != null) {
                if (!fromMe) {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(whisper.getDisplayName());
                } else {
                    nameView.setVisibility(View.GONE);
                }
            }
        } else {
            if (nameView != null) {
                nameView.setVisibility(View.GONE);
            }
        }

        // 刷新内容视图
        bindContent();
        // 刷新消息状态视图
        updateStateView();
    }

    /**
     * Keeps the state box to the left of the content and level with its top and bottom. Subclasses
     * may override this to place it elsewhere.
     */
    protected void addStateView(LayoutParams stateParams) {
        stateParams.addRule(RelativeLayout.LEFT_OF, R.id.id_content);
        stateParams.addRule(RelativeLayout.ALIGN_TOP, R.id.id_content);
        stateParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.id_content);
        addView(stateLayout, stateParams);
    }

    @Override
    public void update(Whisper whisper) {
        // Own messages get a state box. The layout rules are applied only after every view exists,
        // because they refer to the header, name and content ids.
        super.update(whisper);

        // 初始化头像视图，群组需要初始化name视图，用户具体内容视图初始化
        initHeaderView();
        if (whisper.sType == Whisper.G_CHAT) {
            initNameView();
        }
        initContentRoot();

        if (fromMe) {
            initStateView();
        }

        updateLayoutRules();
        onBindBubble();
    }

    /**
     * Hook for subclasses to create their content view; it runs before updateLayoutRules().
     */
    protected void initContentRoot() {

    }

    /**
     * Hook called from bind() to fill the content view for the current message.
     */
    protected void bindContent() {

    }

    /**
     * Mirrors the row: own messages pin the avatar to the right edge and others to the left,
     * clearing the opposite rule with 0. nameView is read only for group chats, where update() has
     * already created it.
     */
    protected void updateLayoutRules() {
        LayoutParams headerParams = (LayoutParams) headerLayout.getLayoutParams();
        headerParams.addRule(RelativeLayout.BELOW, lastViewId);

        LayoutParams nameParams = null;
        if (whisper.sType == Whisper.G_CHAT) {
            nameParams = (LayoutParams) nameView.getLayoutParams();
            nameParams.bottomMargin = ScreenUtil.dipToPx(3f);
        }
        if (fromMe) {
            headerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            headerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if (nameParams != null) {
                nameParams.addRule(RelativeLayout.RIGHT_OF, 0);
                nameParams.addRule(RelativeLayout.LEFT_OF, R.id.id_header);
                nameParams.addRule(RelativeLayout.ALIGN_TOP, R.id.id_header);
            }
        } else {
            headerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            headerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            if (nameParams != null) {
                nameParams.addRule(RelativeLayout.LEFT_OF, 0);
                nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_header);
                nameParams.addRule(RelativeLayout.ALIGN_TOP, R.id.id_header);
            }
        }
    }

    // ##########################菜单项动作处理************************************

    public void onRelayAction() {
        // 转发消息
        ((BaseWhisperActivity) getContext()).selectForwardTarget(whisper);
    }

    /**
     * This and the other action methods cast the context, so the row must live inside a
     * BaseWhisperActivity.
     */
    public void onCopyAction() {
        // 复制消息
        ((BaseWhisperActivity) getContext()).copyWhisperText(whisper);
    }

    /**
     * The menu entry left after relay, copy and delete: the voice play-mode switch.
     */
    public void onRecallAction() {
        togglePlayType();
    }

    public void onDeleteAction() {
        // 删除消息
        ((BaseWhisperActivity) getContext()).deleteWhisper(whisper);
    }

    // ##########################更新状态视图*************************************
    // 更新发送状态视图
    public void updateStateView() {
        // The box is removed from the row once the message is posted, not just hidden. A later
        // call adds it back when no view with id msg_post_state is found, and addView keeps the
        // params it was first given. While posting, the spinner shows; after a failure, the resend
        // icon shows.
        if (stateLayout != null) {
            if (fromMe) {
                if (findViewById(R.id.msg_post_state) == null) {
                    if (stateLayout == null) {
                        initStateView();
                    }
                    addView(stateLayout);
                }

                sendingProgress.setTag(whisper);
                if (whisper.state == Whisper.STATE_POSTED) {// 已发送
                    removeView(stateLayout);
                } else if (whisper.state == Whisper.STATE_POSTING) {// 发送中
                    stateLayout.setVisibility(View.VISIBLE);
                    resendView.setVisibility(View.GONE);
                    sendingProgress.setVisibility(View.VISIBLE);
                } else if (whisper.state == Whisper.STATE_POST_FAIL) {// 发送失败
                    stateLayout.setVisibility(View.VISIBLE);
                    resendView.setVisibility(View.VISIBLE);
                    sendingProgress.setVisibility(View.GONE);
                }
            } else {
                // Others' messages never show a send state.
                removeView(stateLayout);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the avatar or name opens the sender's profile. In groups, the member record is
        // tried first, which passes owner and group details; without it the cached user is used.
        // If the group itself is not cached, nothing happens, and a direct-chat sender missing
        // from the cache also does nothing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_header:
            case R.id.id_name:
                if (whisper.sType == Whisper.G_CHAT) {
                    Group group = CommonData.getInstance().getGroupOf(whisper.rId);
                    if (null != group) {
                        GroupMember gm = CommonData.getInstance().getGroupMember(group.gid, whisper.sender);
                        if (gm != null) {
                            // The sender counts as owner when the member type equals the
                            // MEMBER_MASTER code.
                            boolean isOwner = gm.member_type == GroupMember.MEMBER_TYPE.MEMBER_MASTER.getMembertype();
                            VisitUserActivity.startVisitUser((Activity) getContext(), gm.uid, gm.nick, gm.icon, AppInfoUtil.getString(R.string.go_back), null, isOwner, group.gid, whisper.msgType, gm.nick, group.type, true);
                        } else {
                            User user = CommonData.getInstance().getUsers().get(whisper.sender);
                            if (user != null) {
                                VisitUserActivity.startVisitUser(getContext(), user.getUid(), user.getNickname(), user.getAvatar(), AppInfoUtil.getString(R.string.go_back), null, false, null, null, true);
                            }
                        }
                    }
                } else {
                    User user = CommonData.getInstance().getUsers().get(whisper.sender);
                    if (user != null) {
                        VisitUserActivity.startVisitUser(getContext(), user.getUid(), user.getNickname(), user.getAvatar(), AppInfoUtil.getString(R.string.go_back), null, false, null, null, true);
                    }
                }

                break;
            // A tap on the failed-send icon asks the activity to confirm the resend.
            case R.id.resend_image:// 重发消息
                ((BaseWhisperActivity) getContext()).confirmResend(whisper);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the content view builds a menu, but the method returns true for every view, so the
        // long press is always consumed.
        switch (v.getId()) {
            case R.id.id_content:// 弹出操作菜单
            {
                if (menuItems == null) {
                    // The list is kept between long presses and cleared each time, so items never
                    // pile up.
                    menuItems = new ArrayList<>(3);
                } else {
                    menuItems.clear();
                }

                // Voice messages get the play-mode switch first, labelled with the mode they would
                // switch to.
                if (whisper.msgType == Whisper.TYPE_VOICE) {
                    if (Whisper.playType == 0) {
                        menuItems.add(AppInfoUtil.getString(R.string.tingtong_model));
                    } else {
                        menuItems.add(AppInfoUtil.getString(R.string.normal_model));
                    }
                }

                // 部分消息类型及系统用户的消息不可转发
                boolean showRelay = true;
                if (whisper.msgType == Whisper.TYPE_SYSTEM
                        || whisper.msgType == Whisper.TYPE_HELPER
                        || whisper.msgType == Whisper.TYPE_SEND_GROUP_ARMY_CALL
                        || whisper.msgType == Whisper.TYPE_SEND_GROUP_NOTE
                        || whisper.msgType == Whisper.TYPE_TIPS
                        || whisper.msgType == Whisper.TYPE_DISMISS
                        || whisper.sender == Whisper.SYS_MSG_NEW_FRIEND
                        || whisper.sender == Whisper.SYS_MSG_UID
                        || whisper.sender == Whisper.SYS_MSG_UID_GROUPER
                        || whisper.sender == Whisper.SYS_MSG_UID_GROUPER_ARMY
                        || whisper.sender == Whisper.SYS_MSG_UID_TAEM
                        || whisper.sender == Whisper.SYS_MSG_UID_HELPER) {
                    showRelay = false;
                }
                // Voice messages never offer relay, even when they are not system messages.
                if (showRelay && whisper.msgType != Whisper.TYPE_VOICE) {
                    menuItems.add(AppInfoUtil.getString(R.string.relay));
                }

                if (whisper.sType == Whisper.G_CHAT) {
                    // In a game group, delete is offered only for a failed send.
                    if (Group.isNotGameGroup(whisper.rId) || whisper.state == Whisper.STATE_POST_FAIL) {
                        menuItems.add(AppInfoUtil.getString(R.string.delete));
                    }
                } else {
                    menuItems.add(AppInfoUtil.getString(R.string.delete));
                }

                if (whisper.msgType == Whisper.TYPE_TEXT && showRelay) {
                    // Relay must be present at index 0 here. For example, a direct text message
                    // goes from [relay, delete] to [relay, copy, delete].
                    menuItems.add(1, AppInfoUtil.getString(R.string.copy));
                }

                // The list can end up empty, for example for a system message in a game group
                // whose send did not fail; then no dialog opens.
                if (menuItems != null && menuItems.size() != 0) {
                    ((BaseActivity) getContext()).showMiddleDialog(menuItems, menuClickListener);
                }
            }
            break;
        }

        return true;
    }

}
