package com.veltalin.amrzscanner.util.swipereveal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row that slides its main view sideways to reveal the view behind it. The first child is the
 * revealed view, pinned to the drag edge; the second child is the main view on top.
 */
public class SwipeRevealLayout extends FrameLayout {
    public static final int DRAG_EDGE_LEFT = 1;
    public static final int DRAG_EDGE_RIGHT = 2;

    public static final int STATE_CLOSE = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_OPENING = 3;
    public static final int STATE_DRAGGING = 4;

    /**
     * 0 closed, 1 closing, 2 open, 3 opening, 4 dragging.
     */
    public int state = STATE_CLOSE;

    private int dragEdge = DRAG_EDGE_LEFT;
    private boolean lockDrag;
    /**
     * How far the main view is moved from its closed place; kept across layouts.
     */
    private int mainOffset;
    private final ViewDragHelper dragHelper;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    /**
     * 1 reveals the view on the left edge, 2 the one on the right edge.
     */
    public void setDragEdge(int dragEdge) {
        this.dragEdge = dragEdge;
        requestLayout();
    }

    public boolean isOpened() {
        return state == STATE_OPEN;
    }

    public void setLockDrag(boolean lock) {
        this.lockDrag = lock;
    }

    /**
     * Slides the main view back over the revealed view, or puts it there at once.
     */
    public void close(boolean animation) {
        View main = getMainView();
        if (main == null) {
            state = STATE_CLOSE;
            return;
        }
        if (animation) {
            // Already in place: nothing moves, so the row counts as closed at once.
            state = dragHelper.smoothSlideViewTo(main, 0, main.getTop()) ? STATE_CLOSING : STATE_CLOSE;
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            main.offsetLeftAndRight(-main.getLeft());
            mainOffset = 0;
            state = STATE_CLOSE;
            updateSecondaryVisibility();
        }
    }

    private void open() {
        View main = getMainView();
        if (main != null) {
            state = dragHelper.smoothSlideViewTo(main, openLeft(), main.getTop()) ? STATE_OPENING : STATE_OPEN;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private View getSecondaryView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View getMainView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int revealWidth() {
        View secondary = getSecondaryView();
        return secondary == null ? 0 : secondary.getWidth();
    }

    private int openLeft() {
        return dragEdge == DRAG_EDGE_RIGHT ? -revealWidth() : revealWidth();
    }

    /**
     * The revealed view is hidden while the row is closed, so it never shows through the main
     * view.
     */
    private void updateSecondaryVisibility() {
        View secondary = getSecondaryView();
        View main = getMainView();
        if (secondary != null && main != null) {
            secondary.setVisibility(main.getLeft() == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View secondary = getSecondaryView();
        View main = getMainView();
        if (secondary == null || main == null) {
            return;
        }
        // The revealed view sits at the drag edge, the main view where the last drag left it.
        int secondaryLeft = dragEdge == DRAG_EDGE_RIGHT ? (right - left) - getPaddingRight() - secondary.getMeasuredWidth() : getPaddingLeft();
        secondary.layout(secondaryLeft, secondary.getTop(), secondaryLeft + secondary.getMeasuredWidth(), secondary.getBottom());
        main.offsetLeftAndRight(mainOffset - main.getLeft());
        updateSecondaryVisibility();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return !lockDrag && child == getMainView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return revealWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (dragEdge == DRAG_EDGE_RIGHT) {
                return Math.max(-revealWidth(), Math.min(left, 0));
            }
            return Math.max(0, Math.min(left, revealWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // A horizontal drag keeps a scrolling parent from taking the gesture over.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling towards the open side, or a drag past half the width, opens the row.
            float towardsOpen = dragEdge == DRAG_EDGE_RIGHT ? -xvel : xvel;
            boolean pastHalf = Math.abs(releasedChild.getLeft()) > revealWidth() / 2;
            if (towardsOpen > dragHelper.getMinVelocity() || (towardsOpen >= 0 && pastHalf)) {
                open();
            } else {
                close(true);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mainOffset = left;
            updateSecondaryVisibility();
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                state = STATE_DRAGGING;
            } else if (dragState == ViewDragHelper.STATE_IDLE) {
                View main = getMainView();
                state = main != null && main.getLeft() != 0 ? STATE_OPEN : STATE_CLOSE;
            }
        }
    }
}
