/*
 * Shows a group's common labels as a drag-sortable list, lets the user reorder them by long press,
 * and opens ChangeLabelActivity to add or edit one. The labels arrive through the launching intent
 * or, when absent, from a server request. setListView binds them and records each id's starting
 * position in idHashtable. Adds, deletes and renames made on the other screen come back as
 * EventBus events that change commonLabelList and set bChange. On stop, isSort compares the
 * current order with that record and, when it differs, posts EBSortET and sends the new id order
 * to the server; on back, a result code tells the caller what changed.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBAddET;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelET;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBSortET;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBUpdateET;
import com.zallarix.ccplayer.servicemodules.community.models.Label;
import com.zallarix.ccplayer.servicemodules.community.models.LabelList;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 编辑标签列表
 */
public class EditLabelActivity extends TitleBarActivity {

    private LabelAdapter adapter;
    /**
     * Add-label row appended as the list footer; it is inflated in bindData and hidden once 8
     * labels exist.
     */
    private View footerView;
    private DragSortListView dragSortListView;
    /**
     * Shared with the adapter and the event handlers; it is null until the intent or the server
     * supplies it, which is what bindData checks to decide whether to fetch.
     */
    ArrayList<Label> commonLabelList;
    /**
     * Inflated lazily from a ViewStub by the empty-tip methods; until one of them runs,
     * setEmptyViewVisible and onNetConnected do nothing.
     */
    protected View emptyView;

    /**
     * Set by the add, delete and rename events; onBackPressed uses it to decide whether a result
     * is returned.
     */
    private boolean bChange = false;

    /**
     * Group id passed to each server request and to ChangeLabelActivity; it is 0 when the intent
     * carries no bundle.
     */
    int gId;

