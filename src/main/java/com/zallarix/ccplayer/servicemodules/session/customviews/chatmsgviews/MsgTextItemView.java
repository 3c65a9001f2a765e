/*
 * Renders a plain text chat message as one EmoticonTextView inside a speech bubble whose drawable
 * and padding depend on the sending side. initContentRoot creates the text view once, onBindBubble
 * picks the bubble drawable, bindContent sets padding and the message spannable, and
 * updateLayoutRules sizes the view after the base class's own rules have been applied.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.SelectableLinkMovementMethod;
import com.zallarix.util.gif2.EmoticonTextView;
import com.cyrovel.kxzd.R;

/**
 * 文本消息 Item Layout
 */
@SuppressWarnings("unused")
public class MsgTextItemView extends MsgHeaderItemView {
    /**
     * Base bubble padding in pixels; one horizontal side is scaled by 1.7 in bindContent.
     */
    private int bubblePadding = ScreenUtil.dipToPx(10.0F);
    private EmoticonTextView textView;
    
	public MsgTextItemView(Context context) {
		super(context);
	}
	
	public MsgTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	private void initHeaderView() {
		// Guarded so the text view is created and added only once per item view.
		if (textView == null) {
			textView = new EmoticonTextView(getContext());
			// Shared content id, so layout rules that refer to the content view find this text
			// view.
			textView.setId(R.id.id_content);
			textView.setOnLongClickListener(this);
            textView.setMovementMethod(SelectableLinkMovementMethod.getInstance());

			textView.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_33));// 33
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(16.0F));
			addView(textView);
		}
	}

    @Override
    protected void onBindBubble() {
        if (fromMe) {
            textView.setBackgroundResource(R.drawable.bubble_my);
        } else {
            textView.setBackgroundResource(R.drawable.bubble_others);
        }
    }
	
	@Override
	protected void initContentRoot() {
		initHeaderView();
	}
	
	@Override
	protected void bindContent() {
		textView.setText("");

        // stateLayout may be null here, hence the check; text messages always hide it.
        if (stateLayout != null) stateLayout.setVisibility(GONE);

        // With bubblePadding at 10px, a message from me gets 10,10,17,10 and one from others
        // 17,10,10,10, so the larger gap sits on the opposite side for each.
        if (fromMe) {
            textView.setPadding(bubblePadding, bubblePadding, (int) (bubblePadding * 1.7f), bubblePadding);
        } else  {
            textView.setPadding((int) (bubblePadding * 1.7f), bubblePadding, bubblePadding, bubblePadding);
        }
		
		textView.setText(whisper.getMsgSpannableString(getContext()));
	}
	
	@Override
	protected void updateLayoutRules() {
		super.updateLayoutRules();
        
		LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        // Messages from the team system sender fill the row width with a 20dp right margin; all
        // others wrap their content.
        if (whisper.sender == Whisper.SYS_MSG_UID_TAEM) {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.rightMargin = ScreenUtil.dipToPx(20.0F);
        } else {
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;

			// Caps bubble width at the shorter screen edge minus 120dp minus two common margins;
			// for example 1080 - 360 - 2*48 = 624px if those dp values come to 360 and 48.
			textView.setMaxWidth(ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(120.0F) 
					- (int) getResources().getDimension(R.dimen.common_margin) * 2);
        }
		
		applyAlignment(layoutParams);
	}
}
