/*
 * Builds an Android title bar as a RelativeLayout with three regions: a left container, a right
 * container pinned to the parent's right edge, and a single-line title placed to the right of the
 * left container. The constructors create only these containers and the title. reset() removes
 * every child, clears the cached references, rebuilds the containers, then fills the left side
 * through layoutLeft and the right side through layoutRight from two TitleBarViewType values.
 * Child views are created on demand into fields and are tied together by fixed resource ids that
 * the relative-layout rules refer to. Most setters and getters act only on views the chosen types
 * created, and many of them do nothing when their view is absent.
 */
package com.zallarix.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.tint.TintImageView;
import com.cyrovel.kxzd.R;

/**
 * title bar
 * 
 */

public class TitleBar extends RelativeLayout {

	/**
	 * LEFT_* values are only tested by layoutLeft and RIGHT_* values only by layoutRight.
	 * RIGHT_EMPTY matches none of layoutRight's checks, so the right container stays empty.
	 * LEFT_EMPTY still gets the hidden arrow and tab view.
	 */
	public enum TitleBarViewType {
		LEFT_EMPTY, RIGHT_EMPTY, LEFT_ONE_IMAGE, LEFT_ONE_TEXT, LEFT_IMAGE_TEXT, RIGHT_ONE_NORMAL_TEXT, RIGHT_ONE_TEXT,
		RIGHT_ONE_IMAGE, RIGHT_TEXT_IMAGE, RIGHT_TWO_PICS, RIGHT_IMAGE_REDPOINT, RIGHT_THREE_PICS
	}


	/**
	 * Updated only by the setBackgroundColor override. The resource background applied in
	 * initTitleBar leaves it unchanged, so it stays 0 until setBackgroundColor is called.
	 */
	private int backgroundColorInt;
	private ImageView leftArrowIv;
	private ImageView leftIv;
	private TextView leftTv;
	private View leftView;
	private View rightView;
	private TextView redNum1Tv;
	private RelativeLayout rightView1;
	private RelativeLayout rightImage2Layout;
	private TextView rightTv;
	private View tabView;
	protected ImageView rightImage2;
	protected View titleView;
	protected TextView titleTv;
	protected ImageView rightImage;

	/**
	 * Holds the right padding rightView1 had when it was built (16dp converted to pixels);
	 * setRightRedPointVisiable compares against this value and restores it.
	 */
	int rightPadding = 0;

	public TitleBar(Context context) {
		super(context);
		initTitleBar();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTitleBar();
	}

	private void initLeftIv() {
		// The null guard only creates the view once per reset. Its id is the anchor leftTv uses
		// with RIGHT_OF.
		if (leftIv == null) {
			leftIv = new TintImageView(getContext());
			leftIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			leftIv.setId(R.id.id_titleBar_left_iv);
			leftIv.setImageResource(R.drawable.selector_top_back_btn);
		}
	}
	private void initTabView() {
		// Inflated without a parent, so its layout params come only from the addView call in
		// layoutLeft. There is no guard, so each layoutLeft call replaces the field with a new
		// view.
		tabView = LayoutInflater.from(getContext()).inflate(R.layout.view_tab, null);
	}

	private void initLeftArrow() {
		if (leftArrowIv == null) {
			leftArrowIv = new TintImageView(getContext());
			leftArrowIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			leftArrowIv.setId(R.id.id_titleBar_left_arrow_iv);
			leftArrowIv.setImageResource(R.drawable.shequ_title_down);
		}
	}

	private void initLeftTv() {
		if (leftTv == null) {
			leftTv = new TextView(getContext());
			leftTv.setId(R.id.id_titleBar_left_tv);
			TextViewCompat.setTextAppearance(leftTv, R.style.public_sub_title_txt_style);
			int padding = ScreenUtil.dipToPx(8f);
			leftTv.setPadding(padding, padding, padding, padding);
			// Caps the left text at 180dp, and the single-line end ellipsis truncates longer
			// labels instead of wrapping them.
			leftTv.setMaxWidth(ScreenUtil.dipToPx(180f));
			leftTv.setEllipsize(TextUtils.TruncateAt.END);
			leftTv.setSingleLine();
		}
	}

