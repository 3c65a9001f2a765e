/*
 * Shows a group's details (ID, name, intro, game tag, avatar and a member grid) and lets the user
 * edit some of them. The overridden TitleBarActivity hooks do the work: getIntentData reads the
 * group id and name, findView builds the header, zoom and content views into a pull-to-zoom scroll
 * view, bindData shows the intent values and starts an asynchronous group load, and setListener
 * wires clicks and registers for EventBus events. Once a Group arrives, updateViews refreshes the
 * text, avatar and member list. Socket-driven events reload the members, replace the group or
 * close the screen. Avatar changes run from a chooser result through a permission request, a
 * picker, an optional crop and then an upload.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserArmyHeadActivity;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.ccplayer.servicemodules.session.comparator.GroupMemberComparator;
import com.zallarix.ccplayer.servicemodules.session.dto.ExtendedItemSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupEvent;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.NullRecord;
import com.zallarix.ccplayer.servicemodules.session.dto.RankHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.SizePair;
import com.zallarix.ccplayer.servicemodules.session.dto.StateHolder;
import com.zallarix.ccplayer.servicemodules.session.fragments.SessionFragment;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.servicemodules.session.views.SelectContactsActivity;
import com.zallarix.ccplayer.socket.group.GroupOpProtocol;
import com.zallarix.ccplayer.socket.group.GroupPrefsUpdateProtocol;
import com.zallarix.ccplayer.socket.group.GroupSettingProtocol;
import com.zallarix.lib.localalbum.PhotoCutActivity;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ColumnUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.PhotoPickerUtil;
import com.zallarix.util.sendsystem.UploadManager;
import com.zallarix.widget.AppSwitchButton;
import com.zallarix.widget.GroupMemberLayout;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.TranslucentTitleBar;
import com.zallarix.widget.pullzoom.PullToZoomScrollView;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class BaseArmyDetailActivity extends TitleBarActivity implements AppSwitchButton.OnSwitchListener {

    /**
     * Used only in the debug log line inside updateMemberViews.
     */
    final static String TAG = GroupArmyDetailActivity.class.getSimpleName();

    protected int groupId;
    protected String groupName;
    protected Group group;

    protected int gameId;
    protected String gameName;
    /**
     * portraitPath keeps the last path returned under request code 2. isChanged is read by finish
     * and is set only when the intro is edited.
     */
    String portraitPath = null;
    boolean isChanged = false;


    protected View contentView;//列表的内容部分
    private View zoomView;  // 头的放大视图
    private View headView;
    protected View gidRow;
    protected TextView gidText;
    protected View nameRow;
    protected TextView nameText;
    private View introRow;
    private View reportRow;
    protected TextView numText;
    protected GroupMemberLayout memberLayout;
    protected ScaleImageView avatarView;
    private View groupMemberRow;
    protected TextView tagText;
    protected TextView introText;

    /**
     * This class only reads these role flags; they start false and decide the report row, the trim
     * size, the add tile and what is passed to launched screens.
     */
    protected boolean isMaster = false;
    protected boolean isMember = false;
    protected boolean isGroupMgr = false;

    private TranslucentTitleBar titleBarView;

    /**
     * Passed unchanged to GroupArmyMemberActivity; it stays -1 unless something else assigns it.
     */
    protected int openFrom = -1;

    /**
     * Placeholder member whose key "add" marks the invite tile; loadMemberInfo skips it and an
     * item click on it opens contact selection.
     */
    private GroupMember addMember = new GroupMember();
    { addMember.key = "add"; }


    /**
     * Only cleared, in loadMemberInfo; nothing else in this class reads or fills it.
     */
    private SparseIntArray memberIndexes = new SparseIntArray();
    protected ArrayList<GroupMember> members = new ArrayList<>();
    /**
     * memberItems is the list given to memberLayout in bindData; each entry keeps its GroupMember
     * under the key "groupMember".
     */
    protected ArrayList<ArrayMap<String, Object>> memberItems = new ArrayList<>();

    /**
     * Carries the full and cached avatar URLs that are handed to BrowserArmyHeadActivity when the
     * avatar is tapped.
     */
    protected ImageInfo imageInfo = new ImageInfo();

    /**
     * Resets the group op protocol and returns code 20002 with the group id. Because finish is
     * overridden, an isChanged of true replaces this result with RESULT_OK.
     */
    private void exitGroup(int groupId) {
        GroupOpProtocol.getInstance().reset();
        Intent intent = new Intent();
        intent.putExtra("gId", groupId);
        setResult(20002, intent);
        finish();
    }

    /**
     * Each callback is passed as both listener and target. A grant opens the camera or album
     * picker, and a denial does nothing.
     */
    private com.zallarix.lib.permission.PermissionCallback cameraPermission = new com.zallarix.lib.permission.PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            PhotoPickerUtil.getPhotoPickerForResult(BaseArmyDetailActivity.this);
        }

        @Override
        public void onPermissionDenied() {

        }
    };

    private com.zallarix.lib.permission.PermissionCallback albumPermission = new com.zallarix.lib.permission.PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            PhotoPickerUtil.getLocalAlbumForResult(BaseArmyDetailActivity.this);
        }

        @Override
        public void onPermissionDenied() {

        }
    };

    /**
     * Creates the inherited PermissionRequest lazily and reuses it, asking for one permission with
     * one rationale string each time.
     */
    private void requestPermission(String permission, int rationaleId, com.zallarix.lib.permission.PermissionCallback permissionCallback) {
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionRequest(this);
        }
        mPermissionHelper.setPermissions(new String[] { permission })
                .setRationaleIds(new int[] { rationaleId }).setPermissionListener(
                permissionCallback).setTarget((Object) permissionCallback);
        mPermissionHelper.start();
    }

    private void updateAvatar(String path) {
        File file = new File(path);
        // A missing file shows a toast and stops before any preview or upload.
        if (!file.exists()) {
            ToastUtils.showToast(this, AppInfoUtil
                    .getString(R.string.msg_photo_not_exist));
            return;
        }
        // Shows the local image as a preview before the upload has finished.
        ImageUrlBuilder.displayRoundedImage(avatarView, new PicUrl(path), path, 0, ScreenUtil.dipToPx(76.0f), ScreenUtil.dipToPx(76.0f), ScreenUtil.dipToPx(44.0f));
        // With no group loaded yet, only the base noNetWorkTips toast appears and nothing is
        // uploaded.
        if (group == null)
            ToastUtils.showToast(this, noNetWorkTips);
        else {
            group.icon = path;
            group.iconfile = path;
            // Points the group's icon fields and imageInfo at the local file and empties the cache
            // URL, so a later avatar browse uses the local path.
            imageInfo.setCacheUrl("");
            imageInfo.setUrl(path);
            UploadManager.uploadGroupAvatar(group, new BaseArmyUploadCallback(this));
        }
    }

    /**
     * Both views are inflated without a parent and are attached to the scroll view in findView.
     */
    private void initHeaderViews() {
        zoomView = View.inflate(this, R.layout.group_army_detail_zoom_view, null);
        headView = View.inflate(this, R.layout.group_army_detail_head_view, null);
        avatarView = (ScaleImageView) headView.findViewById(R.id.gavatar_iv);
        avatarView.setCornerRadius(ScreenUtil.dipToPx(2.5f));
    }

    /**
     * mTitleBar comes from the translucent bar here, so this must run before setListener makes it
     * transparent.
     */
    private void initTitleBar() {
        titleBarView = (TranslucentTitleBar) findViewById(R.id.titleBar);
        mTitleBar = titleBarView.getTitleBar();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
    }


    /**
     * initViews calls findViewById on the result straight away, so a subclass must return an
     * inflated view that contains the army_* and member ids.
     */
    protected View createContentView() {
        return null;
    }

    public void setGameText(Game game) {
        tagText.setText(String.valueOf(game.getGName()));

    }

    /**
     * Only the message switch is handled, and only once a group is loaded. Checked maps to
     * typeOneAlt and unchecked to stateZero; the value is stored locally, posted to the session
     * list and sent to the server.
     */
    @Override
    public void onSwitchChanged(AppSwitchButton aSwitchButton, boolean isChecked) {
        switch (aSwitchButton.getId()) {
            case R.id.message_asb:
                if (group != null) {
                    group.chat = isChecked ? AppConstants.typeOneAlt : AppConstants.stateZero;
                    SessionDao.updateGroupChat(group.gid, group.chat);
                    SessionFragment.postDisturbChange(group.chat, group.gid);
                    GroupPrefsUpdateProtocol.getInstance().send(groupId, AppConstants.requestCodeB, group.getDisturbJsonString());
                }
                break;
        }

    }

    /**
     * 刷新名称、简介和游戏标签
     */
    private void refreshInfo() {
        // An empty intro shows the no_introduction string. The game tag arrives asynchronously, so
        // the tag label changes after the callback, and an unknown tag falls back to showNoneTag.
        if (group != null) {
            nameText.setText(group.name);
            introText.setText(TextUtils.isEmpty(group.intro) ? AppInfoUtil.getString(R.string.no_introduction) : group.intro);
            CommonData.getInstance().loadGameAsync(group.tag, new CommonData.OnDataListener<Game>() {
                @Override
                public void onDataBack(Game game) {
                    if (game != null) {
                        setGameText(game);
                    } else {
                        showNoneTag();
                    }
                }
            });
        }
    }


    /**
     * No-op hook; this class never calls it.
     */
    protected void setNickText(String nick) {

    }

    /**
     * 更新成员显示
     */
    protected void updateMemberViews(ArrayList<GroupMember> fGroupMembers) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", TAG + " updateMemberViews ");
        }
        // A null list leaves every view unchanged. An empty list still clears members but leaves
        // the count text as it was. A list of 5 shows "5".
        if (fGroupMembers != null) {
            if (fGroupMembers.size() > 0) {
                numText.setVisibility(View.VISIBLE);
                numText.setText(String.format(Locale.getDefault(), "%d", fGroupMembers.size()));
            }
            // Only non-masters see the report row.
            reportRow.setVisibility(isMaster ? View.GONE : View.VISIBLE);

            // Sorts the caller's list in place before copying it into members, then hands the rest
            // of the refresh to the members-map callback.
            Collections.sort(fGroupMembers, new GroupMemberComparator());
            memberItems.clear();
            members.clear();
            members.addAll(fGroupMembers);
            CommonData.getInstance().loadMembersMap(groupId, new BaseArmyMemberCallback(this));
        }
    }

    /**
     * Depends on createContentView returning the subclass layout; every lookup here reads from
     * that view.
     */
    protected void initViews() {
        contentView = createContentView();
        gidRow = contentView.findViewById(R.id.army_gid_rl);
        introRow = contentView.findViewById(R.id.army_intro_rl);
        nameRow = contentView.findViewById(R.id.army_name_rl);
        gidText = (TextView) contentView.findViewById(R.id.army_gid_tv);
        nameText = (TextView) contentView.findViewById(R.id.army_name_tv);
        numText = (TextView) contentView.findViewById(R.id.army_num_tv);
        memberLayout = (GroupMemberLayout) contentView.findViewById(R.id.member_gv);
        reportRow = contentView.findViewById(R.id.report_rl);
        groupMemberRow = contentView.findViewById(R.id.group_member_rl);
        tagText = (TextView) contentView.findViewById(R.id.army_tag_tv);
        introText = (TextView) contentView.findViewById(R.id.group_intro_tv);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Shows the intent id and name at once, so the screen has text before the group load
        // returns; a missing gId shows 0.
        gidText.setText(String.format(Locale.getDefault(), "%d", groupId));
        nameText.setText(groupName);
        memberLayout.setData(memberItems);
        loadGroup();
    }

    protected void loadGroup() {
        // The result is stored even when it is null, so a failed load clears any earlier group;
        // the views refresh only for a non-null group.
        CommonData.getInstance().loadGroup(groupId, new CommonData.OnDataListener<Group>() {
            @Override
            public void onDataBack(final Group group) {
                BaseArmyDetailActivity.this.group = group;
                if (group == null) {
                    return;
                }
                updateViews();
            }
        });
    }

    /**
     * Needs a non-null group, because it reads group.name and loadAvatar reads group.iconfile.
     * Members are fetched asynchronously and go through updateMemberViews.
     */
    protected void updateViews() {
        gidText.setText(String.format(Locale.getDefault(), "%d", groupId));
        nameText.setText(group.name);
        refreshInfo();
        loadAvatar();
        CommonData.getInstance().loadGroupMembers(groupId, new CommonData.OnDataListener<ArrayList<GroupMember>>() {

            @Override
            public void onDataBack(ArrayList<GroupMember> members) {
                updateMemberViews(members);
            }

        });
    }

    /**
     * Shows the 80dp header-size variant with icon_army as the placeholder. imageInfo keeps the
     * full URL and uses that sized URL as its cache URL.
     */
    public void loadAvatar() {
        PicUrl picUrl = PicUrl.newPicUrl(group.iconfile);
        ImageUrlBuilder.displayRoundedImage(avatarView, picUrl, picUrl.getUrlBySize(ScreenUtil.dipToPx(80.0f), ImageUrlBuilder.PicType.HEADER),
                R.drawable.icon_army, ScreenUtil.dipToPx(80.0f), ScreenUtil.dipToPx(76.0f), ScreenUtil.dipToPx(44.0f));
        imageInfo.setUrl(picUrl.getUrl());
        imageInfo.setCacheUrl(picUrl.getUrlBySize(ScreenUtil.dipToPx(80.0f), ImageUrlBuilder.PicType.HEADER));
    }

    /**
     * Fallback tag label for when no game matches the group's tag.
     */
    public void showNoneTag() {
        tagText.setText("无");
    }

    @Override
    protected void findView() {
        initHeaderViews();
        initTitleBar();
        initViews();

        PullToZoomScrollView pullToZoomScrollView = (PullToZoomScrollView) findViewById(R.id.pull_sv);
        // The header is minWidth wide and maxWidth / 26.8 * 9 high after truncation; for example,
        // 1920 gives 71.64 * 9 = 644.78, which becomes 644 px.
        int maxWidth = ScreenUtil.getMaxScreenSize();
        int minWidth = ScreenUtil.getMinScreenSize();
        //设置头部的尺寸 要和放大view的layout大小，保持一致
        pullToZoomScrollView.setHeaderLayoutParams(new LinearLayout.LayoutParams(minWidth, (int) (maxWidth / 26.8 * 9)));

        pullToZoomScrollView.setHeaderView(headView);
        pullToZoomScrollView.setZoomView(zoomView);
        pullToZoomScrollView.setScrollContentView(contentView);//设置内容部分

        pullToZoomScrollView.setTitleBarBottom(titleBarView.getTitleBarBottom());

    }

    /**
     * Sets RESULT_OK with the isChanged extra only when the intro was edited; otherwise whatever
     * result was set earlier stands, such as 20002 from exitGroup.
     */
    @Override
    public void finish() {
        if (isChanged) {
            Intent intent = new Intent();
            intent.putExtra("isChanged", isChanged);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Reads the cached member list synchronously; a null list is ignored by updateMemberViews.
     */
    protected void reloadGroup() {
        updateMemberViews(CommonData.getInstance().getGroupMembers(groupId));
    }

    @Override
    protected void getIntentData(final Intent intent) {
        // A missing gId gives 0, and a missing gName becomes an empty string so nameText is never
        // given null.
        groupId = intent.getIntExtra("gId", 0);
        groupName = intent.getStringExtra("gName");
        groupName = groupName == null ? "" : groupName;
    }


    /**
     * No-op hook, called when a non-null NullRecord event arrives.
     */
    public void refreshGroupData() {
    }

    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode,
                                          final Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        // Flag 0 asks for the camera and flag 1 asks for the album; any other flag is ignored.
        if (requestCode == 10 && resultCode == RESULT_OK) {// 相册或者拍照
            int flag = data.getIntExtra("flag", -1);
            if (flag == 0) {
                requestPermission(Manifest.permission.CAMERA, R.string.rationale_msg_of_camera, cameraPermission);
            } else if (flag == 1) {
                // READ_EXTERNAL_STORAGE exists only from Jelly Bean on, so older devices open the
                // album directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.rationale_msg_of_gallery, albumPermission);
                } else {
                    albumPermission.onPermissionGranted();
                }

            }
        } else if (requestCode == 16 && resultCode == RESULT_OK) {// 管理游戏标签
            // Ignored until a group is loaded.
            if (group == null) {
                return;
            }
            // A missing gameId gives -1. The label, group.tag and the server all get the new
            // value; for example, gameId 12 is sent as {"tag":12}.
            gameId = data.getIntExtra("gameId", -1);
            gameName = data.getStringExtra("gameName");
            tagText.setText(TextUtils.isEmpty(gameName) ? "" : gameName);
            group.tag = gameId;
            try {
                JSONObject jo = new JSONObject();
                jo.put("tag", gameId);
                AppLogger.logInfo("群管理", jo.toString());
                GroupSettingProtocol.getInstance().send(groupId, group.getUpdateTag(), jo.toString());
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        } else if (requestCode == 20003 && resultCode == RESULT_OK) {// 修改简介
            if (group == null) {
                return;
            }
            // This is the only branch that sets isChanged, which makes finish report the edit back
            // to the caller.
            String intro = data.getStringExtra("gIntro");
            introText.setText(intro);
            group.intro = intro;
            isChanged = true;
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                // Codes 2 and 8 both end in updateAvatar, but only code 2 keeps the path in
                // portraitPath.
                portraitPath = data.getStringExtra("portraitPath");
                updateAvatar(portraitPath);
            }
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            if (data != null) {
                updateAvatar(data.getStringExtra("portraitPath"));
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // Checks that the camera wrote its file, then sends it to PhotoCutActivity under code
            // 8, so the cropped image returns through the branch above.
            String path = PhotoPickerUtil.getCameraPhotoPath();
            File file = new File(path);
            if (!file.exists()) {
                ToastUtils.showToast(this, AppInfoUtil
                        .getString(R.string.msg_camera_failure));
                return;
            }
            Intent intent = new Intent(this, PhotoCutActivity.class);
            intent.putExtra("portraitPath", path);
            startActivityForResult(intent, 8);
        }
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        switch (v.getId()) {
            case R.id.group_member_rl:
                GroupArmyMemberActivity.start(this, groupId, isMaster, this.openFrom);
                break;
            case R.id.report_rl:
                ReportActivity.start(this, 2, groupId, null);
                break;
            case R.id.gavatar_iv:
                // Inside GroupArmyApplyActivity the browser always gets false instead of isMaster.
                if (this instanceof GroupArmyApplyActivity) {
                    BrowserArmyHeadActivity.launch(this, groupId, false, groupName, imageInfo);
                } else {
                    BrowserArmyHeadActivity.launch(this, groupId, isMaster, groupName, imageInfo);
                }
                break;
        }
    }


    @Override
    public void handleOnItemClickListener(AdapterView<?> parent, View view,
                                          int position, long id) {
        super.handleOnItemClickListener(parent, view, position, id);
        // Positions past the end of memberItems are ignored. The add tile opens contact selection
        // with mode 4, and any other tile opens the full member screen.
        if (position < memberItems.size()) {
            GroupMember member = (GroupMember) memberItems.get(position).get("groupMember");
            if (member.key.equals("add"))
                SelectContactsActivity.launch(this, groupId, 4);
            else
                GroupArmyMemberActivity.start(BaseArmyDetailActivity.this, groupId, isMaster, openFrom);
        }
    }


    @Override
    public boolean handleOnLongClickListener(View v) {
        // Only the ID row consumes the long press, and only after a group has loaded; it copies
        // the displayed ID. In every other case it returns false.
        boolean b = false;
        super.handleOnLongClickListener(v);
        switch (v.getId()) {
            case R.id.army_gid_rl:
                if (group != null) {
                    ColumnUtil.copyToClipboard(this, gidText.getText()
                            .toString());
                    b = true;
                }
                break;
        }
        return b;
    }

    /**
     * No-op hook, called after membership change events.
     */
    protected void refreshExitLabel() {

    }

    public void trimMembers() {
        int count = members.size();
        int min;
        // getClass() must equal GroupArmyDetailActivity exactly, so a subclass master keeps 4. For
        // example, 6 sorted members with the exact class and a master keep the first 3.
        if (getClass() == GroupArmyDetailActivity.class && isMaster) {
            min = 3;
        } else {
            min = 4;
        }
        if (count > min) {
            while (members.size() > min ) {
                members.remove(members.size() - 1);
            }
        }
        // The add tile and the user lookup both run even when no trimming happened.
        addAddItem();
        loadMembers();
    }

    protected void addAddItem() {
        // Adds the tile at index 0 for members, masters or groups of type 1. It does not check for
        // an existing tile; updateMemberViews clears memberItems before each refresh.
        if (isMember || isMaster || (group != null && group.type == 1)) {
            ArrayMap<String, Object> item = new ArrayMap<String, Object>(2);
            item.put("groupMember", addMember);
            memberItems.add(0, item);
        }
    }

    public void loadMembers() {
        loadMemberInfo();
    }

    private void loadMemberInfo() {
        // Collects uids from the last member back to the first, skipping the add placeholder, and
        // passes them to loadUsers.
        memberIndexes.clear();
        ArrayList<Integer> idNameArray = new ArrayList<Integer>();
        for (int i = members.size() - 1; i >= 0; i--) {
            GroupMember member = members.get(i);
            if (!"add".equals(member.key)) {
                idNameArray.add(member.uid);
            }
        }
        CommonData.getInstance().loadUsers(idNameArray, new BaseArmyUserCallback(this));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, the status bar is translucent so the zoom header can sit beneath it;
        // setStatusBar is overridden to do nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setListener.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(NullRecord nullRecord) {
        if (nullRecord != null) {
            refreshGroupData();
        }
    }

    public void onEventMainThread(GroupEvent groupEvent) {
        Group group = groupEvent.getGroup();
        if (group != null) {
            // Pushes for other groups are ignored. A matching group replaces the held one even
            // when only the avatar changed.
            if (groupId == group.gid) {
                this.group = group;
                if (groupEvent.isType4()) {
                    // A type-4 event with an icon file updates only the avatar and uses that same
                    // path for both URLs; other types refresh the text info.
                    if (!TextUtils.isEmpty(group.iconfile)) {
                        ImageUrlBuilder.displayRoundedImage(avatarView, new PicUrl(group.iconfile), group.iconfile, 0, ScreenUtil.dipToPx(76.0f), ScreenUtil.dipToPx(76.0f), ScreenUtil.dipToPx(44.0f));
                        imageInfo.setUrl(group.iconfile);
                        imageInfo.setCacheUrl(group.iconfile);

                    }
                } else {
                    refreshInfo();
                }
            }
        }
    }

    public void onEventMainThread(ItemSlotSpec itemSlotSpec) {
        int kind = itemSlotSpec.getKind();
        // Any mismatch hides the processing dialog and stops: not slot zero, no loaded group, or a
        // kind that differs from this group's id.
        if (!itemSlotSpec.isSlotZero() || group == null || kind != group.gid) {
            hideProcessingDialog();
            return;
        }
        switch (itemSlotSpec.getLevel()) {
            case 3:
            case 4:
                // For levels 3 and 4, a count equal to the current user's uid closes the screen
                // through exitGroup; any other count reloads the members.
                if (AppContext.getInstance().getAccount().getUid() == itemSlotSpec.getCount()) {
                    exitGroup(kind);
                } else {
                    reloadGroup();
                }
                refreshExitLabel();
                break;
            // Level 16 only reloads the members, and any level not listed does nothing.
            case 16:
                reloadGroup();
                break;
        }
    }

    public void onEventMainThread(ExtendedItemSpec extendedItemSpec) {
        // Acts only on level 7 with slot zero for this group, reloading the members and the exit
        // label.
        if (extendedItemSpec.isSlotZero() && groupId == extendedItemSpec.getKind()) {
            if (extendedItemSpec.getLevel() == 7) {
                reloadGroup();
                refreshExitLabel();
            }
        }
    }

    public void onEventMainThread(RankHolder rankHolder) {
        // Only this one rank value triggers a member reload.
        if (rankHolder.getRank() == 10003) {
            reloadGroup();
        }
    }

    /**
     * A pushed group is applied only when the event carries one. Another group's push is ignored;
     * an empty one shows a failure toast instead.
     */
    public void onEventMainThread(GroupHolder groupHolder) {
        Group pushedGroup = groupHolder.getGroup();
        if (pushedGroup != null && pushedGroup.gid != groupId) {
            return;
        }
        if (pushedGroup != null) {
            this.group = pushedGroup;
            updateViews();
        } else {
            ToastUtils.showToast("获取帮派信息失败");
        }
    }

    public void onEventMainThread(StateHolder stateHolder) {
        // The state value is compared with this group's id.
        if (stateHolder.getState() == groupId) {
            reloadGroup();
        }
    }

    public void onEventMainThread(SizePair sizePair) {
        // The width carries the group id and the height a status; a non-zero status shows a
        // failure toast, and zero reloads the members.
        int rootState = sizePair.getWidth();
        int passState = sizePair.getHeight();
        if (rootState == groupId) {
            if (passState != 0) {
                ToastUtils.showToast(this, AppInfoUtil.getString(R.string.msg_get_member_failure));
            } else {
                reloadGroup();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the overridden finish so the isChanged result is set; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // mTitleBar and the views come from findView, so this must run after it; events posted
        // before registration are not received here.
        mTitleBar.setBackgroundResource(R.color.transparent);
        EventBus.getDefault().register(this);
        avatarView.setOnClickListener(this);
        introRow.setOnClickListener(this);
        reportRow.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        groupMemberRow.setOnClickListener(this);
        gidRow.setOnLongClickListener(this);
        memberLayout.setOnItemClickListener(this);
    }
}
