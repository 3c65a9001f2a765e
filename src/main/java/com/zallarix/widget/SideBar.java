/*
 * Vertical letter index strip. onDraw spreads the letters evenly, centered in the view's height,
 * and records each baseline in letterPositions; touch handling searches those baselines to find
 * the letter under the finger. While a touch moves over valid letters, the listener receives the
 * letter and a centered popup shows it large. Lifting or cancelling the touch clears the selection
 * and queues the popup's hiding. setReArray can replace the letters at any time, and the next draw
 * recomputes the positions.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {
    public PopupWindow popupWindow;
    /**
     * -1 means no letter is selected; onDraw makes the selected letter fake-bold.
     */
    int selectedIndex = -1;
    Context context;
    /**
     * 记录每个字母绘制时的y坐标
     */
    private List<Float> letterPositions = new ArrayList<>(28);
    /**
     * 弹出显示的字母的TextView
     */
    private TextView letterView;
    private Handler handler = new Handler();
    /**
     * 触摸SideBar的事件回调
     */
    private LetterChangeListener letterChangeListener;
    private float letterHeight;
    private float letterSize;
    /**
     * Side length in pixels of the square popup, read from a dimension resource.
     */
    private int popupSize;
    /**
     * 侧边栏显示的字母，可以修改为自己需要的
     */
    public String[] letters = {
            "↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"
    };
    /**
     * 字母画笔
     */
    Paint textPaint = new Paint();
    private boolean hasTouched = false;
    Paint bgPaint = new Paint();
    boolean initialized;
    Runnable hideTask = new SideBarDismissTask(this);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        letterSize = context.getResources().getDimension(R.dimen.tel_contact_letter_size);
        popupSize = (int) context.getResources().getDimension(R.dimen.window_size);
        initPopup();
    }

    public SideBar(Context context) {
        super(context);
        // Like the AttributeSet constructor, this one builds the popup.
        initialized = true;
        this.context = context;
        letterSize = context.getResources().getDimension(R.dimen.tel_contact_letter_size);
        popupSize = (int) context.getResources().getDimension(R.dimen.window_size);
        initPopup();
    }

    private int findLetterIndex(float y) {
        int letterPosSize = letterPositions.size();
        for (int i = 0; i < letterPosSize; i++) {
            // Each baseline bounds the band above it: with letterHeight 20 and top 0 the baselines
            // are 20, 40, 60, so y = 45 matches index 2, "B" in the default array.
            if (letterPositions.get(i) > y && y > letterPositions.get(i) - letterHeight) {
                return i;
            }
        }
        // A y outside every band returns the list size, which handleTouchIndex treats as out of
        // range and answers by hiding the popup.
        return letterPosSize;
    }

    private void handleTouchIndex(int lastIndex, LetterChangeListener listener, int newIndex) {
        // Selection and notification happen only when a listener is set; without one, touches over
        // letters change nothing.
        if (newIndex >= 0 && newIndex < letters.length) {
            if (listener != null) {
                notifyLetterChanged(newIndex);
                selectedIndex = newIndex;
                invalidate();
            }
        } else {
            dismissPopup();
        }
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopup() {
        letterView = new TextView(getContext());
        letterView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        letterView.setBackgroundResource(R.drawable.dialog_gray_frame);
        letterView.setTextColor(Color.WHITE);
        letterView.setTypeface(Typeface.DEFAULT_BOLD);
        letterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        letterView.setGravity(Gravity.CENTER);
        popupWindow = new PopupWindow(letterView, popupSize, popupSize);
        popupWindow.setOutsideTouchable(true);
    }

    private void notifyLetterChanged(int position) {
        if (letterChangeListener != null) {
            letterChangeListener.onTouchingLetterChanged(letters[position]);
            showLetter(position);
        }
    }

    /**
     * 隐藏popup
     */
    public void dismissPopup() {
        // The hide is posted rather than run directly, so a showLetter handled before it runs can
        // still cancel it by removing the task.
        handler.postDelayed(hideTask, 0);
    }

    /**
     * 显示当前触摸或选中的字母
     */
    public void showLetter(int letterIndex) {
        if (popupWindow != null) {
            // Cancelling a pending hide keeps the popup up while the finger moves from one letter
            // to the next.
            handler.removeCallbacks(hideTask);
        }
        letterView.setText(letters[letterIndex]);
        // An already shown popup is only refreshed with the new text; otherwise it is shown
        // centered over this view's root.
        if (popupWindow.isShowing()) {
            popupWindow.update();
        } else {
            popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no letters every touch is consumed and ignored.
        if (letters.length == 0) return true;
        int action = event.getAction();
        float touchY = event.getY();
        int lastIndex = selectedIndex;
        LetterChangeListener letterChangeListener = this.letterChangeListener;
        // The index is computed once before the switch, from the positions recorded by the latest
        // draw.
        int newIndex = findLetterIndex(touchY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // DOWN also tints the bar's background; UP and CANCEL set it back to transparent.
                setBackgroundColor(Color.parseColor("#40000000"));
                handleTouchIndex(lastIndex, letterChangeListener, newIndex);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchIndex(lastIndex, letterChangeListener, newIndex);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                setBackgroundColor(Color.parseColor("#00000000"));
                dismissPopup();
                invalidate();
                break;
        }
        // Returning true for every action keeps the whole gesture here, and since super is not
        // called onTouchEvent never sees it.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        if (letters.length > 0) {
            // Recomputed on each draw from the current height and letter count, with integer
            // division, so the whole column fits inside the view.
            letterHeight = getHeight() / letters.length;
        }
        letterPositions.clear();
        // Height left over after the whole-pixel rows is split evenly above and below, e.g. height
        // 570 with 28 letters gives letterHeight 20 and top 5.
        int top = (int) (getHeight() - letterHeight * letters.length)/2;

        for (int i = 0; i < letters.length; i++) {
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.rgb(153, 153, 153));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(letterSize);
            // 选中的状态
            if (i == selectedIndex) {
                textPaint.setFakeBoldText(true);
            }
            // x坐标等于右边界-字符串宽度的一半-8dp
            if (i >= 0) {
                float xPos = width - textPaint.measureText(letters[i]) / 2 - ScreenUtil.dipToPxFloat(8);
                // yPos is the baseline of row i, the bottom of its band, and is the value
                // findLetterIndex later compares against.
                float yPos = letterHeight * (i + 1) + top;
                canvas.drawText(letters[i], xPos, yPos, textPaint);
                letterPositions.add(yPos);
            }
            // Resetting after each letter clears fake bold so only the selected row is emphasised,
            // which is why the settings above are reapplied every iteration.
            textPaint.reset();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 向外公开的方法
     */
    public void setOnTouchingLetterChangedListener(LetterChangeListener onTouchingLetterChangedListener) {
        this.letterChangeListener = onTouchingLetterChangedListener;
    }

    public void setReArray(List<String> reArray) {
        // An empty list leaves no letters, so nothing is drawn and touches are ignored.
        if (reArray.size() == 0) {
            letters = new String[0];
            invalidate();
        } else {
            int length = reArray.size();
            // A non-empty list gets "↑" prepended, e.g. [A, C] becomes [↑, A, C].
            letters = new String[length + 1];
            letters[0] = "↑";
            for (int i = 0; i < length; i++) {
                letters[i + 1] = reArray.get(i);
            }
            invalidate();
        }
    }

    public void setReArray(String[] reArray) {
        // The array is used as given, without the leading arrow, and since the reference is
        // stored, later changes to it show on the next draw.
        letters = reArray;
        invalidate();
    }

    /**
     * 接口
     */
    public interface LetterChangeListener {
        public void onTouchingLetterChanged(String s);
    }
}
