/*
 * Collects the report's supplementary text, limited to 50 characters with Enter disabled, and its
 * photos through a SendPicManager bound to the grid. Whenever the user leaves via the left title
 * button or back, saveResult puts the photos and text into a RESULT_OK result, so the caller
 * always receives the latest state. Picker results are forwarded to the photo manager, its state
 * is saved with the activity, and touches outside the text field hide the keyboard.
 */
package com.zallarix.ccplayer.servicemodules.reports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.trends.customviews.SendPicGridView;
import com.zallarix.ccplayer.servicemodules.trends.customviews.SendPicManager;
import com.zallarix.widget.EditCountRelativeLayout;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class ReportTwoActivity extends TitleBarActivity {
    private View rootView;
    private SendPicGridView photoGridView;
    private SendPicManager photoHelper;
    private EditCountRelativeLayout editCountLayout;
    /**
     * Text passed in by the caller; it must not be null, because bindData reads its length.
     */
    private String content;

    /**
     * Always reports RESULT_OK, even when nothing was changed.
     */
    private void saveResult() {
        Intent intent = new Intent();
        intent.putExtra("photos", photoHelper.getPics());
        intent.putExtra("content", editCountLayout.getText());
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitleBarTitle(com.zallarix.util.AppInfoUtil.getString(R.string.supplementary_explanation));
        editCountLayout.setMaxSize(50);
        editCountLayout.setText(content);
        // Places the cursor at the end of the restored text.
        editCountLayout.setSelection(content.length());
        editCountLayout.setEnterUnable(false);
        photoHelper = new SendPicManager(this, photoGridView, null, 9);
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        editCountLayout = (EditCountRelativeLayout) findViewById(R.id.edit_count_erl);
        photoGridView = (SendPicGridView) findViewById(R.id.proof_photo_gv);
        rootView = findViewById(R.id.root_view);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        content = intent.getStringExtra("content");
    }

    @Override
    protected void handleLeftButtonClicked() {
        saveResult();
        finish();
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // All results here come from the photo picker and go straight to the photo manager.
        photoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
        // The manager is only created in bindData, so it can be missing when state is saved.
        if (photoHelper != null) {
            photoHelper.saveState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        saveResult();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_proof);
        if (photoHelper != null) {
            photoHelper.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The root view swallows touches to dismiss the keyboard, while the grid's listener lets
        // touches through so photo taps still work.
        rootView.setOnTouchListener(new ReportTwoHideKeyboardListener(this));
        photoGridView.setOnTouchListener(new ReportTwoPassTouchListener(this));
    }
}
