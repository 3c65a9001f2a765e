/*
 * Shows a Trends item's comments as a vertical stack of MTextView lines, one per comment, capped
 * at shortSize lines. bindComments asks the Trends object to build its spannable comment list when
 * it is missing. It then removes or adds lines to reach the needed count, drawing new ones from
 * the commentViews pool before creating any. Last, it sets each line's text and fresh click and
 * long-click listeners that carry the line index.
 */
package com.zallarix.ccplayer.servicemodules.trends.customviews;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.text.MTextView;
import com.cyrovel.kxzd.R;

import java.util.LinkedList;
import java.util.List;

public class SecondCommentsView extends LinearLayout {

    /**
     * Pool of lines detached by earlier binds, reused before any new MTextView is created.
     */
    private List<MTextView> commentViews = new LinkedList<MTextView>();
    private boolean initialized = false;
    AdapterView.OnItemClickListener onItemClickListener;
    AdapterView.OnItemLongClickListener onItemLongClickListener;

    public SecondCommentsView(Context context) {
        super(context);
        init(context);
    }

    public SecondCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, ScreenUtil.dipToPx(8));
    }

    /**
     * Passing Integer.MAX_VALUE as shortSize shows every comment and turns off the getMyCommentPos
     * reordering below.
     */
    public void bindComments(Trends dTrends, int shortSize) {
        List<SpannableString> commentDatas = dTrends.getCommentsSpanableList();
        if (commentDatas == null) {
            // Requires the view's context to be an Activity because of this cast.
            dTrends.handleAllComment((Activity) getContext(), ContextCompat.getColor(getContext(), R.color.game_hub_blue));
            commentDatas = dTrends.getCommentsSpanableList();
            // If the list is still null after building, the current lines stay as they are.
            if (commentDatas == null) {
                return;
            }
        }

        int childSize = getChildCount();
        // Number of lines to show; 10 comments with a shortSize of 3 give 3.
        int comment = commentDatas.size() > shortSize ? shortSize : commentDatas.size();
        int recycler = commentViews.size();
        if (childSize > comment) {
            int max = childSize - comment;
            for (int i = 0; i < max; i++) {
                // Surplus lines are always taken from the front and moved into the pool.
                MTextView removeView = (MTextView) getChildAt(0);
                commentViews.add(removeView);
                removeView(removeView);
            }
        } else if (childSize < comment) {
            int max = comment - childSize;
            if (max <= recycler) {
                for (int i = 0; i < max; i++) {
                    MTextView textView = commentViews.remove(0);
                    addView(textView);
                }
            } else {
                for (int i = 0; i < recycler; i++) {
                    MTextView textView = commentViews.remove(0);
                    addView(textView);
                }
                // Creates the lines the pool cannot cover: with 1 line, 2 pooled and 5 needed, 2
                // are re-added and 2 are created.
                for (int i = 0; i < comment - recycler - childSize; i++) {
                    MTextView textView = new MTextView(getContext());
                    addView(textView);
                    // The line is added before its params are read, so they are LinearLayout
                    // params and can be cast.
                    textView.setIncludeFontPadding(false);
                    LayoutParams params = (LayoutParams) textView.getLayoutParams();
                    params.width = LayoutParams.MATCH_PARENT;
                    params.height = LayoutParams.WRAP_CONTENT;
                    TextViewCompat.setTextAppearance(textView, R.style.a24c);
                    textView.setMaxWidth(ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(66));
                    textView.setBackgroundResource(R.drawable.bg_selector_textview);
                }
            }
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            MTextView child = (MTextView) getChildAt(i);
            child.setMovementMethod(child.linkMovementMethod);
            if (i < 6) {
                child.setMText(commentDatas.get(i));
            } else {
                if (dTrends.getMyCommentPosSize() > 0) {
                    if (shortSize != Integer.MAX_VALUE) {
                        if (i - 6 < dTrends.getMyCommentPosSize()) {
                            child.setMText(commentDatas.get(dTrends.getMyCommentPos(i - 6)));
                        } else {
                            child.setMText(commentDatas.get(i));
                        }
                    } else {
                        child.setMText(commentDatas.get(i));
                    }
                } else {
                    child.setMText(commentDatas.get(i));
                }
            }

            child.setOnClickListener(new CommentClickListener(this, dTrends, i));
            child.setOnLongClickListener(new CommentLongClickListener(this, dTrends, i));
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
}
