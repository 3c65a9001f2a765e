/*
 * Lets the user pick a tag for a post and applies it as the post's elite tag. bindData fetches the
 * group's tags into sparseArray. initLabelCategories turns them into a common-tags category
 * followed by an optional default-tags category, which LabelAdapter lists with one header row per
 * category, so row positions count headers. The edit button either sets the chosen tag directly
 * or, for a type 0 tag, first creates it in the group and then sets it; on success an EBTieziElite
 * event is posted and the screen closes. While open, EventBus events for tags added, deleted,
 * sorted or renamed elsewhere patch labelCategories and sparseArray in place before the adapter is
 * refreshed.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.community.adapers.CategoryBaseAdapter;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBAddET;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelET;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBSortET;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTieziElite;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBUpdateET;
import com.zallarix.ccplayer.servicemodules.community.models.Category;
import com.zallarix.ccplayer.servicemodules.community.models.IDModel;
import com.zallarix.ccplayer.servicemodules.community.models.Label;
import com.zallarix.ccplayer.servicemodules.community.models.LabelList;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.WrapHeightListView;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SelectLabelActivity extends TitleBarActivity {

    private WrapHeightListView listView;
    private Button editButton;
    private int tId;
    /**
     * The lists held here are the same objects the categories wrap, so the event handlers that add
     * to or remove from them change both views at once.
     */
    private SparseArray<List<Label>> sparseArray;      //key: 0类型为系统标签，1为常用标签

    /**
     * Categories are told apart by comparing their names with these two strings, so the two
     * resources must stay distinct.
     */
    private final String STRING_COMMON_LABEL = AppInfoUtil.getString(R.string.common_label);
    private final String STRING_DEFAULT_LABEL = AppInfoUtil.getString(R.string.default_label);
    /**
     * titles
     */
    public static final String[] TITLE_STRINGS = {"选择标签", "更改标签"};
    /**
     * Compared with TITLE_STRINGS[0] after a successful save to choose between the two success
     * messages.
     */
    private String titlesString = TITLE_STRINGS[0];
    /**
     * intent parameters
     */
    private static final String PARAM_TITLES_STRING = "title";
    /**
     * Ordered with the common category first and the default category, when shown, second; several
     * handlers rely on index 0 and index 1 having these roles.
     */
    ArrayList<Category<Label>> labelCategories = new ArrayList<>();
    int gId;
    /**
     * Name of the tag the post already carries, or null; used to preselect that row.
     */
    String elite;
    /**
     * Stays -1 until setSelectionRunnable finds the current tag; choosing a tag with this id
     * closes the screen without a request, and the id is sent as oldId in EBTieziElite.
     */
    int oldEliteId = -1;
    LabelAdapter adapter;
    /**
     * Set by the edit button and read afterwards by the create and set-elite callbacks, which all
     * act on this one instance.
     */
    Label selectLabel;

    /**
     * Carries the title, group id, post id and current tag name as extras that getIntentData reads
     * back, with -1 when an id is absent.
     */
    public static void startToMe(Context activity, String titlesString, int gId, int tId, String elite) {
        Intent intent = new Intent(activity, SelectLabelActivity.class);
        intent.putExtra(PARAM_TITLES_STRING, titlesString);
        intent.putExtra("gId", gId);
        intent.putExtra("tId", tId);
        intent.putExtra("elite", elite);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_label);
        // Registration is paired with the unregister in onDestroy; the onEventMainThread handlers
        // below receive events only while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        titlesString = intent.getStringExtra(PARAM_TITLES_STRING);
        gId = intent.getIntExtra("gId", -1);
        tId = intent.getIntExtra("tId", -1);
        elite = intent.getStringExtra("elite");
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        listView = (WrapHeightListView) findViewById(R.id.listview);
        editButton = (Button) findViewById(R.id.edit_btn);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The right-hand text acts as the entry to EditLabelActivity; see
        // handleRightTextButtonClicked.
        mTitleBar.setLeftTextViewVisible(View.GONE);
        if (titlesString != null) {
            mTitleBar.setTitle(titlesString);
        }
        mTitleBar.setRightBtnTxt(AppInfoUtil.getString(R.string.edit));
        /**
         * 获取标签数据
         */
        ApiRequests.fetchLabelList(this, ApiUrls.getEliteTagUrl(), gId, 0, new JsonCallback<LzyResponse<LabelList>>() {
            @Override
            public void onSuccess(LzyResponse<LabelList> labelListLzyResponse, Call call, okhttp3.Response response) {
                getEliteTagSuccess(labelListLzyResponse.getData());
            }

            @Override
            public void onFailure(LzyResponse<LabelList> labelListLzyResponse, Call call, okhttp3.Response response) {
                getEliteTagFail(labelListLzyResponse == null ? "" : labelListLzyResponse.getDesc());
            }

            @Override
            public void onCacheSuccess(LzyResponse<LabelList> labelListLzyResponse, Call call) {
                super.onCacheSuccess(labelListLzyResponse, call);
                getEliteTagSuccess(labelListLzyResponse.getData());
            }
        });
    }

    /**
     * Replaces sparseArray and rebuilds the categories on each call; the adapter is created only
     * the first time and is reused with new data afterwards. When no category results, the list
     * stays unset and the edit button stays hidden.
     */
    public void getEliteTagSuccess(LabelList labelList) {
        sparseArray = labelList.getData();
        initLabelCategories(sparseArray);
        if (labelCategories.size() >= 1) {
            if (adapter == null) {
                adapter = new LabelAdapter(getContext(), labelCategories);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(labelCategories);
            }
            if (elite != null) {
                // Called with run() on the current thread; the selection itself is applied later
                // through the handler message.
                setSelectionRunnable.run();
            }
            editButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 查找当前标签在列表中的位置（分类标题也占一个位置）
     */
    Runnable setSelectionRunnable = new Runnable() {
        @Override
        public void run() {
            int selectionTmp = -1;
            for (int i = 0; i < labelCategories.size(); i++) {
                selectionTmp++;
                Category<Label> category = labelCategories.get(i);
                List<Label> categoryItemList = category.getCategoryItemList();
                for (Label label : categoryItemList) {
                    selectionTmp++;
                    if (label.getName().equals(elite)) {
                        // Remembered so that picking the same tag again can finish without a
                        // request.
                        oldEliteId = label.getId();
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = selectionTmp;
                        getHandler().sendMessage(msg);
                        return;
                    }
                }
            }
        }
    };

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Message what=1 carries the row index found by setSelectionRunnable.
            case 1:
                int selection = (int) msg.obj;
                adapter.setSelectPositon(selection);
                break;
        }
    }

    public void getEliteTagFail(String desc) {
        ToastUtils.showToast(getContext(), desc);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Common tags (key 1) come first when non-empty. Default tags (key 0) are added only while
     * there are fewer than 8 common tags, e.g. 7 common tags show both categories and 8 show only
     * the common one.
     */
    public void initLabelCategories(SparseArray<List<Label>> sparseArray) {
        labelCategories.clear();
        List<Label> commonLabels = sparseArray.get(1);
        if (commonLabels.size() > 0) {
            Category<Label> commonCategories = new Category<>(STRING_COMMON_LABEL, commonLabels);
            labelCategories.add(commonCategories);
        }
        if (commonLabels.size() < 8) {
            List<Label> defaultLabels = sparseArray.get(0);
            if (defaultLabels.size() > 0) {
                Category<Label> defaultCategories = new Category<>(STRING_DEFAULT_LABEL, defaultLabels);
                labelCategories.add(defaultCategories);
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        mTitleBar.setRightImageShow(View.GONE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectPosition = adapter.getSelectPositon();

                // -1 means no row has been tapped yet.
                if (selectPosition < 0) {
                    ToastUtils.showToast(getContext(), "请选择一个标签");
                    return;
                }
                Object object = adapter.getItem(selectPosition);

                // Header rows return their title String from getItem, so a header position yields
                // no Label and the click is ignored.
                if (object == null || !(object instanceof Label)) {
                    return;
                }

                selectLabel = (Label) object;
                if (selectLabel.getId() == oldEliteId) {
                    finish();
                    return;
                }
                showProgressDialog(null, true);
                // A type 0 tag is first created in the group through the "create" request; its new
                // id then comes back to handleAddLabelSuccess, which sets the elite. A type 1 tag
                // already has an id and is set directly.
                if (selectLabel.getType() == 0) {
                    ApiRequests.editEliteTags(SelectLabelActivity.this, "create", gId, -1, selectLabel.getName(), null, new JsonCallback<LzyResponse<IDModel>>() {
                        @Override
                        public void onSuccess(LzyResponse<IDModel> idModelLzyResponse, Call call, okhttp3.Response response) {
                            handleAddLabelSuccess(idModelLzyResponse.getData());
                        }

                        @Override
                        public void onFailure(LzyResponse<IDModel> idModelLzyResponse, Call call, okhttp3.Response response) {
                            handleAddLabelFail(idModelLzyResponse == null ? "" : idModelLzyResponse.getDesc());
                        }
                    });

                } else if (selectLabel.getType() == 1) {
                    setGoodArticle();
                }
            }
        });
        // The activity itself is the listener; clicks arrive in handleOnItemClickListener.
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        super.handleOnItemClickListener(parent, view, position, id);
        // Header rows can be selected as well; the edit button then does nothing for them.
        adapter.setSelectPositon(position);
    }

    /**
     * Gives the created tag its server id and type 1 and starts the set-elite request, then moves
     * the tag in the local lists: out of the default category (dropping that category if it
     * empties) and onto the front of the common category, creating that category at index 0 when
     * none exists.
     */
    public void handleAddLabelSuccess(IDModel idModel) {
        selectLabel.setId(idModel.getId());
        selectLabel.setType(1);
        setGoodArticle();
        boolean hasCommonCategory = false;
        for (int i = 0; i < labelCategories.size(); i++) {
            Category<Label> labelCategory = labelCategories.get(i);
            String categoryName = labelCategory.getCategoryName();
            if (STRING_DEFAULT_LABEL.equals(categoryName)) {
                List<Label> labels = labelCategory.getCategoryItemList();
                // Removal uses the same instance that was read from the default list, so it
                // matches that entry.
                labels.remove(selectLabel);         //从默认标签中移除
                if (labels.size() == 0) {
                    labelCategories.remove(i);
                }
            } else if (STRING_COMMON_LABEL.equals(categoryName)) {
                hasCommonCategory = true;
                labelCategory.getCategoryItemList().add(0, selectLabel);
            }
        }
        if (!hasCommonCategory) {
            // Keeps sparseArray key 1 in step with the new common category, since
            // EditLabelActivity is started with that list.
            List<Label> commonLabels = sparseArray.get(1);
            commonLabels.add(0, selectLabel);
            labelCategories.add(0, new Category<>(STRING_COMMON_LABEL, commonLabels));
        }
        adapter.setData(labelCategories);
    }

    public void handleAddLabelFail(String desc) {
        hideProcessingDialog();
        ToastUtils.showToast(getContext(), desc);
    }

    /**
     * Uses the id in selectLabel, so for a newly created tag this must run after setId in
     * handleAddLabelSuccess.
     */
    public void setGoodArticle() {
        ApiRequests.setElite(this, tId, selectLabel.getId(), new JsonCallback<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse simpleResponse, Call call, okhttp3.Response response) {
                handleSetEliteSuccess();
            }

            @Override
            public void onFailure(SimpleResponse simpleResponse, Call call, okhttp3.Response response) {
                handleSetEliteFail(simpleResponse);
            }
        });
    }

    public void handleSetEliteSuccess() {
        hideProcessingDialog();
        // The message reflects the title passed in, "选择标签" giving the first text and any other
        // title the second.
        String resultString = titlesString.equals(TITLE_STRINGS[0]) ? "加精成功" : "更改标签成功";
        ToastUtils.showToast(resultString, getContext(), R.drawable.tieba_sccg);
        // Listeners receive the post id, the new tag name and id, and the previous tag id, which
        // is -1 when no current tag was matched.
        EBTieziElite eb = new EBTieziElite();
        eb.elite = selectLabel.getName();
        eb.tId = tId;
        eb.id = selectLabel.getId();
        eb.oldId = oldEliteId;
        EventBus.getDefault().post(eb);
        finish();
    }

    public void handleSetEliteFail(SimpleResponse simpleResponse) {
        hideProcessingDialog();
        if (simpleResponse != null) {
            ToastUtils.showToast(getContext(), simpleResponse.getDesc());
            // For response code 32011 the screen closes with result code 20001; other failures
            // only show the message and keep the screen open.
            if (simpleResponse.getCode() == 32011) {
                setResult(20001);
                finish();
            }
        }
    }

    @Override
    protected void handleRightTextButtonClicked() {
        // Does nothing until tags have loaded at least once.
        if (sparseArray == null) {
            return;
        }
        // Only the common tags (key 1) are passed on for editing; changes come back through the
        // EventBus handlers below.
        EditLabelActivity.startToMe(getContext(), (ArrayList<Label>) sparseArray.get(1), gId);
    }

    /**
     * 添加标签
     */
    public void onEventMainThread(EBAddET ebAddET) {
        Label addLabel = ebAddET.label;
        // No category exists yet, so a fresh common category holding only the new tag is built,
        // stored as key 1 and given a new adapter.
        if (labelCategories.size() < 1) {                                     //没有常用列表
            ArrayList<Label> addLabels = new ArrayList<>();
            addLabels.add(addLabel);
            Category<Label> commonLabelCategory = new Category<>(STRING_COMMON_LABEL, addLabels);     //添加常用标签分类
            labelCategories.add(0, commonLabelCategory);
            sparseArray.put(1, addLabels);
            adapter = new LabelAdapter(getContext(), labelCategories);
            listView.setAdapter(adapter);
            editButton.setVisibility(View.VISIBLE);
        } else {
            List<Label> commonLabels = sparseArray.get(1);
            // The new tag is put first; the common category is pointed at this same list below.
            commonLabels.add(0, addLabel);
            boolean containCommonLabel = false;
            boolean containDefaultLabel = true;
            for (int i = 0; i < labelCategories.size(); i++) {
                Category<Label> labelCategory = labelCategories.get(i);
                String categoryName = labelCategory.getCategoryName();
                if (STRING_COMMON_LABEL.equals(categoryName)) {
                    containCommonLabel = true;
                    labelCategory.setCategoryItemList(commonLabels);
                } else if (STRING_DEFAULT_LABEL.equals(categoryName)) {
                    // When the added name is one of the built-in names from Label, its copy in the
                    // default list is removed so the same name does not appear twice.
                    if (Label.containValue(addLabel.getName())) {
                        List<Label> labels = labelCategory.getCategoryItemList();
                        int position = -1;
                        for (int j = 0, len = labels.size(); j < len; j++) {
                            Label label = labels.get(j);
                            if (label.getName().equals(addLabel.getName())) {
                                position = j;
                                break;
                            }
                        }
                        if (position != -1) {
                            labels.remove(position);
                        }
                        if (labels.size() == 0) {
                            containDefaultLabel = false;
                        }
                    }
                }
            }
            if (!containCommonLabel) {
                Category<Label> commonCategories = new Category<>(STRING_COMMON_LABEL, commonLabels);
                labelCategories.add(0, commonCategories);
            }
            // The default category sits at index 1 and is dropped once it is empty or common tags
            // reach 8, matching the limit in initLabelCategories; e.g. 7 common tags plus one
            // added gives 8 and hides the defaults.
            if (!containDefaultLabel || commonLabels.size() >= 8) {
                if (labelCategories.size() > 1) {
                    labelCategories.remove(1);
                }
            }

            adapter.setData(labelCategories);
        }

    }

    /**
     * 删除标签
     */
    public void onEventMainThread(EBDelET ebDelET) {
        int delLabelId = ebDelET.id;
        String delLabelName = ebDelET.name;
        // Index 0 is read directly, so at least one category is expected to exist when a delete
        // event arrives.
        Category<Label> commonCategory = labelCategories.get(0);
        String commonString = commonCategory.getCategoryName();
        // Stays true when no default category is present after the common list is updated; a new
        // default category may then be created below.
        boolean categoryDissmiss = true;                            //需要添加默认分类
        if (STRING_COMMON_LABEL.equals(commonString)) {
            boolean commonCategoryRemoved = false;
            List<Label> commonLabels = commonCategory.getCategoryItemList();
            for (Label label : commonLabels) {
                if (label.getId() == delLabelId) {                  //删除成功
                    commonLabels.remove(label);
                    // When the last common tag goes, the common category is dropped and
                    // commonCategory moves to the next category, which can only be the default
                    // one.
                    if (commonLabels.size() == 0) {
                        labelCategories.remove(commonCategory);     //没有常用标签，删除常用分类
                        commonCategoryRemoved = true;
                        if (labelCategories.size() > 0) {
                            commonCategory = labelCategories.get(0);
                        }
                    }
                    break;
                }
            }
            List<Label> defaultLabels = sparseArray.get(0);
            // A lone common category with fewer than 8 tags and default tags available in
            // sparseArray regains the default category that initLabelCategories had hidden.
            if (!commonCategoryRemoved && 1 == labelCategories.size() && commonLabels.size() < 8 && defaultLabels.size() > 0) {
                Category<Label> defaultLabelCategory = new Category<>(STRING_DEFAULT_LABEL, defaultLabels);
                labelCategories.add(defaultLabelCategory);
                categoryDissmiss = false;
            }
        }

        // With two categories the second is the default one, so the restore step below works on
        // it.
        if (labelCategories.size() == 2) {
            commonCategory = labelCategories.get(1);        //默认标签
        }

        if (STRING_DEFAULT_LABEL.equals(commonCategory.getCategoryName())) {

            // Only built-in names are returned to the default list, and only when not already
            // there; the id is the key whose value in Label.getLabelMap matches the name, or 0
            // when none matches.
            if (Label.containValue(delLabelName)) {                 //如果包含

                List<Label> defaultLabels = commonCategory.getCategoryItemList();
                boolean needAdd = true;
                for (Label label : defaultLabels) {
                    if (label.getName().equals(delLabelName)) {
                        needAdd = false;
                        break;
                    }
                }
                if (needAdd) {
                    SparseArray<String> labelMap = Label.getLabelMap();
                    int defaultId = 0;
                    for (int i = 0; i < labelMap.size(); i++) {
                        String defaultName = labelMap.valueAt(i);
                        if (defaultName.equals(delLabelName)) {
                            defaultId = labelMap.keyAt(i);
                            break;
                        }
                    }
                    defaultLabels.add(0, new Label(defaultId, gId, 0, delLabelName));
                }
            }
            categoryDissmiss = false;
        }
        // No default category exists, so a deleted built-in name starts a new one holding just
        // that tag, appended after the common category.
        if (categoryDissmiss) {
            if (Label.containValue(delLabelName)) {
                List<Label> defaultLabels = new ArrayList<>();
                int defaultId = 0;
                SparseArray<String> labelMap = Label.getLabelMap();
                for (int i = 0; i < labelMap.size(); i++) {
                    String defaultName = labelMap.valueAt(i);
                    if (defaultName.equals(delLabelName)) {
                        defaultId = labelMap.keyAt(i);
                        break;
                    }
                }
                defaultLabels.add(new Label(defaultId, gId, 0, delLabelName));
                //默认标签中加入删除标签


                Category<Label> defaultLabelCategory = new Category<>(STRING_DEFAULT_LABEL, defaultLabels);
                labelCategories.add(defaultLabelCategory);
            }
        }
        adapter.setData(labelCategories);

    }

    /**
     * Replaces the common list with the sorted one from the event and stores it as key 1 too, so
     * later edits start from the new order.
     */
    public void onEventMainThread(EBSortET ebSortET) {
        ArrayList<Label> labels = ebSortET.datas;
        Category<Label> categoryLabel;
        for (int i = 0; i < labelCategories.size(); i++) {
            categoryLabel = labelCategories.get(i);
            if (STRING_COMMON_LABEL.equals(categoryLabel.getCategoryName())) {
                categoryLabel.setCategoryItemList(labels);
                sparseArray.put(1, labels);
                adapter.setData(labelCategories);
                break;
            }
        }
    }

    public void onEventMainThread(EBUpdateET updateET) {
        int updateId = updateET.id;
        String name = updateET.name;
        String oldName = updateET.oldName;
        // Renames to the string of R.string.elite_tag are ignored and the list is left unchanged.
        if (!AppInfoUtil.getString(R.string.elite_tag).equals(name)) {
            for (int i = 0; i < labelCategories.size(); i++) {
                Category<Label> categoryLabel = labelCategories.get(i);
                String categoryName = categoryLabel.getCategoryName();
                if (STRING_COMMON_LABEL.equals(categoryName)) {
                    List<Label> labels = categoryLabel.getCategoryItemList();
                    for (Label label : labels) {
                        // Common tags are matched by id and renamed in place.
                        if (label.getId() == updateId) {
                            label.setName(name);
                            break;
                        }
                    }
                } else if (STRING_DEFAULT_LABEL.equals(categoryName)) {
                    List<Label> defaultLabels = categoryLabel.getCategoryItemList();
                    // When the old name was not built-in, the default entry now sharing the new
                    // name is removed; when it was, the old built-in name goes back to the front
                    // of the default list, using its key from Label.getLabelMap as the id.
                    if (!Label.containValue(oldName)) {
                        Label removeLabel = null;
                        for (Label label : defaultLabels) {
                            if (label.getName().equals(name)) {
                                removeLabel = label;
                                break;
                            }
                        }
                        if (removeLabel != null) {
                            defaultLabels.remove(removeLabel);
                        }
                    } else {
                        SparseArray<String> labelMap = Label.getLabelMap();
                        for (int j = 0; j < labelMap.size(); j++) {
                            String defaultString = labelMap.valueAt(j);
                            if (defaultString.equals(oldName)) {
                                defaultLabels.add(0, new Label(labelMap.keyAt(j), gId, 0, defaultString));
                            }
                        }

                    }
                }
            }
            adapter.setData(labelCategories);
        }
    }

    public class LabelAdapter extends CategoryBaseAdapter<Label> {
        /**
         * Row index of the checked tag, counting header rows; -1 means nothing is checked.
         */
        private int selectPosition = -1;

        LabelAdapter(Context context, ArrayList<Category<Label>> categories) {
            super(context, categories);
        }

        @Override
        public View getCategoryItemView(int position, View view, ViewGroup viewGroup) {
            // Header and tag rows are recycled through the same list, so each inflated view is
            // tagged with its layout id and a view with the wrong tag is inflated again rather
            // than reused.
            if (view == null || view.getTag(R.layout.item_label_header) == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_label_header, viewGroup, false);
                view.setTag(R.layout.item_label_header, 1);
            }
            TextView textView = (TextView) view.findViewById(R.id.label_type_tv);
            // For a header position getItem returns the category name as a String.
            String string = (String) getItem(position);
            textView.setText(string);
            return view;
        }

        @Override
        public View getItemView(int position, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null || view.getTag(R.layout.item_label) == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_label, viewGroup, false);
                view.setTag(R.layout.item_label, 1);
                vh = new ViewHolder();
                vh.findView(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            vh.setViewContent(position);
            return view;
        }

        int getSelectPositon() {
            return selectPosition;
        }

        /**
         * Refreshes the list only when the position actually changes, so the check mark moves to
         * the new row.
         */
        void setSelectPositon(int position) {
            if (selectPosition != position) {
                this.selectPosition = position;
                notifyDataSetChanged();
            }
        }

        public class ViewHolder {
            TextView labelTextView;
            ImageView checkImageView;

            public void findView(View view) {
                labelTextView = (TextView) view.findViewById(R.id.label_tv);
                checkImageView = (ImageView) view.findViewById(R.id.check_iv);
            }

            public void setViewContent(int position) {
                Label label = (Label) getItem(position);
                labelTextView.setText(label.getName());
                // Exactly one row can show the check mark, the one whose position equals
                // selectPosition.
                checkImageView.setVisibility(selectPosition == position ? View.VISIBLE : View.GONE);
            }
        }

    }

}