	private void initLeftView() {
		if (null == leftView) {
			// Width is WRAP_CONTENT from layoutViews, so this container grows with its children;
			// setLeftButtonClickListener attaches to it, so taps on any left child reach that
			// listener.
			leftView = new RelativeLayout(getContext());
			leftView.setId(R.id.id_titleBar_left_view);
			leftView.setPadding(ScreenUtil.dipToPx(5f), 0, ScreenUtil.dipToPx(5f), 0);
			leftView.setBackgroundResource(R.drawable.title_btn_transparent_sel);
		}
	}

	/**
	 * Always builds new views, and the return value is added to the right container's width. For
	 * example, 46dp = the 30dp icon + 8dp padding on each side.
	 */
	private int initRightImage2() {
		rightImage2Layout = new RelativeLayout(getContext());
		rightImage2Layout.setId(R.id.id_titleBar_right_iv2);
		rightImage2Layout.setPadding(ScreenUtil.dipToPx(8f), 0, ScreenUtil.dipToPx(8f), 0);
		rightImage2Layout.setBackgroundResource(R.drawable.title_btn_transparent_sel);

		rightImage2 = new TintImageView(getContext());
		rightImage2.setId(R.id.id_titleBar_right_iv2);
		rightImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams rightlp = new RelativeLayout.LayoutParams(ScreenUtil.dipToPx(30f), ScreenUtil.dipToPx(30f));
		rightlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rightImage2Layout.addView(rightImage2, rightlp);

		return ScreenUtil.dipToPx(46f);
	}

	/**
	 * Always builds a new icon container and badge. The returned width is 30dp icon + 2 × 16dp
	 * padding + 2dp = 64dp, which layoutRight adds to the right container's width.
	 */
	private int initRightView1(TitleBarViewType rightType) {
		rightView1 = new RelativeLayout(getContext());
		rightView1.setId(R.id.id_titleBar_right_iv1);
		rightView1.setBackgroundResource(R.drawable.title_btn_transparent_sel);

		rightImage = new TintImageView(getContext());
		rightImage.setId(R.id.id_titleBar_right_tv1_iv);
		RelativeLayout.LayoutParams rightlp = new RelativeLayout.LayoutParams(ScreenUtil.dipToPx(30f), ScreenUtil.dipToPx(30f));
		rightlp.addRule(RelativeLayout.CENTER_IN_PARENT);

		rightView1.addView(rightImage, rightlp);

		// 右侧图标上的红点数字
		redNum1Tv = new TextView(getContext());
		// The badge is pinned to the icon's top-right corner through the icon's id, and it starts
		// at 9dp and hidden; setRedNum1Text resizes it and shows it.
		RelativeLayout.LayoutParams redNumLp1 = new RelativeLayout.LayoutParams(ScreenUtil.dipToPx(9f), ScreenUtil.dipToPx(9f));
		redNumLp1.addRule(RelativeLayout.ALIGN_TOP, R.id.id_titleBar_right_tv1_iv);
		redNumLp1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.id_titleBar_right_tv1_iv);
		redNum1Tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		redNum1Tv.setBackgroundResource(R.drawable.bg_session_red_point);
		redNum1Tv.setTextColor(Color.parseColor("#ffffff"));
		redNum1Tv.setGravity(Gravity.CENTER);
		redNum1Tv.setVisibility(View.GONE);

		rightView1.addView(redNum1Tv, redNumLp1);

		int rightView1Width = rightlp.width;
		rightView1.setPadding(ScreenUtil.dipToPx(16f), 0, ScreenUtil.dipToPx(16f), 0);
		rightView1Width += ScreenUtil.dipToPx(32f);
		rightView1Width += ScreenUtil.dipToPx(2f);

