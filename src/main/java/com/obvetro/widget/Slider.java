/*
 * Pages horizontally across one view-width page per title, keeping its own scrollX offset and
 * reporting drags and settles to a listener cast to PagerSliderCallback. onInterceptTouchEvent
 * takes a horizontal drag only when no child under the finger can scroll that way; onTouchEvent
 * then moves scrollX with the finger, reports onPageScrolled, and on release picks a target page
 * from fling speed or drag distance. scrollToPage starts a Scroller, and computeScroll steps it on
 * each redraw, reporting progress and page changes while SlideHandler posts an invalidate every 50
 * ms to keep it going.
 */
package com.obvetro.widget;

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

import androidx.core.view.ViewCompat;

import app.main.dialog.GestureListener;
import app.dialog.PagerSliderCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Slider extends RelativeLayout {
    /**
     * Logical offset in pixels from the start of page 0, kept in this field rather than in the
     * View's scroll position; page n starts at n times the width.
     */
    public int scrollX = 0;
    public float lastX;
    public float startX, startY;
    public int touchSlop;
    public Scroller scroller;
    public List<String> titles = new ArrayList();
    /**
     * currentIndex is the page last reported as selected; targetIndex is the page being moved to.
     */
    public int currentIndex, targetIndex;
    /**
     * When set, the next release or cancel skips snapping, then the flag is cleared.
     */
    public boolean suppressSnap = false;
    public OnSlideListener listener;
    public SlideHandler handler;
    public VelocityTracker velocityTracker;

    public float dx;
    public float dy;
    public float downX;
    public float downY;
    public float offsetX;
    public boolean intercepting;
    public GestureDetector gestureDetector;

    private static class SlideHandler extends Handler {
        public WeakReference<Slider> sliderRef;

        public SlideHandler(Slider slider) {
            sliderRef = new WeakReference<>(slider);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Slider slider = sliderRef.get();
            switch (msg.what) {
                case 0:
                    if (slider != null) {
                        // The redraw makes the framework call computeScroll again, which steps the
                        // Scroller; once the slider is collected the message does nothing.
                        slider.invalidate();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    public void setOnClickListener(ClickCallback callback) {
    }


    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Static accessors for code outside the class; the setters return what they store.
     */
    public static boolean setSuppressSnap(Slider slider, boolean suppressSnap) {
        slider.suppressSnap = suppressSnap;
        return suppressSnap;
    }

    public static List titlesOf(Slider slider) {
        return slider.titles;
    }

    public static Scroller scrollerOf(Slider slider) {
        return slider.scroller;
    }

    public static int targetIndexOf(Slider slider) {
        return slider.targetIndex;
    }

    public static int setTargetIndex(Slider slider, int targetIndex) {
        slider.targetIndex = targetIndex;
        return targetIndex;
    }

    public static Scroller setScroller(Slider slider, Scroller scroller) {
        slider.scroller = scroller;
        return scroller;
    }

    public static interface OnSlideListener {
    }

    public static interface ClickCallback {
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Back is allowed while any offset remains, forward while scrollX is below the last page
        // start: with width 1080 and three titles, forward stops at 2160. Direction 0 gives false.
        boolean result = false;
        if (direction < 0) {
            if (this.scrollX <= 0) {
                result = false;
            } else {
                result = true;
            }
        } else if (direction > 0) {
            int scrollX = this.scrollX;
            int childSize = titles.size() - 1;
            if (scrollX >= getWidth() * childSize) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void computeScroll() {
        if (this.handler == null) {
            this.handler = new SlideHandler(this);
        }

        if (this.scroller != null) {
            //滚动尚未结束
            if (this.scroller.computeScrollOffset()) {
                // Truncating scrollX / width gives the page the offset lies in; a change is
                // reported only when the offset sits exactly on that page's start, so at width
                // 1080 an offset of 2160 reports page 2 but 2000 reports nothing.
                int scrollX = (int) (this.scrollX * 1.0F / (float) this.getWidth());

                // Both branches report onPageSelected(old, new) before currentIndex changes, one
                // moving forward and one back.
                if (scrollX > this.currentIndex && this.scrollX * 1.0F == (float) (this.getWidth() * scrollX)) {
                    if (this.listener != null) {
                        ((PagerSliderCallback) this.listener)
                                .onPageSelected(this.currentIndex, scrollX, this);
                    }
                    this.currentIndex = scrollX;
                }

                if (scrollX < this.currentIndex && this.scrollX * 1.0F == (float) (this.getWidth() * scrollX)) {
                    if (this.listener != null) {
                        ((PagerSliderCallback) this.listener)
                                .onPageSelected(this.currentIndex, scrollX, this);
                    }
                    this.currentIndex = scrollX;
                }

                // The position is updated after the page check, so the check above uses the
                // previous frame's offset and the progress below the new one.
                this.scrollX = this.scroller.getCurrX();
                if (this.listener != null) {
                    // Pixels past the current page start. With width 1080, page 1 and scrollX
                    // 1620 this is 540, giving a progress of 0.5.
                    int width = this.scrollX - this.getWidth() * this.currentIndex;//当前页内的偏移量
                    float progress = width * 1.0F / this.getWidth();
                    ((PagerSliderCallback) this.listener)
                            .onPageScrolled(this.currentIndex, progress, width);
                }
                //继续刷新
                this.handler.sendEmptyMessageDelayed(0, 50L);
            } else {
                // With the Scroller done, the offset snaps to its final x and a page change is
                // reported if it ends on a different page start.
                float scrollX = (float) (this.scrollX = (int) this.scroller.getFinalX());
                int index = (int) (scrollX / (float) this.getWidth());

                if (scrollX == (float) (this.getWidth() * index) && this.currentIndex != index) {
                    if (this.listener != null) {
                        ((PagerSliderCallback) this.listener)
                                .onPageSelected(this.currentIndex, index, this);
                    }
                    this.currentIndex = index;
                }

                // Dropping the Scroller makes later computeScroll calls return without work, which
                // ends the 50 ms redraw chain.
                this.scroller = null;
            }
        }

    }

    public int getCurrentItem() {
        return this.currentIndex;
    }

    public OnSlideListener getListener() {
        return this.listener;
    }

    public List<String> getTitles() {
        return this.titles;
    }

    //在没有触发滑动之前，该函数一直被执行
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //添加跟踪点
        if (velocityTracker == null) {
            // Obtained lazily on either touch path and recycled on release or cancel.
            velocityTracker = VelocityTracker.obtain();//初始化跟踪器
        }

        velocityTracker.addMovement(ev);//将事件添加至跟踪器。

        float x = ev.getX();
        float y = ev.getY();


        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.gestureDetector.onTouchEvent(ev);
                downX = x;
                downY = y;
                startX = x;
                lastX = x;
                // Each gesture starts unclaimed; only a move can set intercepting.
                intercepting = false;
                break;

            case MotionEvent.ACTION_MOVE:
                dx = x - downX;
                dy = y - downY;

                // -dx maps finger movement to scroll direction: dragging right (dx > 0) asks
                // whether the slider can move back toward page 0, and the same direction is
                // checked on the children under the down point.
                boolean _canScrollHorizontally = canScrollChild(this, false, this.dx, this.downX, this.downY);

                //水平移动超过阈值、子控件不能滚动且自身能滚动时拦截
                intercepting = Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > touchSlop
                        && !_canScrollHorizontally && this.canScrollHorizontally((int) (-this.dx));
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return intercepting;
    }

    /**
     * Hit-tests children from the topmost down, moving the point into each child's coordinates,
     * and recurses; it is true if any view below the point can scroll horizontally in the
     * direction given by -nowDiffX. The outer call passes checkV false, so the slider's own
     * scrollability never counts, only that of its descendants.
     */
    public boolean canScrollChild(View parent, boolean checkV, float nowDiffX, float touchStartX, float touchStartY) {
        if (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            int scrollX = parent.getScrollX();
            int scrollY = parent.getScrollY();
            int childCount = parentGroup.getChildCount();

            for (int i = childCount - 1; i >= 0; i--) {
                View child = parentGroup.getChildAt(i);
                // The parent's scroll is added because child bounds are in the parent's scrolled
                // content coordinates.
                float posX = touchStartX + scrollX;
                float posY = touchStartY + scrollY;

                if (posX >= child.getLeft() && posX < child.getRight()
                        && posY >= child.getTop() && posY < child.getBottom()) {
                    float offsetX = posX - child.getLeft();//触摸点相对子控件的坐标
                    float offsetY = posY - child.getTop();
                    if (canScrollChild(child, true, nowDiffX, offsetX, offsetY)) {
                        return true;
                    }
                }
            }
        }

        return ViewCompat.canScrollHorizontally(parent, (int) -nowDiffX) && checkV;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout re-aligns the offset to the current page start, so a width change keeps the
        // offset on that page and drops any partial drag.
        this.scrollX = this.getWidth() * this.currentIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the slider keeps receiving the gesture it got.
        super.onTouchEvent(event);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        this.gestureDetector.onTouchEvent(event);
        int action = event.getAction();

        // Action codes 0, 1 and 2 are down, up and move.
        switch (action) {
            case 0:
                this.startX = event.getX();
                this.lastX = event.getX();
                this.startY = event.getY();//获取开始滑动的坐标
                break;
            case 1:
                this.offsetX = event.getX() - this.startX;//抬起时相对按下位置的水平偏移
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);//计算每秒的速度
                int velocityX = (int) velocityTracker.getXVelocity();//水平方向的速度
                if (!this.suppressSnap) {
                    // Counting from targetIndex means a release during an unfinished settle moves
                    // on from the page being settled to.
                    int targetIndex = this.targetIndex;
                    int titleCount = 0;

                    if (this.titles != null) {
                        titleCount = this.titles.size();
                    }


                    //速度足够大时按方向翻页，否则偏移超过半屏才翻页
                    if (Math.abs(velocityX) > 300) {
                        // A release faster than 300 px/s moves one page against the finger's
                        // direction: positive velocity, a finger moving right, goes back, negative
                        // goes forward, within 0 and the last title.
                        if (velocityX > 0 && targetIndex > 0) {
                            --targetIndex;
                        } else if (velocityX < 0 && targetIndex < titleCount - 1) {
                            ++targetIndex;
                        }
                    } else if (this.offsetX > getWidth() / 2 && targetIndex > 0) {
                        // A slow release needs more than half a width: rightward goes back one
                        // page, and the next branch sends leftward forward, so at width 1080 a
                        // drag of -600 passes -540 and advances.
                        --targetIndex;
                    } else if (this.offsetX < 0.0F && this.offsetX < -getWidth() / 2 && targetIndex < titleCount - 1) {
                        ++targetIndex;
                    }

                    this.targetIndex = targetIndex;
                    // Called even when the target is unchanged, so a short drag springs back to
                    // the start of its page.
                    this.scrollToPage(targetIndex);//滚动到估算出的目标页
                }

                this.suppressSnap = false;

                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                float x = event.getX();
                float y = event.getY();

                if (Math.abs(this.startY - y) > this.touchSlop) {
                } else if (Math.abs(this.startX - x) > this.touchSlop) {
                } else {
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // The gesture was taken over mid-drag; settle back onto the target page.
                if (!this.suppressSnap) {
                    this.scrollToPage(this.targetIndex);
                }
                this.suppressSnap = false;

                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case 2:
                x = event.getX();//记录滑动的坐标的横坐标
                // diffX is the move since the last event, positive when the finger goes left,
                // which pushes the offset toward later pages.
                float diffX = this.lastX - x;
                int titleCount = this.titles.size();
                //到达边界时不再滚动
                if (this.scrollX >= this.getWidth() * (titleCount - 1) && diffX > 0 ||
                        this.scrollX <= 0 && diffX < 0) {
                    diffX = 0.0F;
                }
                // A lastX of 0 counts as no previous point, so that move only records x.
                if (this.lastX != 0.0F) {
                    // The int cast drops any fractional part of each move.
                    this.scrollX = (int) ((float) this.scrollX + diffX);

                    if (this.listener != null) {
                        // Relative to currentIndex, so dragging back past the page start gives a
                        // negative value: 270 px back at width 1080 is -0.25.
                        int width = this.scrollX - this.getWidth() * this.currentIndex;//当前页内的偏移量
                        float progress = width * 1.0F / (float) this.getWidth();//进度计算
                        ((PagerSliderCallback) this.listener)
                                .onPageScrolled(this.currentIndex, progress, width);
                    }
                }

                this.lastX = x;//更新最后记录值
        }

        return true;
    }

    /**
     * Jumps without animation: onPageSelected(old, new) is called first, even when the index is
     * the same, then the offset and both indices move to the page; nothing is invalidated here.
     */
    public void setCurrentItem(int currentItem) {
        int index = this.currentIndex;
        if (this.listener != null) {
            ((PagerSliderCallback) this.listener)
                    .onPageSelected(index, currentItem, this);
        }
        this.scrollX = currentItem * this.getWidth();
        this.currentIndex = currentItem;
        this.targetIndex = currentItem;
    }

    public void setListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    /**
     * Any running Scroller is aborted and replaced, so the last call wins.
     */
    public void scrollToPage(int pageIndex) {
        this.targetIndex = pageIndex;
        if (this.scroller != null && !this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }

        Scroller scroller = new Scroller(this.getContext());
        this.scroller = scroller;

        //从当前位置滚动到目标页
        int dx = pageIndex * this.getWidth() - this.scrollX;
        // A 100 ms scroll from the current offset to the page start: from 1300 to page 1 at width
        // 1080, dx is 1080 - 1300 = -220.
        this.scroller.startScroll(this.scrollX, 0, dx, 0, 100);
        // Invalidating starts the computeScroll cycle that steps this Scroller.
        this.invalidate();
    }
}
