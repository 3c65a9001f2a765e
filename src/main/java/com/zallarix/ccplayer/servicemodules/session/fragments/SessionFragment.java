/*
 * Shows the account's WhisperPos list in a ListView and keeps it current through EventBus. The
 * event handlers and postDisturbChange change entries of the account's list, then recount the
 * unread total and post a WhisperPosSnapshot. This fragment receives that snapshot too, and
 * refresh rebuilds the rows. The fragment is registered from onCreate to onDestroy, but the
 * adapter exists only after bindData.
 */
package com.zallarix.ccplayer.servicemodules.session.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupArmyCallWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupNoticeWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.PersonalWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.WxTeamWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.FriendNewActivity;
import com.zallarix.ccplayer.servicemodules.session.dto.IntFlagPair;
import com.zallarix.ccplayer.servicemodules.session.dto.SessionClosedEvent;
import com.zallarix.ccplayer.servicemodules.session.dto.WhisperEvent;
import com.zallarix.ccplayer.servicemodules.session.dto.WhisperPosSnapshot;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.util.TimeUtil;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表: the account's recent sessions (WhisperPos), refreshed by every WhisperPosSnapshot;
 * a row opens the chat screen of its user, group or system account.
 */
public class SessionFragment extends BaseFragment {

    ListView listView;
    TextView emptyView;
    /**
     * Created in bindData. Until then it is null, which is why the snapshot handler checks it.
     */
    SessionAdapter adapter;

