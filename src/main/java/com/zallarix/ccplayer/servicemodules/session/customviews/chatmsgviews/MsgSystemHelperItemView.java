/*
 * Renders one system-helper chat message: a square icon, a title line and, for most actions, an
 * emoticon-parsed comment plus a second text line. initContentRoot inflates the layout once and
 * caches its child views, bindContent fills them from the whisper's TiebaMessage, and onClick
 * opens the related screen when the inner content area is tapped. The cached views are shared by
 * every later bind, so initContentRoot must have run before bindContent or onClick touch them. No
 * bubble background is drawn for this message type.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.models.TiebaMessage;
import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.text.MTextView;
import com.cyrovel.kxzd.R;

/**
 * 系统帮助消息 Item Layout
 */
@SuppressWarnings("unused")
public class MsgSystemHelperItemView extends MsgHeaderItemView {
    /**
     * Icon edge in pixels, computed once per instance; used both for the requested image size and
     * for the display bounds, so the icon is square.
     */
    private int avatarSize = ScreenUtil.dipToPx(36.0F);
	
	private View contentRl;
	private RelativeLayout helperLayout;
	
	private TextView titleText;
	private TextView stickText;
	private MTextView contentText;
	
	private ScaleImageView stickImage;

	public MsgSystemHelperItemView(Context context) {
		super(context);
	}
	
	public MsgSystemHelperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	@Override
	protected void initContentRoot() {
		// Guarded so repeated calls reuse the same inflated views instead of adding a second
		// layout to this parent.
		if (helperLayout == null) {
			helperLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_whisper_system_helper, this, false);
			// Gives the inflated root the shared content id, the same id the other message views
			// assign to their main content view.
			helperLayout.setId(R.id.id_content);
			helperLayout.setOnLongClickListener(this);
			
			contentRl = helperLayout.findViewById(R.id.content2_rl);
			contentRl.setOnClickListener(this);
			
			addView(helperLayout);
			
			// inflate with attachToRoot false still generates LayoutParams of this parent's type,
			// so the cast holds; the margin is edited on that object in place.
			LayoutParams layoutParams = (LayoutParams) helperLayout.getLayoutParams();
			layoutParams.rightMargin = ScreenUtil.dipToPx(20.0F);
			
			stickImage = (ScaleImageView) helperLayout.findViewById(R.id.stick_iv);
			stickImage.setCornerRadius(ScreenUtil.dipToPxFloat(4.0F));
			contentText = (MTextView) helperLayout.findViewById(R.id.content_tv);
            contentText.setMovementMethod(contentText.linkMovementMethod);
			titleText = (TextView) helperLayout.findViewById(R.id.title_tv);
			stickText = (TextView) helperLayout.findViewById(R.id.stick_tv);
		}
	}
	
	@Override
	protected void bindContent() {
		TiebaMessage tiebaMessage = whisper.getTiebaMessage();
		// Actions 37 and 38 show only the title: the comment and second text line are hidden and
		// the title gets 5dp of top padding.
		if (tiebaMessage.action == 37 || 
				tiebaMessage.action == 38) {
			CharSequence sequence = whisper.handleTiebaMessage();
			titleText.setText(sequence);
			contentText.setVisibility(View.GONE);
			stickText.setVisibility(View.GONE);
			titleText.setPadding(0, ScreenUtil.dipToPx(5.0F), 0, 0);
		} else {
			// Clears the top padding the other branch sets, so a later bind on this same view does
			// not keep it.
			titleText.setPadding(0, 0, 0, 0);

            stickText.setVisibility(View.VISIBLE);
            contentRl.setVisibility(View.VISIBLE);

			CharSequence sequence = whisper.handleTiebaMessage();
			// Only a SpannableString result gets a LinkMovementMethod, which is what lets
			// clickable spans in the title receive taps.
			if (sequence instanceof SpannableString) {
				titleText.setMovementMethod(LinkMovementMethod.getInstance());
			}

            titleText.setText(sequence);

            // An empty or null comment hides the comment view; the parse and setMText below still
            // run either way.
            contentText.setVisibility(!TextUtils.isEmpty(tiebaMessage.comment) ? View.VISIBLE : View.GONE);
            SpannableStringBuilder s = EmotionParser.buildDefaultEmotionSpannable(tiebaMessage.comment, true);
            contentText.setMText(s);

            stickText.setText(tiebaMessage.content);
		}

		// Runs for every action, so the icon is always loaded at avatarSize with img_default as
		// the placeholder.
		PicUrl gIconPicUrl = tiebaMessage.getGIconPicUrl();
        String stickPictureUrl = gIconPicUrl.getUrlBySize(avatarSize, ImageUrlBuilder.PicType.HEADER);
		ImageUrlBuilder.displayImage(stickImage, gIconPicUrl, stickPictureUrl, 
				R.drawable.img_default, avatarSize, avatarSize);

        // A new listener is attached on each bind.
        contentText.setOnClickListener(new MsgSystemHelperClickListener(this));
	}
	
	@Override
	protected void updateLayoutRules() {
		super.updateLayoutRules();
        LayoutParams layoutParams = (LayoutParams) helperLayout.getLayoutParams();
        applyAlignment(layoutParams);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
        // Only the inner content area opens the Tieba screen; the long-click on the outer layout
        // is handled elsewhere through this view as listener.
        if (id == R.id.content2_rl) {
			TiebaMessage tiebaMessage = whisper.getTiebaMessage();
			TiebaControlUtil.dispatchToTiebaActivity(getContext(), tiebaMessage, 1);
		}
	}

    @Override
    protected void onBindBubble() {/*donothing*/}
	
}
