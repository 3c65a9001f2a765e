/*
 * Adds a visited user as a friend in two steps and reports the outcome with a toast. addFriend
 * calls checkFriendApply first, and that result reaches handleAddFriendResult as counter 1. Result
 * 5 there sends sendFriendRequest through initTitleBar, and that result comes back as counter 2. A
 * success in either step marks visitUser as a friend and updates the bottom button, and the more
 * menu offers only a report entry.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.support.v4.content.ContextCompat;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.session.models.AddFriendModel;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.zallarix.widget.popup.PopupMenuItem;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public class StrategyVisitUserActivity extends VisitUserActivity {


    /**
     * counter 1 is the result of checkFriendApply and counter 2 the result of sendFriendRequest.
     * The same code means different things in each: 2 is already-friend in step 1 but no-such-user
     * in step 2.
     */
    void handleAddFriendResult(int counter,AddFriendModel addFriendModel) {
        // The failure text is the default, so any counter other than 1 or 2, and any unlisted code
        // in step 2, ends with the failure toast.
        String content = AppInfoUtil.getString(R.string.msg_add_friend_failure);
        int result = addFriendModel.getResult();
        if (counter == 1) {
            if (result == 0) {
                content = AppInfoUtil.getString(R.string.msg_add_friend_success);
                // Both steps handle success the same way: set the friend flag, then refresh the
                // button.
                visitUser.setFriend(true);
                updateBottomButton();
            } else {
                switch (result) {
                    case 1:
                        content = AppInfoUtil.getString(R.string.msg_add_friend_failure);
                        break;
                    case 2:
                    case 11:
                        content = AppInfoUtil.getString(R.string.msg_is_already_friend);
                        break;
                    case 4:
                    case 13:
                        content = AppInfoUtil.getString(R.string.msg_friends_count_is_limit);
                        break;

                    case 5:
                        //如果加了好友，发第二次请求。否则则报错
                        initTitleBar();
                        // Returning here skips the toast; the message for this case comes from the
                        // step 2 result.
                        return;
                    case 6:
                        content = AppInfoUtil.getString(R.string.msg_not_found_friends_info);
                        break;
                    case 12:
                        content = AppInfoUtil.getString(R.string.msg_has_not_user);
                        break;
                    case 100:
                        content = AppInfoUtil.getString(R.string.msg_request_timeout);
                        break;
                    case 101:
                        content = AppInfoUtil.getString(R.string.msg_params_error);
                        break;
                    default:
                        content = AppInfoUtil.getString(R.string.msg_add_friend_failure);
                        break;
                }
            }
        } else if (counter == 2) {
            if (result == 0) {
                content = AppInfoUtil.getString(R.string.msg_add_friend_success);
                visitUser.setFriend(true);
                updateBottomButton();
            } else {
                switch (result) {
                    case 1:  //对方由于已经是好友，所以加好友失败
                        content = AppInfoUtil.getString(R.string.msg_is_already_friend);
                        break;
                    case 2:
                        content = AppInfoUtil.getString(R.string.msg_has_not_user);
                        break;
                    case 3:
                        content = AppInfoUtil.getString(R.string.msg_friends_count_is_limit);
                        break;

                    case 100:
                        content = AppInfoUtil.getString(R.string.msg_request_timeout);
                        break;
                    case 101:
                        content = AppInfoUtil.getString(R.string.msg_params_error);
                        break;
                    default:
                        break;
                }
            }
        }
        // A single quiet toast is shown per result, after the content has been chosen.
        ToastUtils.showToastQuiet(this, content);

    }

    private void initTitleBar() {
        // The request message is 我是 followed by the account nickname.
        String message = "我是" + AppContext.getInstance().getAccount().getNickname();
        ApiRequests.sendFriendRequest(this, visitUser.getUid(), message, new StrategyAddFriendSecondCallback(this));
    }

    /**
     * Shows only the failure toast and changes no state.
     */
    final void initBottomButton(){
        ToastUtils.showToastQuiet(this, AppInfoUtil.getString(R.string.msg_add_friend_failure));
    }

    @Override
    protected void updateBottomButton() {
        // Once the user is a friend the button is disabled, so it cannot be pressed again.
        sendButton.setText(visitUser.isFriend() ? "已为好友" : "添加为好友" );
        sendButton.setEnabled(!visitUser.isFriend());
    }

    @Override
    protected void addFriend() {
        // Step 1 of the flow; its result arrives through StrategyAddFriendFirstCallback.
        ApiRequests.checkFriendApply(this,visitUser.getUid(), new StrategyAddFriendFirstCallback(this));
    }

    @Override
    protected void showMoreMenu() {
        // Menu type 1 means friend and 0 means not. The menu is rebuilt only when none exists or
        // it was built for the other state, though both states get the same single report item.
        int state = visitUser.isFriend() ? 1 : 0;
        if (actionMenu == null || !actionMenu.isMenuType(state)) {
            List<PopupMenuItem> menuItems = new ArrayList<>();
            menuItems.add(new PopupMenuItem(2, AppInfoUtil.getString(R.string.report)
                    , ContextCompat.getDrawable(this,R.drawable.list_icon_jubao), 0));
            actionMenu = new ActionPopupMenu(this, 1);
            actionMenu.setMenuType(state);
            actionMenu.setItems(menuItems);
        }

        // The click listener is set again on every show, including when a cached menu is reused.
        actionMenu.setOnItemClickListener(new StrategyReportItemClickListener(this));
        // Drops down from the title bar's right view, shifted 7 dp to the left.
        actionMenu.showAsDropDown(mTitleBar.getRightView(), -ScreenUtil.dipToPx(7.0F), 0);
    }
}