    /**
     * A session's do-not-disturb flag changed (friend or group): the session row takes it and
     * the list is redrawn.
     */
    public static void postDisturbChange(int disturb, long rId) {
        // Static, so it runs without a fragment instance. rId is narrowed to int for the lookup.
        // An unknown session skips the flag but still gets the recount and the snapshot post.
        Account account = AppContext.getInstance().getAccount();
        WhisperPos pos = account.getWhisperPos((int) rId);
        if (pos != null) {
            pos.disturb = disturb;
        }
        account.setUnReadMessageNum(account.getUnreadMsgCountFromSessions());
        EventBus.getDefault().post(WhisperPosSnapshot.of(account.getUnReadMessageNum(), null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_session, container, false);
    }

    @Override
    protected void findView(View layout) {
        super.findView(layout);
        listView = (ListView) layout.findViewById(R.id.session_list);
        emptyView = (TextView) layout.findViewById(R.id.session_empty);
        // The ListView shows emptyView in place of the list whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void bindData() {
        super.bindData();
        adapter = new SessionAdapter();
        listView.setAdapter(adapter);
        // The database is read only when the account's list is empty and the uid is positive. So a
        // uid of 0 or less never loads sessions, and an already filled list is not duplicated.
        List<WhisperPos> poses = AppContext.getInstance().getAccount().getWhisperPoses();
        if (poses.isEmpty() && AppContext.getInstance().getAccount().getUid() > 0) {
            poses.addAll(SessionDao.getAllWhisperPoses());
        }
        refresh(WhisperPosSnapshot.of(0, null).getPositions());
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(this);
    }

    /**
     * Each entry's initData runs before display. The adapter gets its own list holding the same
     * entries, so adding to or removing from the account list shows only after the next refresh.
     */
    void refresh(List<WhisperPos> positions) {
        for (WhisperPos pos : positions) {
            pos.initData();
        }
        adapter.setData(new ArrayList<>(positions));
    }

    public void onEventMainThread(WhisperPosSnapshot snapshot) {
        // A snapshot can arrive after onCreate but before bindData, while the adapter is still
        // null; it is then ignored.
        if (adapter != null) {
            refresh(snapshot.getPositions());
        }
    }

    /**
     * A chat was left (its draft or last message) or a message resent: the row shows it, read.
     */
    public void onEventMainThread(WhisperEvent event) {
        Whisper whisper = event.getWhisper();
        // Only the type-2 variant of the event carries a chat to show here. Other variants, or
        // events without a whisper, change nothing.
        if (!event.isType2() || whisper == null) {
            return;
        }
        Account account = AppContext.getInstance().getAccount();
        WhisperPos pos = account.getWhisperPos(whisper.rId);
        // An unknown session gets a new row at index 0, so it appears at the top. A non-draft with
        // an empty message creates no row. A draft creates one even when empty.
        if (pos == null) {
            if (whisper.isDraft == Whisper.IS_NOT_DRAFT && TextUtils.isEmpty(whisper.message)) {
                return;
            }
            pos = new WhisperPos();
            pos.rId = whisper.rId;
            pos.sType = whisper.sType;
            account.getWhisperPoses().add(0, pos);
        }
        pos.id = whisper.id;
        pos.sender = whisper.sender;
        pos.msgType = whisper.msgType;
        pos.isDraft = whisper.isDraft;
        pos.state = whisper.state;
        // stime is stored unchanged. The row later multiplies newstTime by 1000 for formatting, so
        // it is treated as seconds.
        pos.newstTime = whisper.stime;
        pos.setContent(whisper.message);
        // markRead ends in a snapshot post, and that post is what redraws the row changed above.
        markRead(pos);
    }

    public void onEventMainThread(SessionClosedEvent event) {
        WhisperPos pos = AppContext.getInstance().getAccount().getWhisperPos(event.getSessionId());
        if (pos != null) {
            markRead(pos);
        }
    }

    /** The chat's history was cleared: its row keeps no last message. */
    public void onEventMainThread(IntFlagPair cleared) {
        // The pair's value is used as the session id.
        WhisperPos pos = AppContext.getInstance().getAccount().getWhisperPos(cleared.value);
        if (pos != null) {
            pos.msgType = Whisper.TYPE_TEXT;
            pos.isDraft = Whisper.IS_NOT_DRAFT;
            pos.setContent("");
            markRead(pos);
        }
    }

    void markRead(WhisperPos pos) {
        Account account = AppContext.getInstance().getAccount();
        // The count is zeroed before the recount, so this session no longer adds to the account
        // total. The posted snapshot then triggers refresh in every registered handler.
        pos.unread = 0;
        account.setUnReadMessageNum(account.getUnreadMsgCountFromSessions());
        EventBus.getDefault().post(WhisperPosSnapshot.of(account.getUnReadMessageNum(), null));
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        WhisperPos pos = (WhisperPos) adapter.getItem(position);
        String name = String.valueOf(pos.getName());
        // The count is read before markRead zeroes it, so the chat screen still gets it. For
        // example, 5 unread messages pass 5 even though the row already shows none.
        int unread = pos.unread;
        markRead(pos);
        Class<?> target;
        // The session type is checked before the system ids. The new-friend entry opens its own
        // screen and returns early. Any rId that matches none of the ids opens a personal chat.
        if (pos.sType == Whisper.G_CHAT) {
            BaseWhisperActivity.startSessionWithUnread(getActivity(), GroupWhisperActivity.class, pos.rId, name, 1, -1, unread);
            return;
        } else if (pos.rId == Whisper.SYS_MSG_NEW_FRIEND) {
            FriendNewActivity.launch(getActivity(), 0);
            return;
        } else if (pos.rId == Whisper.SYS_MSG_UID_TAEM) {
            target = WxTeamWhisperActivity.class;
        } else if (pos.rId == Whisper.SYS_MSG_UID_GROUPER) {
            target = GroupNoticeWhisperActivity.class;
        } else if (pos.rId == Whisper.SYS_MSG_UID_GROUPER_ARMY) {
            target = GroupArmyCallWhisperActivity.class;
        } else {
            target = PersonalWhisperActivity.class;
        }
        BaseWhisperActivity.startSessionWithUnread(getActivity(), target, pos.rId, name, 1, -1, unread);
    }

    class SessionAdapter extends BaseListAdapter<WhisperPos> {

        SessionAdapter() {
            // Starts with an empty list, which the first refresh replaces. It is built in
            // bindData, when getActivity gives the fragment's activity.
            super(getActivity(), new ArrayList<WhisperPos>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A layout is inflated only when there is no recycled row. A reused row gets every
                // text and the visibility set again below, so nothing from its earlier session is
                // left.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_session, parent, false);
            }
            WhisperPos pos = list.get(position);
            ((TextView) convertView.findViewById(R.id.session_name)).setText(pos.getName());
            ((TextView) convertView.findViewById(R.id.session_content)).setText(pos.getContent(context));
            ((TextView) convertView.findViewById(R.id.session_time)).setText(
                    pos.newstTime > 0 ? TimeUtil.formatDateWithinMonth(pos.newstTime * 1000L) : "");
            TextView unread = (TextView) convertView.findViewById(R.id.session_unread);
            // Counts above 99 are capped, so 150 shows "99+" and 99 shows "99". A count of 0 hides
            // the badge on the next line.
            unread.setText(pos.unread > 99 ? "99+" : String.valueOf(pos.unread));
            unread.setVisibility(pos.unread > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
