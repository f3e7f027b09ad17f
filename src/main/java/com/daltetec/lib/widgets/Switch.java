package com.daltetec.lib.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.daltetec.lib.AttrIds;
import com.daltetec.lib.StyleableIds;

/**
 * A Switch is a two-state toggle switch widget that can select between two
 * options. The user may drag the "thumb" back and forth to choose the selected
 * option, or simply tap to toggle as if it were a checkbox. The
 * {@link #setText(CharSequence) text} property controls the text displayed in
 * the label for the switch, whereas the {@link #setTextOff(CharSequence) off}
 * and {@link #setTextOn(CharSequence) on} text controls the text on the thumb.
 * The setSwitchTypeface() method controls the typeface of the thumb text.
 */
@SuppressLint("Recycle")
public class Switch extends CompoundButton {
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private Layout textOnLayout;
	private Layout textOffLayout;
	private final Drawable thumbDrawable;
	private final Drawable trackDrawable;
	private int thumbWidth;
	private int switchWidth;
	private int switchHeight;
	private int thumbLeft;
	private int thumbTop;
	private int thumbRight;
	private int thumbBottom;
	private float touchX;
	private float touchY;
	private final VelocityTracker velocityTracker = VelocityTracker.obtain();
	private final int touchSlop;
	private float thumbPosition;
	private final int innerPadding;
	private final int minSwitchWidth;
	private final int textPadding;
	private final int minFlingVelocity;
	private CharSequence textOn;
	private CharSequence textOff;

	private int touchMode;
	private static final int TOUCH_MODE_IDLE = 0;
	private static final int TOUCH_MODE_DOWN = 1;
	private static final int TOUCH_MODE_DRAGGING = 2;

	private ColorStateList textColors;
	private boolean wasChecked = false;
	private final Rect padding = new Rect();
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Construct a new Switch with default styling.
	 * 
	 * @param context
	 *            The Context that will determine this widget's theming.
	 */
	public Switch(Context context) {
		this(context, null);
	}

	/**
	 * Construct a new Switch with default styling, overriding specific style
	 * attributes as requested.
	 * 
	 * @param context
	 *            The Context that will determine this widget's theming.
	 * @param attrs
	 *            Specification of attributes that should deviate from default
	 *            styling.
	 */
	public Switch(Context context, AttributeSet attrs) {
		this(context, attrs, AttrIds.switchStyle);
	}

	/**
	 * Construct a new Switch with a default style determined by the given theme
	 * attribute, overriding specific style attributes as requested.
	 * 
	 * @param context
	 *            The Context that will determine this widget's theming.
	 * @param attrs
	 *            Specification of attributes that should deviate from the
	 *            default styling.
	 * @param defStyle
	 *            An attribute ID within the active theme containing a reference
	 *            to the default style for this widget.
	 */
	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray array = context.obtainStyledAttributes(attrs,
				StyleableIds.Switch, defStyle, 0);
		thumbDrawable = array.getDrawable(0);
		trackDrawable = array.getDrawable(1);
		textOn = array.getText(2);
		textOff = array.getText(3);
		innerPadding = array.getDimensionPixelSize(4, 0);
		minSwitchWidth = array.getDimensionPixelSize(6, 0);
		textPadding = array.getDimensionPixelSize(7, 0);

		final int appearance = array.getResourceId(5, 0);
		if (appearance != 0) {
			setSwitchTextAppearance(context, appearance);
		}
		array.recycle();

		final ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();

