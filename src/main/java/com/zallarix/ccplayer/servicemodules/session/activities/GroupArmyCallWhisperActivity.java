package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.protocol2.PrivateHistoryProtocol;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

/**
 * Whisper screen for an army call: the add-friend bar is hidden and no draft is saved.
 */
public class GroupArmyCallWhisperActivity extends BaseWhisperActivity{
    public RelativeLayout addFriendLayout;
    public TextView addFriendButton;
    public ScaleImageView addFriendIcon;
    /**
     * Group type handed to the adapter; stays 1 unless the session's group is cached.
     */
    int groupType = 1;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        getWindow().setBackgroundDrawableResource(R.color.bg_color);

    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void requestHistoryFromServer(int sessionId, long from, long to, boolean isAnother) {
        // The first argument is the field sessionId and the second is the parameter of the same
        // name; they are different values.
        PrivateHistoryProtocol.getInstance().loadHistory(this.sessionId, sessionId, from, to, isAnother);
    }

    @Override
    public void sendWhisper(final Whisper whisper, boolean appendToList) {
        super.sendWhisper(whisper, appendToList);
    }

    @Override
    protected void bindData() {
        super.bindData();
        adapter.setGroupType(groupType);
    }

    @Override
    protected void findView() {
        super.findView();
        updateTitleBarPlayType();
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Defaults to -1 when absent. fromType defaults to 3, and sessionType is always 1 here.
        sessionId = intent.getIntExtra("sessionId",-1);
        sessionName = intent.getStringExtra("sessionName");
        fromType = intent.getIntExtra("from", 3);
        sessionType = Whisper.P_CHAT;

        // Must run after sessionId is read, since the group is looked up by it.
        Group group = CommonData.getInstance().getGroup(sessionId);
        if(null != group){
            groupType = group.type;
        }
    }



    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
    }


    /**
     * Left empty so this screen keeps no draft.
     */
    @Override
    protected void saveDraft() {
    }

    public void updateTitleBarPlayType() {
        addFriendLayout = (RelativeLayout) findViewById(R.id.addfriend_fl);
        addFriendLayout.setVisibility(View.GONE);
        addFriendButton = (TextView) findViewById(R.id.user_addfrint_btn_tv);
        addFriendIcon = (ScaleImageView) findViewById(R.id.user_addfrint_iv);
    }

    @Override
    public void reloadSessionData() {
        // Falls back to "陌生人" when the name is null or empty.
        setTitleBarTitle(TextUtils.isEmpty(sessionName)?"陌生人":sessionName);
    }

    @Override
    protected void refreshSessionHeader() {
        setRightImage(R.drawable.top_icon_setup);
    }

    @Override
    protected void initSessionData() {
        chatLayout.hideBottom();
    }
}
