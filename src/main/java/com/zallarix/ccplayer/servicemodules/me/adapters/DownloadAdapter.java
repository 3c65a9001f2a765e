/*
 * Shows download tasks in a list, grouped into an unfinished section and a finished section, each
 * headed by a label row. The shared list is regrouped in place by rebuildList in the constructor,
 * after an animated delete, and from a task's completion callback, and labelPosition records where
 * the finished label sits. getView picks one of three row layouts by view type and caches the type
 * and holder on the row view. Each downloading row registers a listener on its task so updates
 * repaint the row, and its action button forwards clicks to the OnItemClickListener through
 * DownloadClickListener. A delete collapses the row, then removes the item, regroups the list and
 * posts an EventBus event.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTiebaPluginDeleted;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.TimeUtil;
import com.cyrovel.kxzd.R;
import com.lzy.okserver.download.c;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends BaseListAdapter<c> {

    /**
     * Sentinel for labelPosition meaning no finished section exists.
     */
    private final int emptyPosition = -1;
    /**
     * Used by the completion callback to insert a finished task. It is set only when rebuildList
     * sees a non-empty list: to the unfinished count when finished tasks exist, and to
     * emptyPosition otherwise.
     */
    private int labelPosition = -1;

    OnItemClickListener onItemClickListener;

    /**
     * Receives clicks on a downloading row's action button, with the button view and that row's
     * task.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, c data);
    }

    /**
     * Maps the type from getItemViewType to a holder. Any type other than 1 or 2 gets a label
     * holder, matching getLayoutForType.
     */
    private ViewHolder createViewHolder(int viewType, View view) {
        ViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new DownloadingHolder(view);
                break;
            case 2:
                holder = new DownloadedHolder(view);
                break;
            default:
                holder = new LabelHolder(view);
                break;
        }
        return holder;
    }

    public DownloadAdapter(Context context, List<c> list) {
        super(context, list);
        // Regroups the caller's list in place, so the passed list itself is reordered and gains
        // label items.
        rebuildList();
    }

    // Splits the tasks into an unfinished and a finished section, each headed by a label item
    private void rebuildList() {
        // A null or empty list is left untouched, and labelPosition keeps its previous value.
        if (list != null && !list.isEmpty()) {
            List<c> unfinishedList = new ArrayList<>();
            List<c> finishedList = new ArrayList<>();
            for (c task : list) {
                // Tasks whose s() is 1 are dropped from the list entirely.
                if (task.s() == 1) continue;
                // Items whose c() is null, including labels from an earlier rebuild, match neither
                // branch and are dropped, so old labels never pile up.
                if (task.c() != null && task.k() == 4) {
                    finishedList.add(task);
                } else if (task.c() != null && task.k() != 4) {
                    unfinishedList.add(task);
                }
            }
            // Cleared only after both sections are built, since the loop above iterates this same
            // list.
            list.clear();
            if (!unfinishedList.isEmpty()) {
                // label item; its state selects the label text
                c downloadLabel = new c();
                downloadLabel.b(2);
                list.add(downloadLabel);
            }
            list.addAll(unfinishedList);
            if (!finishedList.isEmpty()) {
                c downloadLabel = new c();
                downloadLabel.b(4);
                list.add(downloadLabel);
                // Example: two unfinished tasks and one finished task give [label, u1, u2, label,
                // f1] with labelPosition 2.
                labelPosition = unfinishedList.size();
            } else {
                labelPosition = emptyPosition;
            }
            list.addAll(finishedList);
        }
    }

    private boolean isFinished(c task) {
        return (task.k() == 4);
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    public c getTask(int position) {
        // Returns null for a position past the end instead of throwing; a negative position still
        // goes to List.get, which throws.
        if (list != null && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Items with a null c() render as labels (0); the rest are finished rows (2) when k() is 4
        // and downloading rows (1) otherwise. A null task from an out-of-range position also
        // yields 0.
        c task = getTask(position);
        if (task != null && task.c() != null) {
            if (isFinished(task)) {
                return 2;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three values getItemViewType returns, since the list keeps one recycling
        // pool per type.
        return 3;
    }

    private int getLayoutForType(int type) {
        switch (type) {
            case 1:
                return R.layout.item_my_downloading;
            case 2:
                return R.layout.item_my_downloaded;
            default:
                return R.layout.item_my_download_label;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        int layoutResId = getLayoutForType(type);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder = createViewHolder(type, convertView);
            convertView.setTag(R.id.my_download_key_view_type, type);
            convertView.setTag(R.id.my_download_key_view_holder, holder);
        } else {
            // A recycled row is reused only if it was built for the same type; otherwise a fresh
            // layout and holder replace it, because each holder expects its own child views.
            int oldType = (int) convertView.getTag(R.id.my_download_key_view_type);
            if (type == oldType) {
                holder = (ViewHolder) convertView.getTag(R.id.my_download_key_view_holder);
            } else {
                convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
                holder = createViewHolder(type, convertView);
                convertView.setTag(R.id.my_download_key_view_type, type);
                convertView.setTag(R.id.my_download_key_view_holder, holder);
            }
        }
        c task = getTask(position);
        // Listeners are rebound on every bind, so a recycled row switches its button and task
        // listener to the current task.
        holder.bindListeners(task);
        holder.bindData(task);
        return convertView;
    }

    /**
     * The item is removed by the index captured here, once the collapse animation ends.
     */
    public void deleteItemWithAnimation(View view, int position) {
        Animation.AnimationListener animationListener = new DeleteAnimationListener(position);
        animateCollapse(view, animationListener);
    }

    private void animateCollapse(View view, Animation.AnimationListener l) {
        // The height is read before the animation starts, so the collapse begins from the row's
        // current measured size.
        final int originalHeight = view.getMeasuredHeight();
        Animation a = new CollapseAnimation(this, view, originalHeight);
        if (l != null) {
            a.setAnimationListener(l);
        }
        a.setDuration(500);
        // Keeps the collapsed end state applied until the list redraws after the removal.
        a.setFillAfter(true);
        view.startAnimation(a);
    }

    private class DeleteAnimationListener implements Animation.AnimationListener {

        private int position;

        DeleteAnimationListener(int position) {
            this.position = position;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Removing and then rebuilding regenerates both labels, so a section emptied by this
            // delete also loses its label.
            c task = list.remove(position);
            rebuildList();

            notifyDataSetChanged();
            EBTiebaPluginDeleted deletedEvent;
            // The event carries the task's b() with 1 for a task whose k() is 4, and 2 otherwise.
            if (task.k() == 4) {
                deletedEvent = EBTiebaPluginDeleted.getInstance(task.b(), 1);
            } else {
                deletedEvent = EBTiebaPluginDeleted.getInstance(task.b(), 2);
            }
            EventBus.getDefault().post(deletedEvent);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * The constructor calls findViews before any subclass field initializer runs. Subclass view
     * fields must therefore have no initializers, or they would reset what findViews assigned.
     */
    private abstract class ViewHolder {

        protected View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            findViews();
        }

        abstract void findViews();

        abstract void bindData(c task);

        void bindListeners(c task) {
        }
    }

    /**
     * Row for finished tasks: the title comes from f(), the date is formatted from q() and the
     * size from h().
     */
    private class DownloadedHolder extends ViewHolder {

        private TextView titleView, timeView, sizeView;

        DownloadedHolder(View itemView) {
            super(itemView);
        }

        @Override
        void findViews() {
            titleView = itemView.findViewById(R.id.downloaded_title);
            timeView = itemView.findViewById(R.id.downloaded_time);
            sizeView = itemView.findViewById(R.id.downloaded_size);
        }

        @Override
        void bindData(c task) {
            titleView.setText(task.f());
            timeView.setText(TimeUtil.formatDate(task.q()));
            sizeView.setText(FileUtil.formatSize(task.h()));
        }
    }

    class DownloadingHolder extends ViewHolder {

        /**
         * Lets DownloadClickListener, a separate class, reach the adapter's item click listener.
         */
        final DownloadAdapter adapter = DownloadAdapter.this;

        /**
         * Package-private so DownloadClickListener can pass this button to the item click
         * listener.
         */
        ImageView actionButton;

        private TextView titleView, downloadedSizeView, totalSizeView, speedView;
        private ProgressBar progressView;

        /**
         * The listener attached on the latest bind. Only it may update this holder.
         */
        private TaskListener boundListener;

        DownloadingHolder(View itemView) {
            super(itemView);
        }

        private void setupProgressBar(ProgressBar progressBar) {
            // Rounds the bar with a 5 dp radius converted to pixels, and fills progress with the
            // home tab theme color over a fixed background color.
            int cornerRadius = ScreenUtil.dipToPx(5.0F);
            int bgColor = ContextCompat.getColor(context, R.color.cl_e6);
            int progressColor = HomeTabManager.getInstance().getThemeColor();
            DrawableUtil.setProgressColors(progressBar, cornerRadius, progressColor, bgColor);
        }

        private void bindInfo(c task) {
            titleView.setText(task.f());

            // g() is scaled by 100 and truncated, so 0.456 shows as 45.
            progressView.setProgress((int) (task.g() * 100));
            downloadedSizeView.setText(FileUtil.formatSize(task.i()));

            // Prefixed with a slash so it reads as downloaded over total next to the downloaded
            // size.
            String totalSize = "/" + FileUtil.formatSize(task.h());
            totalSizeView.setText(totalSize);

            // k() values 0 and 3 share the paused text and continue icon, and 1 hides the button.
            // Value 2 shows the speed from j() per second with a pause icon, and any other value
            // shows the error text and failure icon.
            switch (task.k()) {
                case 0:
                case 3:
                    speedView.setText(R.string.my_download_paused);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setImageResource(R.drawable.btn_download_continue);
                    break;
                case 1:
                    speedView.setText(R.string.my_download_waiting);
                    actionButton.setVisibility(View.GONE);
                    break;
                case 2:
                    String speed = FileUtil.formatSize(task.j()) + "/S";
                    speedView.setText(speed);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setImageResource(R.drawable.btn_download_pause);
                    break;
                default:
                    speedView.setText(R.string.my_download_error);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setImageResource(R.drawable.btn_download_failure);
                    break;
            }
        }

        @Override
        void findViews() {
            titleView = itemView.findViewById(R.id.downloading_title);
            progressView = itemView.findViewById(R.id.downloading_pb);
            downloadedSizeView = itemView.findViewById(R.id.downloaded_size);
            totalSizeView = itemView.findViewById(R.id.total_size);
            speedView = itemView.findViewById(R.id.download_speed);
            actionButton = itemView.findViewById(R.id.download_button);
            // Styled once when the holder is created, not on each bind.
            setupProgressBar(progressView);
        }

        @Override
        void bindData(c task) {
            bindInfo(task);
        }

        @Override
        void bindListeners(c task) {
            // A new click listener on each bind captures the current task, so a recycled row never
            // reports the task it showed before.
            actionButton.setOnClickListener(new DownloadClickListener(this, task));
            // Replacing boundListener makes any listener registered earlier through this row fail
            // the identity check in TaskListener.
            boundListener = new TaskListener(this);
            task.a(boundListener);
        }

        private class TaskListener extends com.lzy.okserver.b.a {

            private DownloadingHolder holder;

            TaskListener(DownloadingHolder holder) {
                this.holder = holder;
            }

            @Override
            public void a(c task) {
                // Listeners left from earlier binds still get this callback but skip the repaint,
                // so a row is drawn only from its current task.
                if (holder.boundListener == this) {
                    holder.bindInfo(task);
                }
            }

            @Override
            public void a(c task, String key, Exception e) {
            }

            // Moves the task into the finished section, then regroups the list
            @Override
            public void b(c task) {
                // Example with [label, u1, u2, label, f1] and labelPosition 2: removing u1 and
                // inserting at 3 gives [label, u2, label, u1, f1]. rebuildList keeps relative
                // order within each section, so if k() is 4, u1 ends up first among the finished
                // tasks.
                list.remove(task);
                if (labelPosition == emptyPosition) {
                    // With no finished section yet, appending is enough, because rebuildList
                    // places the task by its k().
                    list.add(task);
                } else {
                    list.add(labelPosition + 1, task);
                }
                rebuildList();
                notifyDataSetChanged();
            }
        }
    }

    private class LabelHolder extends ViewHolder {

        private TextView labelView;

        LabelHolder(View itemView) {
            super(itemView);
        }

        @Override
        void findViews() {
            labelView = itemView.findViewById(R.id.label_text);
        }

        @Override
        void bindData(c task) {
            // Uses the same k() check as the finished rows, applied to the label item.
            final int textResId = isFinished(task) ? R.string.my_download_finished : R.string.my_download_downloading;
            labelView.setText(textResId);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Read by DownloadClickListener; while it is null, action button clicks do nothing.
        this.onItemClickListener = listener;
    }
}
