/*
 * Screen for creating, renaming or deleting one common elite label of a group. startToMe packs the
 * title, label and gId into the intent, and getIntentData reads them back. bindData then uses
 * label to choose the mode: null means create, with the delete button hidden; otherwise the name
 * field is prefilled. Each server action goes through editEliteTags with a LabelCallback subclass,
 * which posts the matching EventBus event and then closes the screen.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBAddET;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelET;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBUpdateET;
import com.zallarix.ccplayer.servicemodules.community.models.IDModel;
import com.zallarix.ccplayer.servicemodules.community.models.Label;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 新建或修改、删除一个常用精华标签（TITLE_STRINGS[0] 新建，[1] 修改已有的 label）
 */
public class ChangeLabelActivity extends TitleBarActivity {

    /**
     * Titles passed in through startToMe. The code itself picks the mode from label, not from the
     * title.
     */
    public static final String[] TITLE_STRINGS = {"添加标签", "修改标签"};

    private String title;
    private Label label;
    private int gId;
    private EditText nameEt;
    private View deleteBtn;

    /**
     * label may be null for create. It is cast to Parcelable so that the Parcelable overload of
     * putExtra is chosen.
     */
    public static void startToMe(Context context, String title, Label label, int gId) {
        Intent intent = new Intent(context, ChangeLabelActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("label", (android.os.Parcelable) label);
        intent.putExtra("gId", gId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_label);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        title = intent.getStringExtra("title");
        label = intent.getParcelableExtra("label");
        // gId falls back to -1 when the extra is missing.
        gId = intent.getIntExtra("gId", -1);
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        nameEt = (EditText) findViewById(R.id.label_name_et);
        deleteBtn = findViewById(R.id.delete_btn);
    }

    @Override
    protected void bindData() {
        super.bindData();
        mTitleBar.setTitle(title);
        mTitleBar.setRightBtnTxt("完成");
        if (label != null) {
            nameEt.setText(label.getName());
        }
        // Deleting applies only to an existing label, so the button shows only when one was passed
        // in.
        deleteBtn.setVisibility(label != null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        super.setListener();
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument here is the anonymous click listener, not the activity. label
                // is read without a check because the button is visible only when label is
                // non-null.
                ApiRequests.editEliteTags(this, "delete", gId, label.getId(), label.getName(), null,
                        new LabelCallback() {
                            @Override
                            void onDone(IDModel model) {
                                EBDelET event = new EBDelET();
                                event.id = label.getId();
                                event.name = label.getName();
                                EventBus.getDefault().post(event);
                            }
                        });
            }
        });
    }

    @Override
    protected void handleRightTextButtonClicked() {
        // The name is trimmed, so input made only of spaces counts as empty and is rejected.
        final String name = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "标签名不能为空");
            return;
        }
        if (label == null) {
            // Create sends id 0. The new Label is built from the id in the returned IDModel, which
            // is an empty IDModel when the response has no data.
            ApiRequests.editEliteTags(this, "create", gId, 0, name, null, new LabelCallback() {
                @Override
                void onDone(IDModel model) {
                    EBAddET event = new EBAddET();
                    event.label = new Label(model.getId(), gId, Label.COMMON_LABEL, name);
                    EventBus.getDefault().post(event);
                }
            });
        } else {
            ApiRequests.editEliteTags(this, "update", gId, label.getId(), name, null, new LabelCallback() {
                @Override
                void onDone(IDModel model) {
                    EBUpdateET event = new EBUpdateET();
                    event.id = label.getId();
                    event.name = name;
                    // The event carries both the old and the new name.
                    event.oldName = label.getName();
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * Posts its event and closes the screen on success; shows the server's message otherwise.
     */
    private abstract class LabelCallback extends JsonCallback<LzyResponse<IDModel>> {
        abstract void onDone(IDModel model);

        @Override
        public void onSuccess(LzyResponse<IDModel> response, Call call, Response rawResponse) {
            // Missing data is replaced by a new IDModel, so onDone never gets null. finish runs
            // only after onDone has posted its event.
            onDone(response.getData() != null ? response.getData() : new IDModel());
            finish();
        }

        @Override
        public void onFailure(LzyResponse<IDModel> response, Call call, Response rawResponse) {
            // A null response shows the network-off text. The screen stays open, so the user can
            // try again.
            ToastUtils.showToast(ChangeLabelActivity.this, response != null ? response.getDesc()
                    : getString(R.string.network_off_tips));
        }
    }
}
