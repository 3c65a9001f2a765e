/*
 * Shows recommendation articles in a list using three row layouts chosen from each item's mode: a
 * large single picture, three pictures, or a small single thumbnail. getItemViewType turns the
 * mode into a view type, and createView and createViewHolder use that same type to inflate the
 * layout and pick the matching holder. The holder is stored in the view tag for reuse.
 * RecommendViewHolder binds the parts that all layouts share, and its subclasses add the pictures
 * after calling it.
 */
package com.zallarix.ccplayer.servicemodules.home.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.List;

public class RecommendListAdapter extends BaseListAdapter<RecommendData> {

    public RecommendListAdapter(Context context, List<RecommendData> list) {
        super(context, list);
    }

    /**
     * Type 1 inflates the large layout, type 2 the three-picture layout, and any other type the
     * small one. This switch must stay in step with createViewHolder and getItemViewType.
     */
    private View createView(int viewType, ViewGroup parent) {
        View view = null;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_youxin_big, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_youxin_three, parent, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_youxin, parent, false);
                break;
        }
        return view;
    }

    /**
     * Types 0 and 1 share SingleImageHolder, which picks its picture size from the type it is
     * given. Type 2 gets ThreeImageHolder.
     */
    private RecommendViewHolder createViewHolder(int viewType) {
        RecommendViewHolder holder = null;
        switch (viewType) {
            case 2:
                holder = new ThreeImageHolder();
                break;
            default:
                holder = new SingleImageHolder(viewType);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Mode 2 maps to type 1 and mode 3 to type 2. Every other mode, including unknown ones,
        // falls to type 0, so types stay within 0 to 2 as getViewTypeCount requires.
        int model = list.get(position).getMode();
        int type = 0;
        switch (model) {
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder = null;
        // ListView recycles views per view type, so a reused convertView comes from a row of the
        // same type, and its tagged holder matches the layout.
        if (convertView == null) {
            convertView = createView(getItemViewType(position), parent);
            holder = createViewHolder(getItemViewType(position));
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values that getItemViewType returns (0, 1 and 2).
        return 3;
    }

    public class RecommendViewHolder {
        private TextView title;
        private TextView time;
        private TextView gameName;

        private View superView;
        private TextView superText;
        private View commentLayout;
        private TextView commentCount;

        /**
         * bind runs on every getView, so each branch sets both states of a view. If a branch were
         * skipped, a recycled row would keep the title colour, tag, admin count or comment badge
         * of the item it showed before.
         */
        public void bind(int position) {
            RecommendData item = (RecommendData) getItem(position);
            if (item != null) {
                title.setText(item.getTitle());
                // The title is greyed when CommonData has recorded this item's id as read.
                if (CommonData.getInstance().hasReadId(item.getId())) {
                    title.setTextColor(Color.parseColor("#999999"));
                } else {
                    title.setTextColor(Color.parseColor("#333333"));
                }
                time.setText(TimeUtil.formatDateSmart(item.getTime()));
                // A null or empty tag hides the game label instead of showing a blank one.
                if (TextUtils.isEmpty(item.getClientTags())){
                    gameName.setVisibility(View.GONE);
                }else {
                    gameName.setVisibility(View.VISIBLE);
                    gameName.setText(item.getClientTags());
                }
                if (AppContext.getInstance().getAccount().isSuperAdmin()) {
                    superView.setVisibility(View.VISIBLE);
                    superText.setText(String.valueOf(item.getReadNum()));
                } else {
                    superView.setVisibility(View.GONE);
                }
                // A zero or negative comment count hides the comment badge.
                if (item.getCommentCount() > 0) {
                    commentLayout.setVisibility(View.VISIBLE);
                    commentCount.setText(String.valueOf(item.getCommentCount()));
                } else {
                    commentLayout.setVisibility(View.GONE);
                }
            }
        }

        public void initViews(View v) {
            title = (TextView) v.findViewById(R.id.content_tv);
            time = (TextView) v.findViewById(R.id.time_tv);
            gameName = (TextView) v.findViewById(R.id.game_tv);
            superView = v.findViewById(R.id.super_view);
            superText = (TextView) v.findViewById(R.id.super_text);
            commentLayout = v.findViewById(R.id.comment_ly);
            commentCount = (TextView) v.findViewById(R.id.comment_num_tv);
        }

    }

    private class SingleImageHolder extends RecommendViewHolder {
        private ScaleImageView videoIcon;
        private ImageView pic;
        private boolean fixedSize = false;
        private int width;
        private int height;

        /**
         * Type 0 uses a 120×80dp thumbnail. Other types span the smallest screen side minus 12dp
         * on each side, at a height of about half that width. For example, with a 1080px side and
         * 12dp equal to 36px, the width is 1080 - 72 = 1008 and the height is 1008 × dipToPx(168)
         * / dipToPx(336), about 504.
         */
        SingleImageHolder(int type) {
            if (type == 0) {
                width = ScreenUtil.dipToPx(120f);
                height = ScreenUtil.dipToPx(80);
            } else {
                // fixedSize tells initViews to replace the picture size set in the XML layout with
                // the computed one.
                fixedSize = true;
                width = ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(12f) * 2;
                height = width * ScreenUtil.dipToPx(168f) / ScreenUtil.dipToPx(336f);
            }
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            RecommendData item = (RecommendData) getItem(position);
            if (item != null) {
                if (item.getAVideo() == 1) {
                    videoIcon.setVisibility(View.VISIBLE);
                } else {
                    videoIcon.setVisibility(View.GONE);
                }
                ImageUrlBuilder.displayImage(pic, item.getPicUrl(), item.getPicUrl().getUrl(), R.drawable.bg_artical, width,
                        height);
            }
        }

        @Override
        public void initViews(View v) {
            super.initViews(v);
            pic = (ImageView) v.findViewById(R.id.pic_tv);
            // Only the large layout is resized here; the thumbnail keeps its size from the XML
            // layout.
            if (fixedSize) {
                pic.getLayoutParams().width = width;
                pic.getLayoutParams().height = height;
            }
            videoIcon = (ScaleImageView) v.findViewById(R.id.video_iv);
            // The video badge is centred using half of the space left over: in the large layout it
            // is moved down by (height - 58dp) / 2, and in the thumbnail it is moved in from the
            // right by (width - 32dp) / 2.
            if (fixedSize) {
                ((RelativeLayout.LayoutParams) videoIcon.getLayoutParams()).topMargin = (height - ScreenUtil.dipToPx(58f)) / 2;
            } else {

                ((RelativeLayout.LayoutParams) videoIcon.getLayoutParams()).rightMargin = (width - ScreenUtil.dipToPx(32f)) / 2;

            }
        }
    }

    private class ThreeImageHolder extends RecommendViewHolder {
        private ImageView picStart;
        private ImageView picEnd;
        private ImageView picRight;

        private View thirdView;

        /**
         * Holds the three picture views in display order so that bind can loop over them by index.
         */
        private ImageView[] pics = new ImageView[3];
        /**
         * Splits the smallest screen side into three equal columns after 36dp of spacing, with
         * height in a 72:107 ratio. For example, with 1080px and 1dp equal to 3px, the width is
         * (1080 - 108) / 3 = 324 and the height is 324 × 216 / 321 = 218.
         */
        int itemWidth = (ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(36f)) / 3;
        int itemHeight = itemWidth * ScreenUtil.dipToPx(72f) / ScreenUtil.dipToPx(107f);

        /**
         * startParams is set on both the first picture and the third picture's container, so those
         * two share one size. endParams gets 6dp side margins for the middle picture, which form
         * the gaps between the columns.
         */
        LinearLayout.LayoutParams startParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        LinearLayout.LayoutParams endParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);

        @Override
        public void bind(int position) {
            super.bind(position);
            RecommendData item = (RecommendData) getItem(position);
            if (item != null) {
                for (int i = 0; i < pics.length; i++) {
                    // Slots beyond the item's picture count get the placeholder image, so a
                    // recycled row does not keep pictures from the item it showed before.
                    if (i >= item.getPicUrlArrayList().size()) {
                        pics[i].setImageResource(R.drawable.bg_artical);
                    } else {
                        ImageUrlBuilder.displayImage(pics[i], (PicUrl) item.getPicUrlArrayList().get(i),
                                ((PicUrl) item.getPicUrlArrayList().get(i)).getUrl(), R.drawable.bg_artical, itemWidth, itemHeight);
                    }
                }
            }
        }

        @Override
        public void initViews(View v) {
            super.initViews(v);
            picStart = (ImageView) v.findViewById(R.id.pic_tv_st);
            picStart.setLayoutParams(startParams);
            pics[0] = picStart;
            picEnd = (ImageView) v.findViewById(R.id.pic_tv_ed);
            endParams.setMargins(ScreenUtil.dipToPx(6f), 0, ScreenUtil.dipToPx(6f), 0);
            picEnd.setLayoutParams(endParams);
            pics[1] = picEnd;
            picRight = (ImageView) v.findViewById(R.id.pic_tv_rt);
            thirdView = v.findViewById(R.id.third_view);
            // The third picture is sized through its container rather than through the picture
            // view itself.
            thirdView.setLayoutParams(startParams);
            pics[2] = picRight;
        }

    }

}
