/*
 * Lets the user pick contacts from one tab, or from two when type is 1 (contacts plus post
 * members), and shows each pick as an avatar chip in a horizontal strip. When a fragment reports a
 * selection change, updateView syncs every fragment through addItemSelect or removeItemSelect,
 * updates selectedContacts and the chips, then refreshes the confirm button and the strip.
 * findView reads type and selectType, so intent data must be read before it runs. Pressing confirm
 * returns selectedContacts with RESULT_OK, and the list survives recreation through the saved
 * instance state.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.session.presenter.ContactsPresenter;
import com.zallarix.ccplayer.servicemodules.session.presenter.SearchItemComparator;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.ccplayer.servicemodules.session.views.SelectContactsFragment;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.PinyinUtil;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.tabbar.TabPagerView;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TiebaSelectContactsActivity extends TitleBarActivity {

	/**
	 * Same text as the saved-state key in onSaveInstanceState and onCreate; the result intent uses
	 * "selectContacts" instead.
	 */
	public static final String KEY_SELECTED_CONTACTS = "selectedContacts";
	/**
	 * These defaults hold only until getIntentData overwrites them; there, tId and uid fall back
	 * to -1 rather than 0.
	 */
	private int selectType = 0;
	private int gId = -1;
	private int tId = 0;
	private int uid = 0;
	private int openFrom = 1;
	/**
	 * Value 1 adds a second tab for post members; value 0 hides the tab header in findView.
	 */
	private int type = 0;
    private TabPagerView tabPagerView;
    private HorizontalScrollView selectUserHs;
	LinearLayout selectUserLy;
	/**
	 * Current picks in the order they were made; they drive the confirm count, the chip strip and
	 * the returned result.
	 */
	ArrayList<GoodFriend> selectedContacts = new ArrayList<>();
    /**
     * Index 0 holds the contacts fragment; index 1, present only when type is 1, holds the
     * post-member fragment.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    private List<String> categoryData = new ArrayList<>();

	/**
	 * The extra keys must match the ones read in getIntentData. CLEAR_TOP with SINGLE_TOP reuses
	 * an instance already in the task and drops the activities above it.
	 */
	public static Intent createIntent(Context context, int gId, int selectType, int type, int tId, int openFrom) {
		Intent it = new Intent(context, TiebaSelectContactsActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.putExtra("gId", gId);
		it.putExtra("selectType", selectType);
		it.putExtra("type", type);
		it.putExtra("tId", tId);
		it.putExtra("openFrom", openFrom);
		return it;
	}

    /**
     * The second title is added under the same condition that initFragments uses for the second
     * fragment, so titles and fragments stay in step.
     */
    private void generateCategoryData() {
        categoryData.add(AppInfoUtil.getString(R.string.contact_person));
        if (type == 1) {
            categoryData.add("帖内成员");
        }
    }

    /**
     * Builds one chip. The avatar loads only when the image url is non-null, and the id tag lets
     * removeSelectUserItemView find this chip later.
     */
    private View  getSelectUserItemView(final GoodFriend item) {
		final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_select_user, null);
		ScaleImageView imageView = (ScaleImageView)itemView.findViewById(R.id.select_user_iv);
		PicUrl imageUrl = item.getImageUrl();
		if (imageUrl != null) {
			ImageUrlBuilder.displayImage(imageView, imageUrl, item.getAvatar(), R.drawable.icon_default_avatar_110 ,
                    ImageUrlBuilder.SMALL_AVATAR_SIZE);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectUserLy.removeView(itemView);
				for (Fragment f : fragments) {
				    // WTSelectContactsFragment extends SelectContactsFragment, so it must be
				    // tested first or the subclass branch would never be taken.
				    if (f instanceof WTSelectContactsFragment) {
				        WTSelectContactsFragment fragment = (WTSelectContactsFragment)f;
	                    fragment.removeItemSelect(item);
	                }else if (f instanceof  SelectContactsFragment) {
                        SelectContactsFragment fragment = (SelectContactsFragment)f;
                        fragment.removeItemSelect(item);
                    }
                }
				// This removes the same GoodFriend object, while updateView matches by id.
				selectedContacts.remove(item);
				updateTitleBarRightTextViewClickable(selectedContacts.size());
				updateSelectUserHs(selectedContacts.size());
			}
		});
		itemView.setTag(item.getId());
		return itemView;
	}

	/**
	 * Called for both the cached and the network result, so the presenter's list is replaced each
	 * time.
	 */
	final void handleGetPostMembersSuccess(ContactsPresenter listViewHelper, List<GoodFriend> resultData) {
        listViewHelper.setData(resultData);
    }

	/**
	 * The type parameter shadows the field and is the fragment's tab kind (0 contacts, 1 post
	 * members); tId is not put in the bundle.
	 */
	private void initFragment(SelectContactsFragment fragment, int type) {
	    Bundle bundle = new Bundle();
	    bundle.putInt("gId", gId);
        bundle.putInt("uid", uid);
	    bundle.putInt("selectType", selectType);
	    bundle.putInt("openFrom", openFrom);
	    bundle.putInt("type", type);
	    fragment.setArguments(bundle);
	}
	
	/**
	 * 跳转到选择联系人界面
	 * @param requestCode 请求码
	 */
	public static void startToMeForResult(Context context, int gId, int selectType, int type, int tId, int requestCode) {
		// openFrom is always 1 here, and context must be an Activity or the cast throws
		// ClassCastException.
		Intent it = createIntent(context, gId, selectType, type, tId, 1);
		Activity activity = (Activity) context;
		activity.startActivityForResult(it, requestCode);
	}
	
	/**
	 * Precondition: item is a GoodFriend with a non-null image url, because getImageUrl().getUrl()
	 * dereferences it. The url is copied to avatar because getSelectUserItemView passes the avatar
	 * to displayImage. The caller refreshes the counter.
	 */
	public void addSelectUserItemView(IContactsItemModel item) {
		GoodFriend goodFriend = (GoodFriend)item;
		goodFriend.setAvatar(goodFriend.getImageUrl().getUrl());
		View itemView = getSelectUserItemView(goodFriend);
		selectUserLy.addView(itemView);
		selectedContacts.add(goodFriend);
	}

	@Override
    protected void bindData() {
        super.bindData();
        // Titles are built before initTabs consumes them, and fragments are set before the tab
        // titles.
        setTitleBarTitle(getTitleText());
        generateCategoryData();
        initFragments();
        initTabs(categoryData);
	}
	
	@Override
	protected void findView() {
		super.findView();
		// Confirm starts disabled and is enabled by updateTitleBarRightTextViewClickable once
		// something is picked.
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);

		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", "SelectContactsActivity selectType = " + selectType);
		}
		
		setRightBtnText(AppInfoUtil.getString(R.string.confirm));
		mTitleBar.setRightEnabled(false);
		tabPagerView = (TabPagerView) findViewById(R.id.pagerview);
		// With type 0 there is only one tab, so the header is hidden.
		if (type == 0) {
		    tabPagerView.hideHeader();
		}

        selectUserHs = (HorizontalScrollView)findViewById(R.id.select_user_hs);
		selectUserLy = (LinearLayout)findViewById(R.id.select_user_ly);
	}

    @Override
    protected void getIntentData(Intent intent) {
    	super.getIntentData(intent);
    	
    	// The uid extra falls back to -1 because createIntent never sets it.
    	gId = intent.getIntExtra("gId", -1);
        tId = intent.getIntExtra("tId", -1);
        uid = intent.getIntExtra("uid", -1);
		selectType = intent.getIntExtra("selectType", 0);
		type = intent.getIntExtra("type", 0);
        openFrom = intent.getIntExtra("openFrom", 1);
        if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", "SelectContactsActivity gId = " + gId);
		}
    }
    
    /**
     * 获取回帖成员列表.
     */
    public void getPostMembers(final ContactsPresenter listViewHelper) {
        // On success, convertSuccessAfter sorts the members and onSuccess hands them to the
        // presenter. Cached data goes straight to the presenter without sortPostMembers, and
        // failure leaves the current list as it is.
        ApiRequests.fetchGoodFriends(this,tId, new ApiCallback<LzyResponse<List<GoodFriend>>>() {
            @Override
            public void convertSuccessAfter(LzyResponse<List<GoodFriend>> response, Call call, Response rawResponse) {
                super.convertSuccessAfter(response, call, rawResponse);
                sortPostMembers(response);
            }

            @Override
            public void onSuccess(LzyResponse<List<GoodFriend>> response, Call call, Response rawResponse) {
                handleGetPostMembersSuccess(listViewHelper, response.getData());
            }

            @Override
            public void onFailure(LzyResponse<List<GoodFriend>> response, Call call, Response rawResponse) {

            }

            @Override
            public void onCacheSuccess(LzyResponse<List<GoodFriend>> response, Call call) {
                super.onCacheSuccess(response, call);
                handleGetPostMembersSuccess(listViewHelper, response.getData());
            }
        });
    }

    public String getTitleText() {
        return AppInfoUtil.getString(R.string.select_contacts);
    }
    
    @Override
	protected void handleRightTextButtonClicked() {
		// The picks go back under the key "selectContacts", not KEY_SELECTED_CONTACTS.
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("selectContacts", selectedContacts);
		setResult(RESULT_OK, intent);
		finish();
	}

    protected void initFragments() {
        SelectContactsFragment fragment;
        // Debug mode uses the plain fragment; otherwise the first tab gets the pull-to-refresh
        // variant backed by cached friends. The second tab is always plain.
        if (AppConstants.isDebugMode()) {
            fragment = new SelectContactsFragment();
        } else {
            fragment = new WTSelectContactsFragment();
        }
        initFragment(fragment, 0);
        fragments.add(fragment);
        if (type == 1) {
            SelectContactsFragment fragment2 = new SelectContactsFragment();
            initFragment(fragment2, 1);
            fragments.add(fragment2);
        }
        tabPagerView.setFragments(getSupportFragmentManager(), fragments);
    }
    
    public void initTabs(List<String> categoryData) {
        tabPagerView.setTabTitles(R.color.white, categoryData);        
        tabPagerView.resetTabSelection(R.style.a31d, R.style.a31b);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			// The restored list replaces the empty default before the layout is set.
			selectedContacts = savedInstanceState.getParcelableArrayList("selectedContacts");

		}
		setContentView(R.layout.activity_tieba_select_contacts);
	}
		
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This keeps the picks across recreation, and onCreate reads them back under the same key.
		outState.putParcelableArrayList("selectedContacts", selectedContacts);
	}

	public void removeSelectUserItemView(IContactsItemModel item) {
		// Matches on the id tag set in getSelectUserItemView; the tag is unboxed by the int cast,
		// and only the first matching chip is removed.
		int childCount = selectUserLy.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = selectUserLy.getChildAt(i);
			if ((int)child.getTag() == item.getId()) {
				selectUserLy.removeView(child);
				break;
			}
		}
	}

    /**
     * Mutates the response list in place. Each member gets its user name as title and state 1
     * (unselected), plus an index letter from the pinyin of the name. An index of "#" sets
     * sortObject2 to 1, others 0, for SearchItemComparator to order by.
     */
    public void sortPostMembers(LzyResponse<List<GoodFriend>> response) {
        List<GoodFriend> data = response.getData();
        for (GoodFriend goodFriend : data) {
            goodFriend.setTitleText(goodFriend.getUserName());
            goodFriend.setSelectedType(1);
            String indexLetter = PinyinUtil.getIndexLetter(PinyinUtil.toPinyin(goodFriend.getTitleText()));
            goodFriend.setSortObject3(indexLetter);
            goodFriend.setSortObject2("#".equals(indexLetter) ? 1 : 0);
        }
        Collections.sort(data, new SearchItemComparator());
    }

	public void updateSelectUserHs(int selectCount) {
	    // The strip is hidden when nothing is picked and shown as soon as one contact is.
	    selectUserHs.setVisibility(selectCount == 0 ? View.GONE : View.VISIBLE);
	}
	
	public void updateTitleBarRightTextViewClickable(int number) {
		mTitleBar.setRightEnabled(number > 0 ? true : false);
		// For example, 3 picks give the confirm text followed by "(3)" and an enabled button,
		// while 0 picks give the plain text and a disabled button.
		mTitleBar.setRightBtnTxt(AppInfoUtil.getString(R.string.confirm) + (number > 0 ? "(" + number + ")" : ""));
	}

	public void updateView(IContactsItemModel item) {
		// State 1 means the item was just deselected and 2 means just selected; any other value
		// only refreshes the counter and strip below.
		if (item.getSelectedType() == 1) {
			for (Fragment fragment : fragments) {
			    if (fragment instanceof WTSelectContactsFragment) {
			        WTSelectContactsFragment socialFragment = (WTSelectContactsFragment)fragment;
			        socialFragment.removeItemSelect(item);
			    } else if (fragment instanceof  SelectContactsFragment) {
                    SelectContactsFragment contactFragment = (SelectContactsFragment)fragment;
                    contactFragment.removeItemSelect(item);
                }
            }    
			// Matches by id and breaks right after the removal, so iteration never continues over
			// the modified list.
			for (GoodFriend goodFriend : selectedContacts) {
				if (goodFriend.getId() == item.getId()) {
					selectedContacts.remove(goodFriend);
					break;
				}
			}
			removeSelectUserItemView(item);
		}else if (item.getSelectedType() == 2) {
			for (Fragment fragment : fragments) {
			    if (fragment instanceof WTSelectContactsFragment) {
                    WTSelectContactsFragment socialFragment = (WTSelectContactsFragment)fragment;
                    socialFragment.addItemSelect(item);
                } else if (fragment instanceof  SelectContactsFragment) {
                    SelectContactsFragment contactFragment = (SelectContactsFragment)fragment;
                    contactFragment.addItemSelect(item);
                }
            }   
			// A pull to refresh brings new, unselected objects for friends picked before it, so a
			// contact already in selectedContacts gets no second chip.
			boolean picked = false;
			// The OR makes picked true if any held contact shares the id.
			for (GoodFriend goodFriend : selectedContacts) {
				picked |= goodFriend.getId() == item.getId();
			}
			if (!picked) {
				addSelectUserItemView(item);
			}
		}
		// Runs for both branches so the button text and strip always follow the list size.
		updateTitleBarRightTextViewClickable(selectedContacts.size());
		updateSelectUserHs(selectedContacts.size());
	}
}
