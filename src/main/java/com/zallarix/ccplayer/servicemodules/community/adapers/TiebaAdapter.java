/*
 * Binds a list of Post items to rows of a LoadMoreListView in one of two layouts: a detailed card
 * when swiftMode is 0 (avatar, content, pictures, counters) or a compact row for any other mode
 * (title plus a bottom strip with nickname and counts). getView inflates or reuses a row and keeps
 * its views in a ViewHolder stored as the row's tag. The holder fills the row for the current mode
 * and attaches click listeners that forward to the adapter's OnItemClickListener. updateView
 * refreshes one part of a single visible row in place, and it only works once setListView has been
 * called. swiftMode is shared by every row, so changeMode redraws the whole list.
 */
package com.zallarix.ccplayer.servicemodules.community.adapers;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.ImageFlowLayoutHandle;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.HtmlFilter;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.PostSpanUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.FlowLayout;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.cyrovel.kxzd.R;

import java.util.List;

/**
 * The backing list and the context come from BaseListAdapter; updateView reads the list directly
 * by index.
 */
public class TiebaAdapter extends BaseListAdapter<Post>
{
    private LayoutInflater layoutInflater;
    Resources resources;
    /**
     * Type codes for updateView; a value outside these four finds the row but changes nothing,
     * since the switch has no default.
     */
    public static final int UPDATE_ZAN = 0;
    public static final int UPDATE_COMMENT = 1;
    public static final int UPDATE_ELITE = 2;
    public static final int UPDATE_STATUS = 3;
    /**
     * Used only by updateView; while it is null, updateView returns at once.
     */
    private LoadMoreListView listView;
    private AdapterView.OnItemClickListener onItemClickListener = null;
    /**
     * 0 selects the detail layout and any other value the simple one; updateView also passes
     * swiftMode != 0 when it rebuilds a title.
     */
    private int swiftMode = 0 ;

    public TiebaAdapter(Context context, List<Post> postList, int mode) {
        super(context, postList);
        layoutInflater = LayoutInflater.from(context);
        resources = context.getResources();
        swiftMode = mode ;
    }

