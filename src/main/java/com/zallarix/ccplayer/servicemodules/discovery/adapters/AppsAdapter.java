/*
 * Shows a list of Apps as rows of an icon and a name. Each row view is inflated once and its view
 * holder is stored in the view's tag, so a recycled view is only rebound to the new position.
 */
package com.zallarix.ccplayer.servicemodules.discovery.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.discovery.models.Apps;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class AppsAdapter extends BaseAdapter {

    private List<Apps> apps;
    private LayoutInflater inflater;

    private LinearLayout.LayoutParams itemLayoutParams, labelLayoutParams;
    private int itemSize;
    private ImageSize imageSize;

    public AppsAdapter(Context context, List<Apps> apps) {
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
        // The smaller screen side, minus three 20dp gaps and two 10dp margins, is split four ways.
        // At 1080px and density 3, that is (1080 - 180 - 60) / 4 = 210px.
        itemSize = (int) (((ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(20) * 3 - ScreenUtil.dipToPx(10) * 2) / 4f));
        imageSize = new ImageSize(itemSize, itemSize);
        itemLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);

        labelLayoutParams = new LinearLayout.LayoutParams(itemSize, ScreenUtil.dipToPx(30));
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return apps != null ? apps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null both for a null list and for a position past the end.
        return apps != null && position < apps.size() ? apps.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder = null;
        // A new view gets its holder created once and stored in the tag. A recycled view reuses
        // the holder it already has.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_apps, null);
            holder = new AppViewHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        holder.bind(position);

        return convertView;
    }

    class AppViewHolder {

        private ScaleImageView iconView;
        private TextView titleView;

        public void bind(int position) {
            // Indexes apps directly, with positions limited by getCount.
            Apps item = apps.get(position);
            // The icon is drawn rounded at 60dp square with 13.5dp corners, using img_default as
            // the placeholder.
            ImageUrlBuilder.displayRoundedImage(iconView, item.getPicUrl(), item.getIcon(), R.drawable.img_default, ScreenUtil.dipToPx(60), ScreenUtil.dipToPx(60), ScreenUtil.dipToPxFloat(13.5f));
            // The name is measured with the TextView's own paint and cut with a trailing ellipsis
            // to a width of 60dp, so the measurement matches what is drawn.
            CharSequence title = TextUtils.ellipsize(item.getAppName(), titleView.getPaint(), ScreenUtil.dipToPxFloat(60), TextUtils.TruncateAt.END);
            titleView.setText(title);
        }

        public void findViews(View convertView) {
            iconView = (ScaleImageView) convertView.findViewById(R.id.app_iv);
            titleView = (TextView) convertView.findViewById(R.id.app_tv);
        }
    }
}
