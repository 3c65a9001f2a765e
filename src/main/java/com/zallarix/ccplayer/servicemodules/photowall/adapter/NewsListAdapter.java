/*
 * Draws one news row per IPushNews: sender avatar, nick, relative time, a thumbnail and a content
 * area that depends on the action code. Colors and the like icon are loaded once in the
 * constructor and shared by all rows. Each inflated row keeps its ViewHolder as its tag, so a
 * recycled row is rebound without another findViewById. Action 61 shows only the like icon, while
 * 62 and 63 show the comment text, or a grey "deleted" placeholder when the entry has a delete
 * time.
 */
package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.List;

public class NewsListAdapter extends BaseListAdapter<IPushNews> {

    private LayoutInflater inflater;

    private int textColor;
    private int greyColor;
    private Drawable likeIcon;

    public NewsListAdapter(Context context, List<IPushNews> data) {
        super(context, data);
        inflater = LayoutInflater.from(context);

        textColor = ContextCompat.getColor(context, R.color.text_black);
        greyColor = ContextCompat.getColor(context, R.color.text_grey);

        // setCompoundDrawables draws a drawable at its own bounds, so the icon is given a 12 dp
        // square here once.
        likeIcon = ContextCompat.getDrawable(context, R.drawable.zan_);
        if (likeIcon != null) {
            likeIcon.setBounds(0, 0, ScreenUtil.dipToPx(12), ScreenUtil.dipToPx(12));
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_trends_news, parent, false);
            vh = new NewsListAdapter.ViewHolder();
            vh.findViews(convertView);
            convertView.setTag(vh);
        } else {
            // A recycled row reuses the holder stored in its tag.
            vh = (ViewHolder) convertView.getTag();
        }
        vh.bind(position);
        return convertView;
    }

    private class ViewHolder {
        ScaleImageView avatar;
        TextView nick;
        TextView content;
        ImageView picture;
        TextView time;

        /**
         * Used for like rows: no text, only the like icon, on a white background.
         */
        private void clearContent() {
            content.setText("");
            content.setCompoundDrawables(likeIcon, null, null, null);
            content.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        private void setContent(IPushNews pushNews) {
            // The icon is removed first because a recycled row may still show it from a like
            // entry.
            content.setCompoundDrawables(null, null, null, null);
            // A delete time of zero or less means the comment still exists.
            if (pushNews.getDelTime() <= 0) {
                content.setText(pushNews.getContent());
                content.setTextColor(textColor);
                content.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                content.setText(R.string.this_comment_has_been_deleted);
                content.setTextColor(greyColor);
                content.setBackgroundColor(Color.parseColor("#f0f0f0"));
            }

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("setCommentContent", "cmtContent= " + pushNews.getContent() + " " + pushNews.getDelTime());
            }
        }

        private void bindPicture(IPushNews pushNews) {
            if (pushNews != null) {
                // Loads a 60 dp square thumbnail, with the default image as placeholder.
                ImageUrlBuilder.displayImage(picture, pushNews.getPic(),
                        pushNews.getPic().getUrlBySize(ScreenUtil.dipToPx(60), ImageUrlBuilder.PicType.DYNAMIC),
                        R.drawable.img_default, ScreenUtil.dipToPx(60), ScreenUtil.dipToPx(60));
            }
        }

        public void bind(int position) {
            IPushNews news = (IPushNews) getItem(position);

            // The avatar is requested at 36 dp and shown rounded, with the default avatar as
            // placeholder.
            ImageUrlBuilder.displayRoundedImage(avatar, news.getFromAvatar(),
                    news.getFromAvatar().getUrlBySize(ScreenUtil.dipToPx(36), ImageUrlBuilder.PicType.HEADER),
                    R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(36), ScreenUtil.dipToPx(36), 6);
            nick.setText(news.getFromName());
            time.setText(TimeUtil.formatDateWithinMonth(news.getTime()));

            bindPicture(news);

            // 61 is a like; 62 and 63 carry comment text.
            switch (news.getAction()) {
                case 61:/*like msg*/
                    clearContent();
                    break;

                case 62:
                case 63:
                    setContent(news);
                    break;

            }


        }

        /**
         * Called once per inflated row, before the holder is stored as the row's tag.
         */
        public void findViews(View convertView) {
            avatar = (ScaleImageView) convertView.findViewById(R.id.iv_head);
            nick = (TextView) convertView.findViewById(R.id.tv_nick);
            content = (TextView) convertView.findViewById(R.id.tv_content);

            time = (TextView) convertView.findViewById(R.id.tv_time);
            picture = (ImageView) convertView.findViewById(R.id.iv_trends_pic);

        }

    }
}
