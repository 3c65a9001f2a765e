/*
 * Builds the row view for one contact. It inflates the contact item layout into this LinearLayout
 * and looks up the index text, avatar, name text, badge icon, friend container and selection
 * circle. The selection circle and the name background are tinted with the current theme colour.
 * onClick passes the clicked view and the model stored in that view's tag to an
 * OnItemViewClickedListener.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 联系人页面 item 基础布局
 */
public class ItemViewBaseContacts extends LinearLayout implements View.OnClickListener {

	private TextView indexText;
	private ScaleImageView headImage;
	private TextView headText;
	private ImageView plusVIcon;
	private View friendLayout;
	private ImageView selectCircle;

	/**
	 * Square size taken from header_image_size in initViews; defaultImageSize uses the small
	 * avatar constant instead.
	 */
	private ImageSize headImageSize;
	private ImageSize defaultImageSize = ImageUrlBuilder.SMALL_AVATAR_SIZE;

	private OnItemViewClickedListener itemViewClickedListener;

	public ItemViewBaseContacts(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void applyCheckStyle(Context context, ImageView imageView) {
		// The theme colour is read once per view, when initViews calls this method.
		int themeColorPrimary = HomeTabManager.getInstance().getThemeColor();

		headText.setBackgroundColor(themeColorPrimary);

		int grayColor = ContextCompat.getColor(context, R.color.cl_b3);

		// Tints the checkbox selector through DrawableUtil, using gray for the plain state and the
		// theme colour alongside it.
		DrawableUtil.setImageTintWithSelected(context, imageView, R.drawable.contact_checkbox_selector,
				grayColor, null,
				grayColor, themeColorPrimary);
	}

	protected View inflateLayout(Context context) {
		// Inflating with this as the root attaches the layout to this view. Subclasses can
		// override it to supply another layout that has the same ids.
		return LayoutInflater.from(context).inflate(
				R.layout.item_view_base_contact, this);
	}

	protected void initViews(Context context) {
		// getDimension returns pixels as a float, and the cast truncates it.
		int size = (int) getResources().getDimension(R.dimen.header_image_size);
		headImageSize = new ImageSize(size,size);

		View view = inflateLayout(context);

		indexText = (TextView) view.findViewById(R.id.index_tv);
		headImage = (ScaleImageView) view.findViewById(R.id.friend_head_iv);
		headText = (TextView) view.findViewById(R.id.friend_head_tv);
		selectCircle = (ImageView)view.findViewById(R.id.select_circle);
		// applyCheckStyle sets headText's background, so it must run after headText has been
		// looked up.
		applyCheckStyle(context, selectCircle);

		plusVIcon = (ImageView) view.findViewById(R.id.plusv_iv);
		friendLayout = view.findViewById(R.id.friend_rl);
	}

	@Override
	public void onClick(View view) {
		if(itemViewClickedListener != null){
			// The tag is cast to IContactsItemModel. A view with no tag passes null as the model.
			itemViewClickedListener.onItemViewClicked(view,(IContactsItemModel) view.getTag());
		}
	}

	public void setOnItemViewClicked(OnItemViewClickedListener itemViewClickedListener){
		this.itemViewClickedListener = itemViewClickedListener;
	}

	public interface OnItemViewClickedListener{

		public void onItemViewClicked(View view, IContactsItemModel model);
	}

}