    /**
     * Every row reads swiftMode while it is bound, so a full notifyDataSetChanged is needed for
     * rows already on screen to switch layout.
     */
    public void changeMode(int mode) {
        this.swiftMode = mode;
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder travels as the view tag, so any convertView passed in must have been created
        // by this adapter.
        TiebaAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            // Passing false uses the parent only for layout params; the ListView attaches the row
            // itself.
            convertView = layoutInflater.inflate(R.layout.tieba_item_layout, parent, false);
            viewHolder = new TiebaAdapter.ViewHolder();
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TiebaAdapter.ViewHolder) convertView.getTag();
        }
        Post post = (Post) this.getItem(position);
        // Content is set before listeners because binding may inflate the send-state stub, and
        // setListener only wires those views when they already exist.
        viewHolder.setViewsContent(post, convertView, position);
        viewHolder.setListener(parent, position, onItemClickListener);
        return convertView;
    }

    public void setListView(LoadMoreListView listView) {
        this.listView = listView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * index is a position in the adapter's list, translated to a ListView child slot. Example:
     * index 12, first visible position 10, one header gives child 12 - 10 + 1 = 3. Rows that are
     * not on screen are skipped, because they are bound fresh when scrolled into view.
     */
    public void updateView(int index, int type) {
        if (listView == null || index < 0 || index >= getCount()) {
            return;
        }
        int firstIndex = listView.getFirstVisiblePosition();
        int temp = index - firstIndex + listView.getHeaderViewsCount();
        if (temp < 0 || temp >= listView.getChildCount()) {
            return;
        }
        View convertView = listView.getChildAt(temp);
        ViewHolder viewHolder = ((ViewHolder) convertView.getTag());
        // A child with no holder in its tag cannot be patched, so the whole list is redrawn
        // instead.
        if (viewHolder == null) {
            notifyDataSetChanged();
            return;
        }
        Post post = list.get(index);
        switch (type) {
            // Both the top and the bottom counter widgets are set, so the row is correct whichever
            // mode is showing; the drawable with the trailing underscore marks the current user's
            // own favour.
            case UPDATE_ZAN:
                viewHolder.zanNumTv.setText(String.valueOf(post.getFavourNum()));
                viewHolder.zanIv.setImageResource(post.isFavour() ?
                        R.drawable.tieba_zan_ : R.drawable.tieba_zan);
                viewHolder.zanNumTvBottom.setText(String.valueOf(post.getFavourNum()));
                viewHolder.zanIvBottom.setImageResource(post.isFavour() ?
                        R.drawable.tieba_zan_ : R.drawable.tieba_zan);
                break;
            case UPDATE_COMMENT:
                viewHolder.commentNumTv.setText(String.valueOf(post.getCommentNum()));
                viewHolder.commentIv.setImageResource(post.isComment() ?
                        R.drawable.tieba_pl_ : R.drawable.tieba_pl);
                viewHolder.commentNumTvBottom.setText(String.valueOf(post.getCommentNum()));
                viewHolder.commentIvBottom.setImageResource(post.isComment() ?
                        R.drawable.tieba_pl_ : R.drawable.tieba_pl);
                break;
            case UPDATE_ELITE:
                // The title is rebuilt with the current mode flag so its spans match the layout on
                // screen.
                viewHolder.titleTv.setText(PostSpanUtil.buildTitleSpannable(context, post, swiftMode != 0));
                break;
            case UPDATE_STATUS:
                // This only changes views from an already inflated send-state stub; if the row
                // never inflated it, updateSendStateVs returns without effect.
                viewHolder.updateSendStateVs(post.getStatus());
                break;
        }
    }

    /**
     * Non-static inner class so it can read the adapter's swiftMode and context. One holder
     * belongs to one row view and outlives the posts bound to it, so every bind must reset
     * whatever the previous post changed.
     */
    public class ViewHolder {
        public View headerView;
        public ScaleImageView headPortraitIv;
        public ImageView davIv;//大咖
        public TextView userNicknameTv;
        public TextView timeTv;
        public TextView eyeNumTv;
        public TextView titleTv;
        public TextView contentTv;
        public View zanCommentView;

        public FlowLayout imageLayout;
        public TextView zanNumTv;
        public TextView commentNumTv;
        public ImageView zanIv;
        public ImageView commentIv;
        public ImageView eyeIv;
        public View itemDivider;

        public View nameZanCommentViewBottom;
        public TextView userNicknameTvBottom;
        public TextView zanNumTvBottom;
        public TextView commentNumTvBottom;
        public ImageView zanIvBottom;
        public ImageView commentIvBottom;

        /**
         * Created lazily the first time this row shows a post with pictures, then reused for later
         * posts in the same row.
         */
        public ImageFlowLayoutHandle imageFlowLayoutHandle = null;
        /**
         * These three stay null until the send-state ViewStub is inflated; after that they persist
         * for the life of the row.
         */
        private TextView sendStateTv = null;//发送状态
        private ImageView repeatSendIv = null;//失败重试
        private ProgressBar sendProgressBar = null;

        /**
         * Runs once per inflated row. The cast of the flow layout's params requires its parent in
         * the layout to be a RelativeLayout.
         */
        public void findViews(View rootView) {
            headerView = rootView.findViewById(R.id.item_header);
            headPortraitIv = (ScaleImageView) rootView.findViewById(R.id.head_portrait_iv);
            headPortraitIv.setPressEnabled(true);
            davIv = (ImageView) rootView.findViewById(R.id.dav_iv);
            userNicknameTv = (TextView) rootView.findViewById(R.id.user_nickname_tv);
            timeTv = (TextView) rootView.findViewById(R.id.time_tv);
            titleTv = (TextView) rootView.findViewById(R.id.title_tv);
            contentTv = (TextView) rootView.findViewById(R.id.tiezi_content);
            imageLayout = (FlowLayout) rootView.findViewById(R.id.image_flowlayout);
            eyeIv = (ImageView) rootView.findViewById(R.id.view_iv);
            eyeNumTv = (TextView) rootView.findViewById(R.id.view_num);
            zanCommentView = rootView.findViewById(R.id.zan_comment_layout);
            zanNumTv = (TextView) rootView.findViewById(R.id.zan_num);
            commentNumTv = (TextView) rootView.findViewById(R.id.comment_num);
            zanIv = (ImageView) rootView.findViewById(R.id.zan_iv);
            commentIv = (ImageView) rootView.findViewById(R.id.comment_iv);
            itemDivider = rootView.findViewById(R.id.item_divider);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
            // The picture area gets a fixed height of ImageFlowLayoutHandle.SIDE.
            lp.height = ImageFlowLayoutHandle.SIDE;
            imageLayout.setLayoutParams(lp);

            nameZanCommentViewBottom = rootView.findViewById(R.id.nickname_zan_comment_status_layout_bottom);
            userNicknameTvBottom = (TextView) rootView.findViewById(R.id.user_nickname_tv_bottom);
            zanNumTvBottom = (TextView) rootView.findViewById(R.id.zan_num_bottom);
            commentNumTvBottom = (TextView) rootView.findViewById(R.id.comment_num_bottom);
            zanIvBottom = (ImageView) rootView.findViewById(R.id.zan_iv_bottom);
            commentIvBottom = (ImageView) rootView.findViewById(R.id.comment_iv_bottom);
        }

        public void setViewsContent(Post post, View view, int position) {
            if (swiftMode == 0) {
                doDetailMode(post, view, position);
            } else {
                doSimpleMode(post, view, position);
            }

        }

        /**
         * The visibility resets come first because a reused row may last have been bound in simple
         * mode, which hides the header, content and pictures.
         */
        protected void doDetailMode(Post post, View view, int position) {
            nameZanCommentViewBottom.setVisibility(View.GONE);
            headerView.setVisibility(View.VISIBLE);
            contentTv.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.VISIBLE);
            PicUrl headUrl = post.getAuthorAvatarPicUrl();
            // With no avatar URL the default drawable is set explicitly, so a reused row does not
            // keep the previous author's picture.
            if (headUrl != null) {
                ImageUrlBuilder.displayImage(headPortraitIv, headUrl, post.initUrlHead,
                        R.drawable.icon_default_avatar_110, ImageUrlBuilder.SMALL_AVATAR_SIZE);
            } else {
                headPortraitIv.setImageResource(R.drawable.icon_default_avatar_110);
            }
            davIv.setVisibility(post.getIsPlusV() == 1 ? View.VISIBLE : View.GONE);
            if (post.getAuthorUid() == TiebaControlUtil.TIEBAHELPER_UID) {
                userNicknameTv.setTextColor(ContextCompat.getColor(context,R.color.tieba_helper_name_color));
            } else {
                userNicknameTv.setTextColor(ContextCompat.getColor(context,R.color.user_name_text));
            }
            userNicknameTv.setText(post.getAuthorNickname());
            timeTv.setText(TimeUtil.formatDateWithinMonth(post.getUpdateTime()));
            eyeNumTv.setText(String.valueOf(post.getPvs()));
            // While a post is unsent, the send-state views replace the favour and comment
            // counters. For a sent post, send-state views left over from an earlier post in this
            // row are switched to POSTED, which hides all of them.
            if (post.getStatus() != Post.Status.POSTED) {
                setSendStateVs(post.getStatus(), view);
                zanCommentView.setVisibility(View.GONE);
            } else {
                if (sendStateTv != null) {
                    updateSendStateVs(Post.Status.POSTED);
                }
                zanCommentView.setVisibility(View.VISIBLE);
            }
            titleTv.setText(PostSpanUtil.buildTitleSpannable(context, post,false));
            if (post.isRead()) {
                titleTv.setTextColor(ContextCompat.getColor(context,R.color.text_grey));
            } else {
                titleTv.setTextColor(ContextCompat.getColor(context,R.color.black));
            }
            contentTv.setPressed(false);
            // Emptiness is judged on the HTML-filtered text while the span is what gets shown, so
            // content made only of markup hides the text view.
            String content = HtmlFilter.filter(post.getContent());
            if (TextUtils.isEmpty(content)) {
                contentTv.setVisibility(View.GONE);
            } else {
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText(post.getContentSpan());
                contentTv.setSelected(post.isRead());
            }
            zanNumTv.setText(String.valueOf(post.getFavourNum()));
            commentNumTv.setText(String.valueOf(post.getCommentNum()));
            zanIv.setImageResource(post.isFavour() ? R.drawable.tieba_zan_ : R.drawable.tieba_zan);
            commentIv.setImageResource(post.isComment() ? R.drawable.tieba_pl_ : R.drawable.tieba_pl);
            // getPictures() must not return null here. The handle receives the pictures, the
            // number 4 and the author uid, and lays them out in the flow layout.
            if (post.getPictures().size() > 0) {
                imageLayout.setVisibility(View.VISIBLE);
                if (imageFlowLayoutHandle == null) {
                    imageFlowLayoutHandle = new ImageFlowLayoutHandle(context);
                }
                imageFlowLayoutHandle.setFlowLayoutViewContent(imageLayout, post.getPictures(),
                        4, post.getAuthorUid());
            } else {
                imageLayout.setVisibility(View.GONE);
            }
            // The first row hides its divider and every other row shows it.
            if (position == 0) {
                itemDivider.setVisibility(View.GONE);
            } else {
                itemDivider.setVisibility(View.VISIBLE);
            }
            // Time, view count and view icon are shown only when the current account is a forum
            // super admin.
            if (AppContext.getInstance().getAccount().isTiebaSuperAdmin()){
                timeTv.setVisibility(View.VISIBLE);
                eyeNumTv.setVisibility(View.VISIBLE);
                eyeIv.setVisibility(View.VISIBLE);
            }else {
                timeTv.setVisibility(View.GONE);
                eyeNumTv.setVisibility(View.GONE);
                eyeIv.setVisibility(View.GONE);
            }
        }

        /**
         * Only the header, content, pictures, title, bottom strip and divider are set here; the
         * top counters, send-state views and admin-only fields keep whatever an earlier detail
         * bind left.
         */
        protected void doSimpleMode(Post post, View view, int position) {
            nameZanCommentViewBottom.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.GONE);
            contentTv.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            titleTv.setText(PostSpanUtil.buildTitleSpannable(context, post, true));
            if (post.isRead()) {
                titleTv.setTextColor(ContextCompat.getColor(context,R.color.text_grey));
            } else {
                titleTv.setTextColor(ContextCompat.getColor(context,R.color.black));
            }
            if (post.getAuthorUid() == TiebaControlUtil.TIEBAHELPER_UID) {
                userNicknameTvBottom.setTextColor(ContextCompat.getColor(context,R.color.tieba_helper_name_color));
            } else {
                userNicknameTvBottom.setTextColor(ContextCompat.getColor(context,R.color.cl_99));
            }
            userNicknameTvBottom.setText(post.getAuthorNickname());
            zanNumTvBottom.setText(String.valueOf(post.getFavourNum()));
            commentNumTvBottom.setText(String.valueOf(post.getCommentNum()));
            zanIvBottom.setImageResource(post.isFavour() ? R.drawable.tieba_zan_ : R.drawable.tieba_zan);
            commentIvBottom.setImageResource(post.isComment() ? R.drawable.tieba_pl_ : R.drawable.tieba_pl);
            if (position == 0) {
                itemDivider.setVisibility(View.GONE);
            } else {
                itemDivider.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A null status is ignored. A ViewStub can be inflated only once, so once sendStateTv is
         * set, and also for POSTED, the existing views are updated instead of looking for the stub
         * again. view must be this holder's row, since the stub is found inside it.
         */
        public void setSendStateVs(Post.Status status, View view) {
            if (status == null) {
                return;
            }
            if (status == Post.Status.POSTED || sendStateTv != null) {
                updateSendStateVs(status);
                return;
            }
            ViewStub sendStateVs = (ViewStub) view.findViewById(R.id.send_state_vs);
            if (status != Post.Status.POSTED) {
                // Inflation replaces the stub with its layout and returns the new subtree, from
                // which the three send-state views are taken.
                View subView = sendStateVs.inflate();
                subView.setVisibility(View.VISIBLE);
                sendStateTv = (TextView) subView.findViewById(R.id.send_state_tv);
                repeatSendIv = (ImageView) subView.findViewById(R.id.repeat_send_iv);
                sendProgressBar = (ProgressBar) subView.findViewById(R.id.send_progressbar);
                sendProgressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context,R.drawable.progress_rotate));//替换掉系统默认的progressbar背景图
                updateSendStateVs(status);
            }
        }

        /**
         * Does nothing before the stub is inflated. Each case sets all three visibilities, so the
         * views never keep the state of an earlier status: POSTING shows only the progress bar,
         * FAILED and SENSITIVE show the text and icon with different strings and images, and
         * POSTED hides all three.
         */
        public void updateSendStateVs(Post.Status status) {
            if (status == null) {
                return;
            }
            if (sendStateTv == null || repeatSendIv == null || sendProgressBar == null) {
                return;
            }
            switch (status) {
                case POSTING:
                    sendStateTv.setVisibility(View.GONE);
                    repeatSendIv.setVisibility(View.GONE);
                    sendProgressBar.setVisibility(View.VISIBLE);
                    break;
                case FAILED:
                    sendStateTv.setVisibility(View.VISIBLE);
                    repeatSendIv.setVisibility(View.VISIBLE);
                    sendProgressBar.setVisibility(View.GONE);
                    sendStateTv.setText(AppInfoUtil.getString(R.string.click_repost));
                    // The failed icon is drawn as a background, so the image is cleared first to
                    // keep an earlier SENSITIVE image from covering it.
                    repeatSendIv.setImageDrawable(null);
                    repeatSendIv.setBackgroundResource(R.drawable.chat_send_failed);
                    break;
                case SENSITIVE:
                    sendStateTv.setVisibility(View.VISIBLE);
                    repeatSendIv.setVisibility(View.VISIBLE);
                    sendProgressBar.setVisibility(View.GONE);
                    sendStateTv.setText(AppInfoUtil.getString(R.string.sensitive_content_re_edit));
                    repeatSendIv.setImageResource(R.drawable.network_remind);
                    break;
                case POSTED:
                    sendStateTv.setVisibility(View.GONE);
                    repeatSendIv.setVisibility(View.GONE);
                    sendProgressBar.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * One listener serves the nickname, the avatar and, if inflated, the send-state views, and
         * it reports the row position as both position and id. The parent must be an AdapterView
         * for the cast. The click listener is captured at bind time, so a later
         * setOnItemClickListener only reaches rows bound afterwards; with none set, clicks do
         * nothing.
         */
        public void setListener(final ViewGroup parent, final int position, final AdapterView.OnItemClickListener onItemClickListener) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick((AdapterView<?>) parent, v, position, position);
                    }
                }
            };
            userNicknameTv.setOnClickListener(onClickListener);
            headPortraitIv.setOnClickListener(onClickListener);
            // Send-state views exist only after a non-posted status inflated the stub during this
            // or an earlier bind of the row.
            if (sendStateTv != null && repeatSendIv != null) {
                sendStateTv.setOnClickListener(onClickListener);
                repeatSendIv.setOnClickListener(onClickListener);
            }
        }
    }


}
