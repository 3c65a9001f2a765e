/*
 * Shows a list of pictures as a grid of cells inside a RelativeLayout and opens a full-screen
 * image viewer when a cell is tapped. bindData stores the list and calls setSize to pick the
 * column count and cell size. It then resizes the set of children through setChildCount, which
 * reuses detached cells, and places them with layoutChildren before bindImages loads each picture.
 * Each cell's id is idBase plus its index, and both layoutChild's relative rules and onClick's
 * position lookup depend on that numbering. Subclasses can override getDisplayCount,
 * createItemView, setChildListeners, setSize and bindImages to change how many cells appear and
 * what each cell holds.
 */
package com.zallarix.ccplayer.servicemodules.trends.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserLargeImagesActivity;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridImageView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Added to a cell's index to form its view id, and subtracted again in onClick, so the first
     * cell has id 10 and the third has id 12.
     */
    protected int idBase = 10;
    protected int columnCount;
    /**
     * Cell size in pixels, set by setSize and read by layoutChild, bindImages and the viewer
     * launch.
     */
    protected double itemWidth = 0;
    protected double itemHeight = 0;
    /**
     * Set by setSize to FIT_XY for a single picture and to CENTER_CROP otherwise.
     */
    protected ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    protected int objId;
    protected int sourceType = 0;
    protected Context context;
    protected ArrayList<OnImageInfo> imageInfos;
    /**
     * Holds cells detached by setChildCount when the grid shrinks, so they can be re-added before
     * any new cell is inflated.
     */
    private List<View> recycledViews;
    protected AdapterView.OnItemClickListener onItemClickListener;
    protected View.OnLongClickListener onItemLongClickListener;
    protected List<PicUrl> picUrls;
    /**
     * Passed to setPressEnabled only in createItemView, so setTurnDark affects only cells created
     * after the call.
     */
    private boolean turnDark = true;

    public GridImageView(Context context) {
        super(context);
        setContext(context);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    //点击图片后, 查看大图.
    private void showLargeImages(List<PicUrl> picUrls, View view, int position, int objId) {
        if (imageInfos == null) {
            imageInfos = new ArrayList<OnImageInfo>();
        } else {
            imageInfos.clear();
        }

        // Turns the picture count into the grid's column count for the viewer: 1 to 3 stay as they
        // are, 4 becomes 2 (two by two), and 5 or more becomes 3, matching setSize.
        int count = getDisplayCount(picUrls);
        if (count > 3) {
            if (count == 4) {
                count = 2;
            } else {
                count = 3;
            }
        }

        showImages(getContext(), picUrls, view, position, count, objId, (int) itemWidth,
                (int) itemHeight, ImageUrlBuilder.PicType.DYNAMIC, BrowserLargeImagesActivity.class, 0);
    }

    /**
     * Turns each PicUrl into an ImageInfo for the viewer, choosing the preview URL and whether a
     * view-original button appears, then starts the target activity animated from the tapped view.
     */
    public static void showImages(Context context, List<PicUrl> picUrls, View view,
                                  int position, int count, int objId, int width, int height, ImageUrlBuilder.PicType picType, Class<?> to, int requestCode) {

        if (picUrls == null) {
            return;
        }

        ArrayList<OnImageInfo> imageInfos = new ArrayList<OnImageInfo>();

        // This is the full list size, placeholders included, and max == 1 selects the
        // single-picture URL variant.
        int max = picUrls.size();
        for (int i = 0; i < max; i++) {
            PicUrl picUrl = picUrls.get(i);
            // -2 marks the "add picture" placeholder
            if (picUrl.getImageType() == -2) {
                continue;
            }
            ImageInfo temp = new ImageInfo();
            temp.setSmallUrl(picUrl.getUrl());
            temp.setUrl(picUrl.getUrl());
            temp.setObjId(objId);
            temp.setWidth(picUrl.getWidth());
            temp.setHeight(picUrl.getHeight());
            temp.setIsOrigin(picUrl.getIsOrigin());
            temp.setFileSize(picUrl.getFileSize());
            temp.setImageType(picUrl.getImageType());
            temp.setCompressImageUrl(temp.getUrl());
            temp.setRotation(picUrl.getRotation());
            //显示原图
            if (temp.getIsOrigin() == 1) {

                String localUrl = TextUtils.isEmpty(picUrl.getLocalImagePath())
                        ? temp.getUrl() : ("file://" + picUrl.getLocalImagePath());
                File file = NetworkManager.getInstance().getFileFromDiskCache(localUrl);
                if (file == null || !file.exists()) {
                    // A missing size is filled in from the local file, and the caller's PicUrl is
                    // updated too, so later launches skip this lookup.
                    if (!TextUtils.isEmpty(picUrl.getLocalImagePath()) && picUrl.getFileSize() == 0) {
                        File localFile = new File(picUrl.getLocalImagePath());
                        if (localFile.exists()) {
                            temp.setFileSize(localFile.length());
                            picUrl.setFileSize(temp.getFileSize());
                        }
                    }
                    temp.setShowOriginalView(true);//显示查按钮
                    // DYNAMIC and TIEBA pictures with an existing local file show that file
                    // directly with no original button; otherwise they preview a screen-sized URL.
                    if (picType == ImageUrlBuilder.PicType.DYNAMIC || picType == ImageUrlBuilder.PicType.TIEBA) {
                        File localFile = null;
                        if (!TextUtils.isEmpty(picUrl.getLocalImagePath())) {
                            localFile = new File(picUrl.getLocalImagePath());
                        }
                        if (localFile != null && localFile.exists()) {
                            temp.setCompressImageUrl(picUrl.getLocalImagePath());
                            temp.setShowOriginalView(false);//显示原图
                        } else {
                            temp.setCompressImageUrl(picUrl.getUrlByScreenSize(max == 1, false));
                        }
                    } else {
                        temp.setCompressImageUrl(picUrl.getUrlBySize(ScreenUtil.getMinScreenSize(), picType));
                    }
                } else {
                    // Already cached, so no original button is needed, and the preview is the
                    // local path or, failing that, the cached file.
                    if (temp.getFileSize() == 0) {
                        temp.setFileSize(file.length());
                        picUrl.setFileSize(temp.getFileSize());
                    }
                    temp.setShowOriginalView(false);
                    if (!TextUtils.isEmpty(picUrl.getLocalImagePath())) {
                        temp.setCompressImageUrl(picUrl.getLocalImagePath());
                    } else {
                        temp.setCompressImageUrl(file.getAbsolutePath());
                    }
                }
            } else {
                temp.setShowOriginalView(false);
                // Not an original: the preview URL is screen-sized for DYNAMIC and TIEBA and
                // width-based for other types.
                if (picType == ImageUrlBuilder.PicType.DYNAMIC || picType == ImageUrlBuilder.PicType.TIEBA) {
                    temp.setCompressImageUrl(picUrl.getUrlByScreenSize(max == 1, false));
                } else {
                    temp.setCompressImageUrl(picUrl.getUrlBySize(ScreenUtil.getMinScreenSize(), picType));
                }
            }

            String url = null;
            // For DYNAMIC pictures the cache key is built from the same getUrlByScreenSize(…,
            // true) form that bindImages loads, combined with the cell width and height.
            if (picType == ImageUrlBuilder.PicType.DYNAMIC) {
                url = picUrl.getUrlByScreenSize(max == 1, true);
            } else {
                url = picUrl.getUrlBySize(width, picType);
            }
            temp.setCacheUrl(picUrl.getCacheKey(url, width, height));
            imageInfos.add(temp);
        }
        // The two 2dp values match the spacing that layoutChild puts between cells.
        ShowImageWindowActivity.startFromViewForResult(context, to, view, imageInfos, position,
                count, ScreenUtil.dipToPx(2), ScreenUtil.dipToPx(2), requestCode);
    }

    //获取子视图的个数
    protected int getDisplayCount(List<PicUrl> picUrls) {
        // The base grid shows every picture; a subclass can cap this number.
        return picUrls.size();
    }

    //创建子视图
    protected View createItemView() {
        // Inflated with this view as root but not attached, so the cell gets
        // RelativeLayout.LayoutParams, which layoutChild casts to.
        View view = LayoutInflater.from(context).inflate(R.layout.game_hub_pic, this, false);
        ScaleImageView imageView = (ScaleImageView)view.findViewById(R.id.image);
        imageView.setPressEnabled(turnDark);
        imageView.setCornerRadius(0.f);
        imageView.setImageResource(R.drawable.lose_img);
        return view;
    }

    /**
     * Brings the child count to exactly childCount, then renumbers every cell and resets its tag
     * and listeners.
     */
    protected void setChildCount(int childCount) {

        if (recycledViews == null) {
            recycledViews = new ArrayList<View>();
        }

        if (getChildCount() < childCount) {
            // recycled view may be more than we need
            if (childCount - getChildCount() < recycledViews.size()) {
                // Example: 2 cells, a target of 4 and 5 recycled cells re-adds 2 and leaves 3 in
                // the pool.
                int max = childCount - getChildCount();
                for (int i = 0; i < max; i++) {
                    addView(recycledViews.remove(0));
                }
            } else {
                for (int i = 0; i < recycledViews.size(); i++) {
                    addView(recycledViews.remove(0));
                }
                // Computed from the live child count, so however many recycled cells were
                // re-added, just enough new ones are inflated to reach childCount.
                int missing = childCount - getChildCount();
                for (int i = 0; i < missing; i++) {
                    addView(createItemView());
                }
            }
        } else {
            int offset = getChildCount();
            for (int i = childCount; i < offset; i++) {
                // Always takes the child at index childCount, because each removal shifts later
                // children down; shrinking from 5 to 3 removes index 3 twice.
                View view = getChildAt(childCount);
                removeView(view);
                recycledViews.add(view);
            }
        }

        // Ids are reassigned after every resize so they always equal idBase plus position, which
        // the layout rules and onClick rely on.
        for (int i = 0; i < getChildCount(); i++) {
            View subView = getChildAt(i);
            subView.setId(idBase + i);
            subView.setTag(null);
            setChildListeners(subView, i);
        }
    }

    //子视图布局
    protected void layoutChild(int i, int childCount) {
        // Clears a rule by passing 0 as its anchor, because the cell's params keep rules from
        // earlier layouts.
        if (childCount == 0 || i < 0) {
            return;
        }
        View subView = getChildAt(i);
        LayoutParams layoutParams = (LayoutParams) subView
                .getLayoutParams();

        layoutParams.width = (int) itemWidth;
        layoutParams.height = (int) itemHeight;
        int magin = ScreenUtil.dipToPx(2);
        // Example: with 3 columns, index 4 is row 1, column 1.
        int row = i / columnCount;
        int column = i % columnCount;
        // The first cell anchors the grid at the top-left corner.
        if (row == 0 && column == 0) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
        } else if (row > 0 && column == 0) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = magin;
            layoutParams.bottomMargin = 0;
            layoutParams.addRule(ALIGN_TOP, 0);
            layoutParams.addRule(ALIGN_LEFT, idBase);
            layoutParams.addRule(BELOW, idBase + i - columnCount);
            layoutParams.addRule(RIGHT_OF, 0);
        } else if (row == 0 && column > 0) {
            layoutParams.leftMargin = magin;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.addRule(ALIGN_TOP, idBase);
            layoutParams.addRule(ALIGN_LEFT, 0);
            layoutParams.addRule(RIGHT_OF, idBase + i - 1);
            layoutParams.addRule(BELOW, 0);
        } else {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.addRule(ALIGN_TOP, idBase + i - 1);
            layoutParams.addRule(ALIGN_LEFT, idBase + column);
            layoutParams.addRule(RIGHT_OF, 0);
            layoutParams.addRule(BELOW, 0);
        }
        subView.setLayoutParams(layoutParams);
    }

    protected void setChildListeners(View view, int i) {
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    public void bindData(List<PicUrl> picUrls, int objId, int sourceType) {
        // A null or empty list leaves the previous contents in place.
        if (picUrls == null || picUrls.size() == 0) {
            return;
        }
        this.objId = objId;
        this.sourceType = sourceType;
        this.picUrls = picUrls;
        setSize(this.picUrls);
        // 图片数量变化,或者只有1张图片时,需要重新布局
        if (getChildCount() != this.picUrls.size() || (this.picUrls.size() == 1)) {
            // A single picture is always laid out again because setSize sizes its cell from that
            // picture's aspect ratio.
            setChildCount(getDisplayCount(this.picUrls));
            layoutChildren(getDisplayCount(this.picUrls));
        }
        // Pictures are rebound on every call, even when the layout is kept.
        bindImages(this.picUrls);
    }

    //子视图布局
    protected void layoutChildren(int childCount) {
        for (int i = 0; i < childCount; i++) {
            layoutChild(i, childCount);
        }
    }

    //绑定图片
    public void bindImages(List<PicUrl> picUrls) {
        // Expects at least getDisplayCount cells, so it has to run after setChildCount.
        int count = getDisplayCount(picUrls);
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) getChildAt(i).findViewById(R.id.image);
            ImageView isGif = (ImageView) getChildAt(i).findViewById(R.id.gif_iv);
            if (picUrls.get(i).isGif()) {
                isGif.setVisibility(View.VISIBLE);
            } else {
                isGif.setVisibility(View.GONE);
            }
            ((ScaleImageView) imageView).setSize((int) itemWidth, (int) itemHeight);

            PicUrl picUrl = picUrls.get(i);
            // Loads the screen-sized URL (the single-picture form when only one cell shows) into a
            // cell-sized target, showing lose_img until it loads.
            ImageUrlBuilder.displayImageAnimated(imageView, picUrl,
                    picUrl.getUrlByScreenSize(count == 1, true), R.drawable.lose_img,
                    (int) itemWidth, (int) itemHeight, false);
        }
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Turns the cell id back into a list position; a position past the current list is
        // ignored.
        int check = v.getId() - idBase;
        List<PicUrl> picUrls = this.picUrls;
        if (check < picUrls.size()) {
            showLargeImages(picUrls, v, check, objId);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onLongClick(view);
        }
        // Returns false, so the long press is never consumed, even after the listener runs.
        return false;
    }

    public void setData(List<PicUrl> picUrls) {
        // Binds with objId and sourceType both 0.
        bindData(picUrls, 0, 0);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    protected void setSize(List<PicUrl> picUrls) {
        int count = getDisplayCount(picUrls);
        // Columns: 1 picture gives 1, 2 or 4 give 2 (a square block), and any other count gives 3.
        if (count == 1) {
            this.columnCount = 1;
        } else if (count == 2 || count == 4) {
            this.columnCount = 2;
        } else {
            this.columnCount = 3;
        }

        if (count == 1) {
            PicUrl picUrl = picUrls.get(0);
            int picWidth = picUrl.getWidth();
            int picHeight = picUrl.getHeight();
            // Height divided by width. A zero width gives Infinity when the height is positive,
            // which takes the tall-strip branch, and NaN when both are zero, which matches no
            // branch and keeps the old cell size.
            double imSize = (double) picHeight / picWidth;
            // Between 1:3 and 3:1 the aspect ratio is kept with a long side of 150dp; a 400×300
            // picture gets width dipToPx(150) and height three quarters of that.
            if (imSize >= 0.3333333333333333
                    && imSize <= 3.0) {
                if (picWidth == picHeight) {
                    // 1:1
                    itemWidth = itemHeight = ScreenUtil.dipToPx(150);
                } else if (picWidth > picHeight) {
                    // 宽图
                    itemWidth = ScreenUtil.dipToPx(150);
                    itemHeight = itemWidth * picHeight / picWidth;
                } else {
                    // 长图
                    itemHeight = ScreenUtil.dipToPx(150);
                    itemWidth = itemHeight * picWidth / picHeight;
                }
            } else if (imSize > 3.0) {
                itemWidth = ScreenUtil.dipToPx(50);
                itemHeight = ScreenUtil.dipToPx(150);
            } else if (imSize < 0.3333333333333333) {
                itemWidth = ScreenUtil.dipToPx(210);
                itemHeight = ScreenUtil.dipToPx(70);
            }
        } else {
            // Two or more pictures get square 75dp cells.
            itemWidth = itemHeight = ScreenUtil.dipToPx(75);
        }
        if (count == 1) {
            scaleType = ImageView.ScaleType.FIT_XY;
        } else {
            scaleType = ImageView.ScaleType.CENTER_CROP;
        }
    }

    public void setTurnDark(boolean turnDark) {
        this.turnDark = turnDark;
    }
}
