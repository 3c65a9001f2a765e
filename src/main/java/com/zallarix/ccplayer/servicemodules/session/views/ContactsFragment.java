/*
 * Adds login awareness to the contacts list. The fragment itself subscribes to the default
 * EventBus from onCreate until onDestroy. On a LoginEvent or LoginFlag it reloads the account from
 * AppContext and calls refreshForAccount, which also runs after bindData. A click on the
 * empty-state button goes through visitor login redirection. The success and failure callbacks add
 * debug logging on top of the base behaviour.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.os.Bundle;
import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.login.result.LoginFlag;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ContactsFragment extends BaseContactsFragment {

	private View rootView;

	@Override
	protected void bindData() {
		super.bindData();
		refreshForAccount();
	}

	private void refreshForAccount(){}

	@Override
	public void findView(View view) {
		super.findView(view);
		rootView = view;
	}

	@Override
	protected void handleOnClick(View v) {
		super.handleOnClick(v);
		if (v.getId() == R.id.empty_button) {
			LoginControlActivity.redirectIfVisitor(getActivity());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This registration is separate from the presenter's own bus registration in the base
		// class; it delivers events to the onEventMainThread handlers below.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The handler names follow the EventBus onEventMainThread convention, so both login events are
	 * delivered on the main thread.
	 */
	public void onEventMainThread(LoginEvent res){
		account = AppContext.getInstance().getAccount();
		refreshForAccount();
	}

	public void onEventMainThread(LoginFlag res){
		account = AppContext.getInstance().getAccount();
		refreshForAccount();
	}

	@Override
	public void onFailure(int from, String message) {
		super.onFailure(from, message);
		if(AppLogger.isDebugEnabled()){
			AppLogger.logDebug("HomeActivity", "ContactsFragment onFailure "+message);
		}
	}

	public void refreshView(){

	}

	@Override
	public void onSuccess(List<IContactsItemModel> friendDetails, String key, int type) {
		super.onSuccess(friendDetails, key, type);
		if(AppLogger.isDebugEnabled()){
			AppLogger.logDebug("HomeActivity", "ContactsFragment onSuccess "+friendDetails.size());
		}
	}

	@Override
	protected void setEmptyTipsForException() {

	}

	@Override
	protected void setEmptyTipsForNoData(CharSequence emptyMessage){
	}

}
