/*
 * Previews an image file named by the "path" extra, lets the user toggle whether to send it at
 * original size, and returns the path and the toggle to the caller. The toggle lives in
 * originalChecked and in the selected state of the icon and its label, which setOriginalChecked
 * keeps in step. When the toggle is on, the label shows the file size from formatFileSize.
 * Confirming sets RESULT_OK with "path" and "src" extras and closes the screen.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.BitmapUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ZoomImageView;
import com.cyrovel.kxzd.R;

import java.io.File;
import java.util.Locale;

/**
 * 选择图片
 */
public class SelectPicActivity extends TitleBarActivity {

    private TextView originalSizeText;
    private ImageView originalImageView;

    private ZoomImageView zoomImageView;

    private String picPath;

    /**
     * Starts false, so confirming right away returns "src" as false.
     */
    private boolean originalChecked = false;

    /**
     * Returns "0" when the file is missing. Sizes up to 10 KB stay in K and larger ones go to M,
     * each truncated to two decimals: 5120 bytes gives 5.0K, 20480 bytes gives 20/1024 = 0.0195,
     * truncated to 0.01M, and 2097152 bytes gives 2.0M.
     */
    private String formatFileSize(String filePath) {
        File file = new File(filePath);
        String size = "0";
        if (file.exists()) {
            float fileSize = file.length() / 1024f;
            if ((int) fileSize <= 10) {
                size = (int) (fileSize * 100) / 100f + "K";
            } else {
                size = (int) (fileSize / 1024f * 100) / 100f + "M";
            }
        }
        return size;
    }

    private void loadSourceImage(ImageView imageView) {
        // Passes the fixed cl_e2 colour and the current home tab theme colour to DrawableUtil, so
        // the icon follows the theme.
        int subcolor = HomeTabManager.getInstance().getThemeColor();
        DrawableUtil.setImageTintWithSelected(this, imageView, R.drawable.selector_src_,
                Integer.valueOf(ContextCompat.getColor(this, R.color.cl_e2)), null, null,
                Integer.valueOf(subcolor));
    }

    /**
     * Takes the views' current selected state and inverts it, so each click toggles. Passing false
     * selects both views, sets originalChecked and shows the size label; passing true clears them
     * and shows the plain label.
     */
    protected void setOriginalChecked(boolean selected) {
        originalImageView.setSelected(!selected);
        originalSizeText.setSelected(!selected);
        originalChecked = !selected;
        if (originalChecked) {
            String size = formatFileSize(picPath);
            if (TextUtils.isEmpty(size)) {
                originalSizeText.setText(AppInfoUtil.getString(R.string.original_image));
            } else {
                originalSizeText.setText(String.format(Locale.getDefault(), AppInfoUtil.getString(R.string.original_image_format), size));
            }
        } else {
            originalSizeText.setText(AppInfoUtil.getString(R.string.original_image));
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitleBarTitle(AppInfoUtil.getString(R.string.select_picture));
        setRightBtnText(AppInfoUtil.getString(R.string.confirm));
        // Decodes the file at picPath, which getIntentData must already have read.
        zoomImageView.setImageBitmap(BitmapUtil.decodeBitmap(picPath));
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        zoomImageView = (ZoomImageView) findViewById(R.id.zoom_image);
        originalSizeText = (TextView) findViewById(R.id.src_textview);
        originalImageView = (ImageView) findViewById(R.id.src_image);
        loadSourceImage(originalImageView);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        picPath = getIntent().getStringExtra("path");
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        // A click on either the icon or its label flips the same toggle, using the clicked view's
        // selected state, which setOriginalChecked keeps equal for both views.
        if (v.getId() == R.id.src_image || v.getId() == R.id.src_textview) {
            setOriginalChecked(v.isSelected());
        }
    }

    @Override
    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();
        // The caller reads "path" and "src" from this result.
        Intent intent = new Intent();
        intent.putExtra("path", picPath);
        intent.putExtra("src", originalChecked);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic);

    }

    @Override
    protected void setListener() {
        super.setListener();

        originalImageView.setOnClickListener(this);
        originalSizeText.setOnClickListener(this);
    }
}
