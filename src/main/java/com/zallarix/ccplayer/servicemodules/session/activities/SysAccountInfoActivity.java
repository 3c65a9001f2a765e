/*
 * Shows a profile page for an account and opens that account's message screen. getIntentData
 * resolves the user from the in-memory cache, or from the database, using the id extra. bindData
 * fills the avatar, name and manifesto from that user, and a click on the message row picks a
 * whisper activity by uid. bindData relies on the user having been resolved first; a null user
 * leaves the views unfilled and makes the click do nothing.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.dao.UserDao;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class SysAccountInfoActivity extends TitleBarActivity {

    private ScaleImageView avatarView;
    private User user;
    private TextView nameView;
    private TextView descView;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_account_info);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // 0 is used when the id extra is missing.
        int userId = intent.getIntExtra("id", 0);
        User user = CommonData.getInstance().getUsers().get(userId);
        // The database is read only when the cache has no entry for this id.
        if(user== null){
            user= UserDao.findByUid(userId);
        } // end if
        this.user = user;
    }

    @Override
    protected void findView() {
        super.findView();
        avatarView = (ScaleImageView) findViewById(R.id.imageview);
        nameView = (TextView) findViewById(R.id.name_textview);
        descView = (TextView) findViewById(R.id.desc_textview);
        messageView = (TextView) findViewById(R.id.showmsg_textview);
    }

    @Override
    protected void bindData() {
        super.bindData();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        setTitleBarTitle(AppInfoUtil.getString(R.string.detailed_info));
        if(user != null){
            // The avatar loads at 55 dp square, falling back to the default avatar drawable.
            PicUrl picUrl = user.initPicUrl(user.getAvatar());
            ImageUrlBuilder.displayImage(
                    avatarView,
                    picUrl,
                    picUrl.getUrlBySize(ScreenUtil.dipToPx(55.0F),
                            ImageUrlBuilder.PicType.HEADER),
                    R.drawable.icon_default_avatar_110,
                    ScreenUtil.dipToPx(55.0F),
                    ScreenUtil.dipToPx(55.0F));

            nameView.setText(user.getUserName());
            descView.setText(user.getManifesto());
        } // end if
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The activity itself handles this click, routed to onClick below.
        messageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.showmsg_textview) {
            // Reads the field once into a local, so the null check and the later uses see the same
            // user.
            User tmp = this.user;
            if (tmp != null) {
                int uid = tmp.getUid();
                String userName = tmp.getUserName();
                // Three system uids each map to their own whisper activity, and every other uid
                // maps to PersonalWhisperActivity; every branch passes 3 as the last argument to
                // startSessionWithName.
                if (uid == Whisper.SYS_MSG_UID_TAEM) {
                    BaseWhisperActivity.startSessionWithName(this,
                            WxTeamWhisperActivity.class, uid, userName,
                            3);
                } else if (uid == Whisper.SYS_MSG_UID_GROUPER) {
                    BaseWhisperActivity.startSessionWithName(this,
                            GroupNoticeWhisperActivity.class, uid, userName,
                            3);
                } else if (uid == Whisper.SYS_MSG_UID_GROUPER_ARMY) {
                    BaseWhisperActivity.startSessionWithName(this,
                            GroupArmyCallWhisperActivity.class, uid,
                            userName,
                            3);
                } else {
                    // Any other uid, ordinary users included, opens a personal chat titled with
                    // the user's name.
                    BaseWhisperActivity.startSessionWithName(this,
                            PersonalWhisperActivity.class, uid,
                            userName,
                            3);
                } // end if
            }
        }
    }

}
