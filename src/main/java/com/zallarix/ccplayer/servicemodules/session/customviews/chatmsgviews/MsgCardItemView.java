/*
 * A chat row showing a shared user card, with avatar, nickname and account, inside a bubble, built
 * on MsgHeaderItemView's hooks. initContentRoot inflates the card once and caches its child views.
 * bindContent fills them from whisper.getCardMsg(), while onBindBubble and bindContent choose the
 * background and padding by fromMe. A tap on the card starts VisitUserActivity for the card's
 * user.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

public class MsgCardItemView extends MsgHeaderItemView {
	private RelativeLayout cardContainer;
	private ScaleImageView cardImage;
	private TextView nickView, accountView;
	private int avatarSize = ScreenUtil.dipToPx(36.0F);

	public MsgCardItemView(Context context) {
		super(context);
	}

	public MsgCardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Own messages get bubble_my_mp; all others get bubble_others.
	 */
	@Override
	protected void onBindBubble() {
		if (fromMe) {
			cardContainer.setBackgroundResource(R.drawable.bubble_my_mp);
		} else {
			cardContainer.setBackgroundResource(R.drawable.bubble_others);
		}
	}

	@Override
	protected void initContentRoot() {
		// The container gets id_content so onClick can recognise it, takes this view as its click
		// and long-click listener, and is fixed at 204 dp wide. The child views are looked up once
		// here and reused on every bind.
		if (cardContainer == null) {
			cardContainer = (RelativeLayout) LayoutInflater.from(getContext())
					.inflate(R.layout.item_whisper_card, this, false);
			cardContainer.setId(R.id.id_content);
			cardContainer.setOnClickListener(this);
			cardContainer.setOnLongClickListener(this);
			addView(cardContainer);
			LayoutParams layoutParams = (LayoutParams) cardContainer.getLayoutParams();
			layoutParams.width = ScreenUtil.dipToPx(204.0F);

			cardImage = (ScaleImageView) cardContainer.findViewById(R.id.card_image);
			cardImage.setCornerRadius(ScreenUtil.dipToPxFloat(4.0F));
			nickView = (TextView) cardContainer.findViewById(R.id.card_nick);
			accountView = (TextView) cardContainer.findViewById(R.id.card_card);
		}
	}

	@Override
	public void bindContent() {
		int padding = ScreenUtil.dipToPx(10.0F);
		int activePadding = ScreenUtil.dipToPx(17.5f);
		// The wider 17.5 dp padding goes on the right for own messages and on the left for others,
		// mirroring the bubble; the other sides get 10 dp.
		if (fromMe) {
			cardContainer.setPadding(padding, padding, activePadding, padding);
		} else {
			cardContainer.setPadding(activePadding, padding, padding, padding);
		}
		Whisper.CardMsg cardMsg = whisper.getCardMsg();
		nickView.setText(cardMsg.nick);
		accountView.setText(cardMsg.yxaccount);
		// cardMsg.picUrl must be non-null, because its URL is requested at the 36 dp avatar size.
		// icon_default_avatar_110 is passed as the default drawable.
		ImageUrlBuilder.displayImage(cardImage, cardMsg.picUrl,
				cardMsg.picUrl.getUrlBySize(avatarSize, ImageUrlBuilder.PicType.HEADER),
				R.drawable.icon_default_avatar_110, avatarSize, avatarSize);
	}

	@Override
	protected void updateLayoutRules() {
		super.updateLayoutRules();
		applyAlignment((LayoutParams) cardContainer.getLayoutParams());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.id_content) {
			// getContext() is cast to BaseWhisperActivity, so this view must be created with such
			// an activity as its context. showNoneMode is called on its chatLayout before the
			// activity starts with the card's uid, nick and picture URL.
			BaseWhisperActivity activity = (BaseWhisperActivity) getContext();
			activity.chatLayout.showNoneMode();
			Whisper.CardMsg cardMsg = whisper.getCardMsg();
			VisitUserActivity.startVisitUser(activity, cardMsg.uid, cardMsg.nick,
					cardMsg.picUrl.getUrl());
		}
	}
}