    /**
     * Both launchers nest the list and gId inside a Bundle stored under the key "bundle", which is
     * the layout getIntentData reads back.
     */
    public static void startToMe(Context context, ArrayList<Label> commonLabelList, int gId) {
        Intent intent = new Intent(context, EditLabelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("commonLabelList", commonLabelList);
        bundle.putInt("gId", gId);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity, because it is cast to start this screen for the result that
     * onBackPressed sets.
     */
    public static void startToMeForResult(Context context,int requestCode, ArrayList<Label> commonLabelList, int gId) {
        Intent intent = new Intent(context, EditLabelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("commonLabelList", commonLabelList);
        bundle.putInt("gId",gId);
        intent.putExtra("bundle", bundle);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Without the bundle, commonLabelList stays null and bindData fetches the labels from the
        // server instead.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            commonLabelList = bundle.getParcelableArrayList("commonLabelList");
            gId = bundle.getInt("gId");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_label);
        // Registered here and unregistered in onDestroy, so events posted while
        // ChangeLabelActivity is on top still reach this screen.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (isSort()) {
            EBSortET ebSortET = new EBSortET();
            ebSortET.datas = commonLabelList;
            EventBus.getDefault().post(ebSortET);
            // Sends the order as a comma-separated id string; for example, ids 7, 5 and 9 become
            // "7,5,9".
            ApiRequests.editEliteTags(this, "order", gId, -1, null, getIdSequenceString(commonLabelList), null);
            // Resetting the record to the current order makes the next isSort return false, so the
            // same reorder is not sent again on a later stop.
            idHashtable.clear();
            for(int i = 0; i < commonLabelList.size(); i++)
                idHashtable.put(commonLabelList.get(i).getId(),i);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void bindData() {
        super.bindData();
        mTitleBar.setTitle(AppInfoUtil.getString(R.string.edit_label));
        // Inflated before setListView runs, because setListView adds it as the footer and sets its
        // visibility.
        footerView = LayoutInflater.from(this).inflate(R.layout.item_label_bottom, null);
        if (commonLabelList == null)
            getEliteTag();
        else
            setListView();
        // Pull-to-refresh is switched off on this list.
        dragSortListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }


    @Override
    protected void findView() {
        super.findView();
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE,TitleBar.TitleBarViewType.RIGHT_EMPTY);
        dragSortListView = (DragSortListView) findViewById(R.id.drag_sort_listview);
    }


    protected void setListView() {
        // One controller serves as both float view manager and touch listener, so the long presses
        // it detects start the drags it draws; the adapter handles the drop.
        MyDSController dslvController = new MyDSController(dragSortListView);
        adapter = new LabelAdapter(getContext(), commonLabelList);
        dragSortListView.setFloatViewManager(dslvController);
        dragSortListView.setOnTouchListener(dslvController);
        dragSortListView.setDropListener(adapter);
        dragSortListView.addFooterView(footerView);
        dragSortListView.setDividerHeight(commonLabelList.size() > 0 ? 1 : 0);
        // Records each label's starting index by id; for example, ids 5, 7 and 9 map to 0, 1 and
        // 2. isSort checks later orders against this.
        for (int i = 0; i < commonLabelList.size(); i++)
            idHashtable.put(commonLabelList.get(i).getId(),i);
        // At 8 or more labels the add row is hidden, matching the limit that the footer click
        // enforces.
        footerView.setVisibility(commonLabelList.size() >= 8 ? View.GONE : View.VISIBLE);
        dragSortListView.setAdapter(adapter);
    }


    @Override
    protected void setListener() {
        super.setListener();
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonLabelList != null) {
                    if (commonLabelList.size() >= 8) {
                        ToastUtils.showToast(getContext(), "当前常用标签个数过多");
                        return;
                    }
                    // Opens ChangeLabelActivity with TITLE_STRINGS[0] and no label, unlike the
                    // item click, which passes TITLE_STRINGS[1] and the tapped label.
                    ChangeLabelActivity.startToMe(getContext(), ChangeLabelActivity.TITLE_STRINGS[0], null, gId);
                }
            }
        });
        dragSortListView.setOnItemClickListener(this);
    }


    final void getEliteTag() {
        // Requests the group's labels with gId and 0; the callbacks pass the payload or the error
        // text to the two handlers below.
        ApiRequests.requestEliteTags(this, ApiUrls.getLabelList(), gId, 0, new JsonCallback<LzyResponse<LabelList>>() {
            @Override
            public void onSuccess(LzyResponse<LabelList> lzyResponse, Call call, Response response) {
                handleGetElitTagsSuccess(lzyResponse.getData());
            }

            @Override
            public void onFailure(LzyResponse<LabelList> lzyResponse, Call call, Response response) {
                // A null response still shows a toast, with empty text.
                handleGetElitTagsFailure(lzyResponse == null ? "" : lzyResponse.getDesc());
            }
        });
    }


    final void handleGetElitTagsSuccess(LabelList data) {
        List<Label> commonLabels = data.getCommonLabels();
        for (int i = 0; i < commonLabels.size(); i++)
            commonLabels.get(i).setType(1);
        // An existing list is cleared and refilled in place rather than replaced, so the same list
        // object stays in use.
        if (commonLabelList == null)
            commonLabelList = new ArrayList<>(10);
        else
            commonLabelList.clear();
        commonLabelList.addAll(commonLabels);
        setListView();
        // Hides the empty tip, if one was shown, and brings the list back.
        setEmptyViewVisible(View.GONE);
    }

    final void handleGetElitTagsFailure(String desc) {
        ToastUtils.showToast(desc);
    }

    private class MyDSController extends DragSortController {
        DragSortListView mDslv;

        MyDSController(DragSortListView dslv) {
            super(dslv);
            // start dragging on long press
            setDragInitMode(ON_LONG_PRESS);
            mDslv = dslv;
        }

        @Override
        public View onCreateFloatView(int position) {
            // A null convertView makes the adapter inflate a fresh row, so the floating copy never
            // reuses a row that the list is still showing.
            View view = adapter.getView(position, null, mDslv);
            view.setBackgroundResource(R.color.activity_dark_mask);
            return view;
        }

        @Override
        public void onDestroyFloatView(View floatView) {
            //do nothing
        }

        @Override
        public int startDragPosition(MotionEvent ev) {
            // Uses the controller's drag-handle hit test to pick which row, if any, the touch
            // starts dragging.
            return super.dragHandleHitPosition(ev);
        }
    }


    /**
     * Binds each label's name into a row and, as the list's drop listener, moves items when a drag
     * ends.
     */
    public class LabelAdapter extends BaseListAdapter<Label> implements DragSortListView.DropListener {
        LabelAdapter(Context context, List<Label> data) {
            super(context, data);
        }

        public class ViewHolder {
            TextView labelTextView;
            ImageView arrowImageView;

            public void findView(View view) {
                labelTextView = (TextView) view.findViewById(R.id.label_tv);
                arrowImageView = (ImageView) view.findViewById(R.id.check_iv);
                // The arrow icon is set once, when the row is inflated; recycled rows keep it.
                arrowImageView.setImageResource(R.drawable.arrow_right);
            }

            public void setViewContent(int position) {
                Label label = (Label) getItem(position);
                labelTextView.setText(label.getName());
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and reused, with their ViewHolder kept in the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_label, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.findView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setViewContent(position);
            return convertView;
        }

        @Override
        public void drop(int from, int to) {
            // For example, [A,B,C] with drop(0,2) removes A to give [B,C], then inserts it at
            // index 2 to give [B,C,A]. Equal positions change nothing.
            if (from != to) {
                Label item = list.get(from);
                list.remove(item);
                list.add(to, item);
                notifyDataSetChanged();
            }
        }
    }


    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int pos, long id) {
        super.handleOnItemClickListener(parent, view, pos, id);
        // Header rows are subtracted only for positions above 0 before the label is looked up.
        if (pos > 0) {
            pos -= dragSortListView.getHeaderViewsCount();
        }
        Label item = (Label) adapter.getItem(pos);
        ChangeLabelActivity.startToMe(getContext(),ChangeLabelActivity.TITLE_STRINGS[1],item,gId);
    }

    /**
     * Runs on the main thread, following EventBus's onEventMainThread convention. The new label
     * goes to the front; because it is missing from idHashtable, isSort skips it when checking
     * order.
     */
    public void onEventMainThread(EBAddET ebAddET) {
        Label label = ebAddET.label;
        commonLabelList.add(0, label);
        dragSortListView.setDividerHeight(commonLabelList.size() > 0 ? 1 : 0);
        footerView.setVisibility(commonLabelList.size() >= 8 ? View.GONE : View.VISIBLE);
        adapter.setData(commonLabelList);
        bChange = true;
    }

    public void onEventMainThread(EBDelET ebDelET) {
        int id = ebDelET.id;
        // Breaking right after the removal ends the for-each loop before it steps over the changed
        // list, which would throw ConcurrentModificationException.
        for (Label label : commonLabelList) {
            if (label.getId() == id) {
                commonLabelList.remove(label);
                break;
            }
        }
        // The divider and footer rules from setListView are reapplied, so deleting the eighth
        // label shows the add row again.
        dragSortListView.setDividerHeight(commonLabelList.size() > 0 ? 1 : 0);
        footerView.setVisibility(commonLabelList.size() >= 8 ? View.GONE : View.VISIBLE);
        adapter.setData(commonLabelList);
        bChange = true;
    }

    public void onEventMainThread(EBUpdateET ebUpdateET) {
        int id = ebUpdateET.id;
        String name = ebUpdateET.name;
        /**
         * 精华标签不允许更改标签名字
         */
        if (AppInfoUtil.getString(R.string.elite_tag).equals(name))
            return;
        // Only the first label with a matching id is renamed.
        for (Label label : commonLabelList) {
            if (label.getId() == id) {
                label.setName(name);
                break;
            }
        }
        adapter.setData(commonLabelList);
        bChange = true;
    }


    /**
     * Joins the ids in list order with commas; for example, ids 3 and 8 give "3,8". A null list
     * gives an empty string.
     */
    public String getIdSequenceString(List<Label> datas) {
        StringBuilder builder = new StringBuilder();
        if(datas == null)
            return builder.toString();
        for (Label label : datas) {
            builder.append(label.getId());
            builder.append(",");
        }
        // Drops the trailing comma left by the loop.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }


    /**
     * Maps each label id to its index as of setListView or the last order sync in onStop.
     */
    Hashtable<Integer, Integer> idHashtable = new Hashtable<>();

    /**
     * Reports a reorder when the recorded indices of the labels still present are not ascending.
     * For example, with a record of {5:0, 7:1, 9:2}, the order 7,5,9 gives 1,0,2, and since 1 > 0
     * it returns true; adding id 11 at the front gives 0,1,2 and false.
     */
    public boolean isSort() {
        boolean ret = false;
        if (commonLabelList != null) {
            List<Integer> ids = new ArrayList<>();
            for (Label label : commonLabelList) {
                Integer pos = idHashtable.get(label.getId());
                if (pos != null)
                    ids.add(pos);
            }
            for (int i = 0; i < ids.size() - 1; i++) {
                if (ids.get(i) > ids.get(i + 1)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // Results: code 1 with the unchanged intent when an event changed the list; code 2 with
        // the list added when only the order changed; no result when nothing changed. The order is
        // checked only if no event changed the list.
        boolean sort = false;
        if (!bChange) {
            sort = isSort();
            if (!sort)
                bChange = false;
            else
                bChange = true;
        }
        if (bChange) {
            Intent intent = getIntent();
            if (sort) {
                // Stored at the top level of the intent, not inside the nested bundle that
                // getIntentData reads.
                intent.putExtra("commonLabelList", commonLabelList);
                setResult(2, intent);
            } else
                setResult(1, intent);
        }
        finish();
    }


    @Override
    public void onNetConnected(NetworkType netType) {
        // Refetches only while the empty tip is visible.
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE)
            getEliteTag();
    }


    public void setEmptyTipsForExcepion() {
        // A ViewStub can be inflated only once, so the inflated view is kept in emptyView and
        // reused by both tip methods.
        if (emptyView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.empty_view_vs);
            emptyView = viewStub.inflate();
        }
        String emptyDesc = AppInfoUtil.getString(R.string.network_error_empty_desc);
        String emptyDetail = AppInfoUtil.getString(R.string.network_error_empty_detail);
        setEmptyViewVisible(View.VISIBLE);
        // The retry click fetches the labels again.
        XListView.bindEmptyContent(emptyView, 0, R.drawable.icon_no_network, emptyDesc, emptyDetail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEliteTag();
            }
        });
    }

    public void setEmptyTipsForNoData(String des) {
        if (emptyView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.empty_view_vs);
            emptyView = viewStub.inflate();
        }
        // Falls back to the default no-data text when des is null or empty; this tip has no click
        // action.
        String emptyDesc = TextUtils.isEmpty(des) ? AppInfoUtil.getString(R.string.default_no_data_empty_tips) : des;
        setEmptyViewVisible(View.VISIBLE);
        XListView.bindEmptyContent(emptyView, 0, R.drawable.default_empty_view, emptyDesc, "", null);
    }

    /**
     * Shows either the empty tip or the list, never both. Any value other than GONE or VISIBLE, or
     * a call before the tip is inflated, changes nothing.
     */
    protected void setEmptyViewVisible(int visible) {
        if (emptyView != null) {
            if (visible == View.GONE) {
                emptyView.setVisibility(View.GONE);
                dragSortListView.setVisibility(View.VISIBLE);
            } else if (visible == View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
                dragSortListView.setVisibility(View.GONE);
            }
        }
    }
}
