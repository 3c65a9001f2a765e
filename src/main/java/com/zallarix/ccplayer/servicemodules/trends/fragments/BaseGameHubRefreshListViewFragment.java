/*
 * Base list fragment for a feed of trends, handling replies, favors, deletions, link taps and
 * keeping the reply target visible above the keyboard. Reply flows find the shared send view in
 * showSendBox, then store the target trend and comment in its tag through bindSendTarget;
 * sendComment later reads that tag back. Favor and comment actions call a local hook first, then
 * send the request, and the CommonData singleton holds queued favors and comments that the resend
 * and flush methods push in batches. The many empty protected methods are hooks that subclasses
 * override to update their own list.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseXListViewFragment;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.activities.GameStrategyDetailActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.RecommendDetailActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.WebSubjectArticleActivity;
import com.zallarix.ccplayer.servicemodules.community.models.GameStrategy;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.trends.activities.GameTrendsActivity;
import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsComment;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavor;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLinkArtical;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLinkGame;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLinkStrategy;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLinkTiezi;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ColumnUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.SendView;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.SimpleResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class BaseGameHubRefreshListViewFragment extends BaseXListViewFragment
{
	/**
	 * Shared input bar, found lazily in showSendBox; its tag carries the Object[]{Trends,
	 * TrendsComment} reply target.
	 */
	protected SendView sendView;
	private View spacerView;
	/**
	 * Id of the trend being replied to; saveDraft uses it as part of the draft key.
	 */
	protected int replyTrendsId;
	/**
	 * Screen top and height of the tapped view, set by measureAnchor and read by adjustForKeyboard
	 * to compute scrollOffset.
	 */
	protected int anchorTop;
	protected int anchorHeight;
	/**
	 * Static, so every instance shares one value; it is used in pixels, both as the spacer height
	 * and as the amount subtracted from the screen height.
	 */
	public static int keyboardHeight = 400;
	public int commentPosition; //the position of the comment being replied to
	/**
	 * Created on first use by each method that needs it, so it may still be null before any reply
	 * starts.
	 */
	protected CommentTextCache commentDraftManager;
	/**
	 * Static counters shared by all instances; each resend method starts a batch only while its
	 * counter is at or below zero, and adds one per request sent.
	 */
	static int pendingFavorCount = 0;
	static int pendingUnfavorCount = 0;
	/**
	 * Passed to the draft cache as part of the key; both reply paths shown here set it to false.
	 */
	protected boolean isCommentReply = false;

	protected AdapterView.OnItemClickListener itemClickListener = new TrendsItemClickListener(this);
	/**
	 * Read once when the fragment is constructed; its uid decides which favor and which comment
	 * belong to the user.
	 */
	protected Account	currentAccount = AppContext.getInstance().getAccount();
	/**
	 * Resolves the trend behind a click. In the main list, a tap on the root row reads the adapter
	 * at position; any other view shifts position by the header count and returns null past the
	 * end. In a nested reply list or picture grid, the parent's tag is {outer ListView, row
	 * index}, so with 2 headers and index 3 the item at 5 is returned. A null view or any other
	 * parent id gives null.
	 */
	Trends getTrendsFromView(AdapterView<?> parent, View view, int position)
	{
		if (view == null)
			return null;
		switch (parent.getId())
		{
			case android.R.id.list:
				switch (view.getId())
				{
					case R.id.ly_trends_root:
						return (Trends)parent.getAdapter().getItem(position);
					default:
						int pos = ((ListView) parent).getHeaderViewsCount();
						position += pos;
						if (position < parent.getAdapter().getCount())
							return (Trends)parent.getAdapter().getItem(position);
						else
							return null;
				}
			case R.id.lv_reply_comment:
			case R.id.gv_trends_picture:
				// Tag layout is {ListView, Integer}; the outer list's header count is added
				// because its adapter counts header rows.
				Object[] positions = (Object[])parent.getTag();
				ListView listView = (ListView)positions[0];
				int index = (Integer)positions[1] + listView.getHeaderViewsCount();
				return (Trends)listView.getAdapter().getItem(index);
		}
		return null;
	}
	/**
	 * Set by showCommentMenu so the menu callbacks know which comment was chosen.
	 */
	TrendsComment selectedComment = null;

	protected AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

	/**
	 * Only for an add request (1): the local placeholder leaves the favor cache, and the server's
	 * id is copied into it so a later cancel can address it.
	 */
	void replaceFavor(int request, TrendsFavor oldFavor, TrendsFavor favor)
	{
		if (request == 1)
		{
			CommonData.getInstance().getFavorCache().remove(oldFavor);
			oldFavor.setId(favor.getId());
		}
	}

	/**
	 * Only this exact server description is handled here; any other error text is ignored. A
	 * failed add reports the favor's trend as deleted, and a failed cancel reports the favor as
	 * failed.
	 */
	void handleFavorError(int request, TrendsFavor favor, String desc)
	{
		if ("该数据已删除".equals(desc))
		{
			ToastUtils.showHubToast(desc);
			if (request == 1)
				onFavorTrendsDeleted(favor);
			else
				onFavorFailed(favor);
		}
	}

	/**
	 * A true checkUserPan aborts the reply. commentPosition -1 and the draft key (trend id, -1)
	 * mark a reply to the trend itself. showSendBox runs before bindSendTarget so sendView is
	 * already looked up when its tag is set.
	 */
	void startReplyToTrends(View view, Trends trends, int position)
	{
		if (checkUserPan())
			return;
		isCommentReply = false;
		replyTrendsId = trends.getId();
		if (commentDraftManager == null)
			commentDraftManager = new CommentTextCache();
		commentPosition = -1;
		String tag = "评论：";
		String input = commentDraftManager.getComment(replyTrendsId, -1);
		showSendBox(tag, input, position, -1);
		bindSendTarget(trends, null);
	}

	/**
	 * Visitors are redirected to login and nothing else happens; otherwise the tapped comment is
	 * read from the nested adapter.
	 */
	void showCommentReply(AdapterView<?> parent, int position, Trends trends)
	{
		if (LoginControlActivity.redirectIfVisitor(getActivity()))
			return;
		isCommentReply = false;
		TrendsComment comment = (TrendsComment) parent.getAdapter().getItem(position);
		startReplyToComment(comment, trends, position);
	}

	/**
	 * A null comment marks a reply to the trend; sendComment reads both slots back in this order.
	 */
	private void bindSendTarget(Trends trends, TrendsComment comment)
	{
		Object[] obj = new Object[2];
		obj[0] = trends;
		obj[1] = comment;
		sendView.setTag(obj);
	}

	/**
	 * Tapping one's own comment opens the copy/delete menu instead of a reply box, and the trend
	 * id is stored on the comment so a delete can address it. For anyone else's comment, the draft
	 * is keyed by trend id and comment position, and the list position comes from the adapter's
	 * findPosition.
	 */
	void startReplyToComment(TrendsComment comment, Trends trends, int position)
	{
		if (LoginControlActivity.redirectIfVisitor(getActivity()))
			return;
		int fromUid = comment.getFromUid();
		if (currentAccount.getUid() == fromUid)
		{
			comment.setTrendsId(trends.getId());
			showCommentMenu(comment);
		}
		else
		{
			if (checkUserPan())
				return;
			if (commentDraftManager == null)
				commentDraftManager = new CommentTextCache();
			String tag = "回复" + comment.getFromName() + ":";
			replyTrendsId = trends.getId();
			String input = commentDraftManager.getComment(trends.getId(), position);
			showSendBox(tag, input, ((TrendsAdapter)getAdapter()).findPosition(trends), position);
			bindSendTarget(trends, comment);
		}
	}

	/**
	 * Request 0 cancels and anything else adds. The local hook runs before the network call, so
	 * the list updates at once and the callback deals with the result.
	 */
	private void requestFavor(TrendsFavor favor, int request)
	{
		if (request == 0)
		{
			onFavorDelete(favor);
			ApiRequests.cancelFavor(this, favor.getTrendsId(),
					favor.getId(), new SimpleFavorCallback(this, favor, request));
		}
		else
		{
			onFavorAdded(favor);
			ApiRequests.addFavor(this, favor.getTrendsId(),
					favor.getTrendsUid(), new FavorCallback(this, favor, request));
		}
	}

	void copyText(final String text)
	{
		ColumnUtil.copyToClipboard(getActivity(), text);
	}

	/**
	 * Dispatches on the tag's type; a tag of any other type does nothing. A strategy with an empty
	 * url falls back to the one built from its id.
	 */
	void openLinkedItem(View v)
	{
		Object obj = v.getTag();
		if (obj instanceof TrendsLinkTiezi)
		{
			TrendsLinkTiezi tiezi = (TrendsLinkTiezi)obj;
			WebSubjectArticleActivity.startToMe(getActivity(),
					tiezi.getTieziId(), 0, 0, 0, 0);
		}
		else if (obj instanceof TrendsLinkStrategy)
		{
			TrendsLinkStrategy strategy = (TrendsLinkStrategy)obj;
			GameStrategyDetailActivity.startToMe(getActivity(),
					strategy.getStrategyId(),
					strategy.getGameId(),
					strategy.getStrategyTitle(),
					strategy.getStrategyIcon().getUrl(),
					TextUtils.isEmpty(strategy.getUrl()) ? GameStrategy.jointUrl(strategy.getStrategyId()) : strategy.getUrl(),
					strategy.getBrief(),
					-1);
		}
		else if (obj instanceof TrendsLinkArtical)
		{
			TrendsLinkArtical artical = (TrendsLinkArtical)obj;
			RecommendDetailActivity.startToMe(getActivity(), artical.getId(), artical.getTitle(), artical.getPicUrl().getUrl(), artical.getUrl(), 0);
		}
	}

	void deleteTrends(final Trends trends)
	{
		// A send status of 0 deletes the trend on the server. Any other status only calls
		// onTrendsDeleted with its id.
		if (trends.getSendStatus() == Trends.STATE_NORMAL)
		{
			ApiRequests.deleteTrends(this, trends.getId(), new OwnTrendsDeleteCallback(this, trends));
		}
		else
		{
			onTrendsDeleted(trends.getId());
		}
	}

	/**
	 * Asks with the plain delete prompt; the listener carries the trend into the confirmed action.
	 */
	void confirmDeleteTrends(final Trends trends)
	{
		showCommonDialog(AppInfoUtil.getString(R.string.ask_delete), new TrendsDeleteClickListener(this, trends));
	}

	private void deleteComment(final TrendsComment comment)
	{
		ApiRequests.deleteComment(this, comment.getTrendsId(), comment.getId(), new TrendsCommentCallback(this, comment));
	}

	/**
	 * Skipped when the activity is gone or finishing, since a dialog cannot be shown then.
	 */
	void showDeleteTrendsDialog(final Trends trends)
	{
		if (getActivity() == null || getActivity().isFinishing())
			return;
		showCommonDialog(AppInfoUtil.getString(R.string.ask_delete_trends), new TrendsClickListener(this, trends));
	}

	//////////////////////////////
	//
	// pop up menu for comments
	//
	//////////////////////////////

	ArrayList<String> menuItems;
	/**
	 * Reuses one list, cleared each time, and always offers exactly copy and delete.
	 * CommentMenuListener matches the tapped row by label text, so these strings must match the
	 * ones it compares.
	 */
	private void showCommentMenu(TrendsComment comment)
	{
		selectedComment = comment;
		if (menuItems == null)
			menuItems = new ArrayList<String>();
		else
			menuItems.clear();
		menuItems.add(getStringIfAdded(R.string.copy));
		menuItems.add(getStringIfAdded(R.string.delete));
		showMiddleDialog(menuItems, new MenuItemClickListener(this));
	}

	CommentMenuListener menuListener;

	/**
	 * The empty methods from here on are hooks for subclasses; only onCommentRemoved has a
	 * default, which sends the server delete.
	 */
	protected void onViewsFound()
	{
	}

	protected void afterDataLoaded()
	{
	}

	protected void updateHeaderView()
	{
	}

	protected void updateFooterView()
	{
	}

	protected void updateEmptyView()
	{
	}

	protected void removeFavorTrends(TrendsFavor favor)
	{
	}

	protected void uploadTrends(Trends trends, boolean isDelete)
	{
	}

	protected void onCommentAdded(TrendsComment comment)
	{
	}

	protected void onCommentDeleted(TrendsComment comment)
	{
	}

	protected void onCommentRemoved(TrendsComment comment)
	{
		deleteComment(comment);
	}

	protected void reportTrends(Trends trends)
	{
	}

	protected void onFavorAdded(TrendsFavor favor)
	{
	}

	protected void onFavorDelete(TrendsFavor favor)
	{
	}

	protected void onFavorTrendsDeleted(TrendsFavor favor)
	{
	}

	protected void onFavorFailed(TrendsFavor favor)
	{
	}

	protected void onCommentTrendsDeleted(TrendsComment comment)
	{
	}

	protected void onTrendsDeleted(int trendsId)
	{
	}

	/**
	 * Posted by adjustForKeyboard to scroll the list by scrollOffset.
	 */
	private Runnable scrollRunnable = new SmoothScrollRunnable(this);

	private boolean autoScroll = true;

	/**
	 * The view's tag must be a TrendsLinkGame; its id and text open that game's trends.
	 */
	protected void openGameTrends(View v)
	{
		TrendsLinkGame game = (TrendsLinkGame)v.getTag();
		GameTrendsActivity.startGameTrends(getActivity(), game.getGameId(), game.getText());
	}

	private int pendingPosition;//the position of the comment being replied to

	/**
	 * The spacer header grows by the keyboard height so there is room to scroll the target above
	 * it. scrollOffset is the anchor's bottom minus the space left above the keyboard and a 54dp
	 * bar. Example: screen 1920, keyboard 400, 54dp = 162px at density 3 gives 1358; an anchor at
	 * 1500 with height 100 gives an offset of 242. The scroll is delayed 200ms on the send view.
	 */
	protected void adjustForKeyboard(View v, int position)
	{
		int keyboardHeight = this.keyboardHeight;
		setSpacerHeight(keyboardHeight);

		pendingPosition = position;
		int screenHeight = ScreenUtil.getMaxScreenSize();
		int keyboardVisibleSpace = screenHeight - keyboardHeight - ScreenUtil.dipToPx(54.0F);
		scrollOffset = anchorTop + anchorHeight - keyboardVisibleSpace;
		sendView.postDelayed(scrollRunnable, 200);
	}

	int scrollOffset;
	/**
	 * Measures the tapped view before replying so adjustForKeyboard sees this target's position.
	 */
	protected void onReplyTargetSet(View view, int position, TrendsComment comment, Trends trends)
	{
		measureAnchor(view);
		commentPosition = position;
		startReplyToComment(comment, trends, position);
	}

	/**
	 * Posting with no delay defers positioning to a later message, after the current layout work;
	 * the old input is cleared before the bar is shown.
	 */
	protected void showInputBar(View anchor, View input, int listTop)
	{
		getListView().postDelayed(new ViewPositionRunnable(this, anchor, listTop), 0);
		sendView.clearInput();
		sendView.setVisibility(View.VISIBLE);
	}

	/**
	 * Un-favor finds the user's own favor by uid. If that favor is still in the favor cache, its
	 * add was never sent, so removing it locally cancels both with no request. Favoring checks the
	 * favor list of queued cancels the same way. Both containment checks go through
	 * TrendsFavor.equals. Only when nothing is queued does requestFavor call the server.
	 */
	protected void toggleFavor(Trends trends)
	{
		if (checkUserPan())
			return;
		if (trends.getFavored() > 0)
		{
			// send unlike
			TrendsFavor myFavor = null;
			for (TrendsFavor favor : trends.getFavors())
			{
				if (favor.getUid() == currentAccount.getUid())
				{
					myFavor = favor;
					break;
				}
			}
			if(myFavor != null)
			{
				myFavor.setTrendsId(trends.getId());
				myFavor.setTrendsUid(trends.getUid());
				if (CommonData.getInstance().getFavorCache().contains(myFavor))
				{
					onFavorDelete(myFavor);
					CommonData.getInstance().getFavorCache().remove(myFavor);
				}
				else
					requestFavor(myFavor, 0);
			}
		}
		else //favor not present
		{
			TrendsFavor favor = new TrendsFavor();
			favor.setUid(currentAccount.getUid());
			favor.setNickname(currentAccount.getNickname());
			favor.setTrendsId(trends.getId());
			favor.setTrendsUid(trends.getUid());
			favor.setIsFriend(0);
			favor.setAvatar(new PicUrl(currentAccount.getAvatar()));
			// The favor list holds cancels that resendPendingUnfavors will send, so removing a
			// match undoes the pending un-favor.
			if (CommonData.getInstance().getFavorList().contains(favor))
			{
				onFavorAdded(favor);
				CommonData.getInstance().getFavorList().remove(favor);
			}
			else
				requestFavor(favor, 1);
		}
	}

	/**
	 * Nothing is shown when the fragment is detached or there is no response.
	 */
	protected void showResponseError(SimpleResponse response)
	{
		if(getActivity() == null || response == null)
			return;
		ToastUtils.showToast(getActivity(), response.getDesc());
	}

	/**
	 * Builds a placeholder comment with a temporary id and shows it through onCommentAdded before
	 * the server replies. toUid stays -1 for a reply to the trend, and is set to the author of the
	 * comment being replied to otherwise. The draft under (trend id, position) is dropped. With no
	 * target in the tag, nothing is sent.
	 */
	protected void sendComment(String comment, int position)
	{
		Object obj = sendView.getTag();
		int toCommentId = -1;
		if (obj != null)
		{
			Object[] objects = (Object[])obj;
			Trends toTrends = (Trends)objects[0];
			TrendsComment toComment = (TrendsComment)objects[1];
			TrendsComment pendingComment = new TrendsComment();
			pendingComment.setId(TrendsComment.getTempId());
			pendingComment.setTrendsUid(toTrends.getUid());
			pendingComment.setTrendsId(toTrends.getId());
			pendingComment.setContent(comment);
			pendingComment.setFromUid(currentAccount.getUid());
			pendingComment.setFromName(currentAccount.getNickname());
			pendingComment.setFromAvatar(new PicUrl(currentAccount.getAvatar()));
			pendingComment.setToUid(-1);
			if (toComment != null)
			{
				toCommentId = toComment.getId();
				pendingComment.setToCommentId(toCommentId);
				pendingComment.setToUid(toComment.getFromUid());
				pendingComment.setToName(toComment.getFromName());
				pendingComment.setToAvatar(toComment.getFromAvatar());
				pendingComment.setToIsFriend(1);
			}
			onCommentAdded(pendingComment);
			if (commentDraftManager == null)
				commentDraftManager = new CommentTextCache();
			commentDraftManager.removeComment(pendingComment.getTrendsId(), position);
			ApiRequests.addComment(this, toTrends.getId(), toTrends.getUid(),
					pendingComment.getToUid(), toCommentId, comment,
					new AddCommentCallback(this, pendingComment));
		}
	}

	protected void showSendBox(String tag, String input, int listTop, int position)
	{
		// The send view is looked up once, first in the activity and then in the fragment. Its
		// dismiss listener is bound only on that first lookup, the send listener on every call.
		if (sendView == null)
		{
			sendView = (SendView)getActivity().findViewById(R.id.sendview);
			if (sendView == null && getView() != null)
				sendView = (SendView)getView().findViewById(R.id.send_view);

			if (sendView == null)
				return;
			sendView.setOnDismissListener(new SendViewListener(this));

		}
		// The send listener is rebound on each call so it carries this call's position.
		sendView.setSendListenter(new SendClickListener(this, position));
		showInputBar(getListView(), sendView, listTop);
		sendView.setHintOrText(tag, input);
		sendView.showInput();
	}

	/**
	 * Always allows sending; subclasses may override to validate the text.
	 */
	protected boolean canSend(String input)
	{
		return true;
	}

	/**
	 * Drafts are keyed by isCommentReply, replyTrendsId and position, matching the keys the reply
	 * paths read.
	 */
	protected void saveDraft(int position)
	{
		String comment = sendView.getSendText();
		if (commentDraftManager == null)
			commentDraftManager = new CommentTextCache();
		commentDraftManager.cacheComment(isCommentReply, replyTrendsId, position, comment);
	}

	/**
	 * Hides the bar and clears the text without saving a draft.
	 */
	public void hideSendBox()
	{
		if (sendView != null && sendView.getVisibility() == View.VISIBLE)
		{
			sendView.setVisibility(View.GONE);
			sendView.showKeyboard();
			sendView.clearInput();
		}
	}

	/**
	 * The draft is saved before clearInput, which would otherwise empty the text that getSendText
	 * reads.
	 */
	public void hideSendBoxAndSave(int position)
	{
		if (sendView != null && sendView.getVisibility() == View.VISIBLE)
		{
			sendView.setVisibility(View.GONE);
			saveDraft(position);
			sendView.showKeyboard();
			sendView.clearInput();
		}
	}

	/**
	 * Stores screen coordinates; a null view leaves the previous anchor values in place.
	 */
	protected void measureAnchor(View view)
	{
		if (view != null)
		{
			int[] location = new int[2];
			location[0] = 0;
			location[1] = 0;
			view.getLocationOnScreen(location);

			anchorTop = location[1];
			anchorHeight = view.getHeight();
		}
	}

	// Inject the spacerView as a list header
	private void ensureSpacerView()
	{
		// Created once, at zero height; setSpacerHeight later resizes it. Skipped if the refresh
		// list view is not there yet.
		if (spacerView == null)
		{
			spacerView = new View(getContext());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
			spacerView.setLayoutParams(params);
			if(getRefreshListView() != null)
				getRefreshListView().addHeaderView(spacerView);
		}
	}

	/**
	 * Returns whether a visible bar was closed, saving its draft under commentPosition.
	 */
	public boolean dismissSendBoxIfShown()
	{
		if (sendView != null && sendView.getVisibility() == View.VISIBLE)
		{
			hideSendBoxAndSave(commentPosition);
			return true;
		}
		return false;
	}
	/**
	 * A null trend is ignored; the callback receives the trend to update the list once the server
	 * answers.
	 */
	protected void deleteTrendsAsAdmin(Trends trends)
	{
		if (trends != null)
			ApiRequests.manageTrends(this, trends.getUid(),
					trends.getId(), 2, new TrendsDeleteCallback(this, trends));
	}

	/**
	 * Runs after the base binding so the list exists before the spacer header is added.
	 */
	@Override protected void bindData()
	{
		super.bindData();
		ensureSpacerView();
	}

	/**
	 * The queued map is swapped for an empty one before the request, so comments queued meanwhile
	 * go to the new map. The old map is passed to the callback so it can match the results. An
	 * empty batch sends nothing.
	 */
	protected void flushPendingComments()
	{
		if (CommonData.getInstance().getTrendsCommentMap() != null)
		{
			HashMap<Integer, ArrayList<TrendsComment>> commentMap = CommonData
					.getInstance().getTrendsCommentMap();
			CommonData.getInstance().setTrendsCommentMap(
					new HashMap<Integer, ArrayList<TrendsComment>>());
			JSONArray array = new JSONArray();
			for (Map.Entry<Integer, ArrayList<TrendsComment>> entry : commentMap
					.entrySet())
			{
				ArrayList<TrendsComment> list = entry.getValue();
				for (int i = 0; i < list.size(); i++)
				{
					TrendsComment comment = list.get(i);
					array.put(comment.getParmJson());
				}
			}
			if (array.length() > 0)
			{
				ApiRequests.addComments(this, array.toString(), new BatchAddCommentCallback(this, commentMap));
			}
		}
	}

	/**
	 * Mirrors flushPendingComments for queued deletions, sending each comment's delete JSON in one
	 * batch.
	 */
	protected void flushDeletedComments()
	{
		if (CommonData.getInstance().getPendingComments() != null)
		{
			HashMap<Integer, ArrayList<TrendsComment>> commentMap = CommonData
					.getInstance().getPendingComments();
			CommonData.getInstance().setPendingComments(new HashMap<Integer, ArrayList<TrendsComment>>());
			JSONArray array = new JSONArray();
			for (Map.Entry<Integer, ArrayList<TrendsComment>> entry : commentMap
					.entrySet())
			{
				ArrayList<TrendsComment> list = entry.getValue();
				for (int i = 0; i < list.size(); i++)
				{
					TrendsComment comment = list.get(i);
					array.put(comment.getDelJson());
				}
			}
			if (array.length() > 0)
			{
				ApiRequests.deleteComments(this, array.toString(), new BatchDeleteCommentCallback(this, commentMap));
			}
		}
	}

	/**
	 * Has no effect before ensureSpacerView has created the spacer.
	 */
	public void setSpacerHeight(int height)
	{
		if(spacerView != null)
		{
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) spacerView.getLayoutParams();
			lp.height = height;
			spacerView.setLayoutParams(lp);
		}
	}

	/**
	 * Sends one add request for each favor cached while offline; the counter gate keeps a second
	 * call from sending the same favors while a batch is in flight.
	 */
	protected synchronized void resendPendingFavors()
	{
		if(CommonData.getInstance().getFavorCache() != null && pendingFavorCount <= 0)
		{
			for (int i = 0; i < CommonData.getInstance().getFavorCache().size(); i++)
			{
				TrendsFavor favor = CommonData.getInstance().getFavorCache().get(i);
				pendingFavorCount++;
				ApiRequests.addFavor(this, favor.getTrendsId(), favor.getTrendsUid(), new FavorRemovalCallback(this, favor));
			}
		}
	}

	/**
	 * Sends one cancel request for each queued un-favor, gated by its own counter in the same way.
	 */
	protected void resendPendingUnfavors()
	{
		if(CommonData.getInstance().getFavorList() != null && pendingUnfavorCount <= 0)
		{
			for (int i = 0; i < CommonData.getInstance().getFavorList().size(); i++)
			{
				TrendsFavor favor = CommonData.getInstance().getFavorList().get(i);
				pendingUnfavorCount++;
				ApiRequests.cancelFavor(this, favor.getTrendsId(),favor.getId(),
						new PendingRequestCallback(this));
			}
		}
	}


	/**
	 * An empty ColorDrawable is transparent, so rows get no pressed highlight; onViewsFound then
	 * lets subclasses look up their views.
	 */
	@Override
	public void findView(View view)
	{
		super.findView(view);
		getRefreshListView().setSelector(new ColorDrawable());
		onViewsFound();
	}
	/**
	 * The base listeners come first, then the item click and touch listeners are bound to the
	 * list.
	 */
	@Override
	protected void setListener()
	{
		super.setListener();
		getListView().setOnItemClickListener(itemClickListener);
		getRefreshListView().setTouchEventListener(new ListViewTouchListener(this));
	}

	/**
	 * menuType 1 copies the trend's text; any other type copies the comment's text when one is
	 * set. Actions are chosen by comparing the tapped row's label with the resource strings.
	 */
	class CommentMenuListener implements AdapterView.OnItemClickListener
	{
		private Trends trends;
		private int position;
		private int menuType;
		private TrendsComment comment;

		public CommentMenuListener(Trends trends, int position, int menuType)
		{
			this.trends = trends;
			this.position = position;
			this.menuType = menuType;
		}

		public void setComment(TrendsComment comment)
		{
			this.comment = comment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id)
		{
			dismissDialog();
			String text = ((TextView) view).getText().toString();
			if (getStringIfAdded(R.string.copy).equals(text))
			{
				if (menuType == 1)
					copyText(trends.getContent());
				else if (comment != null)
					copyText(comment.getContent());
			}
			else if (AppInfoUtil.getString(R.string.report).equals(text))
			{
				reportTrends(trends);
			}
			else if (getStringIfAdded(R.string.delete).equals(text) && comment != null)
			{
				// If the comment was still in CommonData's pending list, removing it there is
				// enough; otherwise it was already sent, so the server delete goes through
				// onCommentRemoved.
				onCommentDeleted(comment);
				// remove from pending list directly
				if (!CommonData.getInstance().removeComment(comment, trends.getId()))
				{
					comment.setTrendsId(trends.getId());
					onCommentRemoved(comment);
				}
			}
		}

	}

}
