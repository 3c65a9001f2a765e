/*
 * Shows an edit panel for the user's games. It has a header with the current game's icon and name,
 * a draggable grid of followed games and a click-only grid of the others, each driven by an
 * IconGridViewAdapter. setData or setDataWithCurrentGame fills both grids and snapshots the
 * followed game IDs, which hasChanged later compares against. moveItem appends a followed game to
 * the other grid with an animation. showEditPanel and hideEditPanel animate LayoutBounds between
 * the list label and the full content area, and listener classes built with this view handle
 * clicks, deletes and dismissal. Package-visible fields such as isMoving, canEdit and nowGameId
 * hold the editing state.
 */
package com.zallarix.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.customviews.IconGridViewAdapter;
import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.DragGridView.DragGridView;
import com.zallarix.widget.tint.CircleTintImageView;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public class EditCommunityView extends LinearLayout {

    /** 设置内容的容器，当前游戏图标、游戏圈文字等 */
    View contentLayout;

    private CircleTintImageView gameIcon;

    private TextView gameName;

    /** 游戏圈文字 */
    private TextView gameListText;
    /** 游戏列表容器 */
    View editRootView;
    Animation editAnimation;

    DragGridView addedGrid;

    DragGridView notAddGrid;
    List<BaseGame> addedGames;
    List<BaseGame> notAddGames;
    IconGridViewAdapter addedAdapter;
    IconGridViewAdapter notAddAdapter;
    View editTipBox;
    private TextView editBtn;
    View addBox;
    private View noGameTips;
    private View noGameAddTips;
    ImageView animationIv;
    DragGridView dragGrid;
    GameChangedListener gameChangedListener;
    GameFollowListener gameFollowListener;
    FirstAddGameListener firstAddGameListener;
    ViewDismissListener dismissDelegate;

    LayoutBounds originRect = new LayoutBounds();

    boolean canEdit = false;

    /** 已关注的游戏ID集合 */
    private List<Integer> addedGameIds = new ArrayList<Integer>();

    /** 是否编辑过游戏 */
    private boolean changed = false;

    int nowGameId = -1;

    /**
     * Pixel edges used as ValueAnimator values. The four-argument constructor takes left, right,
     * top, bottom, which is not the left, top, right, bottom order of Rect.
     */
    public class LayoutBounds {
        public int left;
        public int right;

        public int top;
        public int bottom;

        public LayoutBounds() {

        }

        public LayoutBounds(int left, int right, int top, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
    }

    // 移动gridview中item到添加游戏防治列表
    final void moveItem(final View itemView, final int idx, IconGridViewAdapter addedAdapter,
        IconGridViewAdapter notAddAdapter) {

        // Moves the game at idx from addedAdapter to the end of notAddAdapter's list. The adapter
        // parameters shadow the fields of the same names, so the caller chooses which adapters are
        // used.
        AppLogger.logDebug("EditGamePopwindow", "moveItem,isMoving:" + isMoving);

        // 一次只做一个动画
        if (isMoving)
            return;

        // This method only appends the game to the other list; the delete-animation listener gets
        // the item view, idx and addedAdapter.
        final BaseGame baseGame = (BaseGame) addedAdapter.getList().get(idx);

        EditCommunityDeleteAnimationListener deleteAnimationListener =
            new EditCommunityDeleteAnimationListener(this, itemView, idx, addedAdapter);

        // 添加item到添加防治结尾处
        notAddAdapter.getList().add(baseGame);

        // 将该item作了个简单的自建动画
        notAddAdapter.setAddAnimation(notAddAdapter.getCount() - 1, animationIv, deleteAnimationListener);

        // 另一列表界面的更新
        updateEmptyViews();

        // The setAddAnimation call above targets position getCount() - 1, which is the game just
        // appended.
        notAddAdapter.notifyDataSetChanged();

        // 移动时刷新被添加一个滑到Grid末尾处;
        scrollToAddedItem(notAddAdapter, itemView);
    }

    // 确保子游戏添加或者删除移除到适当的位置
    private void scrollToAddedItem(final IconGridViewAdapter l, final View itemView) {
        // Does nothing when editRootView is null. Otherwise it forces a redraw and registers a
        // global-layout listener, so the scroll runs after the grids have laid out the new item.
        if (editRootView != null) {
            editRootView.invalidate();
            ViewTreeObserver vto = editRootView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new EditCommunityLayoutListener(this, l, itemView));
        }

    }

    /** 缓存已关注的游戏ID集合 */
    private void cacheAddedIds() {
        // Snapshot of the followed game IDs in list order; setData takes it and hasChanged
        // compares against it. A null list leaves the snapshot empty.
        addedGameIds.clear();
        if (addedGames == null) {
            return;
        }
        for (BaseGame addedGame : addedGames) {
            addedGameIds.add(addedGame.getGId());
        }
    }

    /**
     * moveItem refuses a new move while this is true.
     */
    boolean isMoving = false;

    /** 隐藏、现实游戏ICON应有的动画效果 */
    final void playSwitchAnimation() {
        // The tip box scales out over 250ms and a delayed task starts the appear animation 125ms
        // later, so the two animations overlap for half their length.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_top_out);

        animation.setAnimationListener(new EditCommunityHideAnimationListener(this));
        animation.setDuration(250);

        Animation appearAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_top_in);

        appearAnimation.setAnimationListener(new EditCommunityShowAnimationListener(this));

        appearAnimation.setDuration(250);

        editTipBox.startAnimation(animation);
        TaskManager.runUIDelayed(new EditCommunityStartAnimationTask(this, appearAnimation), 125);
    }


    /**
     * Each listener receives this view. This runs last in initView because it needs the grids,
     * adapters and child views to exist already.
     */
    private void initListeners() {
        editTipBox.setOnClickListener(new EditClickListener(this));

        notAddGrid.setOnItemClickListener(new EditCommunityGameClickListener(this));

        addedAdapter.setOnDeleteListener(new EditCommunityDeleteListener(this));

        addedGrid.setOnItemClickListener(new EditCommunityGameChangeListener(this));

        editRootView.setOnClickListener(new EditCommunityDismissListener(this));

        gameIcon.setOnClickListener(new EditCommunityDismissClickListener(this));

        gameName.setOnClickListener(new EditCommunityDismissButtonListener(this));
    }

    /** 如果当前游戏所有的游戏列表为空则显示提示信息，否则不现实 */
    final void updateEmptyViews() {
        // Each grid swaps with its tip text: a null or empty list shows the tip and hides the
        // grid.
        if (addedGames != null && addedGames.size() > 0) {
            noGameTips.setVisibility(View.GONE);
            addedGrid.setVisibility(View.VISIBLE);
        } else {
            noGameTips.setVisibility(View.VISIBLE);
            addedGrid.setVisibility(View.GONE);

        }

        if (notAddGames != null && notAddGames.size() > 0) {
            noGameAddTips.setVisibility(View.GONE);
            notAddGrid.setVisibility(View.VISIBLE);
        } else {
            noGameAddTips.setVisibility(View.VISIBLE);
            notAddGrid.setVisibility(View.GONE);
        }
    }

    /** 显示已添加游戏的删除图标 */
    final void showDeleteIcons() {
        // When there is only one followed game, no delete icon is shown.
        if (addedGrid.getCount() == 1) {
            return;
        }
        // Only on-screen items have child views, so the child index is the position minus the
        // first visible position; positions 4 to 9 map to children 0 to 5. addedGames must be in
        // the same order as the grid's adapter.
        int start = addedGrid.getFirstVisiblePosition();
        int end = addedGrid.getLastVisiblePosition();
        for (int i = start; i <= end; i++) {
            View view = addedGrid.getChildAt(i - start);
            View iconImage = view.findViewById(R.id.item_del);
            BaseGame item = addedGames.get(i);
            if (iconImage != null) {
                // The game whose ID equals nowGameId gets no delete icon. This method only turns
                // icons on and never hides them.
                if(item.getGId() != nowGameId){
                    iconImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public EditCommunityView(Context context) {
        super(context);
        initView();
    }

    public EditCommunityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditCommunityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected void initView() {
        // Inflated without a parent and added below, so this LinearLayout generates the root's
        // layout params instead of taking them from the layout file.
        editRootView = LayoutInflater.from(getContext()).inflate(R.layout.edit_hubgame_layout_index, null);

        contentLayout = editRootView.findViewById(R.id.content_ly);

        gameIcon = (CircleTintImageView) editRootView.findViewById(R.id.game_icon_iv);

        gameName = (TextView) editRootView.findViewById(R.id.game_name_tv);

        gameListText = (TextView) editRootView.findViewById(R.id.game_list_tv);

        animationIv = (ImageView)editRootView.findViewById(R.id.animation_iv);

        editTipBox = editRootView.findViewById(R.id.edit_hubgame_edittip_box);

        editBtn = (TextView) editRootView.findViewById(R.id.edit_hub_game_edit_btn);

        Drawable editIcon = getResources().getDrawable(R.drawable.shequ_icon_editgame);

        // setCompoundDrawables draws at the drawable's bounds, so the bounds are set to 18dp
        // square first.
        int size = ScreenUtil.dipToPx(18.0F);
        editIcon.setBounds(0,0,size,size);

        editBtn.setCompoundDrawables(editIcon,null,null,null);

        addBox = editRootView.findViewById(R.id.edit_hubgame_add_box);

        noGameTips = editRootView.findViewById(R.id.no_game_tips);

        noGameAddTips = editRootView.findViewById(R.id.no_game_add_tips);

        addedGrid = (DragGridView)editRootView.findViewById(R.id.gridview);
        addedGrid.setFixedFirst(false);

        notAddGrid = (DragGridView)editRootView.findViewById(R.id.gridview_notadd);
        // Dragging is turned off for the grid of games that are not followed.
        notAddGrid.setEnableDrag(false);

        addView(editRootView);

        addedGames = new ArrayList<BaseGame>();

        notAddGames = new ArrayList<BaseGame>();

        // The adapters start on empty lists so the grids are set up before setData supplies data.
        addedAdapter = new IconGridViewAdapter(getContext(), addedGames);
        notAddAdapter = new IconGridViewAdapter(getContext(), notAddGames);

        addedGrid.setAdapter(addedAdapter);
        notAddGrid.setAdapter(notAddAdapter);

        initListeners();
    }

    /**
     * 设置数据
     *
     * @param addedData    用户关注的游戏
     * @param notAddedData 默认推荐游戏
     */
    protected void setData(List<BaseGame> addedData, List<BaseGame> notAddedData) {
        // Points the fields and adapters at the caller's lists, then retakes the ID snapshot, so
        // hasChanged returns false until the followed list changes.
        addedGames = addedData;
        notAddGames = notAddedData;
        addedAdapter.setData(addedData);
        addedAdapter.notifyDataSetChanged();
        notAddAdapter.setData(notAddedData);
        notAddAdapter.notifyDataSetChanged();
        cacheAddedIds();
    }

    public void setDataWithCurrentGame(List<BaseGame> addedData, List<BaseGame> notAddedData, BaseGame currentGame) {
        setData(addedData, notAddedData);
        // A null currentGame leaves the name and icon as they were.
        if(currentGame != null){
            gameName.setText(currentGame.getGName());
            PicUrl gIconPicUrl = currentGame.getGIconPicUrl();
            ImageUrlBuilder.displayImage(gameIcon, gIconPicUrl, currentGame.getGIcon(), R.drawable.img_default, ImageUrlBuilder.AVATAR_SIZE);

        }
    }



    /**
     * Shows editTipBox and makes addBox INVISIBLE, which keeps its space. The bounds then animate
     * over 250ms from gameListText's edges to the full shortest-screen width at contentLayout's
     * top and bottom.
     */
    public void showEditPanel() {
        editTipBox.setVisibility(View.VISIBLE);
        if(addBox.getVisibility() == VISIBLE){
            addBox.setVisibility(View.INVISIBLE);
        }

        ValueAnimator changer = new ValueAnimator();

        LayoutBounds beginBounds = new LayoutBounds(gameListText.getLeft(),
                gameListText.getRight(),
                gameListText.getTop(),
                gameListText.getBottom());

        LayoutBounds endBounds = new LayoutBounds(0, ScreenUtil.getMinScreenSize(), contentLayout.getTop(), contentLayout.getBottom());

        changer.setObjectValues(beginBounds,endBounds);

        changer.setEvaluator(new EditCommunityRectEvaluator(this));
        changer.addUpdateListener(new EditCommunityBoundsAnimatorUpdateListener(this));

        // beginBounds is passed to the end listener along with this view.
        changer.addListener(new EditCommunityBoundsAnimatorListener(this, beginBounds));
        changer.setDuration(250);
        changer.start();
    }

    // 编辑样式
    public void hideEditPanel() {

        // 关闭编辑模式
        canEdit = false;
        // Edit mode is switched off in the adapter before the panel starts to shrink.
        addedAdapter.setCanEdit(canEdit);


        ValueAnimator changer = new ValueAnimator();
        LayoutBounds beginBounds = new LayoutBounds();
        // The content's top and bottom at the start are passed to the end listener.
        int beginTop = contentLayout.getTop();
        int beginBottom = contentLayout.getBottom();

        LayoutBounds endBounds = new LayoutBounds(gameListText.getLeft(),
                gameListText.getRight(),
                gameListText.getTop(),
                gameListText.getBottom());
        // Runs the reverse of showEditPanel's path, from full width at contentLayout's height back
        // to gameListText's edges.
        beginBounds.left = 0;
        beginBounds.right = ScreenUtil.getMinScreenSize();
        beginBounds.top = contentLayout.getTop();
        beginBounds.bottom = contentLayout.getBottom();

        changer.setObjectValues(beginBounds,endBounds);

        changer.setEvaluator(new EditCommunityRectEvaluator(this));
        changer.addUpdateListener(new EditCommunityBoundsUpdateListener(this));
        changer.addListener(new EditCommunityHideAnimatorListener(this, beginTop, beginBottom));
        changer.setDuration(250);
        changer.start();
    }


    /** 是否编辑过 */
    public boolean hasChanged() {
        // A null list reports no change and leaves changed as it was.
        if (addedGames == null) {
            return false;
        }
        // Order counts. A snapshot of [3, 7] against a current list of [7, 3] is a change at index
        // 0, and [3, 7] against [3] is a change in size.
        if (addedGames.size() != addedGameIds.size()) {
            changed = true;
        } else {
            changed = false;
            for (int index = 0; index < addedGameIds.size(); index++) {
                if (addedGames.get(index).getGId() != addedGameIds.get(index).intValue()) {
                    changed = true;
                    break;
                }
            }
        }
        return changed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e){
        // A press above or below contentLayout, in this view's coordinates, notifies the dismiss
        // delegate, stops the parent from intercepting and consumes the event. All other events go
        // through normal dispatch.
        if(e.getAction() == MotionEvent.ACTION_DOWN){
            int y = (int)e.getY();
            if(y < contentLayout.getTop() || y > contentLayout.getBottom()){
                if(dismissDelegate != null){
                    dismissDelegate.onViewDismiss();
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    /** 获取用户关注的游戏列表 */
    public List<BaseGame> getAddedGames() {
        return addedGames;
    }

    /** 获取用户默认推荐游戏列表 */
    public List<BaseGame> getNotaddGames() {
        return notAddGames;
    }

    public interface GameChangedListener {
        /**
         * 当游戏发生变更时
         */
        void onGameChanged(int htype, BaseGame baseGame);
    }

    public interface GameFollowListener {
        void onGameFollow(BaseGame baseGame);
    }

    public interface FirstAddGameListener {
        void onFirstAddGame(BaseGame baseGame);
    }

    public interface ViewDismissListener{
        void onViewDismiss();
    }

    public void setFirstAddGameListener(FirstAddGameListener firstAddGameListener){
        this.firstAddGameListener = firstAddGameListener;
    }

    public void setGameChangedListener(GameChangedListener gameChangedListener) {
        this.gameChangedListener = gameChangedListener;
    }

    public void setGameFollowListener(GameFollowListener gameFollowListener) {
        this.gameFollowListener = gameFollowListener;
    }

    /**
     * Also pushed to both adapters; showDeleteIcons uses it to skip the current game.
     */
    public void setNowGameId(int nowGameId){
        this.nowGameId = nowGameId;
        if(addedAdapter != null){
            addedAdapter.setNowGid(this.nowGameId);
        }
        if(notAddAdapter != null){
            notAddAdapter.setNowGid(this.nowGameId);
        }
    }

    public void setOnViewDismissDelegate(ViewDismissListener l){
        this.dismissDelegate = l;
    }
}
