/*
 * Footer row that inflates the address-book footer layout into itself and shows the text passed to
 * setText in its count view, which is looked up once in the constructor.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.contactview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovel.kxzd.R;

public class ContactsFooterView extends LinearLayout {

    /**
     * 显示通讯录好友总数
     */
    private TextView countTextView;
    /**
     * Since inflate is given this view as its root, it attaches the layout here and returns this
     * view itself.
     */
    private View footerView;
    private Context context;

    public ContactsFooterView(Context context) {
        super(context);
        this.context = context;
        footerView = View.inflate(this.context, R.layout.addressbook_contacts_footer_item, this);
        countTextView = (TextView) footerView.findViewById(R.id.count_contacts_tv);
    }

    public void setText(String text) {
        countTextView.setText(text);
    }
}
