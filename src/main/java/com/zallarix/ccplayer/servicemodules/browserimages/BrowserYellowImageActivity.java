/*
 * Shows a photo set in a pager with a page counter and each photo's intro text in the bottom bar.
 * startForPhotoSet packs the image list, start position, PhotoList and set id into the intent.
 * getIntentData turns the PhotoList into imageInfos, bindData restyles both title bars and builds
 * the bottom bar, and YellowPageChangeListener keeps the counter, intro and viewedPages current as
 * pages change. Saving runs through YellowImageSaveTask on the app executor. Page count and time
 * spent are sent to statistics in onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoList;
import com.zallarix.ccplayer.servicemodules.photowall.models.YellowPhoto;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * 黄图大图
 */

public class BrowserYellowImageActivity extends BrowserPublishLargeImagesActivity{

    protected TitleBar bottomTitleBar;

    private TextView pageIndexView;

    PhotoList photoList;

    private int photoSetId;

    public static void startForPhotoSet(Context context, Class cls, ArrayList<OnImageInfo> imageInfos,
                                      int imagePosition, PhotoList photoList,int photoSetId) {
        // The static transitioning flag drops repeat launches; this method sets it but never
        // clears it, so it must be reset elsewhere before a second launch can go through.
        if (!transitioning) {

            transitioning = true;
            Intent intent = new Intent(context, cls);
            intent.putExtra("position", imagePosition);
            intent.putExtra("urls", imageInfos);
            intent.putExtra("navigationViewType", 1);
            intent.putExtra("PhotoList",photoList);

            //记录数据统计
            intent.putExtra("PhotoSetId",photoSetId);

            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0,R.anim.not_change_anim);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Shows the one-based position over the total, e.g. position 2 of 5 images reads 3/5. Does
     * nothing before bindData creates pageIndexView or while imageInfos is null.
     */
    final void updatePageIndex() {
        if (pageIndexView != null && imageInfos != null) {
            pageIndexView.setText(String.format(Locale.getDefault(), "%d/%d", getCurrentPosition() + 1, imageInfos.size()));
        }
    }



    @Override
    protected void onImageLongClick(final OnImageInfo imageInfo, AdapterView<?> parent, View view,
                                    int position, long id) {
        String[] items = getStringArray(R.array.items_browser_larger_images);
        // Saves only when the tapped row's text equals the first entry of
        // items_browser_larger_images; any other row does nothing.
        if (((TextView) view).getText().toString().equals(items[0])) {
            saveImage(imageInfo);
        }
    }

    @Override
    protected String[] getMenuItems(OnImageInfo onImageInfo) {
        return new String[]{AppInfoUtil.getString(R.string.save_to_phone)};
    }

    @Override
    public void backAnim() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void openAnim() {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void updateTitle() {

    }






    /**
     * Ten dp converted to pixels when the instance is built, and used as padding on all four sides
     * of the intro text.
     */
    private int padding = ScreenUtil.dipToPx(10.0F);

    @Override
    protected void bindData() {
        super.bindData();

        viewPager.setBackgroundColor(Color.parseColor("#ffffff"));

        //设置为全屏
        windowView.initBars(true,true);
        windowView.initViews();

        titleBar.setAlpha(1.0f);
        titleBar.setRightImage(R.drawable.top_icon_more);

        //更改标题栏布局字段
        RelativeLayout.LayoutParams leftTitleBtnParams = (RelativeLayout.LayoutParams) titleBar.getLeftIv().getLayoutParams();
        // Passing 0 removes the CENTER_VERTICAL rule, so the 34 dp top margin sets the back icon's
        // height instead of centring.
        leftTitleBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        leftTitleBtnParams.setMargins(0,ScreenUtil.dipToPx(34.0F),0,0);

        RelativeLayout.LayoutParams rightTitleBtnParams = (RelativeLayout.LayoutParams) titleBar.getRightBtn().getLayoutParams();
        // Centring in the parent is replaced with horizontal centring only, so the 34 dp top
        // margin places the right button vertically.
        rightTitleBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        rightTitleBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rightTitleBtnParams.setMargins(0,ScreenUtil.dipToPx(34.0F),0,0);
        titleBar.setRightButtonClickListener(new YellowRightButtonClickListener(this));
        titleBar.hideRightImage();

        // These bottom-bar animations are reused by onBackClicked each time the bars are toggled.
        showAnim = AnimationUtils.loadAnimation(this,R.anim.scale_bottom_in);
        hideAnim = AnimationUtils.loadAnimation(this,R.anim.scale_bottom_out);

        bottomTitleBar = windowView.bottomTitleBar;
        // Clears what the shared window view put in the bottom bar. The counter is added first and
        // given the pagerview id, so the intro can be placed below it by that id.
        bottomTitleBar.removeAllViews();
        pageIndexView = new TextView(this);
        pageIndexView.setId(R.id.pagerview);
        // Sets the first counter text before the view is attached, since imageInfos is already
        // filled by getIntentData.
        updatePageIndex();
        pageIndexView.setTextColor(Color.parseColor("#ffffff"));
        pageIndexView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        bottomTitleBar.addView(pageIndexView);
        // Layout params are read only after addView, because a newly created TextView has none
        // until its parent assigns them.
        RelativeLayout.LayoutParams pageViewLayoutParams = (RelativeLayout.LayoutParams) pageIndexView.getLayoutParams();
        pageViewLayoutParams.bottomMargin = ScreenUtil.dipToPx(25.0F);
        pageViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        introView = new TextView(this);
        TextViewCompat.setTextAppearance(introView, R.style.public_title_txt_style);
        introView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        introView.setIncludeFontPadding(false);
        introView.setGravity(Gravity.CENTER_VERTICAL);
        introView.setEllipsize(TextUtils.TruncateAt.END);
        introView.setMaxLines(10);
        introView.setPadding(padding,padding,padding,padding);
        // ARGB colour with alpha 0x1A, roughly a tenth-opaque black, behind the intro text.
        introView.setBackgroundColor(Color.parseColor("#1A000000"));
        bottomTitleBar.addView(introView);
        RelativeLayout.LayoutParams introParams = (RelativeLayout.LayoutParams) introView.getLayoutParams();
        introParams.addRule(RelativeLayout.CENTER_VERTICAL);
        introParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        introParams.addRule(RelativeLayout.BELOW,R.id.pagerview);

        // Wrap-content height lets the bar grow with an intro of up to ten lines.
        bottomTitleBar.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        // The starting intro always comes from photo 0, whatever start position the intent
        // carried. A missing list, empty list, null first photo or empty intro clears and hides
        // the view.
        if (photoList != null && photoList.getData() != null && photoList.getData().size() > 0) {
            if (photoList.getData().get(0) != null &&  !TextUtils.isEmpty(photoList.getData().get(0).getIntro())) {
                introView.setVisibility(View.VISIBLE);
                introView.setText(photoList.getData().get(0).getIntro());
            }
            else {
                introView.setText("");
                introView.setVisibility(View.GONE);
            }
        }
        else {
            introView.setText("");
            introView.setVisibility(View.GONE);
        }

        bottomTitleBar.setAnimation(showAnim);
        bottomTitleBar.setVisibility(View.VISIBLE);
        // The bottom bar itself is made fully transparent, while the top bar gets the same light
        // black tint as the intro.
        bottomTitleBar.setBackgroundColor(Color.parseColor("#00000000"));
        titleBar.setBackgroundColor(Color.parseColor("#1A000000"));

        viewPager.addOnPageChangeListener(new YellowPageChangeListener(this));

        //首次进来 默认为首页
        viewedPages.add(0);
    }

    @Override
    protected void onBackClicked() {
        // Toggles both bars together, using the top bar's visibility as the deciding state. It
        // never closes the activity, and does nothing if either bar is null.
        if (windowView.topTitleBar != null && windowView.bottomTitleBar != null) {
            if (windowView.topTitleBar.getVisibility() == View.GONE) {
                windowView.topTitleBar.setAnimation(showAnimation);
                showAnimation.start();

                windowView.bottomTitleBar.setAnimation(showAnim);
                showAnim.start();

                windowView.topTitleBar.setVisibility(View.VISIBLE);
                windowView.bottomTitleBar.setVisibility(View.VISIBLE);
            }
            else {
                windowView.topTitleBar.setAnimation(titleHideAnimation);
                titleHideAnimation.start();

                windowView.bottomTitleBar.setAnimation(hideAnim);
                hideAnim.start();

                windowView.topTitleBar.setVisibility(View.GONE);
                windowView.bottomTitleBar.setVisibility(View.GONE);
            }
        }
    }

    TextView introView;
    private Animation showAnim;
    private Animation hideAnim;

    /**
     * The save runs on the AppContext executor; YellowImageSaveTask then posts
     * YellowImageSaveResultRunnable back to the UI thread.
     */
    protected void saveImage(OnImageInfo imageInfo) {
        YellowImageSaveTask task = new YellowImageSaveTask(this,imageInfo);
        AppContext.getInstance().executeTask(task);
    }

    /**
     * Page indexes the user has seen. Because it is a set, visiting 0, 1, 0, 2 counts 3 pages, and
     * that size is what onDestroy reports.
     */
    HashSet<Integer> viewedPages = new HashSet<>();

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        //记录数据统计
        photoSetId = intent.getIntExtra("PhotoSetId",0);


        photoList = (PhotoList) intent.getSerializableExtra("PhotoList");
        if (photoList != null) {
            if (imageInfos == null) {
                imageInfos = new ArrayList<>();
            }
            ArrayList<YellowPhoto> yellowPhotos = photoList.getData();
            for (int i = 0; yellowPhotos != null && i < yellowPhotos.size(); i++) {
                YellowPhoto o = yellowPhotos.get(i);
                ImageInfo imageInfo = new ImageInfo();

                // Only photos at least 1242 px on both sides get a 1242 square URL. For example
                // 2000x1500 qualifies while 2000x1000 keeps its original URL; the stored size
                // stays the original either way.
                if (o.getWidth() >= 1242 && o.getHeight() >= 1242) {
                    imageInfo.setUrl(ImageUrlBuilder.buildTypedSquareUrl(o.getUrl(), 1242, ImageUrlBuilder.PicType.DYNAMIC));
                } else {
                    imageInfo.setUrl(o.getUrl());
                }
                imageInfo.setWidth(o.getWidth());
                imageInfo.setHeight(o.getHeight());

                // The cache key is built from the URL chosen above with the original size, so a
                // resized photo's key differs from its original URL's key.
                imageInfo.setCacheUrl(com.nostra13.universalimageloader.b.StringUtil.cacheKey(imageInfo.getUrl(), false, imageInfo.getWidth(), imageInfo.getHeight()));

                imageInfo.setCompressImageUrl(imageInfo.getUrl());
                imageInfos.add(imageInfo);

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Statistics are wrapped so that no exception from them can skip super.onDestroy.
        try{
            StatisticsUtil.onEventValue(this, "flsq_tj_num",
                    viewedPages.size(),
                    new String[]{AppInfoUtil.getString(R.string.yellow),"单个图集查看图片数"});
            // Dwell time in whole seconds, truncated: 95,400 ms reports 95.
            long timePass = System.currentTimeMillis() - startTime;
            StatisticsUtil.onEventValue(this, "flsq_tj_time",
                    (int) (timePass / 1000),
                    new String[]{AppInfoUtil.getString(R.string.yellow), "图集id : " + photoSetId + " 停留时间"});
        }catch (Exception e){
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("PhotoWallActivity", e);
            }
        }

        super.onDestroy();
    }

    /**
     * Set when the instance is built, so the reported time includes setup and image loading.
     */
    private long startTime = System.currentTimeMillis();
}
