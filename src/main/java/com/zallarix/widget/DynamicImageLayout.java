/*
 * Shows up to three horizontal rows of image tiles, each 48dp high, built from a list of
 * ModuleConfig entries. setData walks the list and adds up a weight for each entry: 2 for imgType
 * 1 and 1 for any other type. When one of its rules closes a group, it makes a big or small tile
 * for each entry in that group and puts them in the next empty row. createBigItem and
 * createSmallItem inflate a tile and size it from the shortest screen side. They then hand it to
 * bindItem, which loads the images, colours the background, sets the title and sends clicks back
 * with this layout. getVisibleCount reports how many rows ended up shown, from 0 to 3.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.ModuleConfig;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.roundedimageview.RoundedImageView;
import com.cyrovel.kxzd.R;

import java.util.List;

public class DynamicImageLayout extends LinearLayout
{

    /**
     * Gap in pixels between rows and between tiles in a row; it is also subtracted in both
     * tile-width sums.
     */
    private static final int itemMargin = ScreenUtil.dipToPx(5.0F);

    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private LinearLayout thirdRow;

    public interface ItemClickDelegate
    {
        public void dyNamicLayoutClick(ModuleConfig config);
    }

    ItemClickDelegate delegate;

	public DynamicImageLayout(Context context)
	{
		super(context);
		initViews();
	}

	public DynamicImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	/**
	 * Builds the three full-width rows and puts itemMargin above the second and third. All rows
	 * start GONE, so the layout takes no height until setData fills a row.
	 */
	private void initViews()
    {
        setOrientation(VERTICAL);
        firstRow = new LinearLayout(getContext());
        secondRow = new LinearLayout(getContext());
        thirdRow = new LinearLayout(getContext());
        // Each row gets its own LayoutParams instance, so the later margin edits apply only to
        // the row they target.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(48.0F));
        firstRow.setLayoutParams(params);
        secondRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(48.0F)));
        thirdRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(48.0F)));
        firstRow.setOrientation(HORIZONTAL);
        secondRow.setOrientation(HORIZONTAL);
        thirdRow.setOrientation(HORIZONTAL);

        addView(firstRow);
        addView(secondRow);
        addView(thirdRow);

        LayoutParams p1 = (LayoutParams)secondRow.getLayoutParams();
        p1.topMargin = itemMargin;
        secondRow.setLayoutParams(p1);

        LayoutParams p2 = (LayoutParams)thirdRow.getLayoutParams();
        p2.topMargin = itemMargin;
        thirdRow.setLayoutParams(p2);

        firstRow.setVisibility(GONE);
        secondRow.setVisibility(GONE);
        thirdRow.setVisibility(GONE);

	}

	/**
	 * Sets the tile image to itemWidth, then loads the image and icon, tints the background and
	 * sets the title. A blank img, bgColor or icon leaves that part as it was inflated.
	 */
	private void bindItem(View view,int itemWidth,final ModuleConfig config)
	{
        RoundedImageView contentImage = view.findViewById(R.id.image_iv);
        // This cast needs R.id.image_iv to sit inside a RelativeLayout in both tile layouts.
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)contentImage.getLayoutParams();
        imageParams.width = itemWidth;
        contentImage.setLayoutParams(imageParams);


        ImageView iconImage = view.findViewById(R.id.icon_iv);
        TextView contentTv = view.findViewById(R.id.title_tv);
        if(!TextUtils.isEmpty(config.getImg())){
            PicUrl picUrl = new PicUrl(config.getImg());
            ImageUrlBuilder.displayImage(contentImage, picUrl, picUrl.getUrl(),R.drawable.lose_img,itemWidth, ScreenUtil.dipToPx(48.0F));
        }
        if(!TextUtils.isEmpty(config.getBgColor())){
            // bgColor holds hex digits without the '#', so FF8800 becomes #FF8800. A background
            // that is not a GradientDrawable, or a bad colour string, throws here; it is caught
            // and logged only when debug logging is on, and the colour stays unchanged.
            try {
                GradientDrawable bgDrawable = (GradientDrawable) contentImage.getBackground();
                if (bgDrawable != null) {
                    bgDrawable.setColor(Color.parseColor("#" + config.getBgColor()));
                }
            }catch (Throwable e){
                if(AppLogger.isDebugEnabled()){
                    AppLogger.logWarnWithTrace(DynamicImageLayout.class.getSimpleName(),e);
                }
            }
        }
        if(!TextUtils.isEmpty(config.getIcon())){
            PicUrl iconPicUrl = new PicUrl(config.getIcon());
            ImageUrlBuilder.displayImage(iconImage, iconPicUrl, iconPicUrl.getUrl(),R.drawable.lose_img,itemWidth, ScreenUtil.dipToPx(30.0F));
        }


        contentTv.setText(config.getTitle());

        // Only the image takes clicks; the listener gets this layout and the tile's config.
        contentImage.setOnClickListener(new ModuleClickListener(this,config));
	}

    /**
     * Three small tiles share a row with two gaps. With a shortest screen side of 1080, leftMargin
     * 30 and itemMargin 15, each is (1080 - 60 - 30) / 3 = 330 pixels. The cast needs this
     * layout's parent to be a RelativeLayout.
     */
    public View createSmallItem(ModuleConfig info)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        int itemWidth = (ScreenUtil.getMinScreenSize() - params.leftMargin * 2 - itemMargin * 2) / 3;
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.small_image_ly,null);
        bindItem(itemView,itemWidth,info);
        return itemView;
    }

    public View createBigItem(ModuleConfig info)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        // Two big tiles share a row with one gap. The same numbers give (1080 - 60 - 15) / 2 =
        // 502, since integer division drops the half pixel.
        int itemWidth = (ScreenUtil.getMinScreenSize() - params.leftMargin * 2 - itemMargin  ) / 2;
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.big_image_ly,null);
        bindItem(itemView,itemWidth,info);
        return itemView;
    }

    public int getVisibleCount()
    {
        int result = 0;
        if(firstRow.getVisibility() == View.VISIBLE){
            result++;
        }
        if(secondRow.getVisibility() == View.VISIBLE){
            result++;
        }
        if(thirdRow.getVisibility() == View.VISIBLE){
            result++;
        }
        return result;
    }

	
	/**
	 * @Description:设置数据
	 * @param list  数据
	 */
	public void setData(List<ModuleConfig> list)
	{
        // A null list leaves the rows as they are. Any other list, an empty one included, first
        // clears and hides all three rows.
        if(list != null){
            firstRow.removeAllViews();
            secondRow.removeAllViews();
            thirdRow.removeAllViews();

            firstRow.setVisibility(GONE);
            secondRow.setVisibility(GONE);
            thirdRow.setVisibility(GONE);

            LinearLayout targetRow = null;

            int startIndex = 0;

            // Running totals for the group being built; a row closes at a weight of 3 or 4, or
            // earlier at the end of the list.
            int weightCount = 0;
            int bigCounnt = 0;
            int smallCount = 0;

            for(int i = 0; i < list.size(); ++i){
                if(list.get(i).getImgType() == 1){
                    weightCount += 2;
                    bigCounnt += 1;
                }else {
                    weightCount += 1;
                    smallCount += 1;
                }

                // Type of the next entry, or 0 after the last entry, so the last entry counts as
                // being followed by a small one.
                int type = 0;
                if(i < list.size() - 1){
                    type = list.get(i + 1).getImgType();
                }

                // Each empty branch closes the group that ends at i: two bigs; one big and one
                // small in either order, or three smalls; a lone big or two smalls at the end; two
                // smalls when the next entry is a big; a lone small at the end. Any other case
                // keeps adding. For example, with small, small, big the group closes at i = 1 and
                // the big starts a new group.
                if(weightCount == 4 && bigCounnt == 2){

                }else if(weightCount == 3 && bigCounnt <= 1){

                }else if(weightCount == 2 && i + 1 == list.size()){

                }else if(weightCount == 2 && type == 1 && smallCount == 2){

                }else if(weightCount == 1 && i + 1 == list.size()){

                }else {
                    continue;
                }



                // The group goes into the first row with no children; once the first two rows hold
                // groups, it goes into thirdRow.
                if(firstRow.getChildCount() == 0){
                    targetRow = firstRow;
                }else if(secondRow.getChildCount() == 0){
                    targetRow = secondRow;
                }else {
                    targetRow = thirdRow;
                }
                targetRow.setVisibility(View.VISIBLE);


                for(int j = startIndex; j <= i; ++j){
                    ModuleConfig moduleConfig = list.get(j);
                    View view;
                    if (moduleConfig.getImgType() == 1){
                        view = createBigItem(moduleConfig);
                    }else {
                        view = createSmallItem(moduleConfig);
                    }

                    targetRow.addView(view);

                    // Every tile after the first in a group gets itemMargin on its left. The cast
                    // works because addView gave the parentless inflated view LinearLayout params.
                    if(j - startIndex > 0){
                        LinearLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
                        params.leftMargin = itemMargin;
                        view.setLayoutParams(params);
                    }
                }

                // The next group starts right after i, with all totals back at zero.
                startIndex = i + 1;
                weightCount = bigCounnt = smallCount = 0;
            }


        }
	}

    public void setDelegate(ItemClickDelegate delegate)
    {
        this.delegate = delegate;
    }
}
