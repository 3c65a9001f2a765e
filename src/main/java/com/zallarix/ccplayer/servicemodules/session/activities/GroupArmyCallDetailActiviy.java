package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.session.adapters.GroupArmyDetailAdapter;
import com.zallarix.ccplayer.servicemodules.session.dto.ArmyDetailHolder;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.NsGroupArmyDetailNote;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.PinnedHeaderExpandableListView;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail of one army note: a header with the group info, then a two-group expandable list of
 * members who have and have not read it.
 */
public class GroupArmyCallDetailActiviy extends TitleBarActivity {
    private int groupId;
    /**
     * From "gFlg": 0 collapses all groups, 1 expands the read group, 2 expands the unread group;
     * other values leave the list as it is.
     */
    private int expandMode;
    int noteId;
    private ScaleImageView headIcon;
    private TextView nameText;
    // TextView 宣告时间
    TextView createTimeText;
    // TextView 统计人数
    TextView totalText;
    // TextView 游戏标签
    TextView gameTagText;
    // TextView 宣告内容
    TextView noteText;
    private PinnedHeaderExpandableListView listView;
    private ArrayList<String> groupTitles = new ArrayList<>();
    /**
     * Index 0 holds readers and index 1 non-readers; this order matches groupTitles.
     */
    private ArrayList<ArrayList<HashMap<String, Integer>>> memberReadLists = new ArrayList<>(); //已读 未读 人员列表
    private GroupArmyDetailAdapter adapter;

    public class NoteContent {
        public String title;
        public String content;

        /**
         * Missing keys give empty strings; malformed JSON leaves both fields null and is only
         * logged.
         */
        NoteContent(String json) {
            try {
                JSONObject job = new JSONObject(json);
                this.title = job.optString("title");
                this.content = job.optString("content");
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
    }

    //加载组信息
    void showGroupInfo(Group group) {
        nameText.setText(group.name);
        PicUrl iconPicUrl = PicUrl.newPicUrl(group.iconfile);
        // Icon is requested at 46 dp square with a 6 dp corner radius.
        ImageUrlBuilder.displayRoundedImage(headIcon, iconPicUrl, iconPicUrl.getUrlBySize(ScreenUtil.dipToPx(46.0F), ImageUrlBuilder.PicType.HEADER), R.drawable.icon_army_92,
                ScreenUtil.dipToPx(46.0F), ScreenUtil.dipToPx(46.0F), ScreenUtil.dipToPx(6.0F));
        //请求帮派成员数
        CommonData.getInstance().loadMembersMap(groupId, new GroupArmyMemberCountCallback(this));
    }

    private void setupTitleBar() {
        setTitleBarTitle(AppInfoUtil.getString(R.string.army_master_order_details));
    }

    @Override
    protected void bindData() {
        super.bindData();
        setupTitleBar();

        CommonData.getInstance().loadGroup( groupId, new ArmyCallGroupCallback(this));
        // Note content loads on a background task, while the group header fills in through the
        // callback above.
        AppContext.getInstance().executeTask(new LoadNoteRunnable(this));

    }

    @Override
    protected void findView() {
        super.findView();
        View headerView = LayoutInflater.from(this).inflate(R.layout.head_army_call_detail, null);
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);

        headIcon = (ScaleImageView) headerView.findViewById(R.id.army_head_iv);
        nameText = (TextView) headerView.findViewById(R.id.army_name_tv);
        createTimeText = (TextView) headerView.findViewById(R.id.create_time_tv);
        totalText = (TextView) headerView.findViewById(R.id.total_tv);
        gameTagText = (TextView) headerView.findViewById(R.id.tag_game_tv);
        noteText = (TextView) headerView.findViewById(R.id.army_note_tv);
        listView = (PinnedHeaderExpandableListView) findViewById(R.id.list_lv);
        // Header is added as not selectable, so it does not act as a list item.
        listView.addHeaderView(headerView, null, false);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        noteId = intent.getIntExtra("gNoteId", 0);
        groupId = intent.getIntExtra("gId", 0);
        expandMode = intent.getIntExtra("gFlg", 0);
    }

    @Override
    protected void handleOnSaveInstanceState(Bundle outState) {
        // Both levels are ArrayList and HashMap, so the nested structure can be stored as
        // Serializable.
        outState.putSerializable("data", memberReadLists);
        super.handleOnSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before setContentView, replacing the empty default list.
            memberReadLists = (ArrayList<ArrayList<HashMap<String, Integer>>>) savedInstanceState.getSerializable("data");
        }
        setContentView(R.layout.group_army_call_detail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ArmyDetailHolder holder) {
        // Only holders with index 0 are handled, and only when they belong to this group.
        if (holder.getIndex() == 0) {
            NsGroupArmyDetailNote detail = holder.getDetail();
            if (groupId == detail.gid) {
                // Lists are cleared and refilled in place rather than replaced, so the instances
                // given to the adapter stay the same.
                memberReadLists.clear();
                ArrayList<HashMap<String, Integer>> reads = detail.reads;
                memberReadLists.add(reads);
                ArrayList<HashMap<String, Integer>> unreads = detail.unreads;
                memberReadLists.add(unreads);

                groupTitles.clear();
                // Count is shown only when the list is non-empty: 3 readers gives "已读(3)", none
                // gives "已读".
                groupTitles.add(reads.isEmpty() ? "已读" : String.format(Locale.getDefault(), "已读(%d)", reads.size()));
                groupTitles.add(unreads.isEmpty() ? "未读" : String.format(Locale.getDefault(), "未读(%d)", unreads.size()));
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes at once; nothing is edited on this screen, so there is no prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setListener() {
        super.setListener();
        EventBus.getDefault().register(this);
    }

    /**
     * Seeds two empty groups so the adapter starts with the read and unread groups before data
     * arrives; the titles therefore start without counts.
     */
    final void initListView() {
        memberReadLists.add(new ArrayList<HashMap<String, Integer>>());
        memberReadLists.add(new ArrayList<HashMap<String, Integer>>());

        groupTitles.add(memberReadLists.get(0).size() == 0 ? "已读" : String.format(Locale.getDefault(), "已读(%d)", memberReadLists.get(0).size()));
        groupTitles.add(memberReadLists.get(1).size() == 0 ? "未读" : String.format(Locale.getDefault(), "未读(%d)", memberReadLists.get(1).size()));
        adapter = new GroupArmyDetailAdapter(this, groupTitles, memberReadLists, listView, groupId);
        listView.setHeaderView(getLayoutInflater().inflate(R.layout.group_army_call_detail_lab_item, listView, false));
        listView.setAdapter(adapter);
        // Removes the default expand indicator.
        listView.setGroupIndicator(null);
        if (expandMode == 0) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.collapseGroup(i);
            }
        } else if (expandMode == 1) {
            listView.expandGroup(0);
        } else if (expandMode == 2) {
            listView.expandGroup(1);
        }

    }


    public void clearGameTag() {
        gameTagText.setText("");
    }

    public void showGame(Game game) {
        if (game == null) {
            // A null game leaves the current tag unchanged.
            return;
        }
        gameTagText.setText(game.getGName());
    }
}
