/*
 * Inflates the emotion keyboard layout into itself and wires its three children. Page events from
 * the page view reach the indicator view through EmotionPageListener. Other page-view events and
 * toolbar clicks go to listeners that hold this keyboard. The delegate, edit text and bar listener
 * are kept in package-visible fields set after construction. setBuilder passes one shared config
 * to both the page view and the toolbar.
 */
package com.zallarix.widget.emotionkbd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zallarix.ccplayer.servicemodules.emoji.EmoticonBean;
import com.zallarix.widget.ChatLayout;
import com.cyrovel.kxzd.R;

public class EmotionKeyBoard extends LinearLayout {

	EmotionsPageView pageView;

	EmotionsIndicatorView indicatorView;

	EmotionsToolBarView toolBarView;

	ChatLayout.KeyBoardBarListener barViewListener;

	private Context context;

	Delegate delegate;

	EditText editText;

	public EmotionKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root must come before initViews, which looks up the children
		// by id.
		inflater.inflate(R.layout.view_emotion_keyboard, this);
		this.context = context;
		initViews();
	}

	public void initViews() {
		pageView = (EmotionsPageView) findViewById(R.id.emotion_view_epv);
		indicatorView = (EmotionsIndicatorView) findViewById(R.id.emotion_view_eiv);
		toolBarView = (EmotionsToolBarView) findViewById(R.id.emotion_view_etv);
		// Each listener gets this keyboard, so it can reach the sibling views and the fields set
		// later.
		pageView.setOnIndicatorListener(new EmotionPageListener(this));
		pageView.setIViewListener(new EmotionPageViewListener(this));
		toolBarView.setOnToolBarItemClickListener(new EmotionToolItemClickListener(this));
	}

	public void resetPages() {
		if (pageView != null) {
			pageView.resetPages();
		}
	}

	public void setBuilder(EmotionKeyboardConfig builder) {
		pageView.setBuilder(builder);
		toolBarView.setBuilder(builder);
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	public void setKeyBoardBarViewListener(ChatLayout.KeyBoardBarListener barViewListener) {
		this.barViewListener = barViewListener;
	}

	/**
	 * Callbacks for picking an emoticon and for deleting, supplied by the keyboard's owner.
	 */
	public static interface Delegate {
		void selectEmotions(EmoticonBean bean);

		void delEmotions();
	}

}
