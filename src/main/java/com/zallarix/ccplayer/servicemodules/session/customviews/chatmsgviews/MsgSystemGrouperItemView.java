/*
 * Renders a guild system notice row with avatar, nickname, tip text and an action label, and lets
 * the user act on pending join notices. Unlike the other message views, it extends RelativeLayout
 * directly and inflates its layout in the constructor. bindData stores the list position and
 * message and sets the label from the notice type and the message's isGroupHandle state. onClick
 * either sends the guild protocol request for an unhandled notice or opens the helper detail
 * screen with the position and description.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.activities.PersonalGroupHelperActivity;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.servicemodules.session.models.SysMessageGroupHelper;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.group.GroupControlProtocol;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

public class MsgSystemGrouperItemView extends RelativeLayout implements View.OnClickListener {


    /**
     * Set by bindData and passed to AppSettings after an action and to the detail screen.
     */
    private int position;
    public TextView nickView;
    public TextView contentView;
    public TextView confirmView;
    public ScaleImageView headView;
    public View notifyLayout;

    private Whisper whisper;

    private String desc;
    private int headSize = ScreenUtil.dipToPx(36.0f);
    private int padding =ScreenUtil.dipToPx(10.0f);

    public MsgSystemGrouperItemView(Context context) {
        super(context);
        initViews();
    }

    public MsgSystemGrouperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.color.pure_white);
        // Inflated with this as root, so the layout's children attach directly and rootView is
        // this view.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_whisper_system_grouper, this);
         confirmView = (TextView) rootView.findViewById(R.id.confirm_tv);
        confirmView.setOnClickListener(this);
        contentView = (TextView) rootView.findViewById(R.id.group_content_tv);
        nickView = (TextView)rootView.findViewById(R.id.group_nick_tv);
         headView = (ScaleImageView) rootView.findViewById(R.id.group_head_image);
         headView.setCornerRadius(ScreenUtil.dipToPxFloat(5.0f));
            notifyLayout = rootView.findViewById(R.id.notify_rl);
        setOnClickListener(this);
    }

    public void bindData(int position, Whisper model) {
        this.position = position;
        whisper = model;
        SysMessageGroupHelper helper = model.getGroupHelper();
        int type = helper.type;
        User user =helper.user;
        desc = helper.desc;
        // Without a user, the avatar and nickname keep whatever was set before.
        if (user != null) {
            PicUrl picUrl =user.initPicUrl(user.getAvatar());
            String headUrl = picUrl.getUrlBySize(headSize, ImageUrlBuilder.PicType.HEADER);
            ImageUrlBuilder.displayImage(headView,picUrl, headUrl,
                    R.drawable.icon_default_avatar_110, headSize, headSize);
            nickView.setText(user.getNickname());
        }
        contentView.setText(helper.tips);

        // 5: 已解散, 1/3: 待处理的入帮消息
        if (type == 5) {
            confirmView.setVisibility(View.VISIBLE);
            confirmView.setBackgroundResource(R.color.transparent);
            confirmView.setTextColor(ContextCompat.getColor(getContext(),R.color.gray));
            confirmView.setText("已解散");
        } else if (type == 1 || type == 3) {
            if (model.isGroupHandle > 0) {
                confirmView. setVisibility(View.VISIBLE);
                confirmView.setBackgroundResource(R.color.transparent);
                confirmView.setTextColor(ContextCompat.getColor(getContext(),R.color.gray));
                if (model.isGroupHandle == 1) {
                    confirmView.setText(R.string.agree_already);
                } else {
                    confirmView.setText("已拒绝");
                }
            } else if (model.isGroupHandle == 0) {
                 confirmView.setVisibility(View.VISIBLE);
                confirmView.setText(R.string.agree);
                confirmView.setBackgroundResource(R.drawable.btn_green_sel);
                confirmView.setTextColor(ContextCompat.getColor(getContext(),R.color.pure_white));
            } else if (model.isGroupHandle == -1) {
                 confirmView.setVisibility(View.VISIBLE);
                confirmView.setBackgroundResource(R.color.transparent);
                confirmView.setTextColor(ContextCompat.getColor(getContext(),R.color.gray));
                confirmView.setText("已解散");
            } else {
                confirmView.setVisibility(View.GONE);
            }
        } else {
            confirmView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_tv) {
            // Acts only while isGroupHandle is 0 or negative and the type is 1 or 3, showing a
            // progress dialog first. The host context must be a BaseActivity.
            if (whisper.isGroupHandle <= 0) {
                SysMessageGroupHelper sysMessageGroupHelper =whisper.getGroupHelper();
                int type = sysMessageGroupHelper.type;
                 Group group=sysMessageGroupHelper.group;
                User applyUser=sysMessageGroupHelper.user;
                if (type == 1 || type == 3) {
                    ((BaseActivity)getContext()).showProgressDialog(AppInfoUtil.getString(R.string.operating),false);
                    // Type 1 sets the applicant's member type to ordinary member; type 3 sends a
                    // kick request for that user.
                    if (type == 1) {
                        GroupControlProtocol.getInstance().requestSetMemberType(group.gid,
                                applyUser.getUid(),(byte) GroupMember. MEMBER_TYPE.MEMBER_ORDINARY.getMembertype());
                    } else {
                        GroupControlProtocol.getInstance().requestKickMember(group.gid,
                                applyUser.getUid());
                    }
                    // Records this notice's position with AppSettings. isGroupHandle is not
                    // updated here, so the label stays as bound until the next bindData.
                    AppSettings.setWhisperGroupNotice(position);
                }
            }
        } else if (v.getId() == getId()) {
            PersonalGroupHelperActivity.start((Activity) getContext(), whisper, position, desc);
        }

    }
}
