/*
 * Binds a feed of trends to a ListView, with one row layout for each kind of trend: plain,
 * pictures, tiezi link, strategy link and article link. getItemViewType maps each item to a code
 * from 0 to 4. For a new row, getView inflates the layout and builds a holder from the item's
 * trends type, and keeps the holder in the row's tag; every call then runs bind and bindListeners,
 * so recycled rows are fully rebound. Holders read shared adapter state: the click listeners set
 * from outside, extraCommentCount, the static maxLinesCache, and one popup menu that is built
 * lazily and reused by every row. refreshItem rebinds a single visible row in place.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsActivity;
import com.zallarix.ccplayer.servicemodules.trends.customviews.GridImageView;
import com.zallarix.ccplayer.servicemodules.trends.customviews.SecondCommentsView;
import com.zallarix.ccplayer.servicemodules.trends.fragments.BaseGameHubRefreshListViewFragment;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLink;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLinkArtical;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLinkStrategy;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLinkTiezi;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.HighlightLinkMovementMethod;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.text.MTextView;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class TrendsAdapter extends BaseListAdapter<Trends> {

    /**
     * Per-trend line limit for the content text, keyed by trend id. It is static, so every adapter
     * shares it; bind reads it only inside TrendsActivity, where a missing id (-1) falls back to 5
     * lines.
     */
    static SparseArray<Integer> maxLinesCache = new SparseArray<>();
    private LayoutInflater inflater;
    private BaseGameHubRefreshListViewFragment fragment;
    private int highlightColor;
    private int commentTextSize;
    private ForegroundColorSpan highlightSpan = null;
    private Bitmap defaultBitmap;
    /**
     * Extra comments allowed beyond the user's own before "more comments" shows; the default -1
     * keeps that link hidden on every row.
     */
    public int extraCommentCount = -1;
    private int itemLimit = 0;
    private ListView listView;
    private View favorLayout;
    private TextView favorText;
    View commentLayout;
    /**
     * menuPopup and the popup's views (favorLayout, favorText, commentLayout, commentText) belong
     * to the adapter, so the first row that opens the menu builds it and all rows reuse it.
     */
    PopupWindow menuPopup;
    private TextView commentText;
    /**
     * Set from outside and read by the listener classes of this package; either may stay null, and
     * the comment list then gets null listeners.
     */
    AdapterView.OnItemClickListener itemClickListener = null;
    AdapterView.OnItemLongClickListener itemLongClickListener = null;

    /**
     * Avatar size used both to pick the image URL in bind and to size the avatar view in
     * findViews.
     */
    ImageSize imageSize = ImageUrlBuilder.SMALL_AVATAR_SIZE;

    public TrendsAdapter(Context context, ArrayList<Trends> trendsList, ListView listView) {
        super(context, trendsList);
        inflater = LayoutInflater.from(context);
        this.listView = listView;
        Resources resources = context.getResources();
        // Resources can be null here; the bitmap, colour, span and text size then keep their
        // default values.
        if (resources != null) {
            defaultBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_default);
            highlightColor = ContextCompat.getColor(context, R.color.game_hub_blue);
            highlightSpan = new ForegroundColorSpan(highlightColor);
            commentTextSize = (int) resources.getDimension(R.dimen.text_size_game_hub_trends_comment);
        }
    }

    /**
     * Codes 1 to 4 follow the numbering getItemViewType uses: 1 loads the picture layout, 2 to 4
     * share the link layout, and any other value gets the basic layout.
     */
    private View inflateItemView(int type) {
        View view;
        switch (type) {
            case 1:
                view = inflater.inflate(R.layout.item_trends_pics, null);
                break;
            case 2:
            case 3:
            case 4:
                view = inflater.inflate(R.layout.item_trends_links, null);
                break;
            default:
                view = inflater.inflate(R.layout.item_trends_basic, null);
                break;

        }
        return view;
    }

    /**
     * Matches by getId with ==. It returns 0 both for the first item and when nothing matches, so
     * a caller cannot tell the two cases apart.
     */
    public int findPosition(Trends trends) {
        for (int i = 0; i < list.size(); i++) {
            if (trends.getId() == list.get(i).getId()) return i;
        }
        return 0;
    }

    /**
     * Same code numbering as inflateItemView: 1 picture, 2 tiezi, 3 strategy, 4 article. Any other
     * value gets the base holder, which has no link or picture views.
     */
    public TrendsViewHolder createViewHolder(int type) {
        TrendsViewHolder holder;
        switch (type) {
            case 1:
                holder = new PictureHolder();
                break;
            case 3:
                holder = new StrategyHolder();
                break;
            case 2:
                holder = new TieziHolder();
                break;
            case 4:
                holder = new ArticleHolder();
                break;
            default:
                holder = new TrendsViewHolder();
        }
        return holder;
    }

    public ArrayList<Trends> getTrendsList() {
        return (ArrayList<Trends>) list;
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setFragment(BaseGameHubRefreshListViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Looks the trend up through indexOf with a probe that holds only the id, so the match depends
     * on Trends.equals; returns null when no element equals the probe.
     */
    public Trends getTrendsById(int id) {
        Trends t = new Trends();
        t.setId(id);
        int pos = list.indexOf(t);
        if (pos >= 0 && pos < list.size()) return list.get(pos);
        return null;
    }

    /**
     * Uses the same id-only probe as getTrendsById, removes the first equal element and reports
     * whether one was found; nothing here notifies the ListView.
     */
    public boolean removeTrends(int id) {
        Trends t = new Trends();
        t.setId(id);
        return list.remove(t);
    }

    /**
     * Rebinds one row without touching the others. The child index subtracts the first visible
     * position and adds the header count, e.g. position 7 with first visible 5 and one header
     * gives child 3. Rows off screen return null and are skipped, and only bind runs, so the
     * listeners keep the position they were created with.
     */
    public void refreshItem(int position) {
        if (listView != null) {
            View itemView = listView.getChildAt(position - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
            if (itemView != null && itemView.getTag() instanceof TrendsViewHolder) {
                TrendsViewHolder holder = (TrendsViewHolder) itemView.getTag();
                holder.bind(position, itemView, listView);
            }
        }
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= getCount()) return null;
        return list.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        int type;
        // Maps the item's trends type to a row code from 0 to 4, within the 5 types
        // getViewTypeCount declares. The ListView only hands back a recycled row with the same
        // code.
        switch (list.get(position).getTrendsType()) {
            case Trends.TYPE_PICTURE:
                type = 1;
                break;
            case Trends.TYPE_TIEZI:
                type = 2;
                break;
            case Trends.TYPE_STRATEGY:
                type = 3;
                break;
            case Trends.TYPE_ARTICAL:
                type = 4;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrendsViewHolder holder;
        View itemView;
        Trends trends = list.get(position);
        // New row: inflate it and create the holder from the item's trends type, look up its views
        // once, and keep the holder in the tag for reuse.
        if (convertView == null) {
            itemView = inflateItemView(trends.getTrendsType());
            holder = createViewHolder(trends.getTrendsType());

            holder.findViews(position, itemView, parent);
            itemView.setTag(holder);
        } else {
            // Recycled row: its tag still holds the holder created when it was inflated.
            holder = (TrendsViewHolder) convertView.getTag();
            itemView = convertView;
        }
        // bind must run before bindListeners, because bindListeners reads the content text's max
        // lines that bind has just set.
        holder.bind(position, itemView, parent);
        holder.bindListeners(position, itemView, parent);
        return itemView;
    }

    @Override
    public int getViewTypeCount() {
        // One type for each code getItemViewType can return, 0 to 4.
        return 5;
    }

    /**
     * Row for a trend with an article link; LinkClickListener checks the article field before
     * reporting a click.
     */
    class ArticleHolder extends LinkHolder {

        TrendsLinkArtical article;

        @Override
        public void bind(int position, View convertView, ViewGroup parent) {
            super.bind(position, convertView, parent);
            // Cleared first because the holder is reused; without this, a recycled row would keep
            // the previous trend's article.
            article = null;
            for (TrendsLink link : trends.getLinks()) {
                // The first article link in the list wins.
                if (link.getType() == TrendsLink.TYPE_ARTICAL) {
                    article = (TrendsLinkArtical) link;
                    break;
                }
            }
            if (article != null) {
                // Loads the article picture at 36 dp square, with the default image as
                // placeholder.
                ImageUrlBuilder.displayImage(linkIcon, article.getPicUrl(), article.getPicUrl().getUrlBySize(ScreenUtil.dipToPx(36.0F), ImageUrlBuilder.PicType.GONGLIE), R.drawable.img_default, ScreenUtil.dipToPx(36.0F), ScreenUtil.dipToPx(36.0F));
                linkText.setText(article.getTitle());
            } else {
                // No article link: reset the icon and text so nothing from the row's last use
                // stays visible.
                linkIcon.setImageResource(R.drawable.img_default);
                linkText.setText(null);
            }
        }

        @Override
        public void bindListeners(int position, View convertView, ViewGroup parent) {
            super.bindListeners(position, convertView, parent);
            containerView.setOnClickListener(new LinkClickListener(this, parent, position));

        }
    }

    /**
     * Row for a strategy link; it binds the first strategy link at 36 dp and opens it through
     * TrendsItemClickListener.
     */
    class StrategyHolder extends LinkHolder {

        TrendsLinkStrategy strategy;

        @Override
        public void bind(int position, View convertView, ViewGroup parent) {
            super.bind(position, convertView, parent);
            for (TrendsLink link : trends.getLinks()) {
                if (link.getType() == TrendsLink.TYPE_STRATEGY) {
                    strategy = (TrendsLinkStrategy) link;
                    break;
                }
            }
            if (strategy != null) {
                ImageUrlBuilder.displayImage(linkIcon, strategy.getStrategyIcon(), strategy.getStrategyIcon().getUrlBySize(ScreenUtil.dipToPx(36.0F), ImageUrlBuilder.PicType.GONGLIE), R.drawable.img_default, ScreenUtil.dipToPx(36.0F), ScreenUtil.dipToPx(36.0F));
                linkText.setText(strategy.getStrategyTitle());
            }
        }

        @Override
        public void bindListeners(int position, View convertView, ViewGroup parent) {
            super.bindListeners(position, convertView, parent);
            containerView.setOnClickListener(new TrendsItemClickListener(this, parent, position));
        }

    }

    /**
     * Row for a tiezi link, drawn with the game icon at 48 dp as a header picture.
     */
    class TieziHolder extends LinkHolder {

        public TrendsLinkTiezi tiezi;

        @Override
        public void bind(int position, View convertView, ViewGroup parent) {
            super.bind(position, convertView, parent);
            for (TrendsLink link : trends.getLinks()) {
                if (link.getType() == TrendsLink.TYPE_TIEZI) {
                    tiezi = (TrendsLinkTiezi) link;
                    break;
                }
            }
            if (tiezi != null) {
                ImageUrlBuilder.displayImage(linkIcon, tiezi.getGameIcon(), tiezi.getGameIcon().getUrlBySize(ScreenUtil.dipToPx(48.0F), ImageUrlBuilder.PicType.HEADER), R.drawable.img_default, ScreenUtil.dipToPx(48.0F), ScreenUtil.dipToPx(48.0F));
                linkText.setText(tiezi.getTieziTitle());
            }
        }

        @Override
        public void bindListeners(int position, View convertView, ViewGroup parent) {
            super.bindListeners(position, convertView, parent);
            // Looks up the tiezi link again instead of reading the field, so the listener gets the
            // current trend's first tiezi link, or null when there is none.
            TrendsLinkTiezi tiezi = null;
            for (TrendsLink link : trends.getLinks()) {
                if (link.getType() == TrendsLink.TYPE_TIEZI) {
                    tiezi = (TrendsLinkTiezi) link;
                    break;
                }
            }
            containerView.setOnClickListener(new TrendsLinkClickListener(this, tiezi, parent, position));
        }
    }

    /**
     * Shared base of the three link rows. It points containerView at the link row, which is the
     * view the subclasses attach their click listeners to.
     */
    class LinkHolder extends TrendsViewHolder {

        public ImageView linkIcon;
        public TextView linkText;

        @Override
        public void findViews(int position, View convertView, ViewGroup parent) {
            super.findViews(position, convertView, parent);
            containerView = convertView.findViewById(R.id.ll_link);
            linkIcon = (ImageView) convertView.findViewById(R.id.iv_link_icon);
            linkText = (TextView) convertView.findViewById(R.id.tv_link_content);
        }
    }

    /**
     * Row with a picture grid; the grid also serves as containerView.
     */
    class PictureHolder extends TrendsViewHolder {

        GridImageView pictureGrid;

        @Override
        public void bind(int position, View convertView, ViewGroup parent) {
            super.bind(position, convertView, parent);
            // The grid carries its row's parent and position in its tag, refreshed on every bind
            // because rows are recycled.
            Object[] objs = new Object[]{parent, position};
            pictureGrid.setTag(objs);
            // An empty picture list hides the grid instead of binding it.
            if (trends.getPictures().size() > 0) {
                pictureGrid.bindData(trends.getPictures(), trends.getUid(), trends.getSendStatus());
                pictureGrid.setVisibility(View.VISIBLE);
            } else {
                pictureGrid.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindListeners(int position, View convertView, ViewGroup parent) {
            super.bindListeners(position, convertView, parent);
            pictureGrid.setOnItemClickListener(new PictureItemClickListener(this));
            // A long press on a picture goes through TrendsLongClickListener with this row's
            // position.
            pictureGrid.setOnItemLongClickListener(new TrendsLongClickListener(this, parent, position));
        }

        @Override
        public void findViews(int position, View convertView, ViewGroup parent) {
            super.findViews(position, convertView, parent);
            pictureGrid = (GridImageView) convertView.findViewById(R.id.gv_trends_picture);
            containerView = pictureGrid;
        }
    }

    /**
     * Base holder for every row: avatar, nickname, content, favors, comments, send state and owner
     * controls. findViews runs once per inflated row; bind and bindListeners run on every getView.
     */
    public class TrendsViewHolder {

        // Owning adapter, reached by the listener classes of this package
        final TrendsAdapter adapter = TrendsAdapter.this;

        ScaleImageView avatarView;
        TextView nickText;
        Trends trends;
        TextView contentText;
        TextView seeAllText;
        TextView timeText;
        ImageView limitIcon;
        View moreCommentText;
        public View containerView;
        View itemView;
        View replyLayout;
        MTextView favorTextView;
        SecondCommentsView commentsView;
        View laudDivider;
        View deleteText;
        private ImageView favorIcon;
        View divider;

        ProgressBar postingProgress;
        View failLayout;
        View deleteView;
        Dialog deleteDialog;
        ImageView operateIcon;
        View operateLayout;
        ImageView plusVIcon;
        View superAdminLayout;

        /**
         * One instance per holder; it stays on the content text only while the text is cut to one
         * line.
         */
        View.OnClickListener seeAllClickListener = new TrendsDetailClickListener(this);

        /**
         * Empty content hides both the text and the "see all" link. Very long content (isVeryLong)
         * is collapsed to one line on a grey background, and a tap then opens the detail. Any
         * other content is measured after layout.
         */
        private void bindContent(int position, ViewGroup parent, String content) {
            if (TextUtils.isEmpty(content)) {
                contentText.setVisibility(View.GONE);
                seeAllText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                // The text comes from the trend's spannable builder; the content string only
                // decides whether the text is empty.
                contentText.setText(trends.getContentSpannableStringBuilder());
                if (trends.isTooLong()) {
                    seeAllText.setVisibility(View.VISIBLE);
                } else {
                    seeAllText.setVisibility(View.GONE);
                }
                // bindListeners keeps this click listener only because max lines is 1 here; any
                // higher limit makes it clear the listener.
                if (trends.isVeryLong()) {
                    trends.setIsVeryLong(true);
                    contentText.setBackgroundResource(R.color.whitesmoke);
                    contentText.setText(trends.getContentSpannableStringBuilder());
                    contentText.setMaxLines(1);
                    contentText.setOnClickListener(seeAllClickListener);
                } else {
                    // Clears the grey background a recycled row may still carry from a very long
                    // trend.
                    contentText.setBackgroundResource(0);
                    // Outside TrendsActivity the text is unlimited; inside it, the text keeps the
                    // limit bind took from maxLinesCache.
                    if (context.getClass() != TrendsActivity.class) {
                        contentText.setMaxLines(Integer.MAX_VALUE);
                    }
                    contentText.post(new TextLineCountTask(this));
                }
            }
        }

        public void bind(int position, View convertView, ViewGroup parent) {
            // getItem returns null when the position is out of range, so position must be a valid
            // index here.
            trends = (Trends) getItem(position);
            // Exact class check, so a subclass of TrendsActivity takes the other branch. Inside
            // TrendsActivity, a trend with no cached limit shows 5 lines.
            if (context.getClass() == TrendsActivity.class) {
                int maxLines = maxLinesCache.get(trends.getId(), -1);
                if (maxLines == -1) {
                    contentText.setMaxLines(5);
                } else {
                    contentText.setMaxLines(maxLines);
                }
            }
            if (trends.getIsPlusV() == 1) {
                plusVIcon.setVisibility(View.VISIBLE);
            } else {
                plusVIcon.setVisibility(View.GONE);
            }
            itemView = convertView;
            // A trend marked see-all lifts any limit, though bindContent may still cut a very long
            // trend to one line.
            if (trends.isSeeAllContent()) {
                contentText.setMaxLines(Integer.MAX_VALUE);
            }

            if (trends.getAvatar() != null) {
                ImageUrlBuilder.displayImageNotCached(avatarView, trends.getAvatar(), trends.getAvatar().getUrlBySize(imageSize.getWidth(), ImageUrlBuilder.PicType.HEADER), R.drawable.icon_default_avatar_110, imageSize);
            }

            // A remark the user stored for the author, taken from the shared user cache keyed by
            // uid, wins over the nickname.
            User owner = CommonData.getInstance().getUsers().get(trends.getUid());
            if (owner != null && !TextUtils.isEmpty(owner.getUserRemark())) {
                nickText.setText(owner.getUserRemark());
            } else {
                nickText.setText(trends.getNickname());
            }

            String content = trends.getContent();

            bindContent(position, parent, content);
            // The time is formatted, but the view stays hidden.
            timeText.setText(TimeUtil.formatDateWithinMonth(trends.getTime()));
            timeText.setVisibility(View.GONE);
            // commentsView carries its row's parent and position in the tag, the same way the
            // picture grid does.
            Object[] objs = new Object[]{parent, position};
            commentsView.setTag(objs);

            boolean hasFavor = false, hasComment = false;
            // The reply area shows when there is at least one favor or at least one comment.
            if (trends.getFavors().size() > 0 || trends.getComments().size() > 0) {
                replyLayout.setVisibility(View.VISIBLE);
            } else {
                replyLayout.setVisibility(View.GONE);
            }

            if (trends.getFavors().size() > 0) {
                favorIcon.setVisibility(View.VISIBLE);
                favorTextView.setVisibility(View.VISIBLE);
                updateFavorText();
                hasFavor = true;
                // getFavored() == 1 picks the filled icon; any other value picks the plain one.
                if (trends.getFavored() == 1) {
                    favorIcon.setImageResource(R.drawable.list_dongtai_zan);
                } else {
                    favorIcon.setImageResource(R.drawable.zan_);
                }
            } else {
                favorIcon.setVisibility(View.GONE);
                favorTextView.setVisibility(View.GONE);
            }
            if (hasFavor) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
            if (trends.getComments().size() > 0) {
                commentsView.setVisibility(View.VISIBLE);
                int positiveCount = trends.getMyCommentPosSize();
                // In TrendsActivity, up to 6 comments plus the user's own are shown, e.g. 2 own
                // comments give a limit of 8; elsewhere there is no limit.
                if (context.getClass() == TrendsActivity.class) {
                    if (positiveCount > 0) {
                        commentsView.bindComments(trends, positiveCount + 6);
                    } else {
                        commentsView.bindComments(trends, 6);
                    }
                } else {
                    commentsView.bindComments(trends, Integer.MAX_VALUE);
                }
                hasComment = true;
                // "More comments" needs extraCommentCount to be set (>= 0) and more visible
                // comments than own plus extra: with 2 own and 6 extra, a count of 10 shows it and
                // a count of 8 does not.
                if (extraCommentCount >= 0 && trends.getCommentSeeCount() > positiveCount + extraCommentCount) {
                    moreCommentText.setVisibility(View.VISIBLE);
                } else {
                    moreCommentText.setVisibility(View.GONE);
                }
            } else {
                commentsView.setVisibility(View.GONE);
                moreCommentText.setVisibility(View.GONE);
            }

            // The divider between favors and comments shows only when both are present.
            if (hasFavor && hasComment) {
                laudDivider.setVisibility(View.VISIBLE);
            } else {
                laudDivider.setVisibility(View.GONE);
            }
            updateLimitState();

            updateSendState();
            // A circle super admin gets the admin control on other users' trends but not on their
            // own.
            if (AppContext.getInstance().getAccount().isCircleSuperAdmin()
                    && trends.getUid() != AppContext.getInstance().getAccount().getUid()) {
                superAdminLayout.setVisibility(View.VISIBLE);
                superAdminLayout.setOnClickListener(new TrendsRetryClickListener(this, parent, position));

            } else {
                superAdminLayout.setVisibility(View.GONE);
            }
        }

        public void updateFavorText() {
            favorTextView.setMText(trends.getFavorSpannableString());
        }

        public void bindListeners(int position, View convertView, ViewGroup parent) {
            // One dispatch listener serves avatar, name, favors, delete and more comments. It is
            // recreated on every getView so it carries the current position.
            ItemClickDispatchListener lis = new ItemClickDispatchListener(this, parent, position);
            favorTextView.setOnClickListener(lis);

            avatarView.setOnClickListener(lis);
            nickText.setOnClickListener(lis);
            seeAllText.setOnClickListener(lis);
            deleteText.setOnClickListener(lis);
            moreCommentText.setOnClickListener(lis);
            // A view holds one click listener, so this replaces the dispatch listener set on
            // seeAllText above.
            seeAllText.setOnClickListener(new ExpandTextClickListener(this));
            // The comment list uses the adapter-wide listeners, which may be null.
            commentsView.setOnItemClickListener(itemClickListener);
            commentsView.setOnItemLongClickListener(itemLongClickListener);
            failLayout.setOnClickListener(new SendClickListener(this, parent, position));
            contentText.setClickable(true);

            // getMaxLines exists only from API 16 (Jelly Bean); older devices check the line count
            // instead. Any limit above one line drops the content click listener, so only the
            // one-line collapsed case keeps seeAllClickListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (contentText.getMaxLines() > 1) {
                    contentText.setOnClickListener(null);
                }
            } else {
                if (contentText.getLineCount() > 1) {
                    contentText.setOnClickListener(null);
                }
            }
            contentText.setOnLongClickListener(new ItemLongClickDispatchListener(this, parent, position));
            operateLayout.setOnClickListener(new TrendsRetryDispatchListener(this, parent, position));

        }

        public void findViews(int position, View convertView, ViewGroup parent) {
            avatarView = (ScaleImageView) convertView.findViewById(R.id.iv_trends_head);
            // Corners are rounded by 2.5 dp, and the size comes from imageSize, the same size used
            // for the avatar URL in bind.
            avatarView.setCornerRadius(ScreenUtil.dipToPxFloat(2.5f));
            avatarView.setSize(imageSize.getWidth(), imageSize.getHeight());
            avatarView.setPressEnabled(true);
            nickText = (TextView) convertView.findViewById(R.id.tv_trends_nick);
            contentText = (TextView) convertView.findViewById(R.id.tv_trends_content);
            contentText.setMovementMethod(HighlightLinkMovementMethod.getInstance());
            // Outside TrendsActivity the content starts with no line limit; inside it, bind sets
            // the limit.
            if (context.getClass() != TrendsActivity.class) {
                contentText.setMaxLines(Integer.MAX_VALUE);
            }
            seeAllText = (TextView) convertView.findViewById(R.id.tv_see_all_trends_content);
            timeText = (TextView) convertView.findViewById(R.id.tv_trends_time);
            postingProgress = (ProgressBar) convertView.findViewById(R.id.pg_state_posting);
            failLayout = convertView.findViewById(R.id.ly_state_fail);

            replyLayout = convertView.findViewById(R.id.ly_reply);
            favorTextView = (MTextView) convertView.findViewById(R.id.tv_reply_favor);
            favorTextView.setMovementMethod(favorTextView.linkMovementMethod);
            laudDivider = convertView.findViewById(R.id.divider_laud_comment);
            commentsView = (SecondCommentsView) convertView.findViewById(R.id.lv_reply_comment);
            moreCommentText = convertView.findViewById(R.id.tv_more_comment);
            deleteText = convertView.findViewById(R.id.tv_delete);

            operateIcon = (ImageView) convertView.findViewById(R.id.operate_iv);
            operateLayout = convertView.findViewById(R.id.operate_ll);
            limitIcon = (ImageView) convertView.findViewById(R.id.limit_iv);
            favorIcon = (ImageView) convertView.findViewById(R.id.iv_laud_icon);
            divider = convertView.findViewById(R.id.divider1);

            plusVIcon = (ImageView) convertView.findViewById(R.id.plusv_iv);
            superAdminLayout = convertView.findViewById(R.id.ly_super);
        }

        /**
         * Posting shows the progress bar, a failed post shows the fail layout, and the normal
         * state or any unknown value hides both.
         */
        public void updateSendState() {
            switch (trends.getSendStatus()) {
                case Trends.STATE_POSTING:
                    postingProgress.setVisibility(View.VISIBLE);
                    failLayout.setVisibility(View.GONE);
                    break;

                case Trends.STATE_POST_FAIL:
                    postingProgress.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                    break;

                case Trends.STATE_NORMAL:
                default:
                    postingProgress.setVisibility(View.GONE);
                    failLayout.setVisibility(View.GONE);
            }

        }

        /**
         * Only the author sees delete and the access icon. Public and public-in-privacy hide the
         * icon; only-myself gets one icon, and friends or any other value gets the other.
         */
        private void updateLimitState() {
            if (AppContext.getInstance().getAccount().getUid() == trends.getUid()) {
                deleteText.setVisibility(View.VISIBLE);
                limitIcon.setVisibility(View.VISIBLE);
                int state = trends.getAccess();
                if (state != Trends.ACCESS_PUBLIC && state != Trends.ACCESS_PUBLIC_IN_PRIVACY) {
                    limitIcon.setVisibility(View.VISIBLE);
                    switch (state) {
                        case Trends.ACCESS_ONLY_MYSELF:
                            limitIcon.setImageResource(R.drawable.dynamic_zj);
                            break;

                        case Trends.ACCESS_ONLY_FRIENDS:
                        default:
                            limitIcon.setImageResource(R.drawable.dynamic_bf);
                    }
                } else {
                    limitIcon.setVisibility(View.GONE);
                }
            } else {
                deleteText.setVisibility(View.GONE);
                limitIcon.setVisibility(View.GONE);
                limitIcon.setVisibility(View.GONE);
            }

        }


        /**
         * The dialog is built once per holder and reused. The delete listener is rebound on every
         * call so it acts on the view and position passed now, not on those of the first call.
         */
        final void showDeleteDialog(View v, int position) {
            if (deleteDialog == null) {
                View view = inflater.inflate(R.layout.dialog_super, null);

                deleteView = view.findViewById(R.id.delete_rl);
                View cancelView = view.findViewById(R.id.cancel_rl);
                cancelView.setOnClickListener(new DismissClickListener(this));

                deleteDialog = new Dialog(context);
                deleteDialog.setContentView(view);

                Window dialogWindow = deleteDialog.getWindow();
                if (dialogWindow != null) {
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // Full width, wrap-content height, pinned to the bottom of the screen.
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.BOTTOM;
                    dialogWindow.setWindowAnimations(R.style.animation_dialog_style);
                    // A blank ColorDrawable replaces the window's default dialog background.
                    dialogWindow.setBackgroundDrawable(new ColorDrawable());
                    dialogWindow.setAttributes(lp);
                }

            }
            deleteView.setOnClickListener(new PopupItemClickListener(this, v, position));
            deleteDialog.show();

        }

        /**
         * Shows the favor/comment menu beside this row's operate icon. The popup is shared by the
         * whole adapter, so every part that depends on the row is reset here on each call.
         */
        void showPopupMenu(View anchor, View parent, int position) {
            if (menuPopup == null) {
                View convertView = inflater.inflate(R.layout.dialog_trends, null);
                favorLayout = convertView.findViewById(R.id.ly_favor);
                favorText = (TextView) convertView.findViewById(R.id.tv_zan);
                commentLayout = convertView.findViewById(R.id.ly_comment);
                commentText = (TextView) convertView.findViewById(R.id.tv_commend);
                menuPopup = new PopupWindow(convertView, ScreenUtil.dipToPx(180.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                menuPopup.setAnimationStyle(R.style.main_menu_animstyle);
                menuPopup.setOutsideTouchable(true);
                // PopupWindow needs a background drawable, even an empty one, to close on outside
                // touches on older platforms.
                menuPopup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
                menuPopup.setFocusable(true);
                menuPopup.setTouchable(true);
                // The height is fixed at 39 dp after construction, overriding wrap content; the
                // offsets in the last step depend on it.
                menuPopup.setHeight(ScreenUtil.dipToPx(39.0F));
            }

            // Only a trend in the normal send state can be favored or commented on; in any other
            // state both items are disabled and greyed.
            if (trends.getSendStatus() == Trends.STATE_NORMAL) {
                favorLayout.setEnabled(true);
                commentLayout.setEnabled(true);
                favorText.setTextColor(Color.parseColor("#ffffff"));
                commentText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                favorLayout.setEnabled(false);
                commentLayout.setEnabled(false);
                favorText.setTextColor(Color.parseColor("#808082"));
                commentText.setTextColor(Color.parseColor("#808082"));
            }
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            commentLayout.setOnClickListener(new ReplyClickListener(this, parent, position));
            // The favor label reads "cancel" only when the current user is among the favors and
            // getFavored() is 1; the loop stops at the user's first entry.
            favorText.setText(AppInfoUtil.getString(R.string.favor));
            for (int i = 0; i < trends.getFavors().size(); i++) {
                if (trends.getFavors().get(i).getUid() == AppContext.getInstance().getAccount().getUid()) {
                    if (trends.getFavored() == 1) {
                        favorText.setText(AppInfoUtil.getString(R.string.cancel));
                    }
                    break;
                }
            }
            favorLayout.setOnClickListener(new DismissItemClickListener(this, parent, position));
            // The popup drops from operateIcon rather than the anchor, shifted left by its width
            // plus 10 dp and up by two thirds of its height. At 2 px per dp that gives x = -(360 +
            // 20) = -380 and y = -78 * 2 / 3 = -52.
            menuPopup.showAsDropDown(operateIcon, -menuPopup.getWidth() - ScreenUtil.dipToPx(10.0F), -menuPopup.getHeight() * 2 / 3);
        }

    }
}
