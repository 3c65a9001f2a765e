/*
 * Runs the screen for creating a group: the user picks a head image, a name, an intro, a game tag
 * and contacts to invite, each through a child activity whose result handleOnActivityResult stores
 * in fields and views. submitCreate checks the required fields, fills a Group and hands it to
 * UploadManager.createGroup. The outcome comes back as a GroupSlot event through EventBus, which
 * is registered in setListener and unregistered in onDestroy. On success the screen either sends
 * an invite request and waits for the matching ItemSlotSpec event, or opens the group session
 * right away. Entered values are saved in handleOnSaveInstanceState and restored in onCreate.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.api.ResponseCallback;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.session.dto.GroupSlot;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.presenter.ContactSelectPresenter;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.views.SelectContactsActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.SelectGameActivity;
import com.zallarix.ccplayer.socket.group.GroupControlProtocol;
import com.zallarix.lib.imageloader.ImageLoader;
import com.zallarix.lib.localalbum.PhotoCutActivity;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.PhotoPickerUtil;
import com.zallarix.util.sendsystem.UploadManager;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.TranslucentTitleBar;
import com.zallarix.widget.pullzoom.PullToZoomScrollView;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.b.StringUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 创建帮派界面
 */

public class GroupArmyCreateActivity extends TitleBarActivity {

    private ScaleImageView headImage;
    TextView tagText;
    private View tagRow, nameRow,introRow, inviteRow, zoomView, headTipView, headView, contentView;
    private TextView nameText,introText,memberText;

    /**
     * Built lazily by submitCreate and reused by later attempts, so each submit overwrites its
     * fields.
     */
    private Group groupInfo; // 帮派信息
    /**
     * Set only when the create event reports success; the invite-result handler uses its gid to
     * ignore events for other groups.
     */
    private Group createdGroup;
    private ArrayList<GoodFriend> contacts;
    /**
     * Empty or null means no head image is chosen; submitCreate refuses to create until this is
     * set.
     */
    private String headPath;
    Intent launchIntent;
    private String groupName = null;
    private String groupIntro = null;
    /**
     * -1 means no game tag yet; submitCreate rejects -1, and bindData loads a game only for values
     * above zero.
     */
    int gTag = -1;
    /**
     * Only the value 0 lets the user open the game picker from the tag row; for any other entry
     * the tag stays as it came in the launch intent.
     */
    private int inWay; // inWay是入口方式

    /**
     * 启动创建帮派界面
     */
    public static void start(Context context, int tag, int inWay) {
        // The extra keys "gTag" and "inWay" must match the keys getIntentData reads back, each
        // with -1 as its default.
        Intent intent = new Intent(context, GroupArmyCreateActivity.class);
        intent.putExtra("gTag", tag);
        intent.putExtra("inWay", inWay);
        context.startActivity(intent);
    }

    private void setHeadImage(String path) {
        headPath = path;
        // The "add a head" tip shows only while no path is set, so restoring an empty path brings
        // the tip back.
        headTipView.setVisibility(TextUtils.isEmpty(path) ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance(this).display(headImage, path, R.drawable.icon_army, ScreenUtil.dipToPx(76.0F), ScreenUtil.dipToPx(76.0F));
    }

    @Override
    protected void bindData() {
        super.bindData();
        if (gTag > 0) {
            // Looks up the game for a tag passed in at launch, asynchronously, with a callback
            // that holds this activity.
            CommonData.getInstance().loadGameAsync(gTag, new GroupArmyCreateGameCallback(this));
        }
    }

    @Override
    protected void findView() {
        initTitleBar();
        initHeadViews();
        initContentViews();

        PullToZoomScrollView pullSv = (PullToZoomScrollView) findViewById(R.id.pull_sv);
        int maxScreenSize = ScreenUtil.getMaxScreenSize();
        int minScreenSize = ScreenUtil.getMinScreenSize();
        // Header height is 9/26.8 of the longer screen side, e.g. 1920 px gives 9 * 71.64 ≈ 644
        // px, while the header width is the shorter side.
        int bgHeight = (int) (9*(maxScreenSize/26.8));
        pullSv.setHeaderLayoutParams(new LinearLayout.LayoutParams(minScreenSize, bgHeight));
        pullSv.setHeaderView(headView);
        pullSv.setZoomView(zoomView);
        pullSv.setScrollContentView(contentView);
    }

    @Override
    public String getAnalyticsTitle() {
        return AppInfoUtil.getString(R.string.create_group_army_page);
    }

    @Override
    protected void getIntentData(Intent intent) {
        gTag = intent.getIntExtra("gTag", -1);
        inWay = intent.getIntExtra("inWay", -1);
    }

    @Override
    protected void handleLeftButtonClicked() {
        onBackPressed();
    }

    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);

