/*
 * Shows a user's trends as a timeline with a month/day column on the left. When showPrivacy is
 * set, position 0 is a header row with no backing item (getItem returns null) that offers a camera
 * tile for publishing, and each real item moves down one position. Rows are bound by
 * TrendsViewHolder, or by its LinkViewHolder subclass for trend types 2, 3 and 4, which shows one
 * link thumbnail instead of a picture grid. Date labels come from comparing each row's time with
 * the row above through one shared Calendar, so repeated months and days are hidden.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.trends.customviews.DynamicGridImageView;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLink;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLinkStrategy;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PersonalTrendsAdapter extends BaseListAdapter<Trends> {

    /**
     * When true, adds the header row at position 0 and shows each item's access icon.
     */
    private boolean showPrivacy = true;

    /**
     * Shared by every holder and changed by each date helper. Each helper sets the time before
     * reading fields, so no call relies on a value left by another.
     */
    Calendar calendar;

    public PersonalTrendsAdapter(Context context, List<Trends> list, boolean showPrivacy) {
        super(context, list);
        this.showPrivacy = showPrivacy;
        this.calendar = AppContext.getInstance().getCalendar();
    }

    @Override
    public int getCount() {
        return showPrivacy ? list.size() + 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // With showPrivacy, position 0 gives null and position n gives list item n−1, so position
        // 3 returns list.get(2). Without it, positions map straight to the list.
        return showPrivacy ? (position == 0) ? null : list.get(position - 1) : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Trends trends = (Trends) getItem(position);
        // The null header row reports view type 1, so it uses the plain trends layout. Real items
        // report their trend type directly.
        return (trends == null) ? 1 : trends.getTrendsType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;

        TrendsViewHolder viewHolder = null;

        int itemViewType = getItemViewType(position);
        if (null == convertView) {
            // Types 2, 3 and 4 use the link layout and LinkViewHolder. Every other type, including
            // the header, uses the trends layout and TrendsViewHolder.
            switch (itemViewType) {
                case 3:
                case 2:
                case 4:
                    view = View.inflate(parent.getContext(), R.layout.item_personal_trends_links, null);
                    viewHolder = new LinkViewHolder();
                    break;
                default:
                    view = View.inflate(parent.getContext(), R.layout.item_personal_trends_trends, null);
                    viewHolder = new TrendsViewHolder();
            }
            // Views are looked up once per inflated row. Recycled rows reuse the holder found in
            // the tag.
            viewHolder.findViews(position, view, parent);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            switch (itemViewType) {
                case 3:
                case 2:
                case 4:
                    viewHolder = (LinkViewHolder) view.getTag();
                    break;
                default:
                    viewHolder = (TrendsViewHolder) view.getTag();
            }
        }

        // bindItem does all the visible binding. bindFooter runs after it as a hook, and it is
        // empty in both holders.
        viewHolder.bindItem(position, view, parent);
        viewHolder.bindFooter(position, view, parent);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Trend types are returned as view types unchanged, so the list expects them to stay
        // within 0–4.
        return 5;
    }

    /**
     * Binds one timeline row. It holds the date column, content text, privacy icon, picture
     * container and picture count. It also covers the header row, where there is no item.
     */
    class TrendsViewHolder {

        TextView monthText, dayText;
        TextView contentText;
        ImageView privacyIcon;
        TextView picCountText;
        FrameLayout contentLayout;
        View picContainer;
        FrameLayout imageLayout;
        private Drawable emptyForeground;
        private Drawable selectForeground;

        /**
         * Exposes the outer adapter so EmptyViewClickListener can reach its context.
         */
        final PersonalTrendsAdapter adapter = PersonalTrendsAdapter.this;

        /**
         * Made once per holder, but attached only when the row is the header's camera tile.
         */
        private View.OnClickListener addPhotoClickListener = new EmptyViewClickListener(this);

        /**
         * Sets the shared calendar to time and writes the month label for Calendar.MONTH 0–11. For
         * example, month 0 gives 一月 and month 11 gives 十二月.
         */
        private void showMonth(long time) {
            calendar.setTimeInMillis(time);
            switch (calendar.get(Calendar.MONTH)) {
                case 0:
                    monthText.setText("一月");
                    break;
                case 1:
                    monthText.setText("二月");
                    break;
                case 2:
                    monthText.setText("三月");
                    break;
                case 3:
                    monthText.setText("四月");
                    break;
                case 4:
                    monthText.setText("五月");
                    break;
                case 5:
                    monthText.setText("六月");
                    break;
                case 6:
                    monthText.setText("七月");
                    break;
                case 7:
                    monthText.setText("八月");
                    break;
                case 8:
                    monthText.setText("九月");
                    break;
                case 9:
                    monthText.setText("十月");
                    break;
                case 10:
                    monthText.setText("十一月");
                    break;
                case 11:
                    monthText.setText("十二月");
                    break;
            }
        }

        /**
         * A day difference of 0, 1 or 2 gives a word label for today, yesterday or the day before.
         * Any other result, including −1 for another month and negatives for future times, falls
         * through to a two-digit day of month, so the 5th shows 05.
         */
        private void showDayOfMonth(long currentTime, long time) {
            dayText.setVisibility(View.VISIBLE);
            int dayDiff = getDayDiff(currentTime, time);
            //按与当前时间相差的天数显示今天、昨天、前天或日期
            if (dayDiff == 0) {
                dayText.setText("今天");
            } else if (dayDiff == 1) {
                dayText.setText("昨天");
            } else if (dayDiff == 2) {
                dayText.setText("前天");
            } else {
                calendar.setTimeInMillis(time);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                if (day < 10) {
                    dayText.setText(String.format("0%d", day));
                } else {
                    dayText.setText(String.valueOf(day));
                }
            }
        }

        /**
         * Applies half the given value as top padding and sets left, right and bottom to zero. For
         * example, 20 dp becomes 10 dp of top padding.
         */
        private void setTopPadding(View view, int topPadding) {
            view.setPadding(0, topPadding / 2, 0, 0);
        }

        /**
         * INVISIBLE shrinks the container's layout params to 0×0 with no right margin, so it takes
         * no space. Any other value restores an 81 dp square with a 10 dp right margin.
         */
        private void setPicVisibility(RelativeLayout.LayoutParams lp, int visibility) {
            picContainer.setVisibility(visibility);
            if (visibility == View.INVISIBLE) {
                lp.height = 0;
                lp.width = 0;
                lp.rightMargin = 0;
            } else {
                lp.width = lp.height = ScreenUtil.dipToPx(81);
                lp.rightMargin = ScreenUtil.dipToPx(10);
            }
        }

        /**
         * Returns the day-of-month difference only when both times are in the same year and month,
         * otherwise −1. For example, 12 March now and 10 March for time gives 2. Leaves the shared
         * calendar set to time.
         */
        private int getDayDiff(long currentTime, long time) {
            calendar.setTimeInMillis(currentTime);
            int year1 = calendar.get(Calendar.YEAR);
            int month1 = calendar.get(Calendar.MONTH);
            int dayOfMonth1 = calendar.get(Calendar.DAY_OF_MONTH);

            calendar.setTimeInMillis(time);
            int year2 = calendar.get(Calendar.YEAR);
            int month2 = calendar.get(Calendar.MONTH);
            int dayOfMonth2 = calendar.get(Calendar.DAY_OF_MONTH);

            return (year1 == year2 && month1 == month2) ?
                    dayOfMonth1 - dayOfMonth2 : -1;
        }

        /**
         * Returns the month difference within one year, otherwise −1. For example, May now and
         * March for time gives 2.
         */
        private int getMonthDiff(long currentTime, long time) {
            calendar.setTimeInMillis(currentTime);
            int year1 = calendar.get(Calendar.YEAR);
            int month1 = calendar.get(Calendar.MONTH);

            calendar.setTimeInMillis(time);
            int year2 = calendar.get(Calendar.YEAR);
            int month2 = calendar.get(Calendar.MONTH);

            return year1 == year2 ? month1 - month2 : -1;
        }

        /**
         * Position 0 always shows the month: today's date for the header row, otherwise the first
         * item's own date. Later rows compare their time with the row above and hide the month or
         * day when it matches. The padding set by the day check overrides the one set by the month
         * check because it runs second.
         */
        private void bindDateHeader(int position, View view, ViewGroup parent) {
            if (0 == position) {
                monthText.setVisibility(View.VISIBLE);
                if (showPrivacy) {
                    showMonth(System.currentTimeMillis());
                    showDayOfMonth(System.currentTimeMillis(), System.currentTimeMillis());
                } else {
                    Trends currentTrends = (Trends) getItem(position);
                    showMonth(currentTrends.getTime());
                    showDayOfMonth(System.currentTimeMillis(), currentTrends.getTime());
                }
                setTopPadding(view, 0);

            } else {
                long currentTime = 0;
                // The row directly under the header has no item above it, so it compares against
                // the current time.
                if (1 == position && showPrivacy) {
                    currentTime = System.currentTimeMillis();
                } else {
                    // getItem applies the showPrivacy offset, so this is the item shown in the row
                    // above.
                    Trends currentTrends = (Trends) getItem(position - 1);
                    currentTime = currentTrends.getTime();
                }

                long formerTime = 0;
                Trends formerTrends = (Trends) getItem(position);
                formerTime = formerTrends.getTime();

                // Example: row above on 12 March and this row on 10 March. monthDiff is 0, so the
                // month is hidden. dayDiff is 2, so the day is shown, but its label is worked out
                // against now, not against the row above.
                int monthDiff = getMonthDiff(currentTime, formerTime);
                int dayDiff = getDayDiff(currentTime, formerTime);

                if (monthDiff == 0) {
                    monthText.setVisibility(View.GONE);
                    setTopPadding(view, ScreenUtil.dipToPx(10));
                } else {
                    monthText.setVisibility(View.VISIBLE);
                    showMonth(formerTime);
                    setTopPadding(view, ScreenUtil.dipToPx(20));
                }

                if (dayDiff == 0) {
                    setTopPadding(view, ScreenUtil.dipToPx(10));
                    dayText.setVisibility(View.GONE);
                } else {
                    setTopPadding(view, ScreenUtil.dipToPx(20));
                    showDayOfMonth(System.currentTimeMillis(), formerTime);
                }
            }
        }

        /**
         * Also builds the two foregrounds used by bindItem: a transparent one for rows with
         * nothing selectable and fg_select for the rest. Both SDK branches load the same drawable.
         */
        public void findViews(int position, View convertView, ViewGroup parent) {
            monthText = (TextView) convertView.findViewById(R.id.tv_month);
            dayText = (TextView) convertView.findViewById(R.id.tv_day);
            contentText = (TextView) convertView.findViewById(R.id.tv_first);
            privacyIcon = (ImageView) convertView.findViewById(R.id.trends_privacy_picture);
            picCountText = (TextView) convertView.findViewById(R.id.tv_second);
            picContainer = convertView.findViewById(R.id.ly_personal_trends_pic);
            contentLayout = (FrameLayout) convertView.findViewById(R.id.content_view);
            imageLayout = (FrameLayout) convertView.findViewById(R.id.image_view);
            emptyForeground = new ColorDrawable(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= 21) {
                selectForeground = ContextCompat.getDrawable(context, R.drawable.fg_select);
            } else {
                selectForeground = ContextCompat.getDrawable(context, R.drawable.fg_select);
            }
        }

        /**
         * Access 1 and 2 pick their icons, and any other value hides the view. This method never
         * makes the view visible, so callers set VISIBLE first, as bindText does.
         */
        protected void setIconByType(ImageView view, int type) {
            switch (type) {
                case 1:
                    view.setImageResource(R.drawable.dynamic_bf);
                    break;
                case 2:
                    view.setImageResource(R.drawable.dynamic_zj);
                    break;
                default:
                    view.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Resets the padding to 10/5/10/5 dp each time, because the empty-list prompt in bindItem
         * changes it on a row that may be recycled. bindItem has already hidden the privacy icon,
         * so it shows again only under showPrivacy.
         */
        protected void bindText(Trends trends) {
            int padding = ScreenUtil.dipToPx(5);
            contentText.setPadding(padding * 2, padding, padding * 2, padding);
            if (showPrivacy) {
                privacyIcon.setVisibility(View.VISIBLE);
                setIconByType(privacyIcon, trends.getAccess());
            }
            if (!TextUtils.isEmpty(trends.getContent())) {
                // The context is cast to Activity here, so the adapter must be built with an
                // Activity.
                contentText.setText(trends.getContentSpannableString((Activity) context, ContextCompat.getColor(context, R.color.game_hub_blue)));
                contentText.setVisibility(View.VISIBLE);
            } else {
                contentText.setVisibility(View.GONE);
            }
        }

        /**
         * Starts each bind by hiding the privacy icon and resetting the text size to 14 dp,
         * undoing changes from whatever row this view showed before. Pictures are bound before the
         * date and text. The header row (null item) either shows the empty-list prompt or today's
         * date beside the camera tile.
         */
        public void bindItem(int position, View convertView, ViewGroup parent) {
            Trends trends = (Trends) getItem(position);
            privacyIcon.setVisibility(View.GONE);
            if (null == trends) {
                DynamicGridImageView dynamicGridImageView = (DynamicGridImageView) picContainer;
                dynamicGridImageView.setTurnDark(false);
            }
            bindPictures(trends);
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dipToPx(14));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            if (null != trends) {
                int type = trends.getTrendsType();
                // Rows with no text and a type outside 2–4 get the transparent foreground. All
                // others get fg_select.
                if (TextUtils.isEmpty(trends.getContent()) && type != 3 && type != 2 && type != 4) {
                    contentLayout.setForeground(emptyForeground);
                } else {
                    contentLayout.setForeground(selectForeground);
                }
                bindDateHeader(position, convertView, parent);
                bindText(trends);
            } else {
                contentLayout.setForeground(emptyForeground);
                // With no items at all, the header row drops the date column and shows the publish
                // prompt in 16 dp text with a 12 dp margin.
                if (list.size() < 1) {
                    dayText.setVisibility(View.GONE);
                    monthText.setVisibility(View.GONE);
                    contentText.setText("发布一张照片来记录你的游戏生活吧~");
                    contentText.setBackgroundResource(R.color.transparent);
                    contentText.setVisibility(View.VISIBLE);
                    lp.leftMargin = ScreenUtil.dipToPx(12);
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dipToPx(16));
                    int padding = ScreenUtil.dipToPx(5);
                    contentText.setPadding(0, padding, 0, padding);
                } else {
                    dayText.setVisibility(View.VISIBLE);
                    monthText.setVisibility(View.VISIBLE);
                    // The header row has no time of its own, so position 0 is used to label it
                    // with today's date under showPrivacy.
                    bindDateHeader(0, convertView, parent);
                    contentText.setVisibility(View.GONE);
                    lp.leftMargin = ScreenUtil.dipToPx(63);
                }
            }

        }

        /**
         * Handles three cases. The header row gets a 25 dp camera image on a background plus the
         * publish click listener. An item with no pictures collapses the container. An item with
         * pictures fills the grid and shows the count, for example 共3张 for three pictures.
         */
        protected void bindPictures(Trends trends) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
            if (trends == null || trends.getPictures().isEmpty()) {
                if (null == trends) {
                    imageLayout.setOnClickListener(addPhotoClickListener);
                    picContainer.setBackgroundResource(R.color.bg_trends_pic);
                    int imageSize = ScreenUtil.dipToPx(25);
                    DynamicGridImageView dynamicGridImageView = (DynamicGridImageView) picContainer;
                    dynamicGridImageView.setSingleImage(R.drawable.list_xiangce_camera, imageSize, imageSize);
                    setPicVisibility(lp, View.VISIBLE);
                } else {
                    setPicVisibility(lp, View.INVISIBLE);
                }
                picCountText.setVisibility(View.GONE);
            } else {
                // A row recycled from the header still has the publish listener attached. Turning
                // off clicks stops picture rows from opening the publish dialog.
                imageLayout.setClickable(false);

                picContainer.setBackgroundResource(R.color.transparent);
                DynamicGridImageView dynamicGridImageView = (DynamicGridImageView) picContainer;
                dynamicGridImageView.setTurnDark(false);
                setPicVisibility(lp, View.VISIBLE);
                picCountText.setVisibility(View.VISIBLE);
                picCountText.setText(String.format(Locale.getDefault(), "共%d张", trends.getPictures().size()));
                dynamicGridImageView.bindData(trends.getPictures(), trends.getUid(), trends.getSendStatus());
            }
        }

        /**
         * Empty hook that getView calls after bindItem for every row.
         */
        public void bindFooter(int position, View convertView, ViewGroup parent) {

        }
    }

    /**
     * Binds link trends (types 2–4). picContainer is used as a single ImageView thumbnail and
     * picCountText holds the link title, so the picture grid logic is turned off.
     */
    class LinkViewHolder extends TrendsViewHolder {

        /**
         * Left empty so bindItem's picture handling never treats the link thumbnail as a grid.
         */
        @Override
        protected void bindPictures(Trends trends) {

        }

        @Override
        protected void bindText(Trends trends) {

            TrendsLink trendsLink = trends.getTrendsLink();
            // With no link attached, only the content is shown and the link parts are cleared.
            if (null != trendsLink) {
                if (trendsLink instanceof TrendsLinkStrategy) {
                    // Strategy links allow one line of content text and other links allow two. The
                    // limit is set on every bind because rows are recycled.
                    contentText.setMaxLines(1);
                } else {
                    contentText.setMaxLines(2);
                }
                if (TextUtils.isEmpty(trends.getContent())) {
                    contentText.setVisibility(View.GONE);
                } else {
                    contentText.setVisibility(View.VISIBLE);
                }
                contentText.setText(trends.getContent());

                if (TextUtils.isEmpty(trendsLink.getTitle())) {
                    picCountText.setVisibility(View.GONE);
                } else {
                    picCountText.setVisibility(View.VISIBLE);
                }
                picCountText.setText(trendsLink.getTitle());
                // Loads the link picture at a 36 dp square with img_default as the placeholder.
                ImageUrlBuilder.displayImage(((ImageView) picContainer), trendsLink.getPicUrl(), trendsLink.getPicUrl().getUrlBySize(ScreenUtil.dipToPx(36),
                        ImageUrlBuilder.PicType.GONGLIE), R.drawable.img_default, ScreenUtil.dipToPx(36), ScreenUtil.dipToPx(36));
            } else {
                contentText.setMaxLines(2);
                contentText.setVisibility(TextUtils.isEmpty(trends.getContent()) ? View.GONE : View.VISIBLE);
                contentText.setText(trends.getContent());
                picCountText.setVisibility(View.GONE);
                // The title is cleared as well as hidden so a recycled row keeps no old link
                // title.
                picCountText.setText(null);
                ((ImageView) picContainer).setImageResource(R.drawable.img_default);
            }
            if (showPrivacy) {
                privacyIcon.setVisibility(View.VISIBLE);
                setIconByType(privacyIcon, trends.getAccess());
            }
        }

        @Override
        public void bindFooter(int position, View convertView, ViewGroup parent) {
            super.bindFooter(position, convertView, parent);
        }
    }
}
