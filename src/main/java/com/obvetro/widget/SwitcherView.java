/*
 * Pages its children horizontally: each child is laid out one full width after the previous, and
 * the visible page is chosen by the horizontal scroll offset. onInterceptTouchEvent takes over a
 * mostly horizontal drag only when no child under the finger can scroll that way; onTouchEvent
 * then moves the content with the finger and, on release, picks a target page from fling speed or
 * drag distance. smoothScrollToPage starts a Scroller, and computeScroll advances it each frame,
 * reports onPageScrolled and onPageSelected to the listener, and reposts a redraw through
 * PageHandler until the scroll ends. currentPage is the shared record of the settled page, and the
 * intercepting flag is static, so it is shared by every instance.
 */
package com.obvetro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.core.view.ViewCompat;

import app.dialog.SwitcherGestureListener;

import java.lang.ref.WeakReference;

/**
 * gesture switcher
 */
public class SwitcherView extends RelativeLayout {

    /**
     * Used to build the Scroller and the GestureDetector.
     */
    public Context context;
    /**
     * Offsets of the latest move from the down point, set while deciding whether to intercept.
     */
    public float deltaX;
    public float deltaY;
    /**
     * X at the down event; dragOffset on release is measured from it.
     */
    public float startX;
    /**
     * X of the previous touch event; each move scrolls by the difference from it.
     */
    public float lastX;
    public float downX;
    public float downY;

    /**
     * -1 until setCurrentPage is called or a scroll settles on an exact page boundary.
     */
    public int currentPage = -1;
    public boolean scrollEnabled = true;
    public int touchSlop;

    /**
     * Reset on each down event and recomputed on each move seen by onInterceptTouchEvent.
     */
    public static boolean intercepting; //是否正在拖动

    /**
     * Positive when the finger ended to the right of where it went down.
     */
    public float dragOffset; //触点拖动距离
    /**
     * When true, the next release or cancel does not start a snap scroll; it is cleared
     * afterwards.
     */
    public boolean skipFling = false;
    /**
     * Non-null only while a page animation is pending; computeScroll sets it back to null when it
     * ends.
     */
    public Scroller scroller;
    public GestureDetector gestureDetector;
    public PageChangeListener pageChangeListener;

    /**
     * Obtained on the first touch event and recycled on release or cancel.
     */
    public VelocityTracker velocityTracker;
    /**
     * Created on the first computeScroll call.
     */
    public PageHandler scrollHandler;

    public SwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        initGesture();
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setSkipFling(SwitcherView view, boolean skipFling) {
        view.skipFling = skipFling;
        return skipFling;
    }

    public static Scroller getScroller(SwitcherView view) {
        return view.scroller;
    }

    /**
     * 是否还能向该方向滑动
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // A negative direction means toward earlier pages; e.g. with 3 children 1080 px wide,
        // forward scrolling is possible while scrollX < 2160.
        if (direction < 0) {
            return getScrollX() > 0;
        } else if (direction > 0) {
            int lastPage = getChildCount() - 1;
            return getScrollX() < lastPage * getWidth();
        } else {
            return false;
        }
    }

    /*
     *逐帧绘画时调用
     * Called at the drawing time of every frame
     */
    @Override
    public void computeScroll() {
        // Needed before the animation branch below posts its delayed redraw.
        if (scrollHandler == null) {
            scrollHandler = new PageHandler(this);
        }
        if (scroller != null) {
            //判断slide view是否已经滑动完成
            if (scroller.computeScrollOffset()) {
                // Truncates to a page index, e.g. scrollX 1620 with width 1080 gives 1.
                int nextPage = (int) (getScrollX() * 1.0f / getWidth());
                // A page change is reported only when the offset, still the previous frame's
                // position, lies exactly on a page boundary.
                if (nextPage > currentPage && getScrollX() * 1.0f == getWidth() * nextPage) {
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageSelected(currentPage, nextPage, this);
                    }
                    currentPage = nextPage;
                }

                if (nextPage < currentPage && getScrollX() * 1.0f == getWidth() * nextPage) {
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageSelected(currentPage, nextPage, this);
                    }
                    currentPage = nextPage;
                }
                // Moves the content to the Scroller's position for this frame.
                scrollTo(scroller.getCurrX(), 0);

                // Offset relative to the current page, e.g. page 1, scrollX 1350, width 1080 gives
                // 270 px and 0.25.
                int currentOffset = getScrollX() - getWidth() * currentPage;
                float currentOffsetPercent = currentOffset * 1.0f / getWidth();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(currentPage, currentOffsetPercent, currentOffset);
                }

