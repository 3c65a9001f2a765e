/*
 * Renders a guild announcement system message as a 204 dp card showing the guild name and
 * announcement text, and on tap opens the announcement screen for that guild. bind resolves the
 * announcement helper and the cached Group for its gid before the base binding runs. bindContent
 * fills the texts from them, and onClick uses the Group.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupArmyCallActivity;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.SysMsgGroupArmyHelper;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

public class MsgSystemGrouperArmyItemView extends MsgHeaderItemView implements View.OnClickListener  {

    SysMsgGroupArmyHelper armyHelper;
    public TextView nickText;
    public TextView contentText;
    public View contentView;
    Group group;
    private View rootView;

    public MsgSystemGrouperArmyItemView(Context context) {
        super(context);
    }

    public MsgSystemGrouperArmyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initHeaderView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_army_call_view, this, false);
        contentView=rootView.findViewById(R.id.content_rl);
        contentText = (TextView) rootView.findViewById(R.id.group_content_tv);
        nickText = (TextView) rootView.findViewById(R.id.group_nick_tv);
        setOnClickListener(this);
        addView(rootView);
    }

    @Override
    public void bind(Whisper newModel, Whisper preModel) {
        whisper = newModel;
        armyHelper = whisper.getGroupArmyHelper();
        group =CommonData.getInstance().getGroupOf(armyHelper.gid);
        super.bind(newModel, preModel);
    }

    @Override
    protected void initContentRoot() {
        initHeaderView();
    }

    @Override
    protected void bindContent() {
        if (group != null) {
            nickText.setText(group.name);
        } else {
            nickText.setText("未知帮派");
        }
        // Used only to word the fallback text when the content cannot be read, for example when
        // msgContent is null and the access throws.
        boolean isMine = AppContext.getInstance().getAccount().getUid() == armyHelper.uid;
            try {
                contentText.setText(armyHelper.msgContent.content);
            } catch (Exception e) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("HomeActivity", e);
                }
                contentText.setText(isMine ? "您向该帮成员发送了一条通告,请点击查看" : "该帮派帮主在改帮派发送了一条通告,请点击查看");
            }

    }
    @Override
    protected void updateLayoutRules() {
        super.updateLayoutRules();
        // Fixed 204 dp width with wrapped height, then sender-side alignment from the base class.
        RelativeLayout.LayoutParams params = (LayoutParams) rootView.getLayoutParams();
        params.width = ScreenUtil.dipToPx(204.0f);
        params.height = LayoutParams.WRAP_CONTENT;
        applyAlignment(params);
    }

    @Override
    public void onClick(View v) {
        // The listener is on the whole item, so any click opens the call screen for the cached
        // group. A toast is shown instead when the guild is unknown.
        if (group != null) {
            Intent intent = new Intent(getContext(), GroupArmyCallActivity.class);
            intent.putExtra("gId", group.gid);
            getContext().startActivity(intent);
        } else {
            ToastUtils.showToast(getContext(), "帮派不存在");
        }
    }
}
