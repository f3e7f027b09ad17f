// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), written from the
// project's calls: a menu view lies behind the activity's content, and showing the menu moves the
// content aside by the menu's width. Opening and closing are immediate (no slide animation).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

    /** attachToActivity: the whole window (title included) slides. */
    public static final int SLIDING_WINDOW = 0;
    /** attachToActivity: only the content view slides. */
    public static final int SLIDING_CONTENT = 1;

    /** Opening swipes are taken only from the left edge of the content. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Opening swipes are taken anywhere on the content. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** The menu does not open by swiping. */
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private static final int MARGIN_DP = 48;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int marginWidth;

    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    // Fading applies only part-way through a slide; with immediate opening it is kept, not drawn.
    private float fadeDegree;
    private boolean menuShowing;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;

    private float downX;
    private float downY;
    private boolean gestureHandled;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);

        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        addView(behind, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        above = new FrameLayout(context);
        addView(above, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the activity's view (the decor view's child for SLIDING_WINDOW, the content view for
     * SLIDING_CONTENT) into this menu's content frame and puts this menu in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu is already attached");
        }
        ViewGroup host = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        View content = host.getChildAt(0);
        host.removeView(content);
        if (slideStyle == SLIDING_WINDOW && content.getBackground() == null) {
            // The window background stays on the decor view, behind the menu; the moved view
            // needs its own so the menu does not show through it.
            TypedArray a = activity.getTheme().obtainStyledAttributes(
                    new int[] { android.R.attr.windowBackground });
            int background = a.getResourceId(0, 0);
            a.recycle();
            if (background != 0) {
                content.setBackgroundResource(background);
            }
        }
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContent(content);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, behind, false));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public void setTouchModeAbove(int touchMode) {
        if (touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_FULLSCREEN
                && touchMode != TOUCHMODE_NONE) {
            throw new IllegalArgumentException("TouchMode must be set to either"
                    + " TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
        }
        touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowWidth(int pixels) {
        shadowWidth = pixels;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        setShadowDrawable(getContext().getDrawable(resId));
    }

    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        invalidate();
    }

    /** The width of the content left in view while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelOffset(resId));
    }

    public void setBehindOffset(int pixels) {
        behindOffset = pixels;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) behind.getLayoutParams();
        params.rightMargin = pixels;
        behind.setLayoutParams(params);
        placeContent();
    }

    public void setFadeDegree(float degree) {
        if (degree > 1.0f || degree < 0.0f) {
            throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
        }
        fadeDegree = degree;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        if (menuShowing) {
            return;
        }
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        placeContent();
        if (openListener != null) {
            openListener.onOpen();
        }
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        placeContent();
        behind.setVisibility(View.INVISIBLE);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void placeContent() {
        above.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeContent();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
            int left = (int) (above.getLeft() + above.getTranslationX());
            shadowDrawable.setBounds(left - shadowWidth, above.getTop(), left, above.getBottom());
            shadowDrawable.draw(canvas);
        }
    }

    private boolean onVisibleContent(float x) {
        return x >= above.getLeft() + above.getTranslationX();
    }

    private boolean opensFrom(float x) {
        switch (touchModeAbove) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                return x <= marginWidth;
            default:
                return false;
        }
    }

    /** Opens or closes the menu once a horizontal swipe passes the touch slop. */
    private boolean swiped(MotionEvent ev) {
        if (gestureHandled) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        if (!menuShowing && dx > 0 && opensFrom(downX)) {
            gestureHandled = true;
            showMenu();
            return true;
        }
        if (menuShowing && dx < 0 && onVisibleContent(downX)) {
            gestureHandled = true;
            showContent();
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                gestureHandled = false;
                // While the menu shows, the strip of content still in view belongs to the menu.
                return menuShowing && onVisibleContent(downX);
            case MotionEvent.ACTION_MOVE:
                return swiped(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                gestureHandled = false;
                return (menuShowing && onVisibleContent(downX)) || (!menuShowing && opensFrom(downX));
            case MotionEvent.ACTION_MOVE:
                swiped(ev);
                return true;
            case MotionEvent.ACTION_UP:
                // A tap on the content strip closes the menu.
                if (!gestureHandled && menuShowing && onVisibleContent(downX)) {
                    showContent();
                }
                gestureHandled = true;
                return true;
            default:
                gestureHandled = true;
                return true;
        }
    }
}
