/*
 * Adapter for the new friends list. Each row shows a request's nickname, message, avatar, VIP mark
 * and status, plus a button to accept or add. The row's view holder is also the button's click
 * listener, and bind stores the row position so that a later click looks up the item currently
 * shown. A click marks the user's status in CommonData, then either sends a friend request, sends
 * an accept state for a recent request, or opens a confirm dialog whose button
 * FriendNewButtonClickListener handles. The adapter's context is cast to FriendNewActivity and
 * BaseActivity.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.session.activities.FriendNewActivity;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.socket.protocol.friend.FriendRequestProtocol;
import com.zallarix.ccplayer.socket.protocol.friend.FriendStateProtocol;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FriendNewAdapter extends BaseListAdapter<FriendNew> {
    public FriendNewAdapter(ArrayList<FriendNew> list, Context context) {
        super(context, list);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendNewViewHolder holder;
        if (convertView == null) {
            // Inflates with the parent and attachToRoot false, so the row's XML layout params
            // apply. bindViews runs once for each new row.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.addressbook_friend_new_tiem, parent, false);
            holder = new FriendNewViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FriendNewViewHolder) convertView.getTag();
        }

        holder.bind(position, convertView, parent);
        return convertView;
    }

    /**
     * One holder per inflated row. It is rebound on every getView and serves as the action
     * button's SafeClickListener.
     */
    public class FriendNewViewHolder extends BaseListAdapter.SafeClickListener {
        public TextView actionButton;
        public TextView contentText;
        public TextView nickText;
        public ScaleImageView headImage;
        public TextView resultText;

        /**
         * position, itemRoot and parent are overwritten on every bind, so a click reads the item
         * that this recycled row currently shows.
         */
        int position;
        View itemRoot;
        ViewGroup parent;
        private ImageView vipIcon;

        /**
         * Sets the normal and pressed text colors from the HomeTabManager theme, passing 4 dp
         * converted to pixels to DrawableUtil.
         */
        private void applyTextStyle(TextView textView) {
            int themeColor = HomeTabManager.getInstance().getThemeColor();
            int themeDarkColor = HomeTabManager.getInstance().getThemeDarkColor();
            DrawableUtil.setTextColorsWithPressed(textView, ScreenUtil.dipToPx(4.0f), themeColor, themeDarkColor);
        }

        private void onActionClick(View view) {
            FriendNew item = (FriendNew) FriendNewAdapter.this.getItem(this.position);
            // The status is set to DETAIL_YES before any request goes out, whichever branch
            // follows.
            CommonData.getInstance().setFriendStatus(item.uid, FriendNew.ResultType.DETAIL_YES);

            // OPERATE_ADD_UN sends a new friend request. Any other result goes to the age check
            // below.
            if (FriendNew.ResultType.OPERATE_ADD_UN.getValue() == item.result) {
                ((FriendNewActivity) FriendNewAdapter.this.context).showProcessingDialog(AppInfoUtil.getString(R.string.operating));
                FriendRequestProtocol.getInstance().sendRequestFromActivity(item.uid, 0, ((FriendNewActivity) FriendNewAdapter.this.context));
            } else {
                // The request's age in seconds: server time minus the item's updateTime.
                int time = TimeUtil.getServerSeconds() - item.updateTime;

                // toDays truncates, so ages just under four days still pass. For example, 345599
                // seconds is 3 days and sends the state, while 345600 is 4 days and opens the
                // confirm dialog.
                if (TimeUnit.SECONDS.toDays(time) <= 3) {
                    ((FriendNewActivity) FriendNewAdapter.this.context).showProcessingDialog(AppInfoUtil.getString(R.string.adding_contacts));
                    FriendStateProtocol.getInstance().sendState(item.uid, (byte) 0);
                } else {
                    ((BaseActivity) FriendNewAdapter.this.context).showCommonDialog(AppInfoUtil.getString(R.string.friend_request_is_invalidate_please), AppInfoUtil.getString(R.string.add), new FriendNewButtonClickListener(this, item));
                }
            }
        }

        protected void bind(int position,View itemRoot,ViewGroup parent) {

            this.position = position;
            this.itemRoot = itemRoot;
            this.parent = parent;

            FriendNew item = (FriendNew) FriendNewAdapter.this.getItem(position);
            // Blank info falls back to a fixed text for type 0 and to the request string for any
            // other type. Non-blank info is shown as it is.
            contentText.setText(com.nostra13.universalimageloader.b.StringUtil.isBlank(item.info) ?(item.type ==0 ?"添加了你为好友":AppInfoUtil.getString(R.string.request_to_be_your_friend)) : item.info);

            nickText.setText(item.nick);
            //是否能处理好友请求
            if (FriendNew.ResultType.OPERATE_VALI.getValue() == item.result) {
                actionButton.setVisibility(View.GONE);
                resultText.setVisibility(View.VISIBLE);
                resultText.setText(AppInfoUtil.getString(R.string.wait_for_validation));
            } else if (FriendNew.ResultType.OPERATE_ADD.getValue() == item.result) {
                actionButton.setVisibility(View.GONE);
                resultText.setVisibility(View.VISIBLE);
                resultText.setText("已添加");
            } else if (FriendNew.ResultType.OPERATE_UN.getValue() == item.result) {
                actionButton.setText(AppInfoUtil.getString(R.string.accept));
                actionButton.setVisibility(View.VISIBLE);
                resultText.setVisibility(View.GONE);
            } else if (FriendNew.ResultType.OPERATE_ADD_UN.getValue() == item.result) {
                actionButton.setText(AppInfoUtil.getString(R.string.add));
                actionButton.setVisibility(View.VISIBLE);
                resultText.setVisibility(View.GONE);
            }
            //设置头像
            PicUrl headPicUrl = PicUrl.newPicUrl(item.iconfile);
            // The avatar URL is sized for 36 dp and displayed rounded in a 36 dp box with a corner
            // value of 6.
            String url = headPicUrl.getUrlBySize(ScreenUtil.dipToPx(36.0f), ImageUrlBuilder.PicType.HEADER);
            ImageUrlBuilder.displayRoundedImage(headImage, headPicUrl, url, R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(36.0f), ScreenUtil.dipToPx(36.0f),6.0f);
            vipIcon.setVisibility(item.vip == 1 ? View.VISIBLE : View.GONE);

            //未读的请求使用高亮背景
            if (item.read_detail == 0) {
                itemRoot.setBackgroundColor(Color.parseColor("#F4FFEF"));
            } else {
                itemRoot.setBackgroundResource(R.drawable.session_item_press_bg);
            }

            // The same holder instance is set as the listener on every bind.
            actionButton.setOnClickListener(this);
        }

        @Override
        protected void handleClick(View view) {
            // The base class handling runs first. Only the action button's id then leads to
            // onActionClick.
            super.handleClick(view);
            if (view.getId() == R.id.button_tv)
                onActionClick(view);
        }

        /**
         * Must run before bind, because bind writes through these fields. It also styles the
         * button once for each inflated row.
         */
        protected void bindViews(View view) {
            this.actionButton = ((TextView) view.findViewById(R.id.button_tv));
            applyTextStyle(this.actionButton);
            this.contentText = ((TextView) view.findViewById(R.id.content_tv));
            this.nickText = ((TextView) view.findViewById(R.id.nick_tv));
            this.headImage = ((ScaleImageView) view.findViewById(R.id.head_iv));
            this.vipIcon = ((ImageView) view.findViewById(R.id.vLable_iv));
            this.resultText = ((TextView) view.findViewById(R.id.result_tv));
        }

        /**
         * Lets FriendNewButtonClickListener reach the adapter's context from outside the inner
         * class.
         */
        FriendNewAdapter getAdapter() {
            return FriendNewAdapter.this;
        }
    }
}
