/*
 * Shows a list of Options as rows with a trimmed title, an icon, a divider and a red point
 * indicator. Rows are recycled through a holder stored in the view tag, so bind sets every view's
 * visibility on both branches, or a reused row would keep the previous row's state.
 */
package com.zallarix.ccplayer.servicemodules.discovery.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.discovery.models.Options;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.List;

public class OptionsAdapter extends BaseAdapter {

    private List<Options> options;
    private LayoutInflater inflater;


    public OptionsAdapter(Context context, List<Options> options) {
        this.options = options;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return options != null ? options.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a position past the end, and bind stops early on that
        // null.
        return options != null && position < options.size() ? options.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder = null;
        // A recycled view brings back its holder through the tag. Only a new view is inflated and
        // has its views looked up.
        if (convertView != null) {
            holder = (OptionViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.view_opt, null);
            holder = new OptionViewHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
        }
        holder.bind(position);

        return convertView;
    }

    class OptionViewHolder {

        private ScaleImageView iconView;
        private TextView titleView;
        private View divider;
        private ImageView redPointView;

        public void bind(int position) {
            Options item = (Options) getItem(position);
            if (item == null) {
                return;
            }
            titleView.setText(item.title.trim());

            // The divider is hidden only on the last row, so no line shows below the final option.
            if (position == getCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            // A local option takes its icon from a drawable id. Its corner radius is passed as the
            // raw value 2.5, while the remote branch converts 2.5dp to pixels.
            if (item.isLocal) {
                // 本地设置从drawable导入
                iconView.setImageResource(item.localIconId);
                iconView.setCornerRadius(2.5f);
                iconView.setVisibility(View.VISIBLE);
            } else {
                // A remote icon appears only when the icon string is not empty and is loaded at
                // 20dp square. With no icon, the view is removed from the layout instead of left
                // blank.
                if (!TextUtils.isEmpty(item.icon)) {
                    iconView.setVisibility(View.VISIBLE);
                    ImageUrlBuilder.displayRoundedImage(iconView, item.picUrl, item.icon, R.drawable.img_default, ScreenUtil.dipToPx(20), ScreenUtil.dipToPx(20), ScreenUtil.dipToPxFloat(2.5f));
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }
            // The red point follows isShowRedPoint, which DiscoveryLoader sets on timeline items.
            if (item.isShowRedPoint) {
                redPointView.setVisibility(View.VISIBLE);
            } else {
                redPointView.setVisibility(View.GONE);
            }


        }

        public void findViews(View convertView) {
            iconView = (ScaleImageView) convertView.findViewById(R.id.opt_iv);
            titleView = (TextView) convertView.findViewById(R.id.opt_tv);
            divider = convertView.findViewById(R.id.diver);
            redPointView = (ImageView) convertView.findViewById(R.id.opt_redpoint);
        }
    }
}
