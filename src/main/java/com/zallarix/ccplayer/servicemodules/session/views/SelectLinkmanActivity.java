/*
 * Screen for choosing a share target from a list of friends and groups topped by a menu row.
 * bindData runs LoadShareFriendsTask in the background, which then fills shareFriends and sets
 * shareAdapter on the UI thread. A click on row 0 opens SelectContactsActivity; any other row goes
 * back through SelectContactsFragment with that entry's uid and source type. The "from" extra read
 * in onCreate is passed on in both cases.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.ShareFriend;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

public class SelectLinkmanActivity extends TitleBarActivity {

    /**
     * Written by ApplyShareFriendsTask on the UI thread; index 0 holds the placeholder menu entry.
     */
    ArrayList<ShareFriend> shareFriends = new ArrayList<>();
    ShareFriendAdapter shareAdapter;
    ListView recentListView;
    private int fromType;

    public static Intent createIntent(Context context, int fromType) {
        Intent intent = new Intent(context, SelectLinkmanActivity.class);
        intent.putExtra("from", fromType);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_linkman);
        // Defaults to 0 when the intent was not built by createIntent.
        this.fromType = getIntent().getIntExtra("from", 0);
    }

    @Override
    protected void onDestroy() {
        cacheGroupUrls();
        super.onDestroy();
    }

    final void cacheGroupUrls() {
        // Sets up cache URLs for each entry that CommonData maps to a group; entries with no group
        // are skipped.
        for (int i = 0, size = shareFriends.size(); i < size; i++) {
            Group group = CommonData.getInstance().getGroupOf(shareFriends.get(i).uid);
            if (group == null) continue;
            Group.initAGroupCacheUrl(group);
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        AppContext.getInstance().executeTask(new LoadShareFriendsTask(this));
    }

    @Override
    protected void findView() {
        super.findView();
        recentListView = (ListView) findViewById(R.id.recently_lv);
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position,
                                             long id) {
        super.handleOnItemClickListener(parent, view, position, id);
        // Position 0 is the placeholder menu row, so it opens the contact picker instead of
        // returning a friend.
        if (position == 0) {
            SelectContactsActivity.startForGroup(this, -5, 3, fromType);
        } else {
            ShareFriend friend = shareAdapter.getItem(position);
            SelectContactsFragment.backToStartActivity(getContext(), fromType, friend.uid,
                    friend.src_type);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        recentListView.setOnItemClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
