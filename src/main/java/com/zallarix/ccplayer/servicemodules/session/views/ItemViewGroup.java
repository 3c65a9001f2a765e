/*
 * Binds a group row in session lists. It loads the avatar, then places the title either centred or
 * top-aligned depending on whether the model has subtext. It sets the count text and limits the
 * title width so the count still fits. The subtext view is then left empty.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.views.ItemViewSearchGroup;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

public class ItemViewGroup extends ItemViewSearchGroup {

    public ItemViewGroup(Context context) {
        super(context);
    }

    public ItemViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(ISearchItemModel model, int pos) {

        loadImage(model, imageView);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
        // Without subtext the title is centred vertically; with subtext it aligns with the image
        // top. Passing 0 clears the other rule, so no rule from an earlier bind remains.
        if (TextUtils.isEmpty(model.getSubText())) {
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }

        countTextView.setText(model.getCountText());

        // The count is set before it is measured, so the width matches the current text.
        int countWidth = (int) countTextView.getPaint().measureText(countTextView.getText().toString());

        int left = ScreenUtil.dipToPx(90.0f);
        // Example: a 1080px smaller screen side, 90dp = 270px at 3x density and a 60px count give
        // a title limit of 750px.
        int max = ScreenUtil.getMinScreenSize() - left - countWidth;

        titleTextView.setMaxWidth(max);

        titleTextView.setText(model.getTitleText());

        // Subtext is cleared even though its presence chose the title position above.
        subTextView.setText("");

    }

}
