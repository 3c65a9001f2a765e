/*
 * A contact picker whose settings come from its arguments, with ContactSelectPresenter doing the
 * loading and selection. When a list loads, earlier selections are marked again by matching ids.
 * addItemSelect and removeItemSelect keep the row state and selectedContacts in step.
 * finishActivity chooses where to go after a confirm, based on the select type: return to a
 * starting screen, open a group or personal chat, or hand the chosen contacts back as an activity
 * result. Count changes are passed to whichever known host activity holds the fragment.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserSessionLargeImagesActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.TiebaSelectContactsActivity;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.PersonalWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.PlaceInfoActivity;
import com.zallarix.ccplayer.servicemodules.session.customviews.contactview.BaseContactsHeaderView;
import com.zallarix.ccplayer.servicemodules.session.presenter.ContactSelectPresenter;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.ccplayer.servicemodules.shares.ThirdPartyShareActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectContactsFragment extends BaseContactsFragment {
	
	/**
	 * The same instance as contactsPresenter, typed as ContactSelectPresenter for the calls that
	 * need that type.
	 */
	private ContactSelectPresenter helper;
	/**
	 * The selection that was passed in or restored; onCreate replaces a missing list with an empty
	 * one when arguments exist.
	 */
	private ArrayList<GoodFriend> selectedContacts;
	
	protected int selectType = 0;
	protected int gId = -1;
	protected int uid = -1;
	private int openFrom = 1;
	
	@Override
	protected void createHeaderView() {
		// Only type 3 gets a header view, and it is given openFrom.
		if (selectType == 3) {
			menuHeadView = new BaseContactsHeaderView(getActivity());
			menuHeadView.setOpenFrom(openFrom);
		} 
	}
	
	@Override
	protected void createPresenter() {
		// Only type 7 hands the preselected contacts to the presenter.
		if (selectType == 7) {
			this.contactsPresenter = helper = new ContactSelectPresenter (this, selectedContacts, selectType, gId, uid);
		} else {
			this.contactsPresenter = helper = new ContactSelectPresenter (this, selectType, gId, uid);
		}
	}
	
	@Override
	public void onDestroy() {
		contactsPresenter.initData();
		super.onDestroy();
	}
	
	@Override
	public void finishActivity(List<IContactsItemModel> users, int gId) {
		if (getActivity() == null) {
			return;
		}
		// Type 3 returns the first user's id to the opening screen, with chat type 1.
		if (selectType == 3) {
			final IContactsItemModel user = users.get(0);
			backToStartActivity(getContext(), openFrom, user.getId(), 1);
		} else if (users == null) {
			if (gId == 0) {
				getActivity().finish();
			} else {
				GroupWhisperActivity.startSession(getActivity(), GroupWhisperActivity.class, gId, openFrom);
				getActivity().finish();
			}
		} else if (selectType == 1 || selectType == 7 || selectType == 8) {
			ArrayList<GoodFriend> selectContacts = convertSelectedContacts(users);
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("selectContacts", selectContacts);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		} else {
			// Any other type opens a personal chat with the first user, but only if CommonData has
			// that user cached. Otherwise the screen stays open.
			if (users.size() != 0) {
				int userId = users.get(0).getId();
				User user = CommonData.getInstance().getUsers().get(userId);
				if (user != null) {
					Intent intent = PersonalWhisperActivity.createSessionIntent (getActivity(), user.getUid(),
							user.getUserName(), 3, PersonalWhisperActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					getActivity().finish();
				}
			}
		}
	}

	/**
	 * Each model is cast to GoodFriend and has its avatar set from its image URL before the list
	 * is put into the result intent.
	 */
	private ArrayList<GoodFriend> convertSelectedContacts(List<IContactsItemModel> contacts) {
		final int size = contacts.size();
		final ArrayList<GoodFriend> selectContacts = new ArrayList<GoodFriend>(size);
		for (int i = 0; i < size; i++) {
			final GoodFriend user = (GoodFriend) contacts.get(i);
			user.setAvatar(user.getImageUrl().getUrl());
			selectContacts.add(user);
		}
		return selectContacts;
	}
	
	/**
	 * Maps openFrom to the screen to return to: 0 is the share screen, 1 personal chat, 2 large
	 * images, 3 place info, 4 group chat, and any other value the share screen. The target reads
	 * the action and the "share_target" and "chat_type" extras. The context is cast to Activity
	 * and finished.
	 */
	public static void backToStartActivity(Context context, int openFrom, int targetId, int chatType) {
		Intent intent = null;
		switch (openFrom) {
		case 0:
			intent = new Intent(context, ThirdPartyShareActivity.class);
			break;
		case 1:
			intent = new Intent(context, PersonalWhisperActivity.class);
			break;
		case 2:
			intent = new Intent(context, BrowserSessionLargeImagesActivity.class);
			break;
		case 3:
			intent = new Intent(context, PlaceInfoActivity.class);
			break;
		case 4:
			intent = new Intent(context, GroupWhisperActivity.class);
			break;
		default:
			intent = new Intent(context, ThirdPartyShareActivity.class);
			break;
		}
		intent.setAction("action_back_from_select_contacts");
		intent.putExtra("share_target", targetId);
		intent.putExtra("chat_type", chatType);
		// setFlags replaces any flags already on the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
		((Activity) context).finish();
	}
	
	@Override
	public void handleOnSaveInstanceState(Bundle outState) {
		super.handleOnSaveInstanceState(outState);
		helper.handleOnSaveInstanceState(outState);
	}

	@Override
	protected void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		((ContactSelectPresenter) contactsPresenter).setLoading(false);	
	}

	@Override
	public void showDialog() {
		showProcessingDialog(false);
	}
	
	@Override
	public void hideDialog() {
		hideProcessingDialog();
	}

	@Override
	public void showToast(String msg) {
		ToastUtils.showToastQuiet(getActivity(), msg);
	}
	
	@Override
	public void showAlertDialog() {
		showCommonDialog(AppInfoUtil.getString(R.string.hint_select_contacts_error1));
	}
	
	public void confirm() {
		contactsPresenter.confirm(selectType);
	}
	
	@Override
	public void onItemViewClicked(View view, IContactsItemModel model) {
		contactsPresenter.onItemViewClicked(view, model);
	}
	
	protected void handleOnRestoreInstanceState(Bundle savedInstanceState) {
		helper.handleOnRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt gives 0 for a missing key, so an absent "gId" or "uid" sets 0 here, not
		// -1. searchType is kept equal to selectType.
		Bundle args = getArguments();
		if (args != null) {
			selectType = args.getInt("selectType");
			gId = args.getInt("gId");
			uid = args.getInt("uid");
			openFrom = args.getInt("openFrom");
			selectedContacts = args.getParcelableArrayList("selectedContacts");
			if (selectedContacts == null) {
				selectedContacts = new ArrayList<GoodFriend>();
			}
			searchType = selectType;
		}
	}
	
	@Override
	public void onSuccess(List<IContactsItemModel> models, String tag, int state) {
		// restore the selection state of the previously selected contacts
		if (selectedContacts != null && selectedContacts.size() > 0) {
			int size = models.size();
			int selectSie = selectedContacts.size();
			for (int i = 0; i < size; i++) {
				IContactsItemModel model = models.get(i);
				for (int j = 0; j < selectSie; j++) {
					if (model.getId() == selectedContacts.get(j).getId()) {
						
						if (AppLogger.isDebugEnabled()) {
							AppLogger.logDebug("HomeActivity", "SelectContactsFragment selectType = " + selectedContacts.get(j).getSelectedType());
						}
						
						model.setSelectedType(selectedContacts.get(j).getSelectedType());
						break;
					}
				}
			}
			updateTitleBarRightTextViewClickable(selectedContacts.size());
			helper.initSelectedContacts(selectedContacts);
		}
		super.onSuccess(models, tag, state);
	}
	
	@Override
	public void updateTitleBarRightTextViewClickable(int size) {
		// Only SelectContactsActivity and TiebaSelectContactsActivity hosts get the count; other
		// hosts ignore it.
		if (getActivity() != null) {
			FragmentActivity activity = getActivity();
			
			if (activity instanceof SelectContactsActivity) {
				((SelectContactsActivity) getActivity()).updateRightButtonText(size);
			} else if (activity instanceof TiebaSelectContactsActivity) {
				((TiebaSelectContactsActivity) getActivity()).updateTitleBarRightTextViewClickable(size);
			}
		}
	}
	
	@Override
	public void updateView(IContactsItemModel model) {
		if (getActivity() != null && getActivity() instanceof TiebaSelectContactsActivity) {
			((TiebaSelectContactsActivity) getActivity()).updateView(model);
		}
	}
	
	/**
	 * Only a row with selected type 2 is changed: it goes back to 1, its entry leaves
	 * selectedContacts, and the list redraws. If selectedContacts is null, an empty list is
	 * created and nothing else changes.
	 */
	public void removeItemSelect (IContactsItemModel model) {
		if (getAdapter() != null && getAdapter().getData() != null) {
			if (selectedContacts != null) {
				IContactsItemModel imodel = null;
				Iterator<IContactsItemModel> iter = getAdapter().getData().iterator();
				while (iter.hasNext()) {
					imodel = iter.next();
					if (imodel.getId() == model.getId()) {
						if (imodel.getSelectedType() == 2) {
							imodel.setSelectedType(1);
							for (int i = 0; i < selectedContacts.size(); i++) {
								if (selectedContacts.get(i).getId() == imodel.getId()) {
									selectedContacts.remove(i);
									break;
								}
							}
							getAdapter().notifyDataSetChanged();
						}
						break;
					}
				}
			} else {
				selectedContacts = new ArrayList<GoodFriend>();
			}
		}
	}
	
	/**
	 * Only a row with selected type 1 is changed: it goes to 2 and is appended as a GoodFriend.
	 * Since a second call finds type 2, the same contact is not added twice.
	 */
	public void addItemSelect (IContactsItemModel model) {
		if (getAdapter() != null && getAdapter().getData() != null) {
			if (selectedContacts == null) {
				selectedContacts = new ArrayList<GoodFriend> ();
			}
			IContactsItemModel imodel = null;
			Iterator<IContactsItemModel> iter = getAdapter().getData().iterator();
			while (iter.hasNext()) {
				imodel = iter.next();
				if (imodel.getId() == model.getId()) {
					if (imodel.getSelectedType() == 1) {
						imodel.setSelectedType(2);
						selectedContacts.add((GoodFriend) imodel);
						getAdapter().notifyDataSetChanged();
					}
					break;
				}
			}
		} 
	}
}
