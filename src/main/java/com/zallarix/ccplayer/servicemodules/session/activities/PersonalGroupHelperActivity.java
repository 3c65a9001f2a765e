/*
 * Shows one group-helper system notice and lets the user act on it. Launched through start, the
 * screen reads a Whisper, a message id and validation text from the intent. It parses the
 * Whisper's message into a notice type, group and user, and uses them to fill the header, tip and
 * validation rows. The two action buttons send group-control requests, and the replies arrive as
 * ItemSlotSpec events on the main thread. Those events write the handled state into the Whisper
 * and its WhisperDao row and redraw the buttons. Going back returns the changed Whisper to the
 * caller, and tapping the content row runs a group search whose results arrive as SearchItemList
 * events.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.SearchItemList;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.servicemodules.session.models.SysMessageGroupHelper;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.group.GroupApplyQueryProtocol;
import com.zallarix.ccplayer.socket.group.GroupControlProtocol;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 【系统消息】 -- 军团助手
 *
 */
public class PersonalGroupHelperActivity extends TitleBarActivity {
    /**
     * Notice type parsed from the Whisper's message; it picks the tip template, whether the
     * buttons show, and which request each button sends.
     */
    private int type;
    private Group group;
    private User user;
    /**
     * Parser over whisper.message that supplies type, group and user; it is built once in
     * bindData.
     */
    private SysMessageGroupHelper sysMessageHelper;
    
    private Whisper whisper;
    /**
     * Message id from the intent, only echoed back in the result bundle so the caller can find the
     * edited row.
     */
    private int index;
    /**
     * Set once a group-control reply has been handled; only then does the back button return a
     * result.
     */
    private boolean hasResult = false;

    private TextView nicknameView;
    private ScaleImageView avatarView;
    private TextView resultView;
    private View refuseView;
    private View confirmView;
    private TextView tipView;
    /**
     * Holds the refuse and confirm buttons; updateOperateState shows either this layout or
     * resultView, never both.
     */
    private View operateLayout;

    private View validationLayout;
    private TextView validationTipView;
    private View infoLayout;
    private View contentLayout;
    
    private String desc;
    /**
     * Search items gathered across SearchItemList events; cleared before each new search so
     * results from two searches never mix.
     */
    private ArrayList<ISearchItemModel> selectedItems = new ArrayList<ISearchItemModel>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whisper_ststem_grouper_detail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Chooses between the action buttons and a result line from type and whisper.other. Type 5
     * always shows the dismissed hint. Types 1 and 3 show a result once other holds channelOne,
     * channelTwo or "9", and the buttons otherwise. Every other type shows neither. For types 1
     * and 3 whisper.other must be non-null, since equals is called on it.
     */
    private void updateOperateState() {
        if (type == 5) {
            operateLayout.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
            resultView.setText(R.string.hint_grouparmy_dismissed);
        } else {
            if (type == 1 || type == 3) {
                if (whisper.other.equals(AppConstants.channelOne) || whisper.other.equals(AppConstants.channelTwo)) {
                    operateLayout.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);

                    // The agreed wording needs other to equal "1", and any other handled value
                    // gets the refused wording; type 1 words the notice as an invitation, type 3
                    // as an application.
                    if (whisper.other.equals("1")) {
                        resultView.setText(String.format("已同意该%s", type == 1 ? "邀请" : AppInfoUtil.getString(R.string.apply)));
                    } else {
                        resultView.setText(String.format("已拒绝该%s", type == 1 ? "邀请" : AppInfoUtil.getString(R.string.apply)));
                    }
                } else if (whisper.other.equals("9")) {
                    operateLayout.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);
                    resultView.setText(R.string.hint_grouparmy_dismissed);
                } else {
                    operateLayout.setVisibility(View.VISIBLE);
                    resultView.setVisibility(View.GONE);
                }
            } else {
                operateLayout.setVisibility(View.GONE);
                resultView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the screen for a result with request code 65535; the keys whisper, index and desc must
     * match the ones read in getIntentData.
     */
    public static void start(Activity activity, Whisper whisper, int messageId, String message) {
        Intent intent = new Intent(activity, PersonalGroupHelperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("whisper", whisper);
        bundle.putInt("index", messageId);
        bundle.putString("desc", message);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 65535);
    }

    /**
     * Replaces the view's text with wholeStr and colors only the range from start inclusive to end
     * exclusive; start and end must lie within wholeStr or setSpan throws.
     */
    public void setColorSpan(TextView tv, String wholeStr, int color, int start, int end, Group group) {
        SpannableString spannable = new SpannableString(wholeStr);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannable);
    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitleBarTitle(AppInfoUtil.getString(R.string.notification_details));

        if (!TextUtils.isEmpty(desc)) {
            validationLayout.setVisibility(View.VISIBLE);
            String temp = "验证信息：" + desc;
            validationTipView.setText(temp);
        } else {
            validationLayout.setVisibility(View.GONE);
        }

        avatarView.setCornerRadius(8);

        // finish does not end this method, so the else branch is what keeps a null whisper from
        // being parsed.
        if (whisper == null) {
            ToastUtils.showHubToast("没有相关信息");
            finish();
        } else {
            sysMessageHelper = new SysMessageGroupHelper(whisper.message);
            type = sysMessageHelper.type;
            group = sysMessageHelper.group;
            user = sysMessageHelper.user;
            // A notice without a user object shows no sender.
            if (user != null) {
                PicUrl picUrl = PicUrl.newPicUrl(user.getAvatar());
                String url = picUrl.getUrlBySize(ScreenUtil.dipToPx(36.0F), ImageUrlBuilder.PicType.HEADER);
                ImageUrlBuilder.displayRoundedImage(avatarView, picUrl, url, R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(36.0F), ScreenUtil.dipToPx(36.0F), 5.0F);
                nicknameView.setText(user.getNickname());
            }
            // The template comes from a static SparseArray keyed by type, and a type with no entry
            // gets the low-version tip instead. group is only read when a template exists, and
            // there it must be non-null.
            String sentence = SysMessageGroupHelper.groupSparseArray.get(sysMessageHelper.type);
            if (sentence == null) {
                String tip = AppInfoUtil.getString(R.string.ver_low_tip);
                tipView.setText(tip);
            } else {

                // Type 8's template takes the group name through %s, and the highlight assumes the
                // name starts at index 3; for a 6-character name the span covers 3 to 9.
                if (sysMessageHelper.type == 8) {
                    String tempStr = String.format(sentence, group.name);
                    int end = group.name.length() + 3;
                    setColorSpan(tipView, tempStr, Color.parseColor("#44608c"), 3, end, group);
                } else {
                    // Other templates get the name appended, so the span runs from the template
                    // length to the end: a 10-character template and a 6-character name color 10
                    // to 16.
                    int start = sentence.length();
                    StringBuilder buffer = new StringBuilder(sentence);
                    buffer.append(group.name);
                    int end = buffer.length();
                    setColorSpan(tipView, buffer.toString(), Color.parseColor("#44608c"), start, end, group);
                }

            }
            // Runs last because it reads type, set just above, and whisper.other.
            updateOperateState();
        }
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);

