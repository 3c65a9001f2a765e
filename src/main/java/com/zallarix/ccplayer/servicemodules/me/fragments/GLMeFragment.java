/*
 * Profile screen content for a drawer: it inflates its own layout, shows a row of count tabs, and
 * shows an optional options list that is filled from an Extend. bindData uses the Extend cached in
 * HomeTabManager, or requests one through ApiRequests.fetchExtend with a GLMeCallback built from
 * this fragment. loadTabs builds tab labels, ids and counts in parallel arrays by position, and
 * refreshTabCounts rewrites the counts in that same order. The unread-downloads flag is read from
 * AppSettings in bindData, changed by tab clicks and EventBus events, and written back in onStop.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTiebaPluginDeleted;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.discovery.adapters.OptionsAdapter;
import com.zallarix.ccplayer.servicemodules.discovery.events.ExtendWrapper;
import com.zallarix.ccplayer.servicemodules.discovery.models.Extend;
import com.zallarix.ccplayer.servicemodules.discovery.models.Options;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.activities.MyDownloadActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.WTContactsActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingFeedbackActivity;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.ProfileTabLayout;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GLMeFragment extends MeFragment implements View.OnClickListener {

    private View feedbackLayout;
    private LinearLayout extendLayout;
    private View wxLayout;

    private View contentView;
    /**
     * Drives the badge on tab 3: loaded from AppSettings in bindData, cleared when tab 3 is
     * clicked, set by a matching download event, and saved in onStop.
     */
    private boolean hasNewDownloads;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void createContentView() {
    }

    @Override
    protected View inflateContentView(ViewGroup drawer) {
        // Inflated with attachToRoot false, so the view is returned unattached for the caller to
        // place in the drawer.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gl_me_content_view, drawer, false);
        return contentView;
    }

    @Override
    protected void initHeaders() {

    }

    @Override
    protected void initItems() {

    }

    public void requestLayoutIfNeeded() {

    }

    @Override
    protected void initViews(View ret) {
        super.initViews(ret);
        // Lookups go through contentView rather than the view passed in, so inflateContentView or
        // findView must have set it first.
        feedbackLayout = contentView.findViewById(R.id.feedback_ly);
        extendLayout = (LinearLayout) contentView.findViewById(R.id.extend_ll);
        wxLayout = contentView.findViewById(R.id.wx_ly);

        ((TextView) contentView.findViewById(R.id.wx_textview)).setText(getStringIfAdded(R.string.follow_wx_hint));

    }

    @Override
    protected void setListener() {
        super.setListener();
        feedbackLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void handleOnClick(View view) {
        super.handleOnClick(view);
        switch (view.getId()) {
            case R.id.wx_ly:
                StatisticsUtil.onEvent(getActivity(), "me_wxgzh");
                // The save button is handled by GLMeClickListener, which is given this
                // fragment.
                showCommonDialog(getStringIfAdded(R.string.follow_wx), getStringIfAdded(R.string.save_qr_code_to_album), getStringIfAdded(R.string.cancel), null, getStringIfAdded(R.string.save),
                        new GLMeClickListener(this));
                break;
            case R.id.feedback_ly:
                SettingFeedbackActivity.start(getActivity(), 0);
                break;
            default:
                break;
        }
    }

    // Copies the bundled QR code image to storage and lets the media scanner pick it up.
    final void saveQrCode() {
        // Stays null if opening the asset throws, so the finally block closes only a stream that
        // was actually opened.
        InputStream in = null;
        try {
            in = ((BaseActivity) getActivity()).getAssets().open("wx_follow_qr_code.png");
            String path = StoragePaths.getYouxinDir() + "wx_follow_qr_code.png";
            // The media scan and toast happen only when the copy reports success; a false result
            // is silent, and exceptions are only logged, and only when logging is enabled.
            boolean success = FileUtil.copyStreamToFile(in, path);
            if (success) {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_save_qr_code_success));
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logError(getClassSimpleName(), e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    if (AppLogger.isLogEnabled()) {
                        AppLogger.logError(getClassSimpleName(), e);
                    }
                }
            }
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        // A cached Extend is bound at once; otherwise nothing is bound here and the request's
        // callback supplies the data later.
        extend = HomeTabManager.getInstance().getExtend();
        if (extend == null) {
            ApiRequests.fetchExtend(this, new GLMeCallback(this));

        } else {
            bindExtend(extend);
        }
        hasNewDownloads = AppSettings.hasUnreadDownloads();
        if (hasNewDownloads) {
            profileTabs.showBadge(3);
        }
    }

    /**
     * Besides binding, posts an ExtendWrapper on the default EventBus so other subscribers receive
     * the same Extend.
     */
    public void showExtend(Extend extend) {
        bindExtend(extend);
        EventBus.getDefault().post(ExtendWrapper.of(extend));
    }

    /**
     * Set by bindData and bindExtend; setupExtendList reads its options, so bindExtend assigns it
     * before calling that method.
     */
    Extend extend;

    private void bindExtend(Extend extend) {
        this.extend = extend;
        List<Options> opts = extend.getOpts();

        // A null or empty options list leaves the options layout as inflated, with no visibility
        // change.
        if (opts != null && opts.size() > 0) {
            extendLayout.setVisibility(View.VISIBLE);
            setupExtendList(contentView);
        }
    }

    private void setupExtendList(View ret) {
        ret.findViewById(R.id.lv_diver_1).setVisibility(View.VISIBLE);
        ret.findViewById(R.id.lv_diver_2).setVisibility(View.VISIBLE);

        ListView listView = (ListView) ret.findViewById(R.id.extend_lv);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(new OptionsAdapter(getActivity(), extend.getOpts()));
        listView.setOnItemClickListener(new OptionClickListener(this));
    }

    @Override
    protected void dispatchTabClick(int index) {
        switch (index) {
            case 0:
                // The contacts screen opens, and the event is logged, only when redirectIfVisitor
                // returns false.
                if (!LoginControlActivity.redirectIfVisitor(getActivity())) {
                    StatisticsUtil.onEvent(getActivity(), "me_friend");
                    WTContactsActivity.start(getActivity());
                }
                break;
            case 1:
                StatisticsUtil.onEvent(getActivity(), "me_tie");
                openMyPosts();
                break;
            case 2:
                StatisticsUtil.onEvent(getActivity(), "me_collect");
                openCollections();
                break;
            case 3:
                StatisticsUtil.onEvent(getActivity(), "me_download");
                // Clearing the flag here means onStop records that there are no unread downloads.
                hasNewDownloads = false;
                profileTabs.hideBadge(3);
                MyDownloadActivity.start(getActivity());
                break;
            case 4:
                openArticleComments();
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadTabs() {
        // tabItems, tabIds and the counts line up by position, and the ids are the numbers handled
        // in dispatchTabClick. With article comments enabled, position 0 pairs the first label
        // with id 4 and the article-comment count, and position 4 pairs id 3 with the downloads
        // count.
        tabItems = new ArrayList<>();

        int[] tabCounts;
        String[] tabs;
        Integer[] ids;

        Account.AccountNum accountNum = account.getAccountNum();
        if (HomeTabManager.getInstance().isArticleCommentEnabled()) {
            tabs = getStringArray(R.array.gl_me_tab_item);
            ids = new Integer[]{4, 0, 1, 2, 3};
            tabCounts = new int[]{accountNum.getArtComment(), accountNum.getFriends(), accountNum.getPosts(), accountNum.getCollections(), accountNum.getDownloads()};
        } else {
            tabs = getStringArray(R.array.gl_me_tab_item_without_comment);
            ids = new Integer[]{0, 1, 2, 3};
            tabCounts = new int[]{accountNum.getFriends(), accountNum.getPosts(), accountNum.getCollections(), accountNum.getDownloads()};
        }
        tabIds = Arrays.asList(ids);

        // The loop runs over the label array, so it must have no more entries than the count
        // array, or indexing tabCounts throws.
        for (int i = 0, len = tabs.length; i < len; i++) {
            tabItems.add(new ProfileTabLayout.ProfileTabItem(tabs[i], tabCounts[i]));
        }
    }

    @Override
    protected void refreshTabCounts() {
        Account.AccountNum accountNum = account.getAccountNum();
        int[] tabCounts;
        if (HomeTabManager.getInstance().isArticleCommentEnabled()) {
            // Same order as loadTabs, but the last count is the size of
            // com.lzy.okserver.download.d.a().i() rather than accountNum.getDownloads().
            tabCounts = new int[]{accountNum.getArtComment(), accountNum.getFriends(), accountNum.getPosts(), accountNum.getCollections(), com.lzy.okserver.download.d.a().i().size()};
        } else {
            tabCounts = new int[]{accountNum.getFriends(), accountNum.getPosts(), accountNum.getCollections(), com.lzy.okserver.download.d.a().i().size()};
        }
        // Relies on tabCounts being as long as tabItems, which holds while isArticleCommentEnabled
        // returns the same value it did when loadTabs ran.
        for (int i = 0; i < tabItems.size(); i++) {
            tabItems.get(i).count = tabCounts[i];
        }
        profileTabs.refreshTabs();
    }

    @Override
    public void refreshMenuAndTabs() {
        // Only the avatar is updated here; tab counts change through refreshTabCounts.
        profileView.setAvatar(account.getAvatar());
    }

    @Override
    protected void findView(View ret) {
        super.findView(ret);
        // Replaces contentView with the root passed in, so initViews and setupExtendList search
        // this view.
        contentView = ret;
    }

    public void onEventMainThread(EBTiebaPluginDeleted event) {
        // Counts are refreshed only when the event's earlier state is 1.
        if (event.getStateBefore() == 1) {
            refreshTabCounts();
        }
    }

    public void onEventMainThread(com.lzy.okserver.a.a event) {
        // Only events whose a field equals 3 set the badge flag, show badge 3 and refresh the
        // counts.
        if (event.a == 3) {
            hasNewDownloads = true;
            profileTabs.showBadge(3);
            refreshTabCounts();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Persisting in onStop keeps the badge state when the fragment is shown again and bindData
        // reads it back.
        AppSettings.setHasUnreadDownloads(hasNewDownloads);
    }
}
