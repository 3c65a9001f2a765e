/*
 * Shows the phone's contacts as a list with letter sections and a letter side bar, marks which
 * contacts are app users, and lets the user send them a friend request or invite anyone else by
 * SMS. A CursorLoader over the contacts phone table delivers a cursor to onLoadFinished, which
 * keeps it and hands the work to PhoneContactLoader on the app's task executor. The adapter and
 * the view holders all read the shared contacts list by position. Friend-request results arrive as
 * EventBus events on the main thread; they update each contact's addType so the rows redraw, and
 * they are matched against pendingUid to decide which toast to show. The list is saved to AppCache
 * each time the screen stops.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.session.dto.ActivityRefWithRange;
import com.zallarix.ccplayer.servicemodules.session.dto.IndexPair;
import com.zallarix.ccplayer.servicemodules.session.dto.RangeBounds;
import com.zallarix.ccplayer.servicemodules.session.models.PhoneContact;
import com.zallarix.ccplayer.socket.protocol.friend.FriendRequestProtocol;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ListUtil;
import com.zallarix.util.cache.AppCache;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.SideBar;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The loader callbacks are raw, so onLoadFinished receives Object arguments and casts them.
 */
public class PhoneFriendActivity extends BaseXListViewActivity<PhoneContact>
        implements LoaderManager.LoaderCallbacks {

    /**
     * Columns of the contacts phone table: the row id, the number and the display name.
     */
    protected static final String[] PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
    /**
     * Built once when the activity is constructed, from the account temp directory plus the
     * current uid, so each account gets its own file name; an account must exist by then.
     */
    private final String cachePath = StoragePaths.getAccountTempDir() + "phonefcache_" + AppContext.getInstance().getAccount().getUid();
    boolean loadedFlag = false;
    SideBar sideBar;
    Cursor cursor;
    /**
     * The adapter is built over this list in bindData, and item clicks index it by position, so
     * any change to it must be followed by notifyDataSetChanged.
     */
    ArrayList<PhoneContact> contacts = new ArrayList<PhoneContact>();
    String searchText = "";
    Pattern phonePattern = Pattern.compile("(1[345789])\\d{9}$");
    boolean hasLoaded = false;
    /**
     * Side bar labels: an up arrow first, then A to Z, then "#" last, which matches the comparator
     * placing "#" after letters.
     */
    private String[] letters = new String[]{"↑", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#",};
    int sortIndex = 0;
    boolean showAll = true;
    /**
     * Uid of the contact whose add button was last pressed; the event handlers compare against it
     * so that only this contact's result produces a toast.
     */
    private int pendingUid;
    private PhoneContact pendingContact;


    /**
     * 通讯录联系人
     */
    private void loadContacts() {
        // The search text is cleared before every load.
        searchText = "";

        AppContext.getInstance().executeTask(new PhoneContactLoader(this));
    }

    /**
     * Reached through onLoadFinished; the cursor is kept so that onDestroy can close it.
     */
    public void onContactsLoaded(Loader<Cursor> loader, Cursor loadedCursor) {
        cursor = loadedCursor;
        loadContacts();
    }

    @Override
    protected void bindData() {
        setAdapter(new ContactAdapter(this, contacts));
        super.bindData();
        mTitleBar.setRightImage(R.drawable.top_icon_search);
        sideBar.setReArray(letters);
        setTitleBarTitle(AppInfoUtil.getString(R.string.add_friend_in_contacts));
        // Pull-to-refresh is turned off in both list views; the first load is started instead by
        // PhoneFriendRefreshTask, posted to run after 100 ms.
        getXListView().setDirection(SwipeRefreshLayoutDirection.NONE);
        getRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
        getXListView().postDelayed(new PhoneFriendRefreshTask(this), 100L);
    }

    @Override
    public void fail() {
        // The side bar is hidden only when nothing is listed; if earlier contacts are still shown,
        // it stays.
        if(contacts.size() == 0)
            sideBar.setVisibility(View.GONE);
        super.fail();
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        sideBar = (SideBar) findViewById(R.id.contactbook_indicator);
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        super.handleOnItemClickListener(parent, view, position, id);
        PhoneContact contact = contacts.get(position);
        // A status of 0 marks a contact that is not an app user (see bind), so only app users open
        // a profile.
        if (contact.status != 0)
            VisitUserActivity.startVisitUser(this, contact.uid, contact.nick, null, null, null, null, null, null);
    }

    @Override
    protected void handleRightButtonClicked() {
        super.handleRightButtonClicked();
        Intent intent = new Intent(this, PhoneFriendSearchActivity.class);
        // An ArrayList goes through the Serializable overload of putExtra, so the PhoneContact
        // elements must be serializable for the intent to be delivered.
        intent.putExtra("data", contacts);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_addressbook);
        // Registered after the layout is set; onDestroy unregisters it, so events stop once the
        // screen is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the URI is set, so the query asks for all columns, with no selection and no sort
        // order.
        CursorLoader loader = new CursorLoader(this);
        loader.setUri(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        return loader;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The cursor is null if no load has finished; otherwise it is closed after the base
        // teardown.
        if (cursor != null) cursor.close();
    }

    /**
     * The max field carries a mark and the min field a uid. Marks 0 and 2 set addType back to 0,
     * so the row shows the add button again; for example, max 2 and min 1005 resets the contact
     * with uid 1005. The loop does not stop at the first match.
     */
    public void onEventMainThread(RangeBounds dto) {
        int mark = dto.getMax();
        int uid = dto.getMin();
        if (mark == 0 || mark == 2) {
            for (int i = 0, count = contacts.size(); i < count; i++) {
                PhoneContact contact = contacts.get(i);
                if (contact.uid == uid) {
                    contact.addType = 0;
                    getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The start field is the uid and the end field the result code. Result 0 marks every matching
     * contact as added, whatever its uid. Results 1, 2 and 4 only show a toast, and only for
     * pendingUid. Result 2 also closes the screen. Any other code just hides the dialog.
     */
    public void onEventMainThread(ActivityRefWithRange dto) {
        int uid = dto.getStart();
        int result = dto.getEnd();
        // The dialog is hidden for every result, even one for a uid other than pendingUid.
        hideProcessingDialog();
        if (result == 0) {
            if (uid == pendingUid) {
                ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_suc), this, R.drawable.tieba_sccg);
            }
            for (int i = 0, count = contacts.size(); i < count; i++) {
                PhoneContact contact = contacts.get(i);
                if (contact.uid == uid) {
                    contact.addType = 1;
                    getAdapter().notifyDataSetChanged();
                }
            }
        } else if (1 == result) {
            if (uid == pendingUid) {
                ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err1), this, R.drawable.chat_popup_tishi);
            }
        } else if (2 == result) {
            if (uid == pendingUid) {
                ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err2), this, R.drawable.chat_popup_tishi);
                finish();
            }
        } else if (4 == result) {
            if (uid == pendingUid) {
                ToastUtils.showToast(AppInfoUtil.getString(R.string.friend_direct_add_err4), this, R.drawable.chat_popup_tishi);
            }
        }
    }

    /**
     * The index field is taken as the uid and the count field as the result; the result is passed
     * on only when the uid matches pendingUid.
     */
    public void onEventMainThread(IndexPair item) {
        hideProcessingDialog();
        int result = item.getCount();
        if (item.getIndex() == pendingUid) {
            PersonalWhisperActivity.showAddFriendResult(result);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoaderReset(Loader arg0) {
    }

    @Override
    public void onLoadFinished(Loader arg0, Object arg1) {
        // Unchecked casts: the loader comes from onCreateLoader, and its result is the phone
        // cursor.
        onContactsLoaded((Loader<Cursor>) arg0, (Cursor) arg1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // contacts is set when declared and never reassigned, so the list is saved on every stop.
        if (contacts != null) AppCache.savePhoneFriends(contacts);
    }

    @Override
    protected void pullDownToRefresh() {
        // Restarting loader 0 drops the previous query and runs a new one; its cursor arrives in
        // onLoadFinished.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Touches on the side bar are handled by PhoneSideBarListener.
        sideBar.setOnTouchingLetterChangedListener(new PhoneSideBarListener(this));
    }

    public class ContactAdapter extends BaseListAdapter<PhoneContact> {

        public ContactAdapter(Context context, List<PhoneContact> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // View holder pattern: a holder is created once for each inflated row and kept in its
            // tag, while bind runs on every call because rows are recycled.
            ContactViewHolder viewHolder;
            if (contentView == null) {
                contentView = View.inflate(PhoneFriendActivity.this, R.layout.item_phone_contact, null);
                viewHolder = new ContactViewHolder();
                viewHolder.initViews(position, contentView, null);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ContactViewHolder) contentView.getTag();
            }
            viewHolder.bind(position, contentView, null);
            return contentView;
        }
    }

    class ContactViewHolder extends BaseListAdapter.SafeClickListener {
        ScaleImageView avatarView;
        TextView nickView;
        TextView gameView;
        TextView addView;
        TextView indexView;
        private PhoneContact item;

        /**
         * Gives the add button a 4 dp rounded background in the theme colours; does nothing if the
         * row has no add button.
         */
        private void applyAddStyle() {
            if(addView == null)
                return;
            final int radius = ScreenUtil.dipToPx(4.0f);
            final int strokeColor = HomeTabManager.getInstance().getThemeColor();
            final int solidColor = HomeTabManager.getInstance().getThemeLightColor();
            DrawableUtil.setBackgroundColorsWithDisabled(addView, radius, strokeColor, solidColor, 0);
        }

        public void initViews(int position, View contentView, ViewGroup parent) {
            avatarView = (ScaleImageView) contentView.findViewById(R.id.iv_head);
            nickView = (TextView) contentView.findViewById(R.id.tv_nick);
            gameView = (TextView) contentView.findViewById(R.id.tv_game);
            addView = (TextView) contentView.findViewById(R.id.tv_add);
            indexView = (TextView) contentView.findViewById(R.id.index_tv);
        }

        @Override
        protected void handleClick(View v) {
            super.handleClick(v);
            // The holder listens only on the add button; clicks on other views are ignored.
            if (v.getId() != R.id.tv_add) {
                return;
            }
            // An app user not yet added gets a friend request; pendingUid is set first so the
            // result events can find this contact. Every other case opens an SMS invite.
            if (item.status != 0 && item.addType == 0) {
                pendingUid = item.uid;
                pendingContact = item;
                showProcessingDialog(AppInfoUtil.getString(R.string.operating), false);
                FriendRequestProtocol.getInstance().sendRequestFromActivity(item.uid, 0, PhoneFriendActivity.this);
            } else {
                // ACTION_SENDTO with an smsto URI opens an SMS composer addressed to the contact's
                // number, with a prefilled body that includes the user's account id.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:" + item.phoneNum));
                intent.putExtra("sms_body", "我在游信，游信号：" + AppContext.getInstance().getAccount().getWjacct() + "，快来和我一起，发现身边的游戏好友。http://m.invite.example/app");
                startActivity(intent);
            }
        }

        public void bind(int position, View contentView, ViewGroup parent) {
            item = contacts.get(position);
            // The previous row decides whether this row starts a new section header.
            PhoneContact lastone = ListUtil.getItem(contacts, position - 1);

            // && binds tighter than ||. The header is hidden when the previous row has the same
            // letter and either this row is an app user or the previous one is not. For example,
            // two non-users under "B" hide the second header, but a non-user after an app user
            // under "B" gets its own "B" header.
            if(position != 0 && (lastone == null || lastone.alpha.equals(item.alpha) && (item.status == 1 || lastone.status == 0)))//和上个是相同的
            {
                indexView.setVisibility(View.GONE);
                gameView.setText(item.phoneNum);
            }
            else
            {
                indexView.setVisibility(View.VISIBLE);
                // The first app user opens a fixed app-friends header. Later app users that follow
                // another app user show no header, even if their letters differ. All other rows
                // show their letter.
                if(position == 0 && item.status != 0)
                {
                    indexView.setText("游信好友");
                    gameView.setText(String.format(Locale.getDefault(), AppInfoUtil.getString(R.string.youxin_format), item.nick));
                }
                else if(position > 0 && item.status != 0 && lastone.status != 0)
                {
                    indexView.setVisibility(View.GONE);
                    gameView.setText(String.format(Locale.getDefault(), AppInfoUtil.getString(R.string.youxin_format), item.nick));
                }
                else
                {
                    indexView.setText(item.alpha);
                    gameView.setText(item.phoneNum);
                }
            }

            // Rows are recycled, so each branch resets visibility, text, colour and enabled state
            // for both kinds of row.
            if (item.status != 0) {//游信用户
                avatarView.setVisibility(View.VISIBLE);

                applyAddStyle();
                if (item.addType == 0) {
                    addView.setText(R.string.add);
                    addView.setTextColor(Color.WHITE);
                    addView.setEnabled(true);
                    addView.setOnClickListener(this);
                } else {
                    addView.setText("已添加");
                    addView.setTextColor(0xff909090);
                    addView.setEnabled(false);
                }
                if (item.avatar != null) {
                    // The avatar is drawn 36 dp square with rounded corners of 6.
                    ImageUrlBuilder.displayRoundedImage(avatarView, item.avatar,
                            item.avatar.getUrlBySize(ScreenUtil.dipToPx(36.0f), ImageUrlBuilder.PicType.HEADER),
                            R.drawable.icon_default_avatar_110,
                            ScreenUtil.dipToPx(36.0f),
                            ScreenUtil.dipToPx(36.0f), 6.0f);
                }
            } else {//非游信用户
                addView.setText("邀请");
                addView.setTextColor(0xff666666);
                addView.setBackgroundResource(R.drawable.bg_gray_selector);
                avatarView.setVisibility(View.GONE);
                addView.setEnabled(true);
                addView.setOnClickListener(this);
            }
            nickView.setText(item.name);
        }
    }

    /**
     * App users (higher status) sort first, then letters in string order, then "#" last. For
     * example, status 1 "Z" comes before status 0 "A", and among non-users the order is "A", "Z",
     * "#". The raw compare casts and delegates to the typed one.
     */
    public class ContactComparator implements Comparator {
        public int compare(PhoneContact f1, PhoneContact f2) {
            if (f1.status > f2.status) return -1;
            if (f1.status < f2.status) return 1;
            if ("#".equals(f1.alpha) && !"#".equals(f2.alpha)) return 1;
            if ("#".equals(f2.alpha) && !"#".equals(f1.alpha)) return -1;
            return f1.alpha.compareTo(f2.alpha);
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compare((PhoneContact) o1, (PhoneContact) o2);
        }
    }
}