                /*
                 *通过handler延迟50毫秒重绘
                 * Redraw after 50 ms by handler
                 */
                scrollHandler.sendEmptyMessageDelayed(1, 50);
            } else {
                // The animation has ended: the view jumps to the exact end point and reports a
                // page change if that point is a new page boundary.
                int finScrollX = scroller.getFinalX();
                scrollTo(finScrollX, 0);
                int nextPage = (int) (finScrollX * 1.0f / getWidth());
                if (finScrollX * 1.0f == getWidth() * nextPage) {
                    if (currentPage != nextPage) {
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageSelected(currentPage, nextPage, this);
                        }
                        currentPage = nextPage;
                    }
                }
                // Clearing the Scroller lets smoothScrollToPage start a new animation and stops
                // further work here.
                scroller = null;
            }
        }
    }

    public int getCurrentId() {
        return currentPage;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            float eventX = ev.getX();
            float eventY = ev.getY();
            // The detector sees every event, even ones that are not intercepted.
            gestureDetector.onTouchEvent(ev);

            switch (ev.getAction()) {
                // 记录手指按下时的坐标
                case MotionEvent.ACTION_DOWN:
                    downX = eventX;
                    downY = eventY;

                    lastX = downX;
                    startX = downX;

                    // Each gesture starts without interception.
                    intercepting = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Measured from the down point, not from the previous move, so a slow drag
                    // still crosses the slop.
                    deltaX = eventX - downX;
                    deltaY = eventY - downY;

                    // Passing false means only children under the touch point are tested, never
                    // the switcher itself.
                    boolean childScroll = canChildScroll(this, false, deltaX, downX, downY);
                    // Example: deltaX -40, deltaY 10, slop 24 intercepts if no child can scroll
                    // and the switcher can move forward, since -deltaX 40 asks about the forward
                    // direction.
                    intercepting = Math.abs(deltaX) > Math.abs(deltaY)
                            && Math.abs(deltaX) > touchSlop
                            && !childScroll
                            && canScrollHorizontally((int) -deltaX);
                    break;
            }
        }
        // When scrolling is disabled, nothing is intercepted.
        return scrollEnabled && intercepting;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Overrides RelativeLayout's placement: child i fills the view's size at x = i * width,
        // e.g. child 2 spans 2160..3240 when the width is 1080.
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            childView.layout(0 + getWidth() * i, 0, getWidth() + getWidth() * i, getHeight());
        }
    }

    /**
     * 控制手势滑动
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent's result is ignored; this method returns true so it keeps receiving the rest
        // of the gesture.
        super.onTouchEvent(event);
        if (scrollEnabled) {

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);

            gestureDetector.onTouchEvent(event);

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    lastX = event.getX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getX();
                    // Positive when the finger moves left, which scrolls toward later pages.
                    float dx = lastX - moveX;

                    int childCount = getChildCount();
                    // Clamps at both ends so a drag cannot move past the first or last page.
                    if (getScrollX() >= getWidth() * (childCount - 1) && dx > 0) {
                        dx = 0; //最后一页不再向后滑
                    } else if (getScrollX() <= 0 && dx < 0) {
                        dx = 0; //第一页不再向前滑
                    }

                    // While lastX is 0 the move updates lastX but applies no scroll.
                    if (lastX != 0) {
                        scrollBy((int) dx, 0);
                        if (pageChangeListener != null) {
                            int currentOffset = getScrollX() - getWidth() * currentPage;
                            float currentOffsetPercent = currentOffset * 1.0f / getWidth();
                            pageChangeListener.onPageScrolled(currentPage, currentOffsetPercent, currentOffset);
                        }
                    }

                    lastX = moveX;
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    // Recorded before the fling check and compared against half the width when the
                    // release is slow.
                    dragOffset = event.getX() - startX;
                    int target = currentPage;
                    velocityTracker.addMovement(event);
                    // Velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    int xVelocity = (int) velocityTracker.getXVelocity();
                    if (!skipFling) {
                        // Speed over 300 px/s wins over distance; e.g. -800 px/s on page 0 of 3
                        // goes to page 1, while a slow 600 px drag right on a 1080 px view passes
                        // half the width (540) and goes back one page.
                        if (Math.abs(xVelocity) > 300) {
                            if (xVelocity > 0 && target > 0) {
                                --target;
                            } else if (xVelocity < 0 && target < getChildCount() - 1) {
                                ++target;
                            }
                        } else if (dragOffset > getWidth() / 2 && target > 0) {
                            --target;
                        } else if (dragOffset < 0 && dragOffset < -getWidth() / 2 && target < getChildCount() - 1) {
                            ++target;
                        }

                        // Also snaps back to the current page when neither rule moved the target;
                        // it is dropped if an animation is already running.
                        smoothScrollToPage(target);
                    }

                    // skipFling covers only one release.
                    skipFling = false;
                    if (velocityTracker != null) {
                        velocityTracker.clear();
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
            }
        }

        return true;
    }

    /**
     * When false, both touch handlers do nothing and no event is intercepted.
     */
    public void setCanScroll(boolean canScroll) {
        this.scrollEnabled = canScroll;
    }

    public interface PageChangeListener {

        /*
         *页面滚动过程中触发
         * Called while the page is scrolling
         */
        void onPageScrolled(int currentPage, float currentPageOffset, int currentOffset);

        /*
         *页面滚动完成后触发
         * Triggered after page scrolling is complete
         */
        void onPageSelected(int previousPageId, int currentPageId, View switcherView);
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public static int getCurrentPage(SwitcherView view) {
        return view.currentPage;
    }

    /*
     *页面滚动
     * Page scrolling
     */
    public void smoothScrollToPage(int pageId) {
        // A request made while an animation is running is dropped.
        if (scroller != null) {
            return;
        }
        scroller = new Scroller(context);
        // Animates over 100 ms by the distance to the target; e.g. scrollX 300 to page 1 of width
        // 1080 moves 780 px.
        scroller.startScroll(getScrollX(), 0, getWidth() * pageId - getScrollX(), 0, 100);
        // The redraw triggers computeScroll, which drives the animation.
        invalidate();
    }

    public static Scroller setScroller(SwitcherView view, Scroller scroller) {
        view.scroller = scroller;
        return scroller;
    }

    public void initGesture() {
        // The listener is given this view so it can act on it.
        gestureDetector = new GestureDetector(context, new SwitcherGestureListener(this));
    }

    public void setCurrentPage(int pageId) {
        // Before layout the width is 0, so the value from screenWidth() is used instead.
        int width = getWidth() == 0 ? AppCompatDelegateImpl.Helpers.screenWidth() : getWidth();
        scrollTo(width * pageId, 0);
        // Sets the page directly, without notifying the listener.
        currentPage = pageId;
    }

    /**
     * Holds the view only through a weak reference, so a pending delayed message does not keep it
     * reachable.
     */
    private static class PageHandler extends Handler {

        public WeakReference<SwitcherView> viewRef;

        public PageHandler(SwitcherView switcherView) {
            viewRef = new WeakReference<>(switcherView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SwitcherView view = viewRef.get();
            // Does nothing once the view has been garbage collected.
            if (msg.what == 1 && view != null) {
                view.invalidate();
            }
        }
    }

    /*
     *判断触点下的子视图能否水平滚动
     * Whether a child view under the touch point can scroll horizontally
     */
    public boolean canChildScroll(View view, boolean child, float dx, float x, float y) {
        // Recursive hit test that walks down through the groups under the touch point.
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            // The group's own scroll is added to map the point into child coordinates.
            final int scrollX = view.getScrollX();
            final int scrollY = view.getScrollY();
            final int count = group.getChildCount();
            // Walks from the last child to the first, so children drawn on top are tested first.
            for (int i = count - 1; i >= 0; i--) {
                final View child1 = group.getChildAt(i);
                boolean b = (x + scrollX) >= child1.getLeft() &&
                        (x + scrollX) < child1.getRight() &&
                        (y + scrollY) >= child1.getTop() &&
                        (y + scrollY) < child1.getBottom();

                if (b) {
                    // The point is passed on relative to the child's top-left corner.
                    if (canChildScroll(child1, true, dx, x + scrollX - child1.getLeft(), y + scrollY - child1.getTop())) {
                        return true;
                    }
                }
            }
        }
        // The top-level call passes child=false, so it is false for the switcher itself; each
        // child is asked whether it can scroll opposite to the drag.
        return child && ViewCompat.canScrollHorizontally(view, (int) -dx);
    }
}
