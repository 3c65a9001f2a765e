/*
 * TextView that wraps its text by hand. On each measure it walks the original string character by
 * character, measures each glyph with its own Paint and inserts a newline wherever the next
 * character would overflow the width left after padding. It then displays the wrapped copy. The
 * unwrapped string is kept in the text field and returned by getText, and the updatingText flag
 * lets the internal setText call show the wrapped copy without replacing it. The JSON color index
 * is only stored and returned.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import org.json.JSONArray;

public class ReMeasuredText extends TextView {
	private String text = "";
	private Paint measurePaint = new Paint();
	private Paint markPaint = new Paint();;
	private boolean updatingText;
	private float availableWidth;
	private float baseTextSize;
	private float paddingLeft;
	private float paddingRight;
	private StringBuilder wrappedText;
	private JSONArray colorIndex;
	
	public ReMeasuredText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(TextUtils.isEmpty(text))
			text = super.getText().toString();
		wrappedText = new StringBuilder();
		baseTextSize = getTextSize();
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		measurePaint.setTextSize(baseTextSize);
		measurePaint.setAntiAlias(true);
		markPaint.setAntiAlias(true);
		markPaint.setTextSize(baseTextSize);
		markPaint.setColor(0xff0000ff);
	}
	
	public JSONArray getColorIndex() {
		return colorIndex;
	}
	
	@Override
	public CharSequence getText() {
		return text;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Rebuilt from the original on every pass, so newlines inserted on an earlier measure
		// never pile up.
		wrappedText.delete(0, wrappedText.length());
		wrappedText.insert(0, text);
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
		
		if(!TextUtils.isEmpty(text)) {
			char[] chars = text.toCharArray();
			availableWidth = width - paddingLeft - paddingRight;
			float currentLineWidth = 0;
			int textSize = chars.length;
			int numOfInsertedCharacters = 0;
			
			for(int i = 0; i < textSize; i++) {
				float charWidth = measurePaint.measureText(chars, i, 1);
				
				if(chars[i] == '\n') {// 手动换行，直接量吧
					currentLineWidth = 0;
				} else {
					// numOfInsertedCharacters shifts the index into the wrapped copy. After one
					// inserted break, original index 10 sits at position 11 there.
					if(availableWidth - currentLineWidth < charWidth) {// 判断换行
						if(wrappedText.charAt(i + numOfInsertedCharacters) != '\n') {
							wrappedText.insert(i + numOfInsertedCharacters, '\n');
							numOfInsertedCharacters++;
						}
						currentLineWidth = 0;
					}
						
					currentLineWidth += charWidth;
				}
			}
	
			updatingText = true;
			setText(wrappedText.toString());
			updatingText = false;
		}
	}



	public void setColorIndex(JSONArray colorIndex) {
		this.colorIndex = colorIndex;
	}
	
	@Override
	public void setText(final CharSequence text, BufferType type) {
		if(!updatingText)// 如果当前不在自适应处理中，则用更新后的值覆盖text
			this.text = text == null ? "" : text.toString();			
		super.setText(text, type);
	}



	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		measurePaint.setTextSize(getTextSize());
	}
}
