/*
 * Full-screen viewer for images being prepared for publishing, with a title bar showing the
 * position and a delete button. bindData sets up the title bar and wires its delete and back
 * buttons. removeImageAt and onPageChanged both call updateTitle to keep the "n/total" text
 * current. The first back press hides the bar and the next closes with animation. finish returns
 * the clicked positions as the result.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.lib.showlargeimage.util.ImageUtils;
import com.zallarix.lib.showlargeimage.showimage.ImagePagerAdapter;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class BrowserPublishLargeImagesActivity extends ShowImageWindowActivity {
    private int screenWidth;
    private int screenHeight;
    protected Animation showAnimation;
    protected Animation titleHideAnimation;
    protected TitleBar titleBar;
    /**
     * Animations for the title bar sliding in and out are loaded once, in bindData.
     */
    private void loadTitleAnimations(){
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_top_in);
        titleHideAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_top_out);
    }

    /**
     * Left empty so that no status bar style is applied.
     */
    @Override
    protected void setStatusBar() {

    }

    @Override
    public void removeImageAt(int position) {
        super.removeImageAt(position);
        updateTitle();
    }

    @Override
    protected void loadImage(OnImageInfo info) {
        if(info == null) {
            smoothImageView.setImageResource(R.drawable.lose_img);
        } else {
            String url = ImageUtils.getImageUrl(info.getOriginalImageUrl(), 1);
            String cachedKey = ImageUtils.getCacheKey(url, true,screenWidth,screenHeight);
            Bitmap bitmap = NetworkManager.getInstance().getBitmap(cachedKey);
            if (bitmap == null || bitmap.isRecycled()) {
                if (info.getCacheUrlKey() != null) {
                    bitmap = NetworkManager.getInstance().getBitmap(info.getCacheUrlKey());
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {

                smoothImageView.setImageBitmap(bitmap);
            } else {
                // Any cache miss shows lose_img here, the same image as for null info.
                smoothImageView.setImageResource(R.drawable.lose_img);
            }
        }

    }

    @Override
    public void onPageChanged(int position) {
        super.onPageChanged(position);
        updateTitle();
    }

    @Override
    protected void bindData() {
        super.bindData();
        ((ImagePagerAdapter)pagerAdapter).setOriginalEnabled(false);
        loadTitleAnimations();
        windowView.initBars(true,false);
        titleBar = windowView.topTitleBar;
        // The bar is 73 dp tall with a black background at half alpha. Its right text is swapped
        // for a delete icon.
        titleBar.getLayoutParams().height = ScreenUtil.dipToPx(73.0F);
        titleBar.setAnimation(showAnimation);
        titleBar.setAlpha(0.5f);
        titleBar.setBackgroundColor(0xff000000);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hideRightText();
        titleBar.setRightImage(R.drawable.top_hub_del);
        titleBar.setTitle("");
        titleBar.setRightButtonClickListener(new DeleteClickListener(this));
        titleBar.setLeftButtonClickListener(new BackClickListener(this));
        updateTitle();
    }
    @Override
    protected void onBackClicked() {
        if(windowView.topTitleBar!= null){
            if(windowView.topTitleBar.getVisibility() == View.GONE){
                windowView.topTitleBar.setVisibility(View.VISIBLE);

                windowView.topTitleBar.setAnimation(showAnimation);
                showAnimation.start();
            }else{
                windowView.topTitleBar.setVisibility(View.GONE);
                windowView.topTitleBar.setAnimation(titleHideAnimation);
                titleHideAnimation.start();
            }
        }
    }
    @Override
    protected void exitFullScreen() {
        // Leaving full screen gives the status bar the title color and clears the fullscreen flag.
        com.jaeger.library.StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.title_bg_color), 0);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    public void updateTitle(){
        // The title is only set once bindData has assigned titleBar. Position 0 of 3 images shows
        // "1/3".
        if(titleBar!= null)
        titleBar.setTitle((getCurrentPosition()+1)+"/"+imageInfos.size());
    }
    @Override
    public void finish() {
        Intent intent = new Intent();
        // The clicked positions go back under "position" with RESULT_OK on every finish, including
        // back presses.
        intent.putExtra("position",getClickedPositions());
        setResult(RESULT_OK,intent);
        super.finish();

    }
    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        locationY = intent.getIntExtra("locationY",0);
        // The status bar height is taken off locationY, so it is measured from below the status
        // bar.
        locationY -= ScreenUtil.getStatusBarHeight(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public void onBackPressed() {
        // On legacy devices, or when columns is 0, back finishes at once with no animation.
        if(ImageUtils.isLegacyDevice()||columns==0){
            finish();
            return;
        }

        if(titleBar != null){
            // A visible bar is hidden first and a page refresh is posted. Only a press with the
            // bar already hidden runs the close animation.
            if(titleBar.getVisibility() == View.VISIBLE) {
                titleBar.setVisibility(View.GONE);
                titleBar.post(new RefreshPageRunnable(this));
            } else {
                closeWithAnimation();
            }
        }
    }

}
