/*
 * Adapter for a photo wall comment list. Each row shows the commenter's avatar, name, time and
 * spannable comment text with tappable links. getView recycles rows through CommentViewHolder and
 * binds the comment at the position. Taps on the avatar or name open the commenter's profile
 * through CommentClickListener. Taps and long presses on the text or the row go to an optional
 * CommentItemListener. setComments swaps in a whole new list and refreshes.
 */
package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.photowall.models.PwComment;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.HighlightLinkMovementMethod;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ListUtil;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
    public interface CommentItemListener {
        void onCommentClick(int position, View view);

        void onCommentLongClick(PwComment comment);
    }

    CommentItemListener itemListener;

    /**
     * Shared by getItem, getView's long-click handler and the row binding. Lookups go through
     * ListUtil rather than indexing the list directly.
     */
    public PwComment getComment(int position) {
        return ListUtil.getItem(comments, position);
    }

    public void setItemListener(CommentItemListener itemListener) {
        this.itemListener = itemListener;
    }

    LayoutInflater inflater;

    /**
     * Replaces the list reference rather than its contents, then notifies so the view redraws.
     * Null is accepted, since getCount treats it as empty.
     */
    public void setComments(ArrayList<PwComment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    ArrayList<PwComment> comments;

    public CommentAdapter(Context context, ArrayList<PwComment> comments) {
        inflater = LayoutInflater.from(context);
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows rather than failing.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a comment's id changes whenever setComments changes the order or
        // length.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pw_comment, parent, false);
            holder = new CommentViewHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        holder.bind(getComment(position), position);
        // Row taps go to itemListener with the position and the row view. With no listener the tap
        // is ignored.
        convertView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onCommentClick(position, v);
                return;
            }
        });
        // Returns true only when a listener handled the long press. Without one, the event is left
        // unconsumed.
        convertView.setOnLongClickListener(v -> {
            if (itemListener != null) {
                itemListener.onCommentLongClick(getComment(position));
                return true;
            }
            return false;
        });
        return convertView;
    }

    /**
     * Row view holder, stored as the row's tag and reused across binds.
     */
    class CommentViewHolder {
        // owning adapter, read by the comment listeners
        final CommentAdapter adapter = CommentAdapter.this;
        private ScaleImageView headView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;

        private CommentViewHolder() {}

        public void findViews(View contentView) {
            headView = (ScaleImageView) contentView.findViewById(R.id.head_iv);
            nameView = (TextView) contentView.findViewById(R.id.name_tv);
            timeView = (TextView) contentView.findViewById(R.id.time_tv);
            this.contentView = (TextView) contentView.findViewById(R.id.comment_tv);
            // Set once at lookup time so link spans in the comment text respond to taps on every
            // later bind.
            this.contentView.setMovementMethod(HighlightLinkMovementMethod.getInstance());
        }

        public void bind(PwComment comment, int position) {
            // getPicUrl must not be null, since it is dereferenced to build the 33dp header-size
            // URL.
            ImageUrlBuilder.displayRoundedImage(headView, comment.getPicUrl(),
                    comment.getPicUrl().getUrlBySize(ScreenUtil.dipToPx(33), ImageUrlBuilder.PicType.HEADER),
                    R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(33),
                    ScreenUtil.dipToPx(33), ScreenUtil.dipToPx(2));
            nameView.setText(comment.getFromName());
            timeView.setText(comment.getTimeStr());
            // The spannable is built with the inflater's context, the same one used to inflate
            // rows.
            contentView.setText(comment.getSpannableString(inflater.getContext()));
            // One listener serves the name, avatar and text, and CommentClickListener branches on
            // the view id. The text's long-press listener passes the bound comment object itself
            // instead of looking it up by position.
            CommentClickListener commentClickListener = new CommentClickListener(this, comment, position);
            nameView.setOnClickListener(commentClickListener);
            headView.setOnClickListener(commentClickListener);
            contentView.setOnClickListener(commentClickListener);
            contentView.setOnLongClickListener(new CommentLongClickListener(this, comment));
        }
    }
}
