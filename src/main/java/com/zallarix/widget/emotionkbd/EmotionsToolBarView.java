/*
 * Builds one image button per package inside a scrolling horizontal row. A tap highlights its
 * button and passes the package position to the click listener. The page side calls
 * setToolBtnSelect to move the highlight when pages cross into another package.
 */
package com.zallarix.widget.emotionkbd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallarix.ccplayer.servicemodules.emoji.EmoticonPackage;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

import java.util.List;

/**
 * One button per emotion package below the pages; a tap asks for that package's pages.
 */
public class EmotionsToolBarView extends HorizontalScrollView {

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(int position);
    }

    public interface ToolBarListener {
        void onFootHeightChanged(int height);
    }

    private final LinearLayout container;
    private OnToolBarItemClickListener itemClickListener;

    public EmotionsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setBuilder(EmotionKeyboardConfig config) {
        container.removeAllViews();
        // config must not be null, since getGroups is read straight from it. The buttons are
        // rebuilt from scratch on every call.
        List<EmoticonPackage> groups = config.getGroups();
        int size = ScreenUtil.dipToPx(44);
        int padding = ScreenUtil.dipToPx(8);
        for (int i = 0; i < groups.size(); i++) {
            ImageView button = new ImageView(getContext());
            button.setPadding(padding, padding, padding, padding);
            // the package's own icon, or its first emotion where the package has none
            int icon = EmotionsPageView.drawableId(getContext(), groups.get(i).getDescription());
            // drawableId gives 0 for a null or unknown uri, which triggers the fallback. With no
            // icon found at all, the button stays blank.
            if (icon == 0 && !groups.get(i).getEmoticons().isEmpty()) {
                icon = EmotionsPageView.drawableId(getContext(), groups.get(i).getEmoticons().get(0).getIconUri());
            }
            if (icon != 0) {
                button.setImageResource(icon);
            }
            final int position = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight moves before the listener runs.
                    setToolBtnSelect(position);
                    if (itemClickListener != null) {
                        itemClickListener.onToolBarItemClick(position);
                    }
                }
            });
            // Each button is half again as wide as it is tall: 44 dp high gives 66 dp wide.
            container.addView(button, new LinearLayout.LayoutParams(size * 3 / 2, size));
        }
        // The first package starts highlighted, in step with the page view starting on page 0.
        setToolBtnSelect(0);
    }

    /** Marks the button of the package shown now. */
    public void setToolBtnSelect(int position) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // A position outside the row leaves every button transparent.
            container.getChildAt(i).setBackgroundColor(i == position ? Color.parseColor("#E5E5E5") : Color.TRANSPARENT);
        }
    }
}