		// Refresh display with current params
		refreshDrawableState();
		// Sets thumbPosition from the initial checked state.
		setChecked(isChecked());
	}

	private Layout makeLayout(CharSequence text) {
		// The width is the text's desired width rounded up, so a label without line breaks stays
		// on one line.
		return new StaticLayout(text, textPaint,
				(int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
				Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
	}

	private boolean getTargetCheckedState() {
		// Checked once the thumb is at or past the midpoint; with a range of 56 that is from 28
		// on.
		return thumbPosition >= (this.getThumbScrollRange() / 2);
	}

	private int getThumbScrollRange() {
		if (trackDrawable == null) {
			return 0;
		}
		final Rect padding = this.padding;
		trackDrawable.getPadding(padding);
		// Zero when there is no track, which pins the thumb at 0.
		return switchWidth - thumbWidth - padding.left - padding.right;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		final int[] myDrawableState = this.getDrawableState();

		// Set the state of the Drawable
		if (thumbDrawable != null) {
			// Keeps state-list drawables in step with checked, pressed and enabled.
			thumbDrawable.setState(myDrawableState);
		}

		if (trackDrawable != null) {
			trackDrawable.setState(myDrawableState);
		}

		invalidate();
	}

	/**
	 * Applies the given text appearance style to the text drawn on the thumb.
	 * 
	 * @param context
	 *            Context used to resolve the style.
	 * @param resid
	 *            Resource identifier of a style.
	 */
	private void setSwitchTextAppearance(Context context, int resid) {
		final TypedArray appearance = context.obtainStyledAttributes(resid,
				StyleableIds.Android);

		ColorStateList textColor;
		textColor = appearance.getColorStateList(3);
		if (textColor != null) {
			textColors = textColor;
		} else {
			// If no color set, then use the default text color
			textColors = this.getTextColors();
		}

		final int textSize = appearance.getDimensionPixelSize(0, 0);
		// 0 means the appearance sets no size, and the paint keeps its current one.
		if (textSize != 0) {
			if (textSize != textPaint.getTextSize()) {
				textPaint.setTextSize(textSize);
				requestLayout();
			}
		}

		final int typefaceIndex = appearance.getInt(1, -1);
		final int styleIndex = appearance.getInt(2, -1);

		Typeface tf = null;

		switch (typefaceIndex) {
		case 1: // sans
			tf = Typeface.SANS_SERIF;
			break;

		case 2: // serif
			tf = Typeface.SERIF;
			break;

		case 3: // monospace
			tf = Typeface.MONOSPACE;
			break;
		}

		if (styleIndex > 0) {
			if (tf == null) {
				tf = Typeface.defaultFromStyle(styleIndex);
			} else {
				tf = Typeface.create(tf, styleIndex);
			}

			setSwitchTypeface(tf);
			// now compute what (if any) algorithmic styling is needed
			int typefaceStyle = tf != null ? tf.getStyle() : 0;
			// Algorithmic styling covers only what the typeface lacks. Example: bold-italic (3) on
			// a face that is only bold (1) gives 3 & ~1 = 2, so the text is skewed -0.25 with no
			// fake bold.
			int need = styleIndex & ~typefaceStyle;
			textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
		} else {
			textPaint.setFakeBoldText(false);
			textPaint.setTextSkewX(0);
			setSwitchTypeface(tf);
		}

		appearance.recycle();
	}

	/**
	 * Returns the text displayed when the button is not in the checked state.
	 * 
	 * @return The text displayed when the button is not in the checked state.
	 */
	public CharSequence getTextOff() {
		return textOff;
	}

	/**
	 * Returns the text displayed when the button is in the checked state.
	 * 
	 * @return The text displayed when the button is in the checked state.
	 */
	public CharSequence getTextOn() {
		return textOn;
	}

	@Override
	public int getCompoundPaddingRight() {
		// Reserves the switch width on the right so the label lays out beside it. textPadding is
		// added only when there is a label.
		int padding = super.getCompoundPaddingRight() + switchWidth;
		if (!TextUtils.isEmpty(getText())) {
			padding += textPadding;
		}
		return padding;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot for the checked state merged below.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final Rect padding = this.padding;
		final int switchLeft = thumbLeft;
		final int switchTop = thumbTop;
		final int switchRight = thumbRight;
		final int switchBottom = thumbBottom;
		trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		trackDrawable.draw(canvas);

		canvas.save();

		trackDrawable.getPadding(padding);
		int switchInnerLeft = switchLeft + padding.left;
		int switchInnerTop = switchTop + padding.top;
		int switchInnerRight = switchRight - padding.right;
		int switchInnerBottom = switchBottom - padding.bottom;
		// Clips to the track's inner width so the thumb cannot paint over the track's side
		// padding; full height is kept.
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight,
				switchBottom);

		thumbDrawable.getPadding(padding);
		final int thumbPos = (int) (thumbPosition + 0.5f);
		// The thumb is widened by its own padding so its content area is thumbWidth wide, offset
		// by the rounded thumbPosition.
		int thumbLeft = switchInnerLeft - padding.left + thumbPos;
		int thumbRight = switchInnerLeft + thumbPos + thumbWidth + padding.right;

		thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		thumbDrawable.draw(canvas);

		if (textColors != null) {
			textPaint.setColor(textColors.getColorForState(
					getDrawableState(), textColors.getDefaultColor()));
		}
		textPaint.drawableState = getDrawableState();

		// Chosen by where the thumb currently sits, so the label flips mid-drag before the checked
		// state changes.
		final Layout switchText = getTargetCheckedState() ? textOnLayout : textOffLayout;
		// Centres the label on the thumb horizontally and on the inner track vertically.
		canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth()
				/ 2, (switchInnerTop + switchInnerBottom) / 2
				- switchText.getHeight() / 2);
		switchText.draw(canvas);

		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The scroll range depends on the freshly measured widths, so the thumb is placed again
		// here.
		thumbPosition = isChecked() ? getThumbScrollRange() : 0;

		// The switch sits at the right edge inside the padding. The thumb* fields hold this whole
		// track rectangle, which onDraw and onTouchEvent read.
		int switchRight = this.getWidth() - this.getPaddingRight();
		int switchLeft = switchRight - switchWidth;
		int switchTop = 0;
		int switchBottom = 0;
		switch (this.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		default:
		case Gravity.TOP:
			switchTop = this.getPaddingTop();
			switchBottom = switchTop + switchHeight;
			break;

		case Gravity.CENTER_VERTICAL:
			switchTop = (this.getPaddingTop() + this.getHeight() - this
					.getPaddingBottom()) / 2 - switchHeight / 2;
			switchBottom = switchTop + switchHeight;
			break;

		case Gravity.BOTTOM:
			switchBottom = this.getHeight() - this.getPaddingBottom();
			switchTop = switchBottom - switchHeight;
			break;
		}

		thumbLeft = switchLeft;
		thumbTop = switchTop;
		thumbBottom = switchBottom;
		thumbRight = switchRight;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (textOnLayout == null) {
			textOnLayout = makeLayout(textOn);
		}

		if (textOffLayout == null) {
			textOffLayout = makeLayout(textOff);
		}

		final Rect padding = this.padding;
		// The style must supply both thumb and track drawables; measuring and drawing use them
		// without null checks.
		trackDrawable.getPadding(padding);

		final int maxTextWidth = Math.max(textOnLayout.getWidth(),
				textOffLayout.getWidth());
		// Leaves room for two thumbs side by side. Example: widest text 40, innerPadding 8 and
		// track padding 4 and 4 give 40*2 + 32 + 8 = 120. That makes thumbWidth 56 and a scroll
		// range of 120 - 56 - 8 = 56.
		final int switchWidth = Math.max(minSwitchWidth, maxTextWidth * 2
				+ innerPadding * 4 + padding.left + padding.right);
		final int trackHeight = trackDrawable.getIntrinsicHeight();

		int measuredHeight = trackHeight;
		thumbWidth = maxTextWidth + (innerPadding * 2);

		int measuredWidth = switchWidth;

		switch (widthMode) {
		case MeasureSpec.AT_MOST:
			measuredWidth = Math.min(widthSize, measuredWidth);
			break;

		case MeasureSpec.UNSPECIFIED:
			break;

		case MeasureSpec.EXACTLY:
			// No chance to affect the measurement
			break;
		}

		switch (heightMode) {
		case MeasureSpec.AT_MOST:
			measuredHeight = Math.min(heightSize, measuredHeight);
			break;

		case MeasureSpec.UNSPECIFIED:
			break;

		case MeasureSpec.EXACTLY:
			// No chance to affect the measurement
			break;
		}

		// Stored before super.onMeasure because getCompoundPaddingRight, used by TextView
		// measuring, adds it.
		this.switchWidth = switchWidth;

		this.switchHeight = trackHeight;

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The view is never shorter than the track.
		if (this.getMeasuredHeight() < trackHeight) {
			this.setMeasuredDimension(this.getMeasuredWidth(), trackHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		velocityTracker.addMovement(ev);
		final int action = ev.getAction();
		float x, y;
		int up;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			x = ev.getX();
			y = ev.getY();
			if (isEnabled()) {
				final Rect padding = this.padding;
				thumbDrawable.getPadding(padding);
				// The hit box is the thumb grown by touchSlop on every side. A down outside it
				// leaves touchMode idle, and the tap falls through to super as a normal toggle.
				int thumbTop = this.thumbTop - touchSlop;
				int thumbLeft = this.thumbLeft + (int) (thumbPosition + 0.5f)
						- touchSlop;
				int thumbRight = thumbLeft + thumbWidth + padding.left
						+ padding.right + touchSlop;
				int thumbBottom = this.thumbBottom + touchSlop;
				if (x > thumbLeft && x < thumbRight && y > thumbTop
						&& y < thumbBottom) {
					touchMode = TOUCH_MODE_DOWN;
					touchX = x;
					touchY = y;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			switch (touchMode) {
			case TOUCH_MODE_DOWN:
				x = ev.getX();
				y = ev.getY();
				if (Math.abs(x - touchX) > touchSlop
						|| Math.abs(y - touchY) > touchSlop) {
					touchMode = TOUCH_MODE_DRAGGING;
					// Keeps a scrolling parent from taking over the gesture once the drag begins.
					this.getParent().requestDisallowInterceptTouchEvent(true);
					touchX = x;
					touchY = y;
					return true;
				}
				break;

			case TOUCH_MODE_DRAGGING:
				x = ev.getX();
				// Clamped to 0..scroll range. touchX advances only when the thumb actually moves,
				// so the next delta is measured from the last point that moved it.
				final float newPos = Math.max(0,
						Math.min(x - touchX + thumbPosition,
								getThumbScrollRange()));
				if (newPos != thumbPosition) {
					thumbPosition = newPos;
					touchX = x;
					invalidate();
				}
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (touchMode == TOUCH_MODE_DRAGGING) {
				touchMode = TOUCH_MODE_IDLE;

				up = (action == MotionEvent.ACTION_UP && isEnabled()) ? 1
						: 0;

				final MotionEvent cancelEvent = MotionEvent.obtain(ev);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				// A synthetic cancel stops CompoundButton from treating this release as a click
				// and toggling a second time.
				super.onTouchEvent(cancelEvent);
				cancelEvent.recycle();

				boolean commitChange;

				// Velocity is in px per second. A fling faster than the system minimum decides by
				// direction, with rightward meaning checked. A slower release decides by whether
				// the thumb passed the midpoint. A cancel, or a disabled view, keeps the current
				// state.
				if (up != 0) {
					velocityTracker.computeCurrentVelocity(1000);
					final float xvel = velocityTracker.getXVelocity();
					if (Math.abs(xvel) > minFlingVelocity) {
						commitChange = xvel > 0;
					} else {
						commitChange = getTargetCheckedState();
					}
				} else {
					commitChange = isChecked();
				}

				setChecked(commitChange);

				return true;
			}
			touchMode = TOUCH_MODE_IDLE;
			velocityTracker.clear();
			break;
		}

		// Taps and releases without a drag reach CompoundButton, which toggles on click.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);

		// The thumb jumps straight to the end, with no animation.
		thumbPosition = checked ? getThumbScrollRange() : 0;

		invalidate();
	}

	/**
	 * Sets the typeface in which the thumb text should be displayed.
	 */
	public void setSwitchTypeface(Typeface tf) {
		if (textPaint.getTypeface() != tf) {
			textPaint.setTypeface(tf);

			// A new typeface can change label widths, so the switch is measured again.
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Sets the text displayed when the button is not in the checked state.
	 */
	public void setTextOff(CharSequence textOff) {
		this.textOff = textOff;
		// Rebuilt on the next measure
		textOffLayout = null;
		requestLayout();
	}

	/**
	 * Sets the text displayed when the button is in the checked state.
	 */
	public void setTextOn(CharSequence textOn) {
		this.textOn = textOn;
		// Rebuilt on the next measure
		textOnLayout = null;
		requestLayout();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Lets invalidations from the thumb and track drawables redraw this view.
		return super.verifyDrawable(who) || who == thumbDrawable
				|| who == trackDrawable;
	}
}
