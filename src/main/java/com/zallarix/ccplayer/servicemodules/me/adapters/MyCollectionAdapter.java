/*
 * Shows a user's collected items with two row layouts. Model types 1–4 get a row with a cover
 * image, title and time. Other types get a text row with title, nickname, comment count, time and
 * an unread dot. Rows are recycled, with their holders stored in the view tag. removeItem plays a
 * collapse animation on the row and passes the position to RemoveItemAnimationListener. That
 * listener deletes the record and refreshes the list only after the animation ends.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.me.models.MyCollection;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends BaseListAdapter<MyCollection> {

    Context context;

    public MyCollectionAdapter(Context context, List<MyCollection> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    /**
     * Measures the row's height before the animation starts and hands both the row and that height
     * to CollapseAnimation. The listener is attached only when one is given. setFillAfter keeps
     * the last animated frame after the 500 ms run, so the row does not spring back before the
     * data refresh.
     */
    private void startCollapseAnimation(final View convertView, final Animation.AnimationListener animationListener) {
        final int initialHeight = convertView.getMeasuredHeight();
        final Animation animation = new CollapseAnimation(this, convertView, initialHeight);
        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        animation.setDuration(500);
        animation.setFillAfter(true);
        convertView.startAnimation(animation);
    }

    /**
     * Returns this adapter so RemoveItemAnimationListener can call notifyDataSetChanged through
     * it.
     */
    public MyCollectionAdapter getAdapter() {
        return this;
    }

    /**
     * Nothing is removed at once. The list entry goes away when the animation ends, so pos must
     * still point at the same item then.
     */
    public void removeItem(View view, int pos) {

        startCollapseAnimation(view, new RemoveItemAnimationListener(this, pos));
    }

    public void setListView(XListView listview) {
    }

    /**
     * Replaces the backing list reference and redraws. Later changes the caller makes to that list
     * show up on the next redraw.
     */
    public void updateList(ArrayList<MyCollection> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Model types start at 1 and view types at 0. For example, type 1 gives view type 0 and
        // type 5 gives view type 4, the highest value getViewTypeCount allows.
        return list.get(position).getType() - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TieziViewHolder tieziViewHolder = null;
        ElseViewHolder elseViewHolder = null;
        int type = getItemViewType(position);
        // This first switch only inflates or reuses a row. The framework only passes back a
        // convertView of the same view type, so the tag cast matches the holder class.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_shoucang_else, parent, false);
                    elseViewHolder = new ElseViewHolder();
                    elseViewHolder.findViews(convertView);
                    convertView.setTag(elseViewHolder);
                } else {
                    elseViewHolder = (ElseViewHolder) convertView.getTag();
                }
                break;

            default:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_shoucang_tiezi, parent, false);
                    tieziViewHolder = new TieziViewHolder();
                    tieziViewHolder.findViews(convertView);
                    convertView.setTag(tieziViewHolder);
                } else {
                    tieziViewHolder = (TieziViewHolder) convertView.getTag();
                }
                break;
        }
        // Only the holder for the branch chosen above is non-null here, so both switches must keep
        // the same case split.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                elseViewHolder.bind(position);
                break;
            default:
                tieziViewHolder.bind(position);
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Five view types, 0–4. Types 0–3 share one layout but still count separately.
        return 5;
    }

    private class TieziViewHolder {
        TextView titleText;
        TextView timeText;
        TextView nicknameText;
        TextView commentCountText;
        View redPointView;//有新消息时显示的小红点

        public void bind(int position) {
            MyCollection collection = list.get(position);
            titleText.setText(collection.getTitle());
            nicknameText.setText(collection.getNickname());
            commentCountText.setText(String.valueOf(collection.getCommentCount()));

            // The dot is shown only when the new message count is positive. It is hidden otherwise
            // so a recycled row does not keep a stale dot.
            if (collection.getNewMsgCount() > 0) {
                redPointView.setVisibility(View.VISIBLE);
            } else {
                redPointView.setVisibility(View.GONE);
            }

            timeText.setText(TimeUtil.formatDateWithinMonth(collection.getCollectTime()));
        }

        public void findViews(View convertView) {
            titleText = (TextView) convertView.findViewById(R.id.tiezi_title);
            timeText = (TextView) convertView.findViewById(R.id.tiezi_time);
            nicknameText = (TextView) convertView.findViewById(R.id.user_name);
            commentCountText = (TextView) convertView.findViewById(R.id.comment_num);
            redPointView = convertView.findViewById(R.id.red_point);
        }
    }

    private class ElseViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView timeText;

        public void bind(int position) {
            MyCollection collection = list.get(position);
            // Asks the picture for a URL sized to a 55 dp square and loads it into the cover, with
            // img_default as the placeholder.
            PicUrl imgPicUrl = collection.getImgPicUrl();
            String urlBySize = imgPicUrl
                    .getUrlBySize(ScreenUtil.dipToPx(55), ImageUrlBuilder.PicType.GONGLIE);
            ImageUrlBuilder.displayImage(coverImage, imgPicUrl, urlBySize,
                    R.drawable.img_default, ScreenUtil.dipToPx(55),
                    ScreenUtil.dipToPx(55));
            timeText.setText(TimeUtil.formatDateWithinMonth(collection.getCollectTime()));
            titleText.setText(collection.getTitle());
        }

        public void findViews(View convertView) {
            coverImage = (ImageView) convertView.findViewById(R.id.else_image);
            timeText = (TextView) convertView.findViewById(R.id.else_time);
            titleText = (TextView) convertView.findViewById(R.id.else_title);
        }
    }
}
