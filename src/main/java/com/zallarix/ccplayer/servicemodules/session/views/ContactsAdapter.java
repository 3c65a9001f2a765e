/*
 * List adapter for contact rows that inflates item_view_base_contact only when no view is recycled
 * and lets a ContactViewHolder, kept in the view's tag, fill it.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.cyrovel.kxzd.R;

import java.util.List;

public class ContactsAdapter extends BaseListAdapter<IContactsItemModel> {

    private ItemViewBaseContacts.OnItemViewClickedListener itemClickListener;

    public ContactsAdapter(Context context, List<IContactsItemModel> iContactsItemViewModelList, int themeId) {
        super(context, iContactsItemViewModelList);
    }

    public void clearItems() {
        if (list != null) {
            list.clear();
            // Notifies only when a list exists; with no list there is nothing to refresh.
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(ItemViewBaseContacts.OnItemViewClickedListener listener) {
        itemClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_base_contact, null);
            holder = new ContactViewHolder(context, convertView);
            // Keeping the holder in the tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        // Set on every call so a recycled holder picks up a listener changed after it was created.
        holder.setItemClickListener(itemClickListener);
        holder.bind(list, position);
        return convertView;
    }
}
