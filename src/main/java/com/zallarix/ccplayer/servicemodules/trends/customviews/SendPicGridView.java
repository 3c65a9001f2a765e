/*
 * A publish-picture picker built on GridImageView with 4 fixed columns and square cells sized in
 * init, since setSize does nothing here. The last entry of a list no larger than maxSize is drawn
 * as the add tile with no delete button. Tapping that tile or a delete button calls
 * addPicsListener, and tapping a picture opens the publish viewer with request code 11. Deleting
 * removes the entry from the caller's own list and rebinds the grid.
 */
package com.zallarix.ccplayer.servicemodules.trends.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserPublishLargeImagesActivity;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.List;

public class SendPicGridView extends GridImageView {
    /**
     * getDisplayCount caps the number of cells at this value; with the default, 6 entries show 4
     * cells.
     */
    private int maxSize = 4;//图片的最到最大张数
    private PicUrl addPicUrl;//增加图片
    private View.OnClickListener addPicsListener;//增加图片监听

    public SendPicGridView(Context context) {
        super(context);
        init();
    }

    public SendPicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Four square cells across the shortest screen side after 24dp of padding and three 2dp
        // gaps; setSize is empty, so these values stay fixed.
        columnCount = 4;
        itemWidth = (int) ((ScreenUtil.getMinScreenSize()
                - ScreenUtil.dipToPx(24) - ScreenUtil.dipToPx(2) * 3) / 4.0f);
        itemHeight = itemWidth;
    }

    @Override
    protected int getDisplayCount(List<PicUrl> picUrls) {
        return picUrls.size() > maxSize ? maxSize : picUrls.size();
    }

    //创建子视图
    @Override
    protected View createItemView() {
        View view = inflate(getContext(), R.layout.item_publish_photo, null);
        ScaleImageView imageView = (ScaleImageView) view.findViewById(R.id.iv_photo);
        imageView.setPressEnabled(true);
        imageView.setCornerRadius(0.f);
        imageView.setImageResource(R.drawable.lose_img);
        RelativeLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        // The photo is 9dp smaller than its cell and square, leaving room around it.
        params.width = (int) (itemWidth - ScreenUtil.dipToPx(9));
        params.height = params.width;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    protected void setChildListeners(View view, int i) {
        View imageView = view.findViewById(R.id.iv_photo);
        View deleteView = view.findViewById(R.id.iv_delete);
        imageView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    //绑定图片
    @Override
    public void bindImages(List<PicUrl> picUrls) {
        int count = getDisplayCount(picUrls);
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) getChildAt(i).findViewById(R.id.iv_photo);
            int imageSize = (int) itemWidth - ScreenUtil.dipToPx(9);
            ((ScaleImageView) imageView).setSize(imageSize, imageSize);
            View deleteView = getChildAt(i).findViewById(R.id.iv_delete);
            PicUrl picUrl = picUrls.get(i);
            int resId = R.drawable.lose_img;
            String url;
            // Example: 3 pictures plus the add entry with maxSize 4 make cell 3 the add tile; a
            // list longer than maxSize shows a picture with a delete button in every cell.
            if (picUrls.size() <=maxSize&&i == count - 1) {
                resId = R.drawable.icon_dongtai_add;
                url = picUrl.getUrl();
                deleteView.setVisibility(View.GONE);
            } else {
                url = picUrl.getUrlByScreenSize(count == 1, true);
                deleteView.setVisibility(View.VISIBLE);
            }
            imageView.setImageResource(resId);
            ImageUrlBuilder.displayImageAnimated(imageView, picUrl, url,
                    resId, imageSize, imageSize, false);
        }
    }

    public PicUrl getAddPicUrl() {
        if (addPicUrl == null) {
            // Built once and reused; imageType -2 makes showImages skip it and routes taps on it
            // to addPicsListener.
            addPicUrl = PicUrl.newPicUrl("drawable://" + R.drawable.icon_dongtai_add);
            addPicUrl.setImageType(-2);
        }
        return addPicUrl;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is the photo or the delete icon, so the index comes from its parent
        // cell's id.
        int index = ((View) v.getParent()).getId() - idBase;
        List<PicUrl> picUrls = this.picUrls;
        if (index < picUrls.size()) {
            if (v.getId() == R.id.iv_photo) {
                //查看图片
                if (picUrls.get(index).getImageType() == -2) {
                    if (addPicsListener != null) {
                        addPicsListener.onClick(v);
                    }
                } else {//查看大图
                    // The viewer uses at most 4 columns, with the account uid as objId and request
                    // code 11 so the result can be told apart.
                    int maxPicSize = 4;
                    int size = picUrls.size() < maxPicSize ? picUrls.size() : maxPicSize;
                    int imageSize = (int) itemWidth - ScreenUtil.dipToPx(9);
                    showImages(getContext(), picUrls, v, index, size, AppContext.getInstance().getAccount().getUid(), imageSize, imageSize,
                            ImageUrlBuilder.PicType.DYNAMIC,BrowserPublishLargeImagesActivity.class,  11);
                }
            } else if (v.getId() == R.id.iv_delete) {
                //删除图片
                picUrls.remove(index);
                // The entry has already been removed from the caller's list, which is shared with
                // this view. Rebinding through setData resets objId and sourceType to 0, and the
                // listener is then told through the delete view.
                setData(picUrls);
                if (addPicsListener != null) {
                    addPicsListener.onClick(v);
                }
            }
        }
    }

    /**
     * Left empty so init's 4 columns and fixed cell size are never overwritten.
     */
    @Override
    protected void setSize(List<PicUrl> picUrls) {
    }


    /**
     * Takes effect on the next bind.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setOnAddPicsListener(View.OnClickListener addPicsListener) {
        this.addPicsListener = addPicsListener;
    }
}
