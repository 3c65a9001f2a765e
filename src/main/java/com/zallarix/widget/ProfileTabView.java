/*
 * Compound tab cell that inflates a layout into itself and shows a name, a numeric value and a red
 * dot marker. Callers fill it field by field or from a ProfileTabLayout.ProfileTabItem, and toggle
 * the dot with showRedPoint and hideRedPoint.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovel.kxzd.R;

public class ProfileTabView extends FrameLayout {


    private TextView nameView;
    private TextView valueView;
    private ImageView redPointView;

    public ProfileTabView(Context context) {
        super(context);
        initView(context);
    }

    public ProfileTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProfileTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Every constructor ends here. Inflating with this as root attaches the layout's views
     * directly to this frame, so the lookups below search that hierarchy. The dot starts GONE, so
     * it takes no space.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.profile_tab_item_view,this);
        valueView = (TextView) view.findViewById(R.id.tab_value_tv);
        nameView = (TextView) view.findViewById(R.id.tab_name_tv);
        redPointView = (ImageView) view.findViewById(R.id.tab_red_point);
        hideRedPoint();
    }

    /**
     * The view is touched only when its state differs, which avoids redundant visibility changes.
     */
    public void showRedPoint() {
        if (redPointView.getVisibility() != VISIBLE) {
            redPointView.setVisibility(VISIBLE);
        }
    }


    public void hideRedPoint() {
        if (redPointView.getVisibility() != GONE) {
            redPointView.setVisibility(GONE);
        }
    }

    public void setName(String name){
        nameView.setText(name);
    }

    /**
     * A null item is ignored and leaves the current text in place. Counts above 9999 are capped
     * for display: 12000 shows as "9999+", while 9999 shows as "9999".
     */
    public void setTabItem(ProfileTabLayout.ProfileTabItem item){
        if (item == null){
            return;
        }

        setName(item.name);
        setValue(item.count > 9999 ? "9999+" : String.valueOf(item.count));
    }

    public void setValue(String name){
        valueView.setText(name);
    }
}
