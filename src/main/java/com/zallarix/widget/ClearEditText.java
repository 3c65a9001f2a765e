/*
 * An EditText that shows a clear icon on its right while it holds text and empties itself when
 * that icon is tapped. initView picks the icon and registers the view as its own focus listener
 * and text watcher. afterTextChanged then toggles the icon after every edit. onTouchEvent turns an
 * ACTION_UP inside the icon's horizontal band into clearing the text and calling the
 * OnClearListener. shake and createShakeAnimation add an optional horizontal shake.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.cyrovel.kxzd.R;

/**
 * <pre>
 * 说明：
 * 1.多一个删除按钮
 * 2.可以控制和内容进行联动修改icon
 * </pre>
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Falls back to the library drawable when no right drawable was given. Its bounds must be set
     * before it goes through setCompoundDrawables, which does not size drawables itself.
     */
    private Drawable clearIcon; // 即将要显示的图片：通过getCompoundDrawables()，获取显示删除图标
    private OnClearListener clearListener;  // 删除按钮的点击监听

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // getCompoundDrawables获取drawableLeft, drawableTop, drawableRight, drawableBottom的图片
        // 获取右边的图片
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.top_icon_del);
        }
        // Without explicit bounds, setCompoundDrawables would draw the icon at zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，
     * 所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置，在EditText的宽度 - 图标到控件右边的间距 - 图标的宽度
     * 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，
     * 竖直方向没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right drawable is only non-null while text is present, because afterTextChanged
        // hides it for empty text, so taps on an empty field are ignored.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 判断点击的区域是否在icon区域内
                boolean isIconArea = event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                // Example: width 500, paddingRight 20 and an icon 40 wide accept x between 440 and
                // 480 exclusive.
                if (isIconArea) {
                    // Clearing the text fires afterTextChanged, which hides the icon again before
                    // the listener runs.
                    setText("");
                    if (clearListener != null) {
                        clearListener.onClear();
                    }
                }
            }
        }
        // The event is still passed on, so the tap also focuses the field and moves the cursor as
        // usual.
        return super.onTouchEvent(event);
    }


    /**
     * 设置清除图标
     * 资源文件
     */
    public void setClearIcon(int resId){
        try {
            // Only replaces the stored drawable; the shown icon changes at the next
            // setClearIconVisible call, which happens on the next text change.
            clearIcon = ContextCompat.getDrawable(getContext(),resId);
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }catch (Exception e){}
    }

    /**
     * 焦点变化时不做处理
     * @param hasFocus 焦点
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * 设置清除图标的显示与隐藏
     * @param visible 图标可见
     */
    protected void setClearIconVisible(boolean visible) {
        // setCompoundDrawables为EditText绘制上去
        Drawable right = visible ? clearIcon : null;
        // Re-reads the other three compound drawables so that only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count,
                              int after) {
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the view's text rather than s; both hold the current content here.
        setClearIconVisible(getText().length() > 0);
    }

    public interface OnClearListener{
        void onClear();
    }

    /**
     * 设置删除按钮的点击监听
     */
    public void setClearListener(OnClearListener clearListener){
        this.clearListener = clearListener;
    }


    /**
     * 抖动动画
     */
    public void shake(){
        // Five cycles over the fixed 1000 ms duration.
        setAnimation(createShakeAnimation(5));
    }

    /**
     * Shake Animation for EditText
     */
    public static Animation createShakeAnimation(int counts){
        // CycleInterpolator yields sin(2π·counts·t), which swings the 10 px offset between -10 and
        // +10. With counts 5, each back-and-forth takes 200 ms.
        Animation shake= new TranslateAnimation(0, 10f, 0, 0);
        shake.setInterpolator(new CycleInterpolator(counts));
        shake.setDuration(1000);
        return shake;
    }
}