        nicknameView = (TextView) findViewById(R.id.group_head_tv);
        avatarView = (ScaleImageView) findViewById(R.id.group_head_iv);
        resultView = (TextView) findViewById(R.id.result_tv);
        refuseView = findViewById(R.id.refuse_tv);
        confirmView = findViewById(R.id.confirm_tv);
        tipView = (TextView) findViewById(R.id.tip_iv);
        operateLayout = findViewById(R.id.operate_ll);
        
        validationLayout = findViewById(R.id.validition_ll);
        validationTipView = (TextView) findViewById(R.id.validition_tip_tv);
        infoLayout = findViewById(R.id.info_rl);
        contentLayout = findViewById(R.id.content_ll);
    }

    @Override
    protected void getIntentData(Intent intent) {
        // A missing extras bundle leaves whisper null, which bindData answers with a toast and
        // finish.
        super.getIntentData(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            whisper = bundle.getParcelable("whisper");
            index = bundle.getInt("index");
            desc = bundle.getString("desc");
        }
    }

    @Override
    protected void handleLeftButtonClicked() {
        // Without a handled reply no result is set, so the caller gets no data. setResult is given
        // 0, the value of Activity.RESULT_CANCELED, so a caller tells the two cases apart by
        // whether data is present.
        if (hasResult) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("whisper", whisper);
            bundle.putInt("index", index);
            bundle.putInt("type", type);
            intent.putExtras(bundle);
            setResult(0, intent);
        }
        finish();
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        switch (v.getId()) {
        case R.id.refuse_tv:
            // The non-cancelable dialog stays until the ItemSlotSpec handler gets a reply for this
            // group and hides it.
            showProgressDialog(AppInfoUtil.getString(R.string.loading), false);
            if (type == 1) {
                GroupControlProtocol.getInstance().requestSetMemberNick(group.gid, user.getUid());
            } else if (type == 3) {
                GroupControlProtocol.getInstance().requestAcceptInvite(group.gid, user.getUid());
            }
            break;
        case R.id.confirm_tv:
            // Mirrors the refuse case: type 1 and type 3 each send a different group-control
            // request for this group and the notice's user.
            showProgressDialog(AppInfoUtil.getString(R.string.loading), false);
            if (type == 1) {
                GroupControlProtocol.getInstance().requestSetMemberType(group.gid, user.getUid(), (byte) GroupMember.MEMBER_TYPE.MEMBER_ORDINARY.getMembertype());
            } else if (type == 3) {
                GroupControlProtocol.getInstance().requestKickMember(group.gid, user.getUid());
            }
            break;
        case R.id.info_rl:
            // Notices without a user do nothing on tap.
            if (user != null)
                VisitUserActivity.startVisitUser(this, user.getUid(), user.getNickname(), user.getAvatar(), AppInfoUtil.getString(R.string.go_back), null, null, null, null);
            break;
        case R.id.content_ll:
            if (NetworkUtils.isAnyNetworkConnected()) {
                // Cleared first so the SearchItemList handler counts only this search's items; the
                // group id is sent as a string together with fixed numeric arguments.
                selectedItems.clear();
                showProgressDialog(AppInfoUtil.getString(R.string.loading), false);
                GroupApplyQueryProtocol.getInstance().search(String.valueOf(group.gid), (byte) 100, 0, (byte) 30);
            } else {
                ToastUtils.showToast(noNetWorkTips);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Registered here and released in onDestroy; the onEventMainThread methods below only
        // receive events between the two calls.
        EventBus.getDefault().register(this);
        refuseView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
    }

    public void onEventMainThread(SearchItemList result) {
        // The dialog is hidden on every batch, including non-empty ones.
        hideProcessingDialog();
        ArrayList<ISearchItemModel> list = result.getItems();
        // An empty batch is treated as the end. With exactly one gathered item the apply screen
        // opens for it, and with none or several the dismissed dialog shows. For example, a batch
        // of one item followed by an empty batch opens GroupArmyApplyActivity for that item.
        if (list.isEmpty()) {
            if (selectedItems.size() == 1) {
                ISearchItemModel model = selectedItems.get(0);
                GroupArmyApplyActivity.start(PersonalGroupHelperActivity.this, model.getId(), model.getImageUrl().getUrl(), model.getTitleText(), model.getCount(), "",
                        model.getTag());
            } else {
                showCommonDialog(AppInfoUtil.getString(R.string.hint_grouparmy_dismissed));
            }
        } else {
            selectedItems.addAll(list);
        }
    }

    public void onEventMainThread(ItemSlotSpec slot) {
        // Levels 14 and 15 are matched only on kind against the group id, while levels 12 and 13
        // also need count to equal the notice's user id; other levels are ignored.
        if (slot.getLevel() == 14 || slot.getLevel() == 15) {
            int ret = slot.getSlot();
            int reqId = slot.getKind();
            // Set before the group check, so any level 14 or 15 reply marks a result, even one for
            // another group.
            hasResult = true;
            if (reqId == group.gid) {
                hideProcessingDialog();
                // Return codes 0 and 2 both count as handled. Any other code stores "9", which
                // updateOperateState shows as the dismissed hint, and leaves the handle state
                // unchanged.
                if (ret == 0 || ret == 2) {
                    // Both the field and the DAO row are updated, so the list and a reopened
                    // screen show the same handled state: level 14 (accepted) channelOne with
                    // handle state 1, level 15 (refused) channelTwo with handle state 2.
                    whisper.other = slot.getLevel() == 14 ? AppConstants.channelOne : AppConstants.channelTwo;
                    WhisperDao.updateOther(whisper.other, whisper.id);
                    whisper.isGroupHandle = slot.getLevel() == 14 ? 1 : 2;
                    WhisperDao.updateGroupHandle(whisper.id, whisper.isGroupHandle);

                    updateOperateState();
                } else {
                    whisper.other = "9";
                    WhisperDao.updateOther(whisper.other, whisper.id);
                    updateOperateState();
                }
            }
        } else if (slot.getLevel() == 12 || slot.getLevel() == 13) {
            int level = slot.getLevel();
            int ret = slot.getSlot();
            int reqId = slot.getKind();
            int tId = slot.getCount();
            // user must be non-null here, because its uid is read before the group check.
            if (tId == user.getUid() && reqId == group.gid) {
                hideProcessingDialog();
                hasResult = true;
                // Only return code 0 counts as handled in this branch; other codes store "9" as in
                // the level 14 and 15 branch.
                if (ret == 0) {

                    // Level 12 (agreed) records channelOne with handle state 1. Level 13
                    // (refused) records channelTwo with handle state 2.
                    whisper.other = level == 12 ? AppConstants.channelOne : AppConstants.channelTwo;
                    WhisperDao.updateOther(whisper.other, whisper.id);
                    whisper.isGroupHandle = level == 12 ? 1 : 2;
                    WhisperDao.updateGroupHandle(whisper.id, whisper.isGroupHandle);

                    updateOperateState();
                } else {

                    whisper.other = "9";
                    WhisperDao.updateOther(whisper.other, whisper.id);
                    updateOperateState();
                }
            }
        }
    }
}
