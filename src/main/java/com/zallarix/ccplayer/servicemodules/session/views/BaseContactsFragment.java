/*
 * Shows a contacts list fragment. It loads contact items through a ContactsPresenter, renders them
 * with ContactsAdapter, and uses a SideBar of letters to jump the list to a section. bindData uses
 * listView, which findView sets, so findView has to run before bindData. setListener then connects
 * the screen-off receiver, the sidebar and item clicks. Data is requested once, on the first
 * onResume, either from the presenter or, when the "type" argument is 1, through the hosting
 * TiebaSelectContactsActivity. Each onSuccess updates the footer count and rebuilds the sidebar's
 * letter set from the returned items.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseXListViewFragment;
import com.zallarix.ccplayer.servicemodules.community.activities.TiebaSelectContactsActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.session.customviews.contactview.BaseContactsHeaderView;
import com.zallarix.ccplayer.servicemodules.session.customviews.contactview.ContactsFooterView;
import com.zallarix.ccplayer.servicemodules.session.customviews.contactview.ContactsFriendHeaderView;
import com.zallarix.ccplayer.servicemodules.session.presenter.ContactsPresenter;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ReceiverUtil;
import com.zallarix.widget.SideBar;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseContactsFragment extends BaseXListViewFragment<IContactsItemModel> implements ItemViewBaseContacts.OnItemViewClickedListener, ContactsView, SideBar.LetterChangeListener {

	public static final String TAG = "ContactsFragment";
	/**
	 * Created in bindData via createPresenter, which subclasses can override. onDestroy
	 * unregisters its event bus, so it must exist by then.
	 */
	protected ContactsPresenter contactsPresenter;

	/**
	 * Read from AppContext when the fragment instance is constructed; subclasses reassign it when
	 * login events arrive.
	 */
	protected Account account = AppContext.getInstance().getAccount();
	/**
	 * Set from the "type" argument in onCreate. A value of 1 sends the first load through the host
	 * activity, which getData then casts to TiebaSelectContactsActivity.
	 */
	protected int type = 0;
	/**
	 * Set from the "searchType" argument and passed to the presenter, the adapter and requestData.
	 */
	protected int searchType;
	protected LoadMoreListView listView;
	protected ContactsFooterView footView;
	/**
	 * Registered for screen-off broadcasts in setListener and unregistered in onDestroy.
	 */
	private BroadcastReceiver broadcastReceiver = new ScreenOffReceiver(this);
	/**
	 * onResume calls getData every time, but this flag lets only the first call issue a request.
	 */
	boolean isInit = true;

	protected BaseContactsHeaderView menuHeadView;
	protected SideBar sidebar;
	/**
	 * Distinct getSortObject3 values in first-seen order, rebuilt on each onSuccess and handed to
	 * the sidebar; 13 is only the initial capacity.
	 */
	List<String> alphas = new ArrayList<String>(13);

	@Override
	protected void bindData() {
		// The presenter must exist before the adapter, because the adapter is built over the
		// presenter's data list.
		createPresenter();
		contactsPresenter.registerEventBus();
		setAdapter(new ContactsAdapter(getActivity(),contactsPresenter.getData(),searchType));
		((ContactsAdapter) getAdapter()).setItemClickListener(this);
		super.bindData();

		// Both pull-to-refresh and swipe direction are turned off, so the list offers no gesture
		// to reload.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		getXListView().setDirection(SwipeRefreshLayoutDirection.NONE);
	}

	protected void addFooterView(){
		footView = new ContactsFooterView(getActivity());
		// The footer is added as non-selectable with no associated data object.
		listView.addFooterView(footView, null, false);
	}

	protected void addHeaderView(){
		createHeaderView();
		// A subclass whose createHeaderView leaves menuHeadView null gets no header.
		if(menuHeadView != null){
			listView.addHeaderView(menuHeadView, null, false);
		}
	}

	public void clearData() {
		if ((ContactsAdapter) getAdapter() != null) {
			((ContactsAdapter) getAdapter()).clearItems();
		}
	}

	protected void createHeaderView() {

		menuHeadView = new ContactsFriendHeaderView(getActivity());
	}

	protected void createPresenter(){
		contactsPresenter = new ContactsPresenter(this,searchType);
	}

	@Override
	public void findView(View view) {
		super.findView(view);
		listView = getListView();
		// The header and footer need listView, so they are added only after it is fetched.
		sidebar = (SideBar) view
				.findViewById(R.id.activity_contactbook_indicator);
		addHeaderView();
		addFooterView();
	}

	@Override
	public void finishActivity(List<IContactsItemModel> models, int type) {

	}

	/**
	 * Type 1 hands the presenter to the host activity's getPostMembers instead of calling
	 * requestData.
	 */
	public void getData(){
		if(isInit){
			isInit = false;
			if(type == 1) {
				((TiebaSelectContactsActivity) getActivity()).getPostMembers(contactsPresenter);
			}else{
				contactsPresenter.requestData(searchType);
			}
		}
	}

	@Override
	public void hideDialog() {

	}

	public void hideSliderPopupView() {
		if (sidebar != null) {
			sidebar.dismissPopup();
		}
	}

	@Override
	public boolean isActivityNull(){
		return getActivity() == null;
	}

	@Override
	public void notifyDataSetChanged() {
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			searchType = args.getInt("searchType");
			type = args.getInt("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_base_contacts, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the receiver registration from setListener and the presenter's bus registration
		// from bindData.
		ReceiverUtil.unregister(getActivity(), broadcastReceiver);
		contactsPresenter.unregisterEventBus();
	}

	@Override
	public void onFailure(int from, String message) {

	}

	@Override
	public void onItemViewClicked(View view, IContactsItemModel model) {
		// The model's image url object is dereferenced here, so getImageUrl must not return null
		// for a clickable contact.
		VisitUserActivity.startVisitUserFriend(getActivity(), model.getId(), model.getTitleText(), model.getImageUrl().getUrl());
	}

	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	@Override
	public void onSuccess(List<IContactsItemModel> friendDetails, String key, int type) {

		updateFooterView(friendDetails);
		// The footer is hidden for an empty result and shown with the count otherwise.
		footView.setVisibility(friendDetails.isEmpty() ? View.GONE : View.VISIBLE);
		refreshListData();
		succeed();

		alphas.clear();
		// Each item's getSortObject3 is added once in order of first appearance. For example, keys
		// A, A, B, D, B give [A, B, D].
		for (int i = 0, length = friendDetails.size(); i < length; i++) {
			if(!alphas.contains(friendDetails.get(i).getSortObject3())){
				alphas.add(friendDetails.get(i).getSortObject3());
			}
		}
		sidebar.setReArray(alphas);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// The marker entry compared here scrolls to the very top of the list, header included.
		if ("\u2191".equals(s)) {
			listView.setSelection(0);
		} else {
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logDebug("HomeActivity", " position = "+ contactsPresenter.getSelectedPosition(s));
			}
			// The presenter's position is within the adapter data, so the header count is added to
			// get the list position. For example, a result of 5 with one header selects row 6. A
			// sum that is still negative falls back to row 0.
			int position = contactsPresenter.getSelectedPosition(s)+ getListView().getHeaderViewsCount();
			if (position > -1) {
				listView.setSelection(position);
			} else {
				listView.setSelection(0);
			}
		}
	}

	@Override
	protected void pauseTrace() {

	}

	@Override
	protected String promptNoData(){
		return super.promptNoData();
	}

	@Override
	protected void setListener() {
		super.setListener();

		ReceiverUtil.register(getActivity(), broadcastReceiver, Intent.ACTION_SCREEN_OFF);
		sidebar.setOnTouchingLetterChangedListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void showAlertDialog() {

	}

	@Override
	public void showDialog() {

	}

	@Override
	public void showToast(String res) {

	}

	@Override
	protected void startTrace() {

	}

	public void updateFooterView(List<IContactsItemModel> result) {
		// With no adapter items, the fixed empty-state text is shown. Otherwise result.size() is
		// formatted with the default locale, so 12 items show "12" followed by the suffix.
		if (getAdapter().getCount() == 0){
			footView.setText("暂无联系人");
		}else{
			footView.setText(String.format(Locale.getDefault(), "%d位联系人", result.size()));
		}
	}

	@Override
	public void updateHeaderViewContent() {
		// Requires menuHeadView to be non-null, so createHeaderView must have produced a header.
		menuHeadView.refresh();
	}

	@Override
	public void updateTitleBarRightTextViewClickable(int flag) {

	}

	@Override
	public void updateView(IContactsItemModel model) {

	}

}
