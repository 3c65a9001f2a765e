/*
 * Builds a list-group header from an inflated layout holding a title text and a top divider line,
 * and shows or hides that header depending on the row position. Both constructors go through init,
 * which inflates the layout and caches the child views. The update and setter methods then work on
 * those cached references, so init must run before any of them.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

public class GroupItemView extends RelativeLayout {

    private View topView;
    private TextView titleTextView;
    private Context context;
    private View topLine;
    /**
     * Computed once per instance as 35dp in pixels; updateTitle applies it to the title for every
     * position except 0.
     */
    int titleHeight = ScreenUtil.dipToPx(35.0F);

    public GroupItemView(Context context) {
        super(context);
        init(context);

    }

    public GroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with a null parent, so the layout params of the XML root are ignored and
        // addView gives the view default params instead.
        topView = LayoutInflater.from(context).inflate(R.layout.line_top_view, null);
        addView(topView);
        titleTextView = (TextView) topView.findViewById(R.id.type_tv);
        topLine = topView.findViewById(R.id.line_top_v);
        setClickable(true);
    }

    public void updateTitle(int position, String title) {
        // Position 0 hides both the divider and the title with GONE, so the first group takes no
        // header space. Any other position shows them with the given title.
        if (position == 0) {
            titleTextView.setText("");
            topLine.setVisibility(GONE);
            titleTextView.setVisibility(GONE);
        } else {
            // The cast expects RelativeLayout params, so the title's parent in the inflated layout
            // must be a RelativeLayout or this throws ClassCastException.
            LayoutParams layoutParams = (LayoutParams) titleTextView.getLayoutParams();
            layoutParams.height = titleHeight;
            titleTextView.setText(title);
            topLine.setVisibility(VISIBLE);
            titleTextView.setVisibility(VISIBLE);
        }
    }


    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setData(String title) {
        titleTextView.setText(title);

    }

    public void setLayoutBackground(int res) {
        topView.setBackgroundResource(res);
    }

    public void setTextStype(int titleAppearanceRedRound) {
        // The argument is a style resource id passed to TextViewCompat, not a text size or color.
        TextViewCompat.setTextAppearance(titleTextView, titleAppearanceRedRound);
    }

    public void setTitleTextViewColor(int color) {
        // Takes a color resource id and resolves it through ContextCompat, so a raw ARGB value
        // would be treated as an id.
        titleTextView.setTextColor(ContextCompat.getColor(getContext(), color));
    }
}
