package com.daltetec.lib.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {
	private Paint paint;
	private boolean doRefit = true;

	public FontFitTextView(Context context) {
		super(context);
		initPaint();
	}

	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	private void initPaint(){
		paint = new Paint();
		paint.set(this.getPaint());
	}

	/**
	 * Re size the font so the specified text fits in the text box
	 * 
	 * @param text
	 *            the text
	 * @param textWidth
	 *            the width of the text box
	 */
	private void refitText(String text, int textWidth) {
		// Skipped when refitting is off or the view has no width yet; onTextChanged passes
		// getWidth(), which is 0 until the first layout.
		if (!doRefit || textWidth <= 0)
			return;
		int targetWidth = textWidth - this.getPaddingLeft()
				- this.getPaddingRight();
		
		// The view's current paint is copied each time so typeface and flags match, while trial
		// sizes never touch the paint that is drawn.
		paint.set(this.getPaint());
		
		float hi = 100;
		float lo = 2;
		final float threshold = 0.5f; // How precise we want to be

		while ((hi - lo) > threshold) {
			float size = (hi + lo) / 2;
			paint.setTextSize(size);
			// Binary search over sizes 2..100 px. Each pass halves the gap, so 98 falls under 0.5
			// after 8 passes. lo always holds a size whose text is narrower than the target, or 2
			// if none is.
			if (paint.measureText(text) >= targetWidth)
				hi = size; // too big
			else
				lo = size; // too small
		}
		// Use lo so that we undershoot rather than overshoot
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = getMeasuredHeight();
		refitText(this.getText().toString(), width);
		this.setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw) {
			refitText(this.getText().toString(), w);
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		refitText(text.toString(), this.getWidth());
	}

	public void setDoRefit(boolean doRefit) {
		this.doRefit = doRefit;
	}
}
