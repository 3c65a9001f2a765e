/*
 * Shows a draggable grid of game icons from a list of BaseGame items, binding each cell through a
 * ViewHolder. The drag grid calls hideView, swapView and showHideView, which reorder the list in
 * place and move hidePosition, so the dragged cell's slot is drawn GONE until the drop. In edit
 * mode, delete badges report clicks by position to OnDeleteListener. An add animation needs this
 * order: setAddAnimation, then a rebind that records the target cell in toView, then
 * startAddAnimation.
 */
package com.zallarix.ccplayer.servicemodules.community.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ListUtil;
import com.zallarix.widget.DragGridView.DragAdapter;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.List;

public class IconGridViewAdapter extends BaseAdapter implements DragAdapter {

    /**
     * Shared with the caller: swapView changes this list in place, and getList hands the same
     * reference back.
     */
    private List<BaseGame> list;
    private LayoutInflater inflater;


    /**
     * 该item隐藏的位置
     */
    int hidePosition = AdapterView.INVALID_POSITION;

    /**
     * Together with nowGid and the list size, decides in bindData whether a cell shows its delete
     * badge.
     */
    private volatile boolean isCanEdit = false;
    private int nowGid = -1;

    OnDeleteListener mOnDeleteListener;
    /**
     * One listener for all badges; the position comes from the tag that bindData sets on each
     * visible cell.
     */
    private View.OnClickListener delClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            if (mOnDeleteListener != null) {
                mOnDeleteListener.onDelete(position);
            }
        }
    };

    public IconGridViewAdapter(Context context, List<BaseGame> list) {
        super();
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public BaseGame getItem(int position) {
        return ListUtil.getItem(list, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and attaches a holder only for a fresh view, and reuses the tagged holder for
        // recycled ones.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_game_icon, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.bindData(position);
        return convertView;
    }

    /**
     * Unlike showHideView, this does not refresh the grid, so the cleared slot stays hidden until
     * the next rebind.
     */
    public void resetHidePosition() {
        hidePosition = AdapterView.INVALID_POSITION;
        AppLogger.logDebug("resetHidePosition", "hidePosition=" + hidePosition);
    }

    @Override
    public void hideView(int pos) {
        hidePosition = pos;
        AppLogger.logDebug("hideView", "hidePosition=" + hidePosition);
        notifyDataSetChanged();
    }

    @Override
    public void showHideView() {
        hidePosition = AdapterView.INVALID_POSITION;
        AppLogger.logDebug("showHideView", "hidePosition=" + hidePosition);
        notifyDataSetChanged();
    }

    @Override
    public void swapView(int draggedPos, int destPos) {
        // 从前向后拖动
        if (draggedPos < destPos) {
            // Dragging forward from 1 to 3 in [A,B,C,D] inserts B at 4, giving [A,B,C,D,B], and
            // then removes index 1, giving [A,C,D,B].
            list.add(destPos + 1, getItem(draggedPos));
            list.remove(draggedPos);
        } else if (draggedPos > destPos) {
            // 从后向前拖动
            list.add(destPos, getItem(draggedPos));
            // Dragging back from 3 to 1 inserts D at 1, giving [A,D,B,C,D], so the old copy has
            // moved to draggedPos + 1 and is removed there.
            list.remove(draggedPos + 1);
        }
        // The dragged item now sits at destPos, so that slot stays hidden while the drag goes on;
        // when the positions are equal the list is left alone.
        hidePosition = destPos;
        AppLogger.logDebug("swapView", "hidePosition=" + hidePosition);
        notifyDataSetChanged();
    }

    public void removeView(int pos) {
        // Does not call notifyDataSetChanged; the caller must refresh the grid.
        ListUtil.removeItem(list, pos);
    }

    public List<BaseGame> getList() {
        return list;
    }

    public void setCanEdit(boolean canEdit) {
        // Refreshes only when the flag actually changes.
        if (isCanEdit != canEdit)
            notifyDataSetChanged();
        isCanEdit = canEdit;
    }

    public void setNowGid(int gid) {
        this.nowGid = gid;
    }

    public void setData(List<BaseGame> list) {
        // Replaces the list without refreshing; call notifyDataSetChanged afterwards.
        this.list = list;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }

    private Animation nowAnim;
    /**
     * Target position and animated view for the add animation; the listener receives forwarded
     * callbacks.
     */
    int addIndex = -1;
    View toView;
    View animView;
    Animation.AnimationListener animListener;


    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public class ViewHolder {
        public View root;
        public ScaleImageView icon;
        public TextView name;
        public ImageView del;

        public void findViews(View root) {
            this.root = root;
            icon = (ScaleImageView) root.findViewById(R.id.item_gicon);
            name = (TextView) root.findViewById(R.id.item_gname);

            del = (ImageView) root.findViewById(R.id.item_del);
            del.setOnClickListener(delClickListener);
        }

        public void bindData(int position) {
            // The slot under a drag is drawn GONE and keeps its old delete tag.
            if (position == hidePosition) {
                AppLogger.logDebug("bindData2 hidePosition", "position=" + position + ",addIndex=" + addIndex + ",hidePosition=" + hidePosition);
                root.setVisibility(View.GONE);
            } else {
                del.setTag(position);
                root.setVisibility(View.VISIBLE);
                BaseGame game = list.get(position);
                name.setText(game.getGName());
                ImageUrlBuilder.displayRoundedImage(icon, game.getGIconPicUrl(), game.getGIcon(), R.drawable.img_default, ScreenUtil.dipToPx(51.0F), ScreenUtil.dipToPx(51.0F), 10.0F);

                // A badge shows only in edit mode, when more than one game remains and the cell is
                // not the game whose id is nowGid.
                if (isCanEdit && list.size() > 1 && game.getGId() != nowGid) {
                    del.setVisibility(View.VISIBLE);
                } else {
                    del.setVisibility(View.GONE);
                }

                AppLogger.logDebug("bindData1 hidePosition", "position=" + position + ",addIndex=" + addIndex + ",hidePosition=" + hidePosition);
                // The add target is kept INVISIBLE and recorded in toView, so startAddAnimation
                // knows where the flying icon lands.
                if (position == addIndex && animView != null) {
                    root.setVisibility(View.INVISIBLE);
                    toView = root;
                }

            }
        }
    }

    public void setAddAnimation(int pos, View root, Animation.AnimationListener animationListener) {

        // Only stores the target; the cell at pos must be rebound afterwards before
        // startAddAnimation can find toView.
        addIndex = pos;
        animView = root;
        animListener = animationListener;
    }

    public void startAddAnimation(View fromView) {
        // Does nothing unless the add target has been set and toView has been recorded by a
        // rebind.
        if (fromView != null && animView != null && toView != null) {
            int[] t = new int[2];
            // If animView sits at (100,200), fromView at (40,500) and toView at (300,80), the view
            // travels from offset (-60,300) to offset (200,-120).
            animView.getLocationInWindow(t);

            int t2[] = new int[2];
            fromView.getLocationInWindow(t2);

            int[] t3 = new int[2];
            toView.getLocationInWindow(t3);

            // Offsets relative to the animated view's window position
            nowAnim = new TranslateAnimation(t2[0] - t[0], t3[0] - t[0], t2[1] - t[1], t3[1] - t[1]);
            nowAnim.setDuration(300);
            nowAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            nowAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (animListener != null)
                        animListener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animListener != null)
                        animListener.onAnimationEnd(animation);
                    if (toView != null)
                        toView.setVisibility(View.VISIBLE);
                    // Clears both the hidden slot and the add target, and the refresh then draws
                    // every cell normally again.
                    hidePosition = addIndex = AdapterView.INVALID_POSITION;
                    AppLogger.logDebug("onAnimationEnd", "hidePosition=" + hidePosition);
                    animView = null;
                    toView = null;
                    notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (animListener != null)
                        animListener.onAnimationRepeat(animation);
                }
            });
            animView.setAnimation(nowAnim);
            nowAnim.start();
        }
    }

}
