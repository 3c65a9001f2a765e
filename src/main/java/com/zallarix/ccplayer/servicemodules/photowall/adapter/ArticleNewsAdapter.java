/*
 * List adapter for push news items. Each row shows the sender's avatar, name and time, a content
 * line, an optional comment with a like count, and a reply text. getView inflates or recycles a
 * row with its NewsViewHolder, then bind fills it for the position. Clicks and long presses are
 * handled by separate listener classes, which reach the adapter's itemListener through the
 * holder's adapter field. A posted EllipsisRunnable decides after layout whether the comment needs
 * an expand control, and ExpandClickListener acts on that control.
 */
package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.List;

public class ArticleNewsAdapter extends BaseListAdapter<IPushNews> {
    /**
     * Callbacks raised by NewsClickListener and NewsLongClickListener. onItemClick also receives
     * the clicked child view, so the receiver can tell the avatar, nickname, like area, more icon,
     * comment and row apart.
     */
    public interface NewsItemListener {
        void onItemClick(View view, IPushNews news);

        void onItemLongClick(IPushNews news);
    }

    /**
     * May stay null. The listener classes check it before every call.
     */
    NewsItemListener itemListener;

    public void setItemListener(NewsItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public ArticleNewsAdapter(Context context, List<IPushNews> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    LayoutInflater inflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder newsViewHolder;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // holder is stored as the tag. Recycled rows reuse that tag, so each row's views are
        // looked up only once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_artical_news, parent, false);
            newsViewHolder = new NewsViewHolder();
            newsViewHolder.findViews(convertView);
            convertView.setTag(newsViewHolder);
        } else {
            newsViewHolder = (NewsViewHolder) convertView.getTag();
        }
        // Every call rebinds, because a recycled row still shows the previous item's data and
        // listeners.
        newsViewHolder.bind(position);

        return convertView;
    }

    /**
     * Holds one row's views. It is an inner class so bind can call the adapter's getItem.
     */
    class NewsViewHolder {
        // owning adapter, read by the item listeners
        final ArticleNewsAdapter adapter = ArticleNewsAdapter.this;
        ScaleImageView avatarView;
        TextView nicknameView;
        TextView timeView;
        TextView articleView;
        TextView commentView;
        TextView contentView;
        TextView expandView;
        View likeLayout;
        ImageView likeIconView;
        TextView likeCountView;
        View rootView;
        ImageView moreView;

        private NewsViewHolder() {}

        public void findViews(View root) {
            rootView = root.findViewById(R.id.root_view);
            avatarView = (ScaleImageView) root.findViewById(R.id.iv_head);
            nicknameView = (TextView) root.findViewById(R.id.tv_nick);
            contentView = (TextView) root.findViewById(R.id.tv_content);
            timeView = (TextView) root.findViewById(R.id.time_tv);
            commentView = (TextView) root.findViewById(R.id.comment_tv);
            articleView = (TextView) root.findViewById(R.id.artical_tv);
            likeCountView = (TextView) root.findViewById(R.id.zan_tv);
            moreView = (ImageView) root.findViewById(R.id.iv_more);
            likeIconView = (ImageView) root.findViewById(R.id.zan_iv);
            expandView = (TextView) root.findViewById(R.id.all_tv);
            likeLayout = root.findViewById(R.id.zan_view);
        }

        public void bind(int position) {
            final IPushNews news = (IPushNews) getItem(position);
            // getFromAvatar must not be null, since it is dereferenced to build the 36dp
            // header-size URL. The default avatar drawable is the placeholder.
            ImageUrlBuilder.displayRoundedImage(avatarView, news.getFromAvatar(), news.getFromAvatar().getUrlBySize(ScreenUtil.dipToPx(36), ImageUrlBuilder.PicType.HEADER),
                    R.drawable.icon_default_avatar_110,
                    ScreenUtil.dipToPx(36),
                    ScreenUtil.dipToPx(36), 6);
            nicknameView.setText(news.getFromName());
            timeView.setText(TimeUtil.formatDateWithinMonth(news.getTime()));

            // A positive deletion time means the content was deleted, and a fixed notice replaces
            // it. A zero or negative value shows the content as is.
            if (news.getDelTime() > 0) {
                contentView.setText(AppInfoUtil.getString(R.string.this_comment_has_been_deleted));
            } else {
                contentView.setText(news.getContent());
            }

            // With no comment, the comment, expand control and like area are all hidden.
            // TextUtils.isEmpty treats null and an empty string alike.
            if (TextUtils.isEmpty(news.getComment())) {
                commentView.setVisibility(View.GONE);
                expandView.setVisibility(View.GONE);
                likeLayout.setVisibility(View.GONE);
            } else {
                likeLayout.setVisibility(View.VISIBLE);
                commentView.setVisibility(View.VISIBLE);
                commentView.setText(news.getComment());
                likeCountView.setText(String.valueOf(news.getFavorCount()));
                likeIconView.setImageResource(news.isFavored() ? R.drawable.icon_zan_p : R.drawable.icon_zan);

                // Posted so the check runs after the TextView has laid out the new text, when line
                // count and ellipsis data are valid. That runnable, not this branch, shows or
                // hides the expand control.
                commentView.post(new EllipsisRunnable(this, news));
            }
            articleView.setText(news.getReply());

            // New listeners are created on each bind so each one captures the news item now in
            // this row, not one from before recycling. One click listener is shared by six views,
            // and long press is attached only to the row and the comment.
            NewsClickListener listener = new NewsClickListener(this, news);
            NewsLongClickListener longClickListener = new NewsLongClickListener(this, news);
            ExpandClickListener expandClickListener = new ExpandClickListener(this, news);
            expandView.setOnClickListener(expandClickListener);
            rootView.setOnClickListener(listener);
            commentView.setOnClickListener(listener);
            likeLayout.setOnClickListener(listener);
            moreView.setOnClickListener(listener);
            nicknameView.setOnClickListener(listener);
            avatarView.setOnClickListener(listener);
            rootView.setOnLongClickListener(longClickListener);
            commentView.setOnLongClickListener(longClickListener);
        }
    }
}
