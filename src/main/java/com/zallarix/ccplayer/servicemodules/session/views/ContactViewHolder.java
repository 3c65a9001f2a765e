/*
 * Holds the child views of one contact row and fills them from an IContactsItemModel: name,
 * avatar, section letter, selection circle and VIP badge. ContactsAdapter creates one per inflated
 * row, sets the click listener on it and calls bind for each position shown. bind stores the model
 * as the row's tag, which onClick reads back to tell the listener which contact was tapped. The
 * section letter shows only on the first row of a run of equal sort keys, so bind takes the whole
 * list rather than one item.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class ContactViewHolder implements View.OnClickListener {

    /**
     * Width used only to pick the avatar URL size; the display size comes from avatarSize.
     */
    private ImageSize defaultImageSize = ImageUrlBuilder.SMALL_AVATAR_SIZE;

    private TextView indexView;
    private ScaleImageView avatarView;
    private TextView nameView;
    private ImageView checkView;
    private ImageView vipView;
    private View rowView;

    private ItemViewBaseContacts.OnItemViewClickedListener itemClickListener;
    private ImageSize avatarSize;

    public ContactViewHolder(Context context, View rowView) {
        bindViews(context, rowView);
    }

    private void bindViews(Context context, View rowView) {
        // getDimension returns pixels as a float; the cast truncates, e.g. 48.75 becomes 48.
        int avatarSizeInt = (int) context.getResources().getDimension(R.dimen.header_image_size);
        avatarSize = new ImageSize(avatarSizeInt, avatarSizeInt);

        indexView = (TextView) rowView.findViewById(R.id.index_tv);
        avatarView = (ScaleImageView) rowView.findViewById(R.id.friend_head_iv);
        nameView = (TextView) rowView.findViewById(R.id.friend_head_tv);
        checkView = (ImageView) rowView.findViewById(R.id.select_circle);
        setupCheckbox(context, checkView);
        vipView = (ImageView) rowView.findViewById(R.id.plusv_iv);
        this.rowView = rowView.findViewById(R.id.friend_rl);
    }

    private void setupCheckbox(Context context, ImageView select_circle_bt) {
        int selectedTintColor = HomeTabManager.getInstance().getThemeColor();
        int unSelectedTintColor = ContextCompat.getColor(context,R.color.cl_b3);
        // Tints the checkbox drawable with the home tab theme color when selected and with cl_b3
        // otherwise, so the circle follows the current theme.
        DrawableUtil.setImageTintWithSelected(context,select_circle_bt, R.drawable.contact_checkbox_selector,
                unSelectedTintColor, null,
                unSelectedTintColor, selectedTintColor);
    }

    public void setItemClickListener(ItemViewBaseContacts.OnItemViewClickedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bind(List<IContactsItemModel> dataSource, int position) {
        IContactsItemModel contactViewModel = dataSource.get(position);

        rowView.setTag(contactViewModel);

        indexView.setVisibility(View.VISIBLE);
        nameView.setText(contactViewModel.getTitleText());
        indexView.setText(contactViewModel.getSortObject3());

        PicUrl avatar = contactViewModel.getImageUrl();

        String avatorUrl = avatar.getUrlBySize(defaultImageSize.getWidth(), ImageUrlBuilder.PicType.HEADER);

        ImageUrlBuilder.displayImageNotCached(avatarView, avatar, avatorUrl, R.drawable.icon_default_avatar_110, avatarSize);

        // Any selection type above zero shows the circle; zero or below hides it.
        checkView.setVisibility(contactViewModel.getSelectedType() > 0 ? View.VISIBLE : View.GONE);

        // 1: selectable, 2: selected, 3: fixed
        if (contactViewModel.getSelectedType() == 1) {
            rowView.setOnClickListener(this);
            checkView.setEnabled(true);
            checkView.setSelected(false);
        } else if (contactViewModel.getSelectedType() == 2) {
            rowView.setOnClickListener(this);
            checkView.setEnabled(true);
            checkView.setSelected(true);
        } else if (contactViewModel.getSelectedType() == 3) {
            // Fixed rows take no clicks and show a disabled circle.
            rowView.setOnClickListener(null);
            checkView.setEnabled(false);
        } else {
            // Type 0 or any other value still forwards clicks, with the circle hidden.
            rowView.setOnClickListener(this);
        }

        if (checkView.getVisibility() == View.VISIBLE) {
            // A fixed width leaves room for the circle; the else branch lifts both limits so a
            // recycled row loses that width.
            nameView.setWidth(ScreenUtil.dipToPx(190));
        } else {
            nameView.setMinWidth(0);
            nameView.setMaxWidth(Integer.MAX_VALUE);
        }

        IContactsItemModel previousContactViewModel = null;
        if ((position - 1) >= 0) {
            previousContactViewModel = dataSource.get(position - 1);
        }
        // Hides the letter when the previous row has the same sort key, while position 0 always
        // shows it. Example: keys A, A, B show letters on rows 0 and 2 only.
        if (position != 0 && (previousContactViewModel == null || previousContactViewModel.getSortObject3().equals(contactViewModel.getSortObject3()))) {
            indexView.setVisibility(View.GONE);
        } else {
            indexView.setVisibility(View.VISIBLE);
        }

        vipView.setVisibility(contactViewModel.getVip() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The tag is the model set in bind, so the listener gets the contact currently shown, even
        // on a recycled row.
        if (itemClickListener != null)
            itemClickListener.onItemViewClicked(v, (IContactsItemModel) v.getTag());
    }

}
