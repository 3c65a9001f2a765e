/*
 * Adds a new-friends area to the contacts header whose look depends on how many pending friend
 * requests of type NO CommonData counts. A count of zero shows a plain new-friends row, one shows
 * that friend's avatar, nick, message and VIP mark, and more than one shows a grid of the top new
 * friends; any count above zero also shows an unread badge. initView runs from the superclass
 * constructor, looks up the views, then calls initContent, which builds the grid adapter and does
 * a first refresh. Group row taps go to different activities than in the base class and each logs
 * a statistics event.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.contactview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.home.events.EmptyMarker;
import com.zallarix.ccplayer.servicemodules.session.activities.FriendNewActivity;
import com.zallarix.ccplayer.servicemodules.session.adapters.FriendNewQuickAdapter;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.servicemodules.session.views.GroupActivity;
import com.zallarix.ccplayer.servicemodules.session.views.GroupArmyActivity;
import com.zallarix.ccplayer.servicemodules.session.views.GroupGameActivity;
import com.zallarix.ccplayer.servicemodules.session.views.NormalSessionListViewActivity;
import com.zallarix.ccplayer.socket.protocol.friend.FriendNewProtocol;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TouchInterceptScrollGridView;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.b.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ContactsFriendHeaderView extends BaseContactsHeaderView {

    private View friendNewLayout,newFriendView, friendNewFatherLayout, newFriendTipView,friendNewContainer;
    private ScaleImageView friendHeadImage;
    private TextView nickTextView;
    private TextView contentTextView;
    private ImageView vipLabelImage;
    private TouchInterceptScrollGridView friendGridView;
    private TextView unreadCountView;
    /**
     * This explicit null initializer runs after the superclass constructor, so it wipes out the
     * adapter built during initView; the next refresh with a count above one builds a new one.
     */
    private FriendNewQuickAdapter friendAdapter = null;
    private Activity activity;
    /**
     * Like friendAdapter, this initializer runs after initView, so the list filled during
     * construction is replaced by an empty one until the next refresh.
     */
    private ArrayList<FriendNew> friendNewList = new ArrayList<FriendNew>(10);

    public ContactsFriendHeaderView(Context context) {
        super(context);
    }
    private void initContent(){
        initAdapter();
        refresh();
        if(AppLogger.isDebugEnabled()) AppLogger.logDebug("HomeActivity", "ContactsFragementHeadView initContent()");
    }
    private void initAdapter(){
        // During construction this field has not yet been initialized and is still null, so a list
        // is created here for the adapter.
        if(friendNewList==null) friendNewList = new ArrayList<FriendNew>(5);
        friendAdapter = new FriendNewQuickAdapter(friendNewList, activity);
        friendGridView.setAdapter(friendAdapter);
    }
    @Override
    public void refresh() {
        // Example: with a count of 3 the grid, badge "3" and tip show while the single row and
        // plain row hide; with a count of 0 only the plain row shows.
        int noCount = CommonData.getInstance().countFriendByType(FriendNew.ResultType.NO);
        friendGridView.setVisibility((noCount > 1) ? View.VISIBLE : View.GONE);
        friendNewLayout.setVisibility((noCount == 1) ? View.VISIBLE : View.GONE);
        newFriendView.setVisibility((noCount == 0) ? View.VISIBLE : View.GONE);
        unreadCountView.setText(String.valueOf(noCount));
        unreadCountView.setVisibility((noCount > 0) ? View.VISIBLE : View.GONE);
        newFriendTipView.setVisibility((noCount > 0) ? View.VISIBLE : View.GONE);
        if (friendNewList != null) {
            friendNewList.clear();
            // The list is refilled in place because the adapter holds this same list, so
            // notifyDataSetChanged is enough to update the grid.
            friendNewList.addAll(0, CommonData.getInstance().getTopNewFriends());
            if (noCount > 1) {
                if (friendAdapter == null) {
                    initAdapter();
                } else {
                    friendAdapter.notifyDataSetChanged();
                }
            } else if (noCount == 1) {
                // Assumes getTopNewFriends returned at least one entry when the count is one; on
                // an empty list get(0) throws.
                FriendNew model = friendNewList.get(0);
                // The nick is cut to a display length of 18, with "..." added when it is cut.
                nickTextView.setText(StringUtil.cutToDisplayLength(model.nick, 18, "..."));
                String content="";
                // The request's own info text comes first. Otherwise type 0 gets a fixed added-you
                // message and types 1 and 2 get the request string; any other type leaves the text
                // empty.
                if (model.info != null && !"".equals(model.info)) {
                    content = model.info;
                } else if (model.type == 0) {
                    content = "已添加你为好友";
                } else if (1 == model.type || 2 == model.type) {
                    content = AppInfoUtil.getString(R.string.request_to_be_your_friend);
                }
                contentTextView.setText(content);
                PicUrl headUrl = PicUrl.newPicUrl(model.iconfile);
                // The avatar URL is sized for 36 dp and shown at 40 by 40 dp, with the default
                // avatar used as the fallback.
                ImageUrlBuilder.displayImage(friendHeadImage, headUrl, headUrl.getUrlBySize(ScreenUtil.dipToPx(36), ImageUrlBuilder.PicType.HEADER)
                        , R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(40), ScreenUtil.dipToPx(40));
                vipLabelImage.setVisibility((model.vip == 1) ? View.VISIBLE : View.GONE);
            }
        }
    }
    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The context must be an Activity or this cast throws; it is set before initContent
        // because the adapter needs it.
        this.activity = (Activity) context;
        newFriendView = findViewById(R.id.new_friend_view);
        ScaleImageView imageview = (ScaleImageView) newFriendView.findViewById(R.id.imageview);
        imageview.setImageResource(R.drawable.contact_list_friend);
        TextView textview = (TextView) newFriendView.findViewById(R.id.textview);
        textview.setText("新朋友");
        friendNewLayout = findViewById(R.id.friend_new_rl);
        friendHeadImage = (ScaleImageView) findViewById(R.id.friend_head_iv);
        vipLabelImage = (ImageView) findViewById(R.id.vLable_iv);
        nickTextView = (TextView) findViewById(R.id.friend_nick_tv);
        contentTextView = (TextView) findViewById(R.id.friend_content_tv);
        friendGridView = (TouchInterceptScrollGridView) findViewById(R.id.friend_new_nsgv);
        unreadCountView = (TextView) findViewById(R.id.un_friendnew_tv);
        newFriendTipView = findViewById(R.id.new_friend_tv);
        friendNewContainer = findViewById(R.id.friend_new_ll);
        friendNewFatherLayout = findViewById(R.id.friend_new_father_rl);
        newFriendView.setOnClickListener(this);
        friendNewFatherLayout.setOnClickListener(this);
        // initContent uses every view looked up above, so it must come last.
        initContent();
    }
    @Override
    protected View inflateLayout(Context context) {
        return LayoutInflater.from(getContext()).inflate(R.layout.contacts_header_view, this);
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.new_friend_view:
                intent.setClass(activity, FriendNewActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.friend_new_father_rl:
                intent.setClass(activity, FriendNewActivity.class);
                activity.startActivity(intent);
                // After opening the screen, this requests new friends, marks YES items read, posts
                // an EmptyMarker and schedules refresh through TaskManager for 1000 ms later.
                FriendNewProtocol.getInstance().requestNewFriends();
                CommonData.getInstance().markAllRead(FriendNew.ResultType.YES);
                EventBus.getDefault().post(new EmptyMarker());
                TaskManager.runUIDelayed(new ContactsHeaderRefreshTask(this), TimeUnit.SECONDS.toMillis(1));
                break;
            // These cases replace the base routing: they call launch with different activity
            // classes, so openFrom is not passed on.
            case R.id.group_army_view:
                StatisticsUtil.onEvent(activity, "session_army");
                NormalSessionListViewActivity.launch(getContext(), GroupArmyActivity.class, 1);
                break;
            case R.id.group_view:
                StatisticsUtil.onEvent(activity, "session_group");
                NormalSessionListViewActivity.launch(getContext(), GroupActivity.class, 2);
                break;
            case R.id.group_room_view:
                StatisticsUtil.onEvent(activity, "session_chat");
                NormalSessionListViewActivity.launch(getContext(), GroupGameActivity.class, 3);
                break;
            default:
                break;
        }
    }

}
