/*
 * Collects comment text in a translucent overlay and returns it to the launching activity as a
 * result. Each startToMe puts uid, id, rid and an optional name and hint into the intent, and
 * launches only when HomeTabManager reports article comments enabled. getIntentData fills the
 * fields, bindData restores a saved draft for the rid/id pair, and finish writes the current text
 * back. The send button returns the content and the original ids with RESULT_OK. Closing the
 * keyboard or tapping the background instead closes the screen without a result and keeps the
 * draft.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.RelativeLayoutThatDetectsSoftKeyboard;
import com.zallarix.widget.SendView;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.util.Locale;

/**
 * 文章评论输入
 */
public class CommentActivity extends BaseActivity {
    private RelativeLayoutThatDetectsSoftKeyboard mRelativeLayoutThatDetectsSoftKeyboard;
    SendView mSendView;

    /**
     * Counts keyboard callbacks; the first two never close the screen.
     */
    int mFirstInit;
    int mUid;
    String mName;
    int mId;
    int mRid;
    private String mHint;
    /**
     * Stays true until a send succeeds. finish then stores an empty string, which clears the
     * draft.
     */
    boolean mIsNeedSave = true;

    /**
     * When article comments are disabled nothing launches and the caller gets no result.
     */
    private static void startMeForResult(Activity aty, Intent intent, int requestCode) {
        if (HomeTabManager.getInstance().isArticleCommentEnabled()) {
            aty.startActivityForResult(intent, requestCode);
            aty.overridePendingTransition(0, 0);
        }
    }

    public static void startToMe(Activity aty, int requestCode, int uid, int topicId, int replyId) {
        Intent intent = new Intent(aty, CommentActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("id", topicId);
        intent.putExtra("rid", replyId);
        startMeForResult(aty, intent, requestCode);
    }

    public static void startToMe(Activity aty, int requestCode, int uid, int topicId, int replyId, String hint) {
        Intent intent = new Intent(aty, CommentActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("id", topicId);
        intent.putExtra("rid", replyId);
        intent.putExtra("hint", hint);
        startMeForResult(aty, intent, requestCode);
    }

    /**
     * The hint is the name wrapped in a fixed prefix and a trailing colon, and the name is also
     * returned in the result.
     */
    public static void startToMe(Activity aty, String name, int requestCode, int uid, int topicId, int replyId) {
        Intent intent = new Intent(aty, CommentActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("id", topicId);
        intent.putExtra("rid", replyId);
        intent.putExtra("name", name);
        intent.putExtra("hint", "回复" + name + "：");
        startMeForResult(aty, intent, requestCode);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The draft key is rid and id joined by an underscore. For example, rid 12 and id 3 give
        // "12_3". finish must build the same key.
        String lookupText = CommonData.getInstance().lookupText("article", String.format(Locale.getDefault(),"%d_%d", mRid, mId));
        mSendView.setEmotionWatcher(500, 20);
        // A restored draft is shown as text, with mHint as the placeholder.
        mSendView.setHintOrText(mHint, lookupText);
    }

    @Override
    protected void findView() {
        super.findView();
        mRelativeLayoutThatDetectsSoftKeyboard = (RelativeLayoutThatDetectsSoftKeyboard) findViewById(R.id.root_view);
        mSendView = (SendView) findViewById(R.id.send_view);
        mSendView.setClickable(true);
    }

    @Override
    public void finish() {
        // After a send the draft is overwritten with an empty string. Otherwise the unsent text is
        // kept for the next open with the same rid and id.
        String content = mIsNeedSave ? mSendView.getSendText() : "";
        CommonData.getInstance().saveText("article", String.format(Locale.getDefault(),"%d_%d", mRid, mId), content);
        super.finish();
        // Zero transitions here match the zero transitions used at launch, so the overlay neither
        // animates in nor out.
        overridePendingTransition(0, 0);
    }

    @Override
    public String getAnalyticsTitle() {
        return AppInfoUtil.getString(R.string.send_article_comment_page);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        mUid = intent.getIntExtra("uid", 0);
        mId = intent.getIntExtra("id", 0);
        mRid = intent.getIntExtra("rid", 0);
        mName = intent.getStringExtra("name");
        // Normalised to an empty string so the "name" result extra is never null.
        mName = TextUtils.isEmpty(mName) ? "" : mName;
        mHint = intent.getStringExtra("hint");
        // An empty or missing hint falls back to the comment_tips string.
        mHint = TextUtils.isEmpty(mHint) ? AppInfoUtil.getString(R.string.comment_tips) : mHint;
    }

    @Override
    protected void handleOnClick(View v) {
        switch (v.getId()) {
            // The root view fills the background, so a tap outside the input acts as back, and
            // finish saves the draft.
            case R.id.root_view:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinglun);
        // The ARGB value has alpha 0x88, dimming the screen behind the overlay.
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#88000000"));
    }

    @Override
    protected void setListener() {
        super.setListener();
        mRelativeLayoutThatDetectsSoftKeyboard.setOnClickListener(this);
        mRelativeLayoutThatDetectsSoftKeyboard.setListener(new RelativeLayoutThatDetectsSoftKeyboard.SoftKeyboardListener() {
            @Override
            public void onSoftKeyboardShown(boolean isOpen, int bottom) {
                // The first two callbacks are ignored. From the third on, a closed keyboard while
                // the emotion panel is hidden finishes the screen.
                mFirstInit++;
                if (mFirstInit > 2 && !isOpen && !mSendView.isPanelShown()) {
                    CommentActivity.this.finish();
                }
            }
        });

        mSendView.setSendListenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a toast is shown and the method returns, leaving the screen open
                // and the draft intact.
                if (!NetworkUtils.isWifiOrMobile()) {
                    ToastUtils.showToastQuiet(CommentActivity.this, AppInfoUtil.getString(R.string.network_off_tips));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("content", mSendView.getSendText());
                intent.putExtra("uid", mUid);
                intent.putExtra("id", mId);
                intent.putExtra("rid", mRid);
                intent.putExtra("name", mName);
                setResult(Activity.RESULT_OK, intent);
                // Cleared before finish so that finish stores an empty draft instead of the sent
                // text.
                mIsNeedSave = false;
                CommentActivity.this.finish();
            }
        });
    }
}
