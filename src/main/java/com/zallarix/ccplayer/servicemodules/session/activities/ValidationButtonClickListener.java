/*
 * Handles the buttons on FriendValidationDetailActivity by view id. The validate button branches
 * on the request's state: an existing friend opens a chat, and an unanswered request is either
 * resent or, when stale, offered again through a retry dialog. Any other state accepts the request
 * and marks it read. The remaining buttons open the profile, the reply dialog or the report
 * screen, or finish with a result.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.me.gift.CountHolder;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.socket.protocol.friend.FriendRequestProtocol;
import com.zallarix.ccplayer.socket.protocol.friend.FriendStateProtocol;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.TimeUtil;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

class ValidationButtonClickListener implements View.OnClickListener {
    final FriendValidationDetailActivity activity;

    ValidationButtonClickListener(FriendValidationDetailActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info:
                VisitUserActivity.startVisitUser(activity, activity.friend.uid,
                        activity.friend.nick, activity.friend.iconfile,
                        null, null, null, null, 10);
                break;
            case R.id.validating_button:
                SparseArray<GoodFriend> goodFriendsMap = CommonData.getInstance()
                                .getGoodFriendMap();
                // The null check on the map keeps a missing cache from throwing. A uid found here
                // means the friendship already exists, so no request is sent.
                if (goodFriendsMap != null
                                && goodFriendsMap
                                                .get(activity.friend.uid) != null) {
                    User user = CommonData.getInstance().getUsers()
                                    .get(activity.friend.uid);
                    // If the user is missing from the user cache, the click does nothing at all.
                    if (user != null) {
                        Intent intent = PersonalWhisperActivity
                                        .createSessionIntent(
                                                        activity,
                                                        user.getUid(),
                                                        user.getNickname(),
                                                        3,
                                                        PersonalWhisperActivity.class);
                        CountHolder holder = new CountHolder();
                        holder.count = 0;
                        // A zero CountHolder is posted to subscribers before the chat screen
                        // starts.
                        EventBus.getDefault().post(holder);
                        activity.startActivity(intent);
                    }
                } else if (activity.friend.result == FriendNew.ResultType.OPERATE_UN
                                .getValue()) {
                    // Requests older than three days have expired
                    final int dur = TimeUtil.getServerSeconds()
                                    - activity.friend.updateTime;
                    // toDays truncates, so only four or more whole days count as stale. For
                    // example, 300000 seconds is 3 days and the request is resent at once, while
                    // 345600 seconds is 4 days and the retry dialog is shown.
                    if (TimeUnit.SECONDS.toDays(dur) > 3) {
                        activity.showCommonDialog(AppInfoUtil.getString(R.string.friend_request_is_invalidate_please),
                                        AppInfoUtil.getString(R.string.add),
                                        new RetryClickListener(this));
                    } else {
                        // Within the window, the request is resent directly, using the same call
                        // that RetryClickListener makes after the dialog.
                        activity.showProcessingDialog(
                                        AppInfoUtil.getString(R.string.operating),
                                        false);
                        FriendRequestProtocol.getInstance()
                                        .sendRequestFromActivity(
                                                        activity.friend.uid,
                                                        0, activity);
                    }
                } else {
                    // Any other result sends state 0 for this friend, and this screen labels that
                    // step as adding contacts.
                    FriendStateProtocol.getInstance().sendState(
                                    activity.friend.uid, (byte) 0);
                    activity.showProcessingDialog(
                                    AppInfoUtil.getString(R.string.adding_contacts),
                                    false);
                    // The read flag is written to both the local copy and the shared cache only
                    // when it is not already set, so repeated taps skip the cache update.
                    if (FriendNew.ResultType.DETAIL_YES.getValue() != activity.friend.read_detail) {
                        activity.friend.read_detail = FriendNew.ResultType.DETAIL_YES
                                        .getValue();
                        CommonData.getInstance().setFriendStatus(
                                        activity.friend.uid,
                                        FriendNew.ResultType.DETAIL_YES);
                    }
                }
                break;
            case R.id.reply_button:
                activity.showReplyDialog();
                break;
            case R.id.delete_button:
                Intent intent = new Intent();
                // -1 equals Activity.RESULT_OK. The empty intent carries no extras, so the caller
                // sees only the result code.
                activity.setResult(-1, intent);
                activity.finish();
                break;
            case R.id.report_button:
                // The friend's uid fills both id arguments, with report type 1.
                ReportActivity.start(activity, 1, activity.friend.uid,
                                activity.friend.uid);
                break;
        }
    }
}