        // Request codes 2 and 8 both return a ready head image path in "portraitPath"; code 8 is
        // the crop screen started after a camera shot.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                setHeadImage(data.getStringExtra("portraitPath"));
            }
        } else if (requestCode == 8 && resultCode == RESULT_OK) { //裁剪头像返回
            if (data != null) {
                setHeadImage(data.getStringExtra("portraitPath"));
            }
        } else if (101 == requestCode) { //拍照
            if (resultCode == Activity.RESULT_OK) {
                String mCurrentPath = PhotoPickerUtil.getCameraPhotoPath();
                File mCurrentFile = new File(mCurrentPath);
                // The camera can return RESULT_OK without writing the file, so the file is checked
                // before cropping; a missing file shows a toast and stops here.
                if (!mCurrentFile.exists()) {
                    ToastUtils.showToast(this, AppInfoUtil.getString(R.string.msg_camera_failure));
                    return;
                }
                Intent intent = new Intent(this, PhotoCutActivity.class);
                intent.putExtra("portraitPath", mCurrentPath);
                // The cropped image comes back through the requestCode 8 branch above.
                startActivityForResult(intent, 8);
            }
        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            // A result with no "gameId" sets the tag back to -1, which submitCreate then rejects.
            gTag = data.getIntExtra("gameId", -1);
            String gameName = data.getStringExtra("gameName");
            this.tagText.setText(TextUtils.isEmpty(gameName) ? "" : gameName);
        } else if(requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            this.groupName = data.getStringExtra("gName");
            nameText.setText(groupName);
        } else if(requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            this.groupIntro = data.getStringExtra("gIntro");
            introText.setText(groupIntro);
        } else if(1003 == requestCode&&Activity.RESULT_OK == resultCode) {
            //选择了成员
            this.contacts = data.getParcelableArrayListExtra("selectContacts");
            // An empty selection clears the member count; otherwise it shows as e.g. "3人".
            memberText.setText(contacts.size() > 0 ? String.format(Locale.getDefault(), "%d人", contacts.size()) : "");
        }
    }

    @Override
    public void handleOnClick(View v) {
        super.handleOnClick(v);
        switch (v.getId()) {
            case R.id.army_name_rl:
                launchIntent = new Intent(getContext(), GroupArmyNameActivity.class);
                launchIntent.putExtra("content",groupName);
                startActivityForResult(launchIntent, 1001);
                break;
            case R.id.army_intro_rl:
                launchIntent = new Intent(this, GroupArmyIntroActivity.class);
                launchIntent.putExtra("content",groupIntro);
                startActivityForResult(launchIntent, 1002);
                break;
            case R.id.group_tag_rl:
                // With any inWay other than 0 a tap on the tag row does nothing.
                if (inWay == 0) {
                    launchIntent = new Intent(this, SelectGameActivity.class);
                    launchIntent.putExtra("isSettingLable", true);
                    startActivityForResult(launchIntent, 16);
                    overridePendingTransition(R.anim.slide_bottom_in, 0);
                }
                break;
            case R.id.group_invite_rl:
                // The result comes back under requestCode 1003 with the chosen contacts in
                // "selectContacts".
                SelectContactsActivity.launchForResult(this, -2, 1, 1003);
                break;
            case R.id.group_head_iv:
                showPortraitDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleOnSaveInstanceState(Bundle savedInstanceState) {
        // Each view is checked for null because saving can happen before the views are bound; the
        // head path and tag are saved even when unset.
        if (nameText != null) savedInstanceState.putString("name", nameText.getText().toString());
        if (introText != null) savedInstanceState.putString("intro", introText.getText().toString());
        if (tagText != null) savedInstanceState.putString("game", tagText.getText().toString());
        if(contacts != null)   savedInstanceState.putParcelableArrayList("contact", contacts);
        savedInstanceState.putString("head", headPath);
        savedInstanceState.putInt("tag", gTag);
        super.handleOnSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void handleRightTextButtonClicked() {
        if (isCanDo()) {
            submitCreate();
        }
    }

    //有内容时不自动关闭
    @Override
    public void onBackPressed() {
        // Leaves directly only when nothing was entered; a tag counts as entered only when inWay
        // is 0, e.g. inWay 1 with gTag 5 and all else empty still closes without asking.
        if (TextUtils.isEmpty(headPath)
                && TextUtils.isEmpty(nameText.getText())
                && (inWay != 0 || gTag == -1)
                && TextUtils.isEmpty(introText.getText().toString())
                && (contacts == null || contacts.size() <= 0)) {
            super.onBackPressed();
        } else {
           // Any entered content makes the user confirm through a dialog before the screen closes.
           showCommonDialog(AppInfoUtil.getString(R.string.ask_confirm_cancel_create_grouparmy), new GroupArmyCreateCloseListener(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > 18) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.group_army_create);
        if (savedInstanceState != null) {
            // Restoring writes into the text views, so they must already be bound by the time
            // setContentView returns.
            nameText.setText(StringUtil.nullToEmpty(savedInstanceState.getString("name")));
            introText.setText(StringUtil.nullToEmpty(savedInstanceState.getString("intro")));
            tagText.setText(StringUtil.nullToEmpty(savedInstanceState.getString("game")));
            //成员
            contacts = savedInstanceState.getParcelableArrayList("contact");
            if(contacts != null && contacts.size() > 0) {
                memberText.setText(String.format(Locale.getDefault(), "%d人", contacts.size()));
            }
            // getInt returns 0 when "tag" is absent, but the save path always writes it.
            gTag = savedInstanceState.getInt("tag");
            // A missing saved path turns into "" here, which shows the head tip again.
            setHeadImage(StringUtil.nullToEmpty(savedInstanceState.getString("head")));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ToastUtils.cancelToast();
    }

    //邀请结果
    public void onEventMainThread(ItemSlotSpec spec) {
        // Only level 17 events are invite results; the kind must also equal the created group's
        // gid before anything happens.
        if (spec.getLevel() == 17) {
            int result = spec.getSlot();
            if (createdGroup != null && spec.getKind() == createdGroup.gid) {
                String tips;
                if(0 == result) {
                    tips = "邀请成功";
                } else if(1 == result) {
                    tips = "找不到用户信息";
                } else if(2 == result) {
                    tips = "没有邀请权限";
                } else if(3 == result) {
                    tips = "找不到帮派";
                } else if(4 == result) {
                    tips = "邀请人数已超过上线";
                } else if(5 == result) {
                    tips = "没有有效成员";
                } else if(10 == result) {
                    tips = "邀请失败";
                } else {
                    tips = "未知错误";
                }
                // Success shows no toast; for every result code the screen closes and opens the
                // new group's session, so a failed invite still leaves the group created.
                if (0 != result) {
                    ToastUtils.showToastQuiet(this, tips);
                }
                finish();
                startActivity(GroupWhisperActivity.createSessionIntent(this, createdGroup.gid, createdGroup.name, 5, GroupWhisperActivity.class));
            }
        }
    }

    //创建结果
    public void onEventMainThread(GroupSlot spec) {
        hideProcessingDialog();
        // Blocks the complete button while the result is handled; it is enabled again only on
        // failure, so a created group can't be submitted twice.
        setCanDo(false);
        int result = spec.getSlot();
        if (result == 0) {// 成功
            createdGroup = spec.getGroup();
            // With contacts selected the screen stays open until the matching ItemSlotSpec invite
            // result arrives and opens the session.
            if (contacts != null && contacts.size() > 0) {
                ToastUtils.cancelToast();
                // 邀请选中的成员
                GroupControlProtocol.getInstance().requestInviteMembers(createdGroup.gid, ContactSelectPresenter.getFriendJsonArray(contacts));
            } else {
                finish();
                startActivity(GroupWhisperActivity.createSessionIntent(this, createdGroup.gid, createdGroup.name, 5, GroupWhisperActivity.class));
            }
        } else {
            // Codes 1 and any unknown code share the same generic message; only code 2 reports the
            // creation limit.
            if (result == 1) {
                ToastUtils.showToastQuiet(this, "创建帮派失败");
            } else if (result == 2) {
                ToastUtils.showToastQuiet(this, "超过用户能创建的帮派的个数");
            } else {
                ToastUtils.showToastQuiet(this, "创建帮派失败");
            }
            setCanDo(true);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        mTitleBar.setBackgroundResource(R.color.transparent);
        // Registration pairs with the unregister in onDestroy; the two onEventMainThread methods
        // receive the create and invite results.
        EventBus.getDefault().register(this);
        headImage.setOnClickListener(this);
        tagRow.setOnClickListener(this);
        nameRow.setOnClickListener(this);
        introRow.setOnClickListener(this);
        inviteRow.setOnClickListener(this);
    }

    @Override
    protected void setStatusBar() {
        // 状态栏透明在 onCreate 中处理
    }

    /**
     * 创建 titleBar
     */
    private void initTitleBar() {
        // Stored in the inherited mTitleBar, which setListener later makes transparent, so
        // findView must run before setListener.
        mTitleBar = ((TranslucentTitleBar) findViewById(R.id.titleBar)).getTitleBar();
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT); // 初始化顶部标题栏
        mTitleBar.setRightBtnTxt(AppInfoUtil.getString(R.string.complete));
    }

    /**
     * 创建 header view
     */
    private void initHeadViews() {
        zoomView = View.inflate(this, R.layout.group_army_create_zoom_view, null);
        headView = View.inflate(this,R.layout.group_army_create_head_view, null);
        headImage = (ScaleImageView) headView.findViewById(R.id.group_head_iv);
        // A 44 dp radius on the image shown at 76 dp by setHeadImage.
        headImage.setCornerRadius(ScreenUtil.dipToPx(44.0F));
        headTipView = headView.findViewById(R.id.group_head_tip_iv);
    }

    /**
     * 创建内容 view
     */
    private void initContentViews() {
        contentView = View.inflate(this,R.layout.group_army_create_content_view, null);
        tagRow =contentView.findViewById(R.id.group_tag_rl);
        nameText = (TextView) contentView.findViewById(R.id.group_name_tv);
        tagText = (TextView) contentView.findViewById(R.id.group_tag_tv);
        introText = (TextView) contentView.findViewById(R.id.group_intro_tv);
        nameRow = contentView.findViewById(R.id.army_name_rl);
        introRow = contentView.findViewById(R.id.army_intro_rl);
        inviteRow = contentView.findViewById(R.id.group_invite_rl);
        memberText = (TextView) contentView.findViewById(R.id.group_member_tv);
    }

    /**
     * 弹出头像选择方式对话框
     */
    private void showPortraitDialog() {
        // The listener gets this activity so it can start the camera or album flows whose results
        // come back in handleOnActivityResult.
        showMediaMiddleDialog(new GroupArmyCreatePickerItemListener(this));
    }

    PermissionCallback cameraPermission = new GroupArmyCreateCameraPermission(this);

    PermissionCallback albumPermission = new GroupArmyCreateAlbumPermission(this);

    void requestPermission(String name, int code, PermissionCallback callback) {
        // The helper is created once and then reused, with its permission, rationale and listener
        // replaced on each call.
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionRequest(this);
        }
        // The same callback serves as both the permission listener and the target.
        mPermissionHelper
                .setPermissions(new String[]{name})
                .setRationaleIds(new int[]{code})
                .setPermissionListener(callback)
                .setTarget(callback);
        mPermissionHelper.start();
    }

    private void submitCreate() {
        // Checks run in order (head, name, tag, network), and only the first missing item is
        // reported.
        if (TextUtils.isEmpty(headPath)) {
            ToastUtils.showToast("请选择帮派头像");
        } else if (TextUtils.isEmpty(nameText.getText())) {
            ToastUtils.showToast("请填写帮派名称");
        } else if (gTag == -1) {
            ToastUtils.showToast("请选择帮派标签");
        } else if (!NetworkUtils.isWifiOrMobile()) {
            ToastUtils.showToast(this, AppInfoUtil.getString(R.string.net_error_tips));
        } else {
            if (groupInfo == null) {
                groupInfo = new Group();
            }
            groupInfo.tag = gTag;
            groupInfo.type = 2;
            groupInfo.name = nameText.getText().toString();
            String intro = introText.getText().toString();
            // The intro is trimmed but the name is sent as typed.
            groupInfo.intro = TextUtils.isEmpty(intro) ? "" : intro.trim();
            groupInfo.iconfile = headPath;
            groupInfo.stamp = String.valueOf(AppConstants.stateOne);
            // The dialog is hidden again when the GroupSlot create result arrives.
            showProcessingDialog(AppInfoUtil.getString(R.string.hint_creating_grouparmy), false);
            UploadManager.createGroup(groupInfo, null);
        }
    }

    public void clearGameTag() {
        tagText.setText("");
    }

    public void setGameTag(Game game) {
        tagText.setText(String.format("%s", game.getGName()));
    }

}
