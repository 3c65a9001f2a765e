/*
 * Renders a picture chat message as a bubble-masked image with a centered loading spinner and a
 * GIF badge. Tapping it opens a full-screen browser over every image message in the conversation.
 * initContentRoot creates the three child views once. bindContent sizes the image view from the
 * picture's dimensions, places the spinner and badge against it, picks display options by sender
 * and starts the load. onBindBubble supplies the bubble drawable that serves as both clip mask and
 * background. openImageBrowser walks the host activity's message list and turns each image message
 * into an ImageInfo whose display URL depends on cache, local-file and compression state.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserSessionLargeImagesActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.ShapeMaskView;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片
 */
public class MsgPicItemView extends MsgHeaderItemView {


    /**
     * bindContent passes one of these straight to the loader, choosing by fromMe.
     * setDisplayOptions must supply them before the first bind.
     */
    private DisplayImageOptions optionsOther;
    private DisplayImageOptions optionsMine;
    Bitmap loadingBitmap;
    Bitmap failBitmap;

    /*size for the message itemView*/
    private ImageSize imageSize;
    /*view*/
    ImageView picView;
    ProgressBar progressBar;
    /**
     * Loaded lazily by getBubbleDrawable and kept for the life of this view.
     */
    Drawable leftBubble, rightBubble;
    private ScaleImageView gifView;
    PicUrl picUrl;
    /**
     * Reused by openImageBrowser, which clears and refills it on each tap instead of allocating a
     * new list.
     */
    private ArrayList<OnImageInfo> imageInfos;
    public MsgPicItemView(Context context) {
        super(context);
    }

