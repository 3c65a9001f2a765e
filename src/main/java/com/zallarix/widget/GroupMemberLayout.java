/*
 * Lays out a right-aligned horizontal row of fixed-size member avatars within a width derived from
 * the screen. setData adds or removes children to match the list, reusing removed children before
 * inflating new ones, and stops adding once the next item would not fit. It then binds one list
 * entry per child into memberData and calls updateViews, which reads memberData by child index, so
 * the two must stay aligned. setRejectTouchEvent lets a caller make the layout swallow touches
 * before any child sees them.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

public class GroupMemberLayout extends LinearLayout {


    protected Context context;
    private int maxVisible = 4;
    protected int memberCount;
    protected int itemWidth;
    /**
     * Holds children removed when the list shrank; setData takes from here before inflating.
     */
    private ArrayList<View> recycledViews = new ArrayList<>();//回收利用的View


    /**
     * Set by setData when the next avatar would not fit the available width.
     */
    protected boolean full = false;
    /**
     * One entry per child, in child order; each map holds a "groupMember" and may hold a "user".
     */
    ArrayList<ArrayMap<String, Object>> memberData = new ArrayList<>();

    int itemSizeDp;//成员视图宽高一致

    AdapterView.OnItemClickListener onItemClickListener;
    private boolean rejectTouch = false;


    public GroupMemberLayout(Context context) {
        super(context);
        init(context);
    }

    public GroupMemberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupMemberLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected View createMemberView() {
        View view = LayoutInflater.from(context).inflate(R.layout.army_member_v, null);
        // New views start invisible and only become visible when updateViews binds them.
        view.setVisibility(View.INVISIBLE);
        return view;
    }

    protected void init(Context context) {
        this.context = context;

        setGravity(Gravity.RIGHT);
        setOrientation(HORIZONTAL);
        setPadding(ScreenUtil.dipToPx(10.0F), 0, ScreenUtil.dipToPx(10.0F), 0);
        itemSizeDp = 45;
    }


    public void updateViews() {
        for (int i = 0; i < getChildCount(); i++) {
            // Assumes memberData has at least as many entries as there are children, which setData
            // ensures by filling one entry per child just before calling this.
            ArrayMap<String, Object> mapData = memberData.get(i);
            GroupMember member = (GroupMember) mapData.get("groupMember");
            View view = getChildAt(i);

            view.setVisibility(View.VISIBLE);

            ScaleImageView headIv = (ScaleImageView) view.findViewById(R.id.member_iv);
            ImageView vipIv = (ImageView) view.findViewById(R.id.plusv_iv);
            ImageView imgDelete = (ImageView) view.findViewById(R.id.del_iv);

            // An "empty" key hides the avatar with INVISIBLE so the slot keeps its space, "add"
            // shows the add icon, and any other key is drawn as a real member.
            switch (member.key) {

                case "empty":
                    headIv.setVisibility(INVISIBLE);
                    imgDelete.setVisibility(View.GONE);
                    vipIv.setVisibility(View.GONE);
                    break;

                case "add":
                    headIv.setVisibility(VISIBLE);
                    headIv.setImageResource(R.drawable.list_member_add);
                    imgDelete.setVisibility(View.GONE);
                    vipIv.setVisibility(View.GONE);
                    break;

                default:
                    headIv.setVisibility(VISIBLE);
                    imgDelete.setVisibility(View.GONE);
                    User user = (User) mapData.get("user");
                    if (null != user) {
                        // The badge shows only when getVip() returns exactly 1.
                        if (user.getVip() == 1) {
                            vipIv.setVisibility(VISIBLE);
                        } else {
                            vipIv.setVisibility(GONE);
                        }

                        PicUrl picUrl = user.initPicUrl(user.getAvatar());
                        // The avatar is requested and drawn at 46dp, converted to pixels.
                        ImageUrlBuilder.displayRoundedImage(headIv, picUrl, picUrl.getUrlBySize(ScreenUtil.dipToPx(46.0F), ImageUrlBuilder.PicType.HEADER),
                                R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(46.0F), ScreenUtil.dipToPx(46.0F), 8.0F);
                    } else {
                        headIv.setImageResource(R.drawable.icon_default_avatar_110);
                        vipIv.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }


    protected int getMyWindth() {

        // Uses the smaller screen dimension, so the result is the same in portrait and landscape.
        // For example, a 360dp minimum gives about 227dp of room.
        return ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(133.0F);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        // While rejectTouch is set, every event is intercepted, so child click listeners receive
        // nothing.
        return rejectTouch || super.onInterceptTouchEvent(ev);
    }

    public void setData(final ArrayList<ArrayMap<String, Object>> list) {
        // Records the full list size even when fewer children fit.
        memberCount = list.size();
        // 子View数量变化时，优先复用已移除的子View
        if (getChildCount() != list.size()) {

            int actualWidth = getMyWindth();


            if (getChildCount() < list.size()) {

                int count = list.size() - getChildCount();
                // The pool is used only when it holds strictly more views than are needed. For
                // example, needing 3 with 3 pooled inflates 3 fresh views and leaves the pool
                // untouched.
                if (count < recycledViews.size()) {

                    for (int i = 0; i < count; i++) {
                        // With n children, the row after adding one is (n+1)*itemSizeDp plus
                        // (n+2)*10dp for the gaps and both paddings. On a 227dp row, n=2 gives
                        // 175dp and fits, while n=3 gives 230dp and sets full.
                        if (ScreenUtil.dipToPx((getChildCount() + 1) * itemSizeDp + (getChildCount() + 2) * 10) < actualWidth) {
                            LayoutParams params = new LayoutParams(ScreenUtil.dipToPx(itemSizeDp), ScreenUtil.dipToPx(itemSizeDp));
                            // Only children after the first get a 10dp left margin, which forms
                            // the gaps counted in the width test.
                            if (getChildCount() > 0) {
                                params.leftMargin = ScreenUtil.dipToPx(10.0F);
                            }
                            addView(recycledViews.remove(0), params);
                        } else {
                            full = true;
                            break;
                        }
                    }
                } else {

                    for (int i = 1; i <= count; i++) {
                        // Same width test as the recycled branch, but each new child is inflated
                        // fresh.
                        if (ScreenUtil.dipToPx((getChildCount() + 1) * itemSizeDp + (getChildCount() + 2) * 10) < actualWidth) {
                            LayoutParams params = new LayoutParams(ScreenUtil.dipToPx(itemSizeDp), ScreenUtil.dipToPx(itemSizeDp));
                            if (getChildCount() > 0) {
                                params.leftMargin = ScreenUtil.dipToPx(10.0F);
                            }
                            addView(createMemberView(), params);
                        } else {
                            full = true;
                            break;
                        }
                    }
                }
            } else {
                int newCount = list.size();
                int oldCount = getChildCount();

                for (int i = newCount; i < oldCount; i++) {
                    // Always removes the child at index list.size(), because each removal shifts
                    // later children down. For example, going from 5 children to 3 removes index 3
                    // twice.
                    View childView = getChildAt(list.size());
                    removeView(childView);
                    recycledViews.add(childView);
                }
            }
        }


        memberData.clear();
        for (int i = 0; i < getChildCount(); i++) {
            // Outside PwZanLayout, the last child is bound to the list's last entry, not entry i.
            // For example, a list of 6 with 3 children binds entries 0, 1 and 5.
            if (i == getChildCount() - 1 && !(this instanceof PwZanLayout)) {
                memberData.add(list.get(list.size() - 1));
            } else {
                memberData.add(list.get(i));
            }
            View childView = getChildAt(i);
            childView.setOnClickListener(new GroupMemberClickListener(this, i, childView, list));
        }


        // Rebinds every child on each call, including children whose data did not change.
        updateViews();
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setRejectTouchEvent(boolean rejectTouch) {
        this.rejectTouch = rejectTouch;
    }
}