		// Must run after setPadding so that the recorded value is the 16dp padding.
		rightPadding = rightView1.getPaddingRight();
		return rightView1Width;
	}

	private void initRightView() {
		if (rightView == null) {
			rightView = new RelativeLayout(getContext());
			rightView.setId(R.id.id_titleBar_right_view);
		}
	}



	private void initRightText(TitleBarViewType rightType) {
		if (rightTv == null) {
			rightTv = new TextView(getContext());
			rightTv.setId(R.id.id_titleBar_right_tv);
			rightTv.setGravity(Gravity.CENTER);
			rightTv.setSingleLine(true);
			rightTv.setEllipsize(TextUtils.TruncateAt.END);
			// RIGHT_ONE_NORMAL_TEXT gets a plain text button with 16dp side padding. The other
			// text types get a bordered background with 3dp padding, and layoutRight later fixes
			// that button at 38×21dp.
			if (rightType == TitleBarViewType.RIGHT_ONE_NORMAL_TEXT) {
				int paddingH = ScreenUtil.dipToPx(16f);
				rightTv.setPadding(paddingH, 0, paddingH, 0);
				rightTv.setBackgroundResource(R.drawable.title_btn_transparent_sel);
				TextViewCompat.setTextAppearance(rightTv, R.style.aa30);
			} else {
				rightTv.setBackgroundResource(R.drawable.bg_black_corner_2_stroke_1_white_btn);
				int paddingH = ScreenUtil.dipToPx(3f);
				rightTv.setPadding(paddingH, paddingH, paddingH, paddingH);
				TextViewCompat.setTextAppearance(rightTv, R.style.aa22);
			}
		}
	}
	private void initRedPoint() {
		// The dot starts hidden; setRightImageView3Visible or setRightRedPointVisiable show it.
		if (redPointView == null) {
			ImageView rightRedPoint = new TintImageView(getContext());
			rightRedPoint.setId(R.id.id_titleBar_right_iv3);
			rightRedPoint.setBackgroundResource(R.drawable.message_small_red_point_tip);
			rightRedPoint.setVisibility(View.GONE);
			this.redPointView = rightRedPoint;
		}
	}
	protected View redPointView;


	private void initTitleBar() {
		setBackgroundResource(R.color.title_bg_color);
		layoutViews();
	}

	/**
	 * The left and right containers are added before the title because the title's RIGHT_OF rule
	 * needs the left container's id in the same parent. rightView's params object is the one
	 * layoutRight later widens.
	 */
	private void layoutViews() {
		initLeftView();
		initRightView();
		initTitleView();
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(leftView, leftParams);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(rightView, rightParams);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_titleBar_left_view);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleParams.leftMargin = ScreenUtil.dipToPx(5f);
		addView(titleView, titleParams);
	}

	protected void initTitleView() {
		// The guard builds the title only when titleView is null. Here titleView and titleTv are
		// the same TextView, and centerTitle and the title setters go through titleTv.
		if (titleView == null) {
			titleTv = new TextView(getContext());
			titleTv.setId(R.id.id_titleBar_title_view);
			TextViewCompat.setTextAppearance(titleTv, R.style.public_title_txt_style);
			titleTv.setSingleLine(true);
			titleTv.setIncludeFontPadding(false);
			titleTv.setGravity(Gravity.CENTER_VERTICAL);
			titleTv.setEllipsize(TextUtils.TruncateAt.END);
			titleView = titleTv;
		}
	}

	/**
	 * Expects reset's order: rightView must already have been added by layoutViews so that its
	 * params are RelativeLayout.LayoutParams. rightParams.width starts at the WRAP_CONTENT
	 * constant (-2), and each matching branch adds pixel widths, turning it into a fixed width.
	 * RIGHT_ONE_NORMAL_TEXT and RIGHT_EMPTY add nothing and keep WRAP_CONTENT.
	 */
	protected void layoutRight(TitleBarViewType rightType) {
		if (rightType == TitleBarViewType.RIGHT_ONE_TEXT || rightType == TitleBarViewType.RIGHT_ONE_NORMAL_TEXT
				|| rightType == TitleBarViewType.RIGHT_TEXT_IMAGE) {
			initRightText(rightType);
		}
		RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
		if (rightType == TitleBarViewType.RIGHT_ONE_IMAGE || rightType == TitleBarViewType.RIGHT_TEXT_IMAGE
				|| rightType == TitleBarViewType.RIGHT_TWO_PICS || rightType == TitleBarViewType.RIGHT_THREE_PICS
				|| rightType == TitleBarViewType.RIGHT_IMAGE_REDPOINT) {
			// For RIGHT_TWO_PICS this adds 64dp here and 46dp on the next branch, 110dp in all.
			rightParams.width += initRightView1(rightType);
		}
		if (rightType == TitleBarViewType.RIGHT_TWO_PICS || rightType == TitleBarViewType.RIGHT_THREE_PICS) {
			rightParams.width += initRightImage2();
		}
		if (rightType == TitleBarViewType.RIGHT_THREE_PICS || rightType == TitleBarViewType.RIGHT_IMAGE_REDPOINT) {
			initRedPoint();
		}
		RelativeLayout layout = (RelativeLayout) rightView;
		if (rightView1 != null) {
			RelativeLayout.LayoutParams rightlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rightlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Anchoring the first icon container to the right edge must come first, because the
			// second image and the bordered text use LEFT_OF its id.
			layout.addView(rightView1, rightlp);
		}
		if (rightImage2Layout != null) {
			RelativeLayout.LayoutParams rightlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rightParams.width += rightlp.leftMargin + rightlp.rightMargin;
			rightlp.addRule(RelativeLayout.LEFT_OF, R.id.id_titleBar_right_iv1);
			layout.addView(rightImage2Layout, rightlp);
		}


		if (redPointView != null) {
			// The 6dp dot is placed right of the icon, then pulled back 8dp and down 5dp so it
			// overlaps the icon's top-right corner. Both types that create the dot also create
			// rightView1, which hosts it.
			int size = ScreenUtil.dipToPx(6f);
			RelativeLayout.LayoutParams redRelativeParams = new RelativeLayout.LayoutParams(size, size);

			redRelativeParams.leftMargin = -ScreenUtil.dipToPx(8f);
			redRelativeParams.topMargin = ScreenUtil.dipToPx(5f);
			redRelativeParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_titleBar_right_tv1_iv);
			redRelativeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.id_titleBar_right_tv1_iv);
			rightView1.addView(redPointView, redRelativeParams);
		}

		if (rightTv != null) {
			RelativeLayout.LayoutParams rightlp;
			// Plain text takes the full height and adds no width. Any other text type gets a
			// 38×21dp button left of the first icon with a 16dp gap, adding 54dp. RIGHT_TEXT_IMAGE
			// therefore totals 64 + 54 = 118dp.
			if (rightType == TitleBarViewType.RIGHT_ONE_NORMAL_TEXT) {
				rightlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				rightTv.setGravity(Gravity.CENTER);
			} else {
				rightlp = new RelativeLayout.LayoutParams(ScreenUtil.dipToPx(38f), ScreenUtil.dipToPx(21f));
				rightlp.addRule(RelativeLayout.LEFT_OF, R.id.id_titleBar_right_iv1);
				rightlp.addRule(RelativeLayout.CENTER_VERTICAL);
				rightlp.rightMargin = ScreenUtil.dipToPx(16f);
				rightParams.width += rightlp.width + rightlp.rightMargin;
			}
			layout.addView(rightTv, rightlp);
		}


		// The title width is the smaller screen side minus the right container width minus 48dp.
		// For example, RIGHT_TWO_PICS gives min side − 110dp − 48dp.
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		if (rightType == TitleBarViewType.RIGHT_TWO_PICS || rightType == TitleBarViewType.RIGHT_THREE_PICS
				|| rightType == TitleBarViewType.RIGHT_TEXT_IMAGE) {
			titleParams.width = ScreenUtil.getMinScreenSize() - rightParams.width - ScreenUtil.dipToPx(48f);
		} else {
			titleParams.width = ScreenUtil.getMinScreenSize() - rightParams.width - ScreenUtil.dipToPx(48f);
		}
	}

	public void reset(TitleBarViewType leftType, TitleBarViewType rightType) {
		// The fields must be nulled after removeAllViews because the init helpers skip creation
		// when a field is set. A reused child would still sit in its old, detached container, and
		// adding it to a new parent throws IllegalStateException. initTitleBar re-applies the
		// resource background, replacing any colour set through setBackgroundColor, while
		// backgroundColorInt keeps its old value.
		removeAllViews();
		leftView = null;
		rightView = null;
		titleView = null;
		titleTv = null;
		leftTv = null;
		leftIv = null;
		leftArrowIv = null;
		rightImage2 = null;
		redPointView = null;
		rightImage = null;
		rightTv = null;
		rightView1 = null;
		rightImage2Layout = null;
		initTitleBar();
		layoutLeft(leftType);
		layoutRight(rightType);
	}

	public void setRightBtnText(String text,OnClickListener onClickListener){
		// Has no effect unless the right type created rightTv.
		if (rightTv!=null){
			rightTv.setText(text);
			rightTv.setOnClickListener(onClickListener);
		}
	}

	protected void layoutLeft(TitleBarViewType leftType) {
		if (leftType == TitleBarViewType.LEFT_IMAGE_TEXT || leftType == TitleBarViewType.LEFT_ONE_IMAGE) {
			initLeftIv();
		}

		if (leftType == TitleBarViewType.LEFT_IMAGE_TEXT || leftType == TitleBarViewType.LEFT_ONE_TEXT) {
			initLeftTv();
		}

		// The cast holds because initLeftView always creates a RelativeLayout. The
		// LayoutTransition animates visibility changes of the left children.
		RelativeLayout layout = (RelativeLayout) leftView;
		// 设置layoutTransition
		LayoutTransition transition = new LayoutTransition();
		layout.setLayoutTransition(transition);
		if (leftIv != null) {
			RelativeLayout.LayoutParams leftlp = new RelativeLayout.LayoutParams(ScreenUtil.dipToPx(30f), ScreenUtil.dipToPx(30f));
			leftlp.addRule(RelativeLayout.CENTER_VERTICAL);
			layout.addView(leftIv, leftlp);
		}
		if (leftTv != null) {
			RelativeLayout.LayoutParams leftlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			leftlp.addRule(RelativeLayout.CENTER_VERTICAL);
			if (leftIv != null) {
				// With an image, the text follows it; otherwise the text is centred in the
				// container.
				leftlp.addRule(RelativeLayout.RIGHT_OF, R.id.id_titleBar_left_iv);
			} else {
				leftlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
			layout.addView(leftTv, leftlp);
		}

		// The arrow is built and added for every left type but starts hidden. It is 20dp wide at
		// full height with 3dp padding, and it sits after the text when there is text, otherwise
		// centred.
		initLeftArrow();
		// 默认隐藏，由外部控制显示
		setLeftArrowIvVisiable(View.GONE);
		if (leftArrowIv != null) {
			RelativeLayout.LayoutParams leftlp = new RelativeLayout.LayoutParams(ScreenUtil.dipToPx(20f),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			leftlp.addRule(RelativeLayout.CENTER_VERTICAL);
			leftlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			int padding = ScreenUtil.dipToPx(3f);
			leftArrowIv.setPadding(padding, padding, padding, padding);
			if (leftTv != null) {
				leftlp.addRule(RelativeLayout.RIGHT_OF, R.id.id_titleBar_left_tv);
			} else {
				leftlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
			layout.addView(leftArrowIv, leftlp);
		}

		// Like the arrow, the tab view is added for every left type, hidden, after the text or
		// centred.
		initTabView();
		// 默认隐藏
		tabView.setVisibility(View.GONE);
		if(tabView!=null){
			RelativeLayout.LayoutParams leftlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			leftlp.addRule(RelativeLayout.CENTER_VERTICAL);
			if(leftTv!=null){
				leftlp.addRule(RelativeLayout.RIGHT_OF,R.id.id_titleBar_left_tv);
			}else{
				leftlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
			layout.addView(tabView,leftlp);
		}
	}
	public void setRightEnabled(boolean isCanSend){
		// rightTv is used without a null check, so this needs a right type that created it.
		// Enabled text turns pure white; disabled text uses the disable colour.
		int whiti = ContextCompat.getColor(getContext(),R.color.pure_white);
		int canSendColor= ContextCompat.getColor(getContext(), R.color.titleBar_righttextview_disable);
		rightTv.setEnabled(isCanSend);
		rightTv.setTextColor(isCanSend ? whiti: canSendColor);
	}

	/**
	 * 更换右边按钮类型，左侧按钮使用默认的单个图片
	 */
	public void setRightType(TitleBarViewType rightType){
		// Rebuilds the whole bar, so earlier title text, left text and listeners are lost and must
		// be set again.
		reset(TitleBarViewType.LEFT_ONE_IMAGE,rightType);
	}


	public void centerTitle() {
		// addRule with anchor 0 clears the RIGHT_OF and LEFT_OF rules, so the title centres in the
		// whole bar; the width computed in layoutRight still applies.
		RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
		titleLp.addRule(RelativeLayout.RIGHT_OF, 0);
		titleLp.addRule(RelativeLayout.LEFT_OF, 0);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTv.setGravity(Gravity.CENTER);
	}

	public void hideRightImage() {
		if (rightImage != null) {
			rightImage.setVisibility(View.GONE);
		}
	}

	public void hideTitle() {
		if(titleTv!=null){
			titleTv.setVisibility(View.GONE);
		}
	}

	public int getBackgroundColorInt() {
		return backgroundColorInt;
	}

	public ImageView getLeftArrowIv() {
		return leftArrowIv;
	}

	public ImageView getLeftIv() {
		return leftIv;
	}

	public TextView getLeftTv() {
		return leftTv;
	}

	public View getLeftView() {
		return leftView;
	}

	/**
	 * Returns the same view as getRightImage; likewise getRightTextBnt and getRightTv both return
	 * rightTv.
	 */
	public ImageView getRightBtn() {
		return rightImage;
	}

	public String getRightBtnTxt() {
		// Returns an empty string, not null, when no right text view exists.
		return rightTv == null ? "" : rightTv.getText().toString();
	}

	public ImageView getRightImage() {
		return rightImage;
	}

	/**
	 * 右边第二个图片
	 */
	public ImageView getRightImage2() {
		return rightImage2;
	}

	public TextView getRightTextBnt() {
		return rightTv;
	}

	public TextView getRightTv() {
		return rightTv;
	}

	public View getRightView() {
		return rightView;
	}

	public View getRightView1() {
		return rightView1;
	}

	public View getTabView() {
		return tabView;
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	public View getTitleView() {
		return titleView;
	}

	public void hideRightText() {
		if (rightTv != null) {
			rightTv.setVisibility(View.GONE);
		}
	}

	public void showRightImage() {
		if (rightImage != null) {
			rightImage.setVisibility(View.VISIBLE);
		}
	}

	public void hideLeftImage() {
		if (leftIv != null) {
			leftIv.setVisibility(View.GONE);
		}
	}

	public void showLeftImage() {
		if (leftIv != null) {
			leftIv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 调整右边图标的宽度和内边距
	 */
	public void adjustRightImage() {
		if ((rightView1 != null) && (rightImage != null)) {
			// Moves the 16dp side padding from the container onto the icon itself, widening it to
			// 62dp (30 + 2 × 16). rightPadding still holds 16dp, so hiding the red point later
			// through setRightRedPointVisiable puts the container padding back.
			rightImage.getLayoutParams().width = ScreenUtil.dipToPx(62f);
			rightImage.setPadding(ScreenUtil.dipToPx(16f), 0, ScreenUtil.dipToPx(16f), 0);
			rightView1.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		// Records the colour before delegating so getBackgroundColorInt can report it.
		this.backgroundColorInt = color;
		super.setBackgroundColor(color);
	}

	public void setIdLeftArrowIv(int id) {
		if (leftArrowIv != null) {
			leftArrowIv.setImageResource(id);
		}
	}

	public void setLeftArrowIvVisiable(int visibility) {
		if (leftArrowIv != null) {
			leftArrowIv.setVisibility(visibility);
		}
	}

	public void setLeftBtnTxt(String txt) {
		if (leftTv != null) {
			leftTv.setText(txt);
			leftTv.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftButtonClickListener(View.OnClickListener l) {
		// Also forces the left container visible.
		leftView.setVisibility(View.VISIBLE);
		leftView.setOnClickListener(l);
	}

	public void setLeftImage(int resId) {
		if (leftIv != null) {
			leftIv.setImageResource(resId);
		}
	}

	public void setLeftImageVisible(int visibility) {
		// leftIv is used without a null check, so this needs LEFT_ONE_IMAGE or LEFT_IMAGE_TEXT.
		leftIv.setVisibility(visibility);
	}

	public void setLeftTextViewVisible(int visibility) {
		if (leftTv != null) {
			leftTv.setVisibility(visibility);
		}
	}

	public void setLeftViewVisible(int visibility) {
		leftView.setVisibility(visibility);
	}

	/**
	 * 设置右侧红点上显示的数字
	 */
	public void setRedNum1Text(int num) {
		if (redNum1Tv != null) {
			// If the shown text already equals num, the badge is re-shown and returns early
			// without resizing. Text containing "99" falls through to the full update. For
			// example, shown "5" with num 5 returns early; shown "5" with num 120 becomes "99+".
			String text = redNum1Tv.getText().toString();
			if (!TextUtils.isEmpty(text)) {
				if (text.contains("99")) {
					redNum1Tv.setVisibility(View.VISIBLE);
				} else if (text.equals(String.valueOf(num))) {
					redNum1Tv.setVisibility(View.VISIBLE);
					return;
				}
			}

			// Zero hides the badge but keeps its old text, so a later call with that same number
			// takes the early-return path. Values above 99 get a 26×17dp pill with "99+". Anything
			// else, negatives included, gets a 17×17dp circle with the number.
			if (num == 0) {
				redNum1Tv.setVisibility(View.GONE);
			} else {
				redNum1Tv.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redNum1Tv.getLayoutParams();
				if (num > 99) {
					params.width = ScreenUtil.dipToPx(26f);
					params.height = ScreenUtil.dipToPx(17f);
					redNum1Tv.setText("99+");
				} else {
					params.width = ScreenUtil.dipToPx(17f);
					params.height = ScreenUtil.dipToPx(17f);
					redNum1Tv.setText("" + num);
				}

				params.rightMargin = ScreenUtil.dipToPx(8f);
			}
		}
	}

	public void setRightBtnTextColor(int resId) {
		if (rightTv != null) {
			int color;
			// The argument is first treated as a colour resource id. If the lookup throws, the int
			// itself is used as a colour, so both resource ids and raw colour values are accepted.
			try {
				color = ContextCompat.getColor(getContext(), resId);
			} catch (Exception e) {
				color = resId;
			}
			rightTv.setTextColor(color);
		}
	}

	public void setRightBtnTextColor(ColorStateList colorStateList) {
		// No null check here, unlike the int overload.
		rightTv.setTextColor(colorStateList);
	}

	public void setRightBtnTextShow(int visibility) {
		if (rightTv != null) {
			rightTv.setVisibility(visibility);
		}
	}

	public void setRightBtnTxt(String btnTxt) {
		if (rightTv != null) {
			rightTv.setText(btnTxt);
			rightTv.setVisibility(View.VISIBLE);
		}
	}

	public void setRightButtonClickListener(View.OnClickListener l) {
		// Attaches to rightView1, the whole icon container, rather than to rightImage.
		setRightImageView1OnClickListener(l);
	}

	public void setRightButtonLongClickListener(View.OnLongClickListener l) {
		if (rightView1 != null) {
			rightView1.setOnLongClickListener(l);
		}
	}

	public void setRightImage(int resId) {
		if (rightImage != null) {
			rightImage.setImageResource(resId);
		}
	}

	public void setRightImageShow(int visibility) {
		if (rightImage != null) {
			rightImage.setVisibility(visibility);
		}
	}

	public void setRightImageView1OnClickListener(View.OnClickListener l) {
		if (rightView1 != null) {
			rightView1.setOnClickListener(l);
		}
	}

	public void setRightImageView2OnClickListener(View.OnClickListener l) {
		if (rightImage2Layout != null) {
			rightImage2Layout.setOnClickListener(l);
		}
	}
	public void setRightImageView2Resource(int resId){
		if(rightImage2!=null){
			rightImage2.setImageResource(resId);
		}
	}

	public void setRightImageView2Visibility(int visibility) {
		if (rightImage2Layout != null) {
			rightImage2Layout.setVisibility(visibility);
		}
	}


	public void setRightImageView3Visible(int visible) {
		// Toggles the dot without the padding adjustment that setRightRedPointVisiable makes.
		if(redPointView!=null){
			redPointView.setVisibility(visible);
		}
	}

	public void setRightImageVisiable(int visibility) {
		if (rightImage != null) {
			rightImage.setVisibility(visibility);
		}
	}

	public void setRightRedPointVisiable(int visibility) {
		if (redPointView != null) {
			if (visibility == View.VISIBLE) {
				// When showing, the right padding shrinks by 3dp (16dp → 13dp) only while it still
				// equals rightPadding, so repeated calls do not shrink it again. Hiding restores
				// rightPadding. rightView1 exists whenever redPointView does.
				int paddingRight = rightView1.getPaddingRight();
				int distance = rightPadding - paddingRight;
				if (distance == 0) {
					rightView1.setPadding(rightView1.getPaddingLeft(), rightView1.getPaddingTop(), rightView1.getPaddingRight() - ScreenUtil.dipToPx(3f),
							rightView1.getPaddingBottom());
				}
			} else {
				rightView1.setPadding(rightView1.getPaddingLeft(), rightView1.getPaddingTop(), rightPadding, rightView1.getPaddingBottom());
			}

			redPointView.setVisibility(visibility);
		}
	}


	public void setRightSendButtonImage(int resId) {
		if (rightTv != null) {
			// Replaces the bordered background that initRightText set.
			rightTv.setBackgroundResource(resId);
		}
	}

	public void setRightTextButtonClickListener(View.OnClickListener l) {
		if (rightTv != null) {
			// Empty text hides the button instead of attaching the listener, so set the text
			// first, for example with setRightBtnTxt.
			if (TextUtils.isEmpty(rightTv.getText().toString())) {
				rightTv.setVisibility(View.GONE);
			} else {
				rightTv.setClickable(true);
				rightTv.setOnClickListener(l);
			}
		}
	}




	public void setRightViewVisible(int visibility) {
		rightView.setVisibility(visibility);
	}

	public void setTabVisiable(int visibility){
		if(tabView!=null){
			tabView.setVisibility(visibility);
		}
	}

	public void setTitle(int resId) {
		// The argument is a string resource id.
		if (titleTv != null) {
			titleTv.setText(resId);
		}
	}

	public void setTitle(CharSequence title) {
		if (titleTv != null) {
			titleTv.setText(title);
		}
	}

	public void setTitleClickListener(View.OnClickListener l) {
		titleTv.setOnClickListener(l);
	}

	public void setTitleTextColor(int color) {
		titleTv.setTextColor(color);
	}

	public void setTitleTextColor(ColorStateList colorStateList) {
		titleTv.setTextColor(colorStateList);
	}

}
