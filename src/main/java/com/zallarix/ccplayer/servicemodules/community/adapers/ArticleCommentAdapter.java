/*
 * Shows comments in a list, one inflated row per comment. getView inflates item_artical_comment
 * only when no view is recycled, and caches the row's child views in a Holder kept as the view's
 * tag. On every call it runs bindData and then setListener for the position. bindData fills in the
 * comment text, the optional reply line, the source article, the time and the like count and icon.
 * setListener attaches new click and long-click listener objects that capture the Holder and the
 * comment.
 */
package com.zallarix.ccplayer.servicemodules.community.adapers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.community.models.CommentList;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.text.MTextView;
import com.cyrovel.kxzd.R;

import java.util.List;

public class ArticleCommentAdapter extends BaseListAdapter<CommentList.Comment> {
    /**
     * Stays null until setOnClickCallBack assigns it.
     */
    OnClickCallBack mCallBack;
    LayoutInflater mLayoutInflater;

    public ArticleCommentAdapter(Context context, List<CommentList.Comment> list) {
        super(context, list);
        // Also supplies the context that bindData passes to getToSpannableString for the reply
        // line.
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // attachToRoot is false because the list attaches rows itself, while parent still supplies
        // the layout params. The Holder is built once per inflated view and reused whenever the
        // view is recycled.
        if (convertView == null) {
            convertView = this.mLayoutInflater.inflate(R.layout.item_artical_comment, parent, false);
            holder = new Holder();
            holder.findView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both steps run for recycled rows too. They overwrite the values and listeners left over
        // from the row's previous position.
        holder.bindData(position);
        holder.setListener(position);
        return convertView;
    }

    public void setOnClickCallBack(OnClickCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Non-static, so it can reach the adapter's getItem and mLayoutInflater directly.
     */
    class Holder {
        TextView mAllTv;
        private ImageView mArtIv;
        private TextView mArtTv;
        private View mArticalView;
        TextView mCommentTv;
        private TextView mTimeTv;
        private MTextView mToCommentTv;
        private ImageView mZanIv;
        private TextView mZanTv;
        private View mZanView;
        final ArticleCommentAdapter adapter = ArticleCommentAdapter.this;

        Holder() {
        }

        public void findView(View convertView) {
            this.mCommentTv = (TextView) convertView.findViewById(R.id.comment_tv);
            this.mToCommentTv = (MTextView) convertView.findViewById(R.id.to_comment_tv);
            this.mArticalView = convertView.findViewById(R.id.arical_ly);
            this.mArtTv = (TextView) convertView.findViewById(R.id.artical_tv);
            this.mArtIv = (ImageView) convertView.findViewById(R.id.artical_iv);
            this.mTimeTv = (TextView) convertView.findViewById(R.id.time_tv);
            this.mZanTv = (TextView) convertView.findViewById(R.id.zan_tv);
            this.mZanIv = (ImageView) convertView.findViewById(R.id.zan_iv);
            this.mAllTv = (TextView) convertView.findViewById(R.id.all_tv);
            this.mZanView = convertView.findViewById(R.id.zan_view);
            // The reply line is set up once per inflated view rather than once per bind. It uses
            // the MTextView's own linkMovementMethod so links in it react to touches, a
            // bg_article_comment background, and at most five lines with ellipsizing.
            this.mToCommentTv.setMovementMethod(this.mToCommentTv.linkMovementMethod);
            this.mToCommentTv.setBgId(R.drawable.bg_article_comment);
            this.mToCommentTv.setMaxLines(5);
            this.mToCommentTv.setEllipsize(true);
        }

        public void bindData(int position) {
            CommentList.Comment comment = (CommentList.Comment) ArticleCommentAdapter.this.getItem(position);
            // For a null item nothing is set, so the row keeps whatever a recycled view last
            // showed.
            if (comment != null) {
                int zanIconId;
                this.mCommentTv.setText(comment.getSpannableString());
                // toUid 0 hides the reply line.
                if (comment.getToUid() == 0) {
                    this.mToCommentTv.setVisibility(View.GONE);
                } else {
                    this.mToCommentTv.setVisibility(View.VISIBLE);
                    this.mToCommentTv.setMText(comment.getToSpannableString(ArticleCommentAdapter.this.mLayoutInflater.getContext()));
                }
                this.mArtTv.setText(comment.getSourceTitle());
                // A null picture hides the image. Otherwise it loads into an 84 by 56 dp target,
                // converted to pixels.
                if (comment.getSourcePicUrl() == null) {
                    this.mArtIv.setVisibility(View.GONE);
                } else {
                    this.mArtIv.setVisibility(View.VISIBLE);
                    ImageUrlBuilder.displayImage(this.mArtIv, comment.getSourcePicUrl(), comment.getSourcePicUrl().getUrl(), R.drawable.img_default, ScreenUtil.dipToPx(84.0f), ScreenUtil.dipToPx(56.0f));
                }
                this.mTimeTv.setText(TimeUtil.formatDateTime(comment.getCreateTime()));
                this.mZanTv.setText(String.valueOf(comment.getFavorCount()));
                // A filled like icon marks a comment the user has already favored.
                if (comment.isFavor()) {
                    zanIconId = R.drawable.icon_zan_p;
                } else {
                    zanIconId = R.drawable.icon_zan;
                }
                this.mZanIv.setImageResource(zanIconId);
                // Deferred with post(), so the work in CommentFoldRunnable runs after this bind
                // returns.
                this.mCommentTv.post(new CommentFoldRunnable(this, comment));
                // A deleted source (sourceDelete 1) replaces the title with the article_deleted
                // text and hides the image even when a picture URL exists. The return skips the
                // last visibility step, which applies only to a live source.
                if (comment.getSourceDelete() == 1) {
                    this.mArtTv.setText(AppInfoUtil.getString(R.string.article_deleted));
                    this.mArtIv.setVisibility(View.GONE);
                    return;
                }
                this.mArtIv.setVisibility(comment.getSourcePicUrl() == null ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * New listeners are built on each bind, so a click always refers to the comment now shown
         * rather than the one the recycled row held before.
         */
        public void setListener(int position) {
            CommentList.Comment comment = (CommentList.Comment) ArticleCommentAdapter.this.getItem(position);
            if (comment != null) {
                // Only all_tv expands the comment. One shared click listener serves the comment
                // text, reply text, article area and like area, and long-press is attached only to
                // the two text views.
                this.mAllTv.setOnClickListener(new CommentExpandClickListener(this, comment));
                CommentClickListener onClickListener = new CommentClickListener(this, comment);
                CommentLongClickListener onLongClickListener = new CommentLongClickListener(this, comment);
                this.mCommentTv.setOnClickListener(onClickListener);
                this.mToCommentTv.setOnClickListener(onClickListener);
                this.mArticalView.setOnClickListener(onClickListener);
                this.mZanView.setOnClickListener(onClickListener);
                this.mToCommentTv.setOnLongClickListener(onLongClickListener);
                this.mCommentTv.setOnLongClickListener(onLongClickListener);
            }
        }
    }

    /**
     * Both methods take the view id and the comment. onLongClick also takes a content string and a
     * uid.
     */
    public interface OnClickCallBack {
        void onClick(int viewId, CommentList.Comment comment);

        void onLongClick(int viewId, CommentList.Comment comment, String content, int uid);
    }
}
