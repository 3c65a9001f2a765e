/*
 * Lets the user filter a phone contact list passed in through the intent and act on each match:
 * open the profile of a contact with status 1, send a friend request to a contact that has an
 * avatar, or open an SMS invite for one without. allContacts holds the full list and contacts
 * holds the current matches. SearchHandler rebuilds contacts, and ContactAdapter with
 * ContactViewHolder renders it. Three EventBus handlers apply replies to requests, using
 * pendingUid to match them, and the bus registration made in onCreate is undone in onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseListAdapter.SafeClickListener;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.session.dto.ActivityRefWithRange;
import com.zallarix.ccplayer.servicemodules.session.dto.IndexPair;
import com.zallarix.ccplayer.servicemodules.session.dto.RangeBounds;
import com.zallarix.ccplayer.servicemodules.session.models.PhoneContact;
import com.zallarix.ccplayer.socket.protocol.friend.FriendRequestProtocol;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.BaseSearchView;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.SearchView;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

public class PhoneFriendSearchActivity extends BaseActivity {
    /**
     * Current matches read by ContactAdapter; it holds the same PhoneContact objects as
     * allContacts, so addType changes made through it still show in later searches.
     */
    private ArrayList<PhoneContact> contacts = new ArrayList<>();
    /**
     * Full list from the "data" extra; it is null if the extra is absent, and onSearch then
     * replaces it with an empty list.
     */
    private ArrayList<PhoneContact> allContacts = new ArrayList<>();
    private SearchView searchView;
    private ContactAdapter contactAdapter;
    /**
     * Uid of the last contact a friend request was sent for; reply events for any other uid are
     * ignored.
     */
    private int pendingUid;

    @Override
    protected void bindData() {
        super.bindData();
        if(contacts == null){
            return;
        }
        // searchView is created in onCreate, so this setup must run after it. The list only
        // changes through local filtering, so pull-to-refresh is turned off.
        contactAdapter = new ContactAdapter();
        searchView.setAutoSearch(true);

        searchView.setEditTextHint("搜索联系人");
        searchView.setMode(PullToRefreshBase.Mode.DISABLED);
        searchView.setAdapter(contactAdapter);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        allContacts = (ArrayList<PhoneContact>) intent.getSerializableExtra("data");
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        super.handleOnItemClickListener(parent, view, position, id);
        // The bounds check skips positions past the adapter's rows; only contacts with status 1
        // open a profile, and clicks on other rows do nothing.
        if(position < contactAdapter.getCount()){
            PhoneContact contact = (PhoneContact) contactAdapter.getItem(position);
            if(contact.status == 1){
                VisitUserActivity.startVisitUser(this, contact.uid, contact.nick, contact.avatar.getUrl(), null, null, null, null, null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchView = new SearchView(this);
        setContentView(searchView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Treats the max as a type and the min as a uid. For type 0 or 2, every visible contact with
     * that uid gets addType 0, so its row shows the enabled add button again. The loop does not
     * stop at the first match, so duplicate entries are all updated.
     */
    public void onEventMainThread(final RangeBounds data) {
        int type = data.getMax();
        int uid = data.getMin();
        if(type == 0 || type == 2){
            for(int i = 0; i < contacts.size(); i++){
                PhoneContact contact = contacts.get(i);
                if(contact.uid == uid){
                    contact.addType = 0;
                    contactAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Reply to a friend request: start is the target uid and end is the result code. The dialog is
     * hidden for every reply, even one for another uid. Code 0 marks matching rows as added
     * (addType 1), codes 1 and 4 only show a toast, code 2 shows a toast and closes the screen,
     * and any other code, e.g. 3, only hides the dialog.
     */
    public void onEventMainThread(final ActivityRefWithRange data) {
        int friendUid = data.getStart();
        int result = data.getEnd();
        hideProcessingDialog();
        if (friendUid != pendingUid) {
            return;
        }
        if (0 == result) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_suc), this,
                    R.drawable.tieba_sccg);
            for(int i = 0; i < contacts.size(); i++){
                PhoneContact contact = contacts.get(i);
                if(contact.uid == friendUid){
                    contact.addType = 1;
                    contactAdapter.notifyDataSetChanged();
                }
            }
            return;
        } else if (1 == result) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err1), this,
                    R.drawable.chat_popup_tishi);
            return;
        }
        if (2 == result) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err2), this,
                    R.drawable.chat_popup_tishi);
            finish();
            return;
        } else if(4 == result){
            ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err4), this,
                    R.drawable.chat_popup_tishi);
            return;
        }
    }

    /**
     * A second reply kind: the index is matched against pendingUid and the count is passed to
     * PersonalWhisperActivity.showAddFriendResult. The dialog is hidden either way.
     */
    public void onEventMainThread(final IndexPair data) {
        hideProcessingDialog();
        final int score = data.getCount();
        if(data.getIndex() == pendingUid){
            PersonalWhisperActivity.showAddFriendResult(score);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and consumes the key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The activity itself receives row clicks, which reach handleOnItemClickListener.
        searchView.setOnSearch(new SearchHandler());
        searchView.setOnItemClickListener(this);
    }

    private class SearchHandler implements BaseSearchView.SearchListener {

        /**
         * Clearing the box empties the matches but leaves allContacts intact.
         */
        @Override
        public void onClear() {
            contacts.clear();
            contactAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSearch(String data) {
            // An empty query leaves the current matches untouched.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            searchView.hideKeyTip();
            if(allContacts == null){
                allContacts = new ArrayList<>();
            }
            if(data.isEmpty()){
                contacts.clear();
            }else {
                // A fresh list replaces the field instead of clearing it; the adapter reads
                // contacts on every call, so it sees the new list. Matching is a case-sensitive
                // substring test on name: the query "Li" matches "Li Wei" and "Ali" but not "li".
                contacts = new ArrayList<>();
                for(int i = 0; i < allContacts.size(); i++){
                    PhoneContact contact = allContacts.get(i);
                    if(contact.name.contains(data)){
                        contacts.add(contact);
                    }
                }
            }

            // The empty prompt is reset first and shown again only when nothing matched, before
            // the list is redrawn.
            searchView.hideEmptyPrompt();
            if (contactAdapter.getCount() == 0) {
                searchView.showEmptyPrompt("没查到相关联系人");
            }
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads contacts live, so every change to that field needs notifyDataSetChanged to reach the
     * screen.
     */
    private class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses row views: a new row gets a holder stored as the view tag, a recycled row
            // gets its holder back, and bindContact refreshes the content in both cases.
            ContactViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(PhoneFriendSearchActivity.this, R.layout.item_phone_contact, null);
                holder = new ContactViewHolder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            holder.bindContact(position);
            return convertView;
        }
    }

    /**
     * Holds one row's views and also listens for clicks on its add button. contact is rebound on
     * each reuse, so a click acts on the contact the row shows now.
     */
    class ContactViewHolder extends SafeClickListener {
        ScaleImageView avatarView;
        TextView nickView;
        TextView gameView;
        TextView addButton;
        TextView indexView;

        private PhoneContact contact;

        private void bindContact(int position) {
            this.contact = contacts.get(position);
            indexView.setVisibility(View.GONE);
            // Status 1 shows the nick through a format string; other contacts show their phone
            // number.
            if(contact.status == 1){
                gameView.setText(String.format(Locale.getDefault(), AppInfoUtil.getString(R.string.youxin_format), contact.nick));
            }else {
                gameView.setText(contact.phoneNum);
            }

            // A non-null avatar marks a contact who can be added: addType 0 gives an enabled add
            // button, and any other value gives a disabled "already added" label. Without an
            // avatar the button invites the contact instead, and the avatar view is hidden.
            if(contact.avatar != null){
                avatarView.setVisibility(View.VISIBLE);
                if(contact.addType == 0){
                    addButton.setText(AppInfoUtil.getString(R.string.add));
                    addButton.setTextColor(0xffffffff);
                    addButton.setEnabled(true);
                    addButton.setBackgroundResource(R.drawable.selector_btn_corner_green_to_dark);
                }else {
                    addButton.setText("已添加");
                    addButton.setTextColor(0xff909090);
                    addButton.setEnabled(false);
                    addButton.setBackgroundColor(0xffffffff);
                }

                ImageUrlBuilder.displayRoundedImage(avatarView, contact.avatar, contact.avatar.getUrlBySize(ScreenUtil.dipToPx(36.0F), ImageUrlBuilder.PicType.HEADER),
                        R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(36.0F), ScreenUtil.dipToPx(36.0F), 6.0F);
                addButton.setOnClickListener(this);
            }else {
                addButton.setText("邀请");
                addButton.setTextColor(0xff666666);
                addButton.setBackgroundResource(R.drawable.bg_gray_selector);
                addButton.setEnabled(true);
                avatarView.setVisibility(View.GONE);
                addButton.setOnClickListener(this);
            }
            nickView.setText(contact.name);
        }

        private void bindViews(View convertView) {
            avatarView = (ScaleImageView) convertView.findViewById(R.id.iv_head);
            nickView = (TextView) convertView.findViewById(R.id.tv_nick);
            gameView = (TextView) convertView.findViewById(R.id.tv_game);
            addButton = (TextView) convertView.findViewById(R.id.tv_add);
            indexView = (TextView) convertView.findViewById(R.id.index_tv);
        }

        @Override
        protected void handleClick(View v) {
            super.handleClick(v);
            // One button, two actions chosen by avatar. With an avatar, it records pendingUid,
            // shows a progress dialog and sends a friend request whose reply arrives through the
            // event handlers above. Without one, it opens the SMS app addressed to the contact's
            // number, with an invite body that contains the user's account id.
            if(v.getId() == R.id.tv_add){
                if(contact.avatar != null){
                    pendingUid = contact.uid;
                    showProcessingDialog(AppInfoUtil.getString(R.string.operating), false);
                    FriendRequestProtocol.getInstance().sendRequestFromActivity(contact.uid, 0, PhoneFriendSearchActivity.this);
                }else {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+contact.phoneNum));
                    intent.putExtra("sms_body", "我在游信，游信号："+ AppContext.getInstance().getAccount().getWjacct()+"，快来和我一起，发现身边的游戏好友。download.example");
                    startActivity(intent);
                }
            }
        }

    }
}
