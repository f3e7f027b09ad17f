// Stand-in for CWAC TouchListView (com.commonsware.cwac.tlv.TouchListView), written from the
// project's calls: a ListView whose rows can be dragged up or down; releasing a dragged row on
// another position reports drop(from, to) to the DropListener.
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Drag handling runs in two steps. startsDrag records the touch-down y and the grabbed row, then
 * marks that row as dragged once a move passes the touch slop. onTouchEvent then shifts the row
 * with setTranslationY and reports drop(from, to) on release. The row's own view moves in place,
 * unlike CWAC's, which drags a floating image of the row; this stub has no remove listener and no
 * auto-scroll near the list's edges.
 */
public class TouchListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private static final float DRAGGED_ALPHA = 0.6f;

    private final int touchSlop;
    // Id of the child view of a row that starts a drag (layout attribute "grabber"); with none,
    // the whole row does.
    private int grabberId;
    private DropListener dropListener;

    private int candidatePosition = INVALID_POSITION;
    private int dragPosition = INVALID_POSITION;
    private View dragView;
    private float downY;

    public TouchListView(Context context) {
        this(context, null);
    }

    public TouchListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public TouchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("grabber".equals(attrs.getAttributeName(i))) {
                    grabberId = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (startsDrag(ev)) {
            cancelListTouch(ev);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            if (!startsDrag(ev)) {
                return super.onTouchEvent(ev);
            }
            cancelListTouch(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    dragView.setTranslationY(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                int from = dragPosition;
                int to = targetPosition((int) ev.getY());
                endDrag();
                if (dropListener != null && to != INVALID_POSITION && to != from) {
                    dropListener.drop(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    /** The list stops tracking the gesture as a scroll, click or long press. */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /** Notes a touch-down on a row's grabber, and starts the drag once it moves past the slop. */
    private boolean startsDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                candidatePosition = grabbedPosition((int) ev.getX(), (int) ev.getY());
                return false;
            case MotionEvent.ACTION_MOVE:
                if (candidatePosition == INVALID_POSITION || dragPosition != INVALID_POSITION
                        || Math.abs(ev.getY() - downY) <= touchSlop) {
                    return false;
                }
                dragPosition = candidatePosition;
                candidatePosition = INVALID_POSITION;
                dragView = getChildAt(dragPosition - getFirstVisiblePosition());
                if (dragView != null) {
                    dragView.setAlpha(DRAGGED_ALPHA);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            default:
                candidatePosition = INVALID_POSITION;
                return false;
        }
    }

    private int grabbedPosition(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || grabberId == 0) {
            return position;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View grabber = row == null ? null : row.findViewById(grabberId);
        if (grabber == null) {
            return INVALID_POSITION;
        }
        Rect hit = new Rect();
        grabber.getHitRect(hit);
        for (View v = (View) grabber.getParent(); v != null && v != row; v = (View) v.getParent()) {
            hit.offset(v.getLeft(), v.getTop());
        }
        return hit.contains(x - row.getLeft(), y - row.getTop()) ? position : INVALID_POSITION;
    }

    /** The row under y; above the first or below the last visible row, that row. */
    private int targetPosition(int y) {
        int position = pointToPosition(getWidth() / 2, y);
        if (position != INVALID_POSITION || getChildCount() == 0) {
            return position;
        }
        if (y < getChildAt(0).getTop()) {
            return getFirstVisiblePosition();
        }
        return Math.min(getLastVisiblePosition(), getCount() - 1);
    }

    private void endDrag() {
        if (dragView != null) {
            dragView.setTranslationY(0);
            dragView.setAlpha(1f);
        }
        dragView = null;
        dragPosition = INVALID_POSITION;
        candidatePosition = INVALID_POSITION;
    }
}