    public MsgPicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies picUrl from the message and resizes picView's existing layout params in place to the
     * computed size. It then repositions the spinner and GIF badge, which read imageSize, so
     * imageSize must be assigned first.
     */
    private void bindPicParams(Whisper whisperModel, RelativeLayout.LayoutParams lp) {
        picUrl = whisperModel.getPicUrl();
        imageSize = whisperModel.getImageViewSize(picUrl.getWidth(), picUrl.getHeight());
        int width = imageSize.getWidth();
        int height = imageSize.getHeight();
        if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
        }
        initHeaderView();
        initNameView();
    }

    private void initHeaderView() {
        // Centers the spinner over the image by aligning it to the content view's top-left and
        // offsetting it by half the leftover space. For a 300 x 200 image and a 40 px spinner, the
        // margins are 130 and 80.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.id_content);
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.id_content);
        lp.width = lp.height = 2 * BASE_MARGIN;
        lp.leftMargin = (imageSize.getWidth() - lp.width) / 2;
        lp.topMargin = (imageSize.getHeight() - lp.height) / 2;
    }
    private void initNameView() {
        // Shows the badge only for GIF pictures and pins it to the image's bottom-right with a 5
        // dp bottom inset. The right inset is 11 dp for the user's own messages and 5 dp
        // otherwise.
        if (!whisper.getPicUrl().isGif()) {
            gifView.setVisibility(View.GONE);
        } else {
            gifView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gifView.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.id_content);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.id_content);
            lp.bottomMargin = ScreenUtil.dipToPx(5.0f);
            if (fromMe) {
                lp.rightMargin = ScreenUtil.dipToPx(11.0f);
            } else {
                lp.rightMargin = ScreenUtil.dipToPx(5.0f);
            }
        }
    }

    private void togglePlayType() {
       // Creates the image view once. It takes the id_content id that the spinner and badge align
       // to and that onClick checks. It must be a ShapeMaskView because onBindBubble casts it.
       if (picView==null){
           picView = new ShapeMaskView(getContext());
           picView.setId(R.id.id_content);
           picView.setOnClickListener(this);
           picView.setOnLongClickListener(this);
           picView.setScaleType(ImageView.ScaleType.FIT_XY);
           addView(picView);
       }
    }
    private void initStateView() {
        // Created once with its id and indeterminate drawable; initHeaderView sizes and positions
        // it on each bind.
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext());
            progressBar.setId(R.id.id_pic_progressbar);
            progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(),R.drawable.loading_progress));
            addView(progressBar);
        }
    }
    private void initGifView() {
        // The badge is added before its params are read, so getLayoutParams returns the
        // RelativeLayout params created by addView. Its size is fixed at 38 x 21 dp.
        if (gifView == null) {
            gifView = new ScaleImageView(getContext());
            gifView.setId(R.id.id_gif_view);
            gifView.setImageResource(R.drawable.chat_tips_gif);
            addView(gifView);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gifView.getLayoutParams();
            lp.width = ScreenUtil.dipToPx(38.0f);
            lp.height = ScreenUtil.dipToPx(21.0f);
        }
    }
    @Override
    protected void initContentRoot() {
        // Each helper checks for null first, so calling this again adds no duplicate children.
        // picView must exist before bindContent reads its layout params.
        togglePlayType();
        initStateView();
        initGifView();
    }

    /**
     * Returns the right-side bubble for the user's messages and the left one otherwise, loading
     * each drawable at most once.
     */
    Drawable getBubbleDrawable(boolean fromMe){
        Drawable drawable;
        if (fromMe){
            if (rightBubble==null){
                rightBubble = ContextCompat.getDrawable(getContext(),R.drawable.bubble_r);
            }
            drawable=rightBubble;
        } else {
            if (leftBubble==null){
                leftBubble=ContextCompat.getDrawable(getContext(),R.drawable.bubble_l);
            }
            drawable = leftBubble;
        }

        return drawable;
    }

    public void setDisplayOptions(DisplayImageOptions optionsOther, DisplayImageOptions optionsMine, Bitmap loadingBitmap, Bitmap failBitmap) {
        this.optionsOther = optionsOther;
        this.optionsMine = optionsMine;
        this.loadingBitmap = loadingBitmap;
        this.failBitmap = failBitmap;
    }

    /**
     * Tags picView with the requested URL under image_key, then hands the view, target size,
     * options and a listener bound to this view and URL to ImageUrlBuilder.
     */
    protected void loadPic(final String url, final DisplayImageOptions displayOptions){
        picView.setTag(R.integer.image_key,url);
        ImageUrlBuilder.displayWithOptions(whisper.id
                ,imageSize,picView,displayOptions,picUrl,url,new MsgPicLoadListener(this,url,displayOptions),fromMe);
    }

    @Override
    protected void onBindBubble() {
        Drawable drawable = getBubbleDrawable(fromMe);
        ((ShapeMaskView)picView).setShapeMask(getBubbleDrawable(fromMe));
        picView.setBackground(drawable);
    }

    @Override
    public void bindContent() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) picView.getLayoutParams();
        bindPicParams(whisper, lp);
        // Requests the URL for size 240 (270 - 30), whatever the computed imageSize is.
        String imgUrl = picUrl.getUrlBySize(270 - 30, ImageUrlBuilder.PicType.SESSION);

        DisplayImageOptions displayOptions = optionsOther;
        if (fromMe) {
            displayOptions = optionsMine;
        }
        // The spinner is made visible before each load starts.
        progressBar.setVisibility(VISIBLE);
        loadPic(imgUrl,displayOptions);
    }
    @Override
    protected void updateLayoutRules() {
        // After the base rules run, aligns picView by sender and re-applies sizing and the spinner
        // and badge layout, because the badge inset depends on fromMe.
        super.updateLayoutRules();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) picView.getLayoutParams();
        applyAlignment(lp);
        bindPicParams(whisper, lp);
        initHeaderView();
        initNameView();
    }
    public void openImageBrowser(final Whisper whisper) {
        // The host context must be a BaseWhisperActivity, or this cast throws ClassCastException.
        // The chat input is collapsed and refresh is suppressed before the browser opens.
        final BaseWhisperActivity activity = (BaseWhisperActivity) getContext();
        activity.chatLayout.showNoneMode();
        activity.setSuppressRefresh(true);
        if (imageInfos==null){
            imageInfos = new ArrayList<OnImageInfo>();
        } else {
            imageInfos.clear();
        }
        // Ends as the tapped message's position among image messages only. For [text, image A,
        // text, image B] with B tapped, imageInfos is [A, B] and startIndex is 1. It stays 0 if no
        // id matches.
        int startIndex = 0;
        List<Whisper> whisperModels = activity.getWhispers();
        int size = whisperModels.size();
        for (int i = 0; i < size; i++) {
            Whisper imageWhisperModel = whisperModels.get(i);
            // 1 --> 图片消息
            if (imageWhisperModel.msgType==Whisper.TYPE_IMAGE){
                ImageInfo model = new ImageInfo();
                PicUrl picUrl=imageWhisperModel.getPicUrl();
                model.setSmallUrl(picUrl.getUrl());
                model.setUrl(picUrl.getUrl());
                model.setObjId(imageWhisperModel.id);
                model.setRealWidth(picUrl.getWidth());
                model.setRealHeight(picUrl.getHeight());
                // Every entry gets this item's on-screen size, not the size of the view showing
                // its own message.
                model.setWidth(picView.getWidth());
                model.setHeight(picView.getHeight());
                // 0 --> 压缩过的 1-->未压缩的
                model.setIsOrigin(picUrl.getIsOrigin());
                model.setFileSize(picUrl.getFileSize());
                model.setImageType(picUrl.getImageType());
                model.setCompressImageUrl(model.getUrl());//默认显示压缩的,根据压缩情况再决策
                model.setRotation(picUrl.getRotation());
                // For an original picture, the display URL is chosen in this order: a disk-cache
                // hit on the local path or remote URL, then an existing local file, then a resized
                // URL for 1242 with the view-original button shown. A zero file size is filled
                // from whichever file is found and written back to the message's PicUrl.
                if (model.getIsOrigin() == 1){
                    String tempUrl = model.getUrl();
                    if (!TextUtils.isEmpty(picUrl.getLocalImagePath())) {
                        tempUrl = "file://" + picUrl.getLocalImagePath();
                    }
                    File file = NetworkManager.getInstance().getFileFromDiskCache(tempUrl);
                    //1,首先判断未压缩的图片有木有被加载到缓存里,如果加载到缓存里了,
                    if (file!=null&&file.exists()){
                        if (model.getFileSize() == 0) {
                            model.setFileSize(file.length());
                            picUrl.setFileSize(model.getFileSize());
                        }
                        model.setShowOriginalView(false);
                        // 既然已经被加载到缓存里了,就不管有木有wifi,都直接展示,而不用展示查看原图按钮
                        if (!TextUtils.isEmpty(picUrl.getLocalImagePath())) {
                            model.setCompressImageUrl(picUrl.getLocalImagePath());
                        } else {
                            model.setCompressImageUrl(file.getAbsolutePath());
                        }
                    } else {
                        if (!TextUtils.isEmpty(picUrl.getLocalImagePath()) && picUrl.getFileSize() == 0) {
                            File fileItem = new File(picUrl.getLocalImagePath());
                            if (fileItem.exists()) {
                                model.setFileSize(fileItem.length());
                                picUrl.setFileSize(model.getFileSize());
                            }
                        }
                        // 2,缓存中未加载到,显示查看原图--(这里暂时使用本地地址,比较方便,不需要判断网络情况)
                        model.setShowOriginalView(true);//显示查看原图按钮
                        File localImage = null;  //如果有本地地址的,以本地地址为标准
                        if (!TextUtils.isEmpty(picUrl.getLocalImagePath())) {
                            localImage = new File(picUrl.getLocalImagePath());
                        }
                        if (localImage != null && localImage.exists()) {
                            model.setCompressImageUrl(picUrl.getLocalImagePath());
                            model.setShowOriginalView(false);//既然用的是本地图片,就不展示查看原图按钮了
                        } else {//没有本地图片,使用压缩后的地址
                            model.setCompressImageUrl(ImageUrlBuilder.buildTypedSquareUrl(model.getUrl(), 1242, ImageUrlBuilder.PicType.SESSION));
                        }
                    }
                } else { //压缩后的图片,有本地地址的先毫无疑问以本地地址为最优地址
                    // Compressed pictures never show the view-original button. A local-file URL is
                    // used as is; any other URL is replaced by the 1242 resized URL.
                    model.setShowOriginalView(false);
                    if (FileUtil.isLocalFile(model.getUrl())) {
                        model.setCompressImageUrl(model.getUrl());
                    } else {
                        model.setCompressImageUrl(ImageUrlBuilder.buildTypedSquareUrl(model.getUrl(), 1242, ImageUrlBuilder.PicType.SESSION));
                    }
                }
                // The cache key combines the URL requested at picView's current width with that
                // width and height.
                String originalUrl = picUrl.getUrlBySize(picView.getWidth(), ImageUrlBuilder.PicType.SESSION);
                String cacheUrl=com.nostra13.universalimageloader.b.StringUtil.cacheKey(originalUrl,
                        picView.getWidth(),
                        picView.getHeight());
                model.setCacheUrl(cacheUrl);
                // GIFs are flagged as original after the other fields are set. This overrides the
                // PicUrl value but leaves the chosen display URL unchanged.
                if (picUrl.isGif()){
                    model.setIsOrigin(1);
                }
                imageInfos.add(model);
                if (whisper.id==imageWhisperModel.id) {
                    startIndex = imageInfos.size()-1;
                }
            }

        }
        ShowImageWindowActivity.startFromViewList(activity, BrowserSessionLargeImagesActivity.class, picView, imageInfos, startIndex, 1, 0, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only taps on the image view open the browser; super.onClick still runs for every click.
        if (v.getId() == R.id.id_content) {
            openImageBrowser(whisper);
        }
    }
}
