/*
 * Builds a vertical header with three rows, army, group and room, each filled from a shared row
 * layout with an icon and a label, and sends taps on them to selection list activities. Both
 * constructors call initView, which inflates through the overridable inflateLayout, so a subclass
 * can change the layout and add rows while keeping these three. openFrom is stored by setOpenFrom
 * and passed with every launch. refresh does nothing here and is meant for subclasses to override.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.contactview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.session.views.NormalSessionListViewActivity;
import com.zallarix.ccplayer.servicemodules.session.views.SelectGroupActivity;
import com.zallarix.ccplayer.servicemodules.session.views.SelectGroupArmyActivity;
import com.zallarix.ccplayer.servicemodules.session.views.SelectGroupRoomActivity;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

public class BaseContactsHeaderView extends LinearLayout implements View.OnClickListener {

    private int openFrom;

    public BaseContactsHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public BaseContactsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void refresh() {
    }

    /**
     * Runs from the superclass constructor, so in a subclass it runs before that subclass's own
     * field initializers.
     */
    protected void initView(Context context) {
        setOrientation(VERTICAL);
        // With a non-null root, inflate attaches the layout to this view and returns this view.
        // Any layout returned must contain group_army_view, group_view and group_room_view, each
        // with imageview and textview children, or the lookups below return null and fail.
        View v = inflateLayout(context);
        View group_army_view = v.findViewById(R.id.group_army_view);
        ScaleImageView armyImage = (ScaleImageView) group_army_view.findViewById(R.id.imageview);
        armyImage.setImageResource(R.drawable.contact_list_bangpai);
        TextView armyText = (TextView) group_army_view.findViewById(R.id.textview);
        armyText.setText(R.string.army);

        View group_view = v.findViewById(R.id.group_view);
        ScaleImageView groupImage = (ScaleImageView) group_view.findViewById(R.id.imageview);
        groupImage.setImageResource(R.drawable.contact_list_group);
        TextView groupText = (TextView) group_view.findViewById(R.id.textview);
        groupText.setText(R.string.group_chat);

        View group_room_view = v.findViewById(R.id.group_room_view);
        ScaleImageView roomImage = (ScaleImageView) group_room_view.findViewById(R.id.imageview);
        roomImage.setImageResource(R.drawable.contact_list_chat);
        TextView roomText = (TextView) group_room_view.findViewById(R.id.textview);
        roomText.setText(R.string.chat_room);

        group_army_view.setOnClickListener(this);
        group_view.setOnClickListener(this);
        group_room_view.setOnClickListener(this);
    }

    /**
     * 加载布局
     */
    protected View inflateLayout(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.base_contacts_header_view, this);
    }

    /**
     * Each row maps to its activity class and a request number of 1, 2 or 3, sent with the current
     * openFrom; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_army_view:
                NormalSessionListViewActivity.launchWithFrom(getContext(), SelectGroupArmyActivity.class, 1, openFrom);
                break;
            case R.id.group_view:
                NormalSessionListViewActivity.launchWithFrom(getContext(), SelectGroupActivity.class, 2, openFrom);
                break;
            case R.id.group_room_view:
                NormalSessionListViewActivity.launchWithFrom(getContext(), SelectGroupRoomActivity.class, 3, openFrom);
                break;
            default:
                break;
        }
    }

    /**
     * openFrom is read only when a row is clicked, so setting it after construction still affects
     * later taps; until it is set it is 0.
     */
    public void setOpenFrom(int openFrom) {
        this.openFrom = openFrom;
    }
}
