/*
 * A RecyclerView that snaps its scrolling to whole pages, each page being the view's own width or
 * height and holding itemCountInOnePage items. Every touch goes to a GestureDetector whose fling
 * callback estimates the current pixel offset with getTotalScroll, picks a page with
 * calcTargetPage and smooth-scrolls to an item on that page. When scrolling goes idle,
 * onScrollStateChanged either snaps a plain drag to the nearest page or, if already aligned, calls
 * notifyPageChange. notifyPageChange updates currentPage, reports it to the CustomListener and may
 * ask once for more data, using the direction of the last finger move. Orientation is read only in
 * setLayoutManager, so the manager must be set through it before paging works.
 */
package com.obvetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.R;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RCVPageHori extends RecyclerView {

    /**
     * Fed every event in onTouchEvent; only the fling callback is overridden.
     */
    GestureDetector gestureDetector;
    private CustomListener customListener;
    /**
     * Items per page, used as a divisor in notifyPageChange, so zero would throw
     * ArithmeticException.
     */
    private int itemCountInOnePage=1;
    private int currentPage=0;
    private boolean horizontal;
    /**
     * True once a fling has started a smooth scroll; cleared on each ACTION_DOWN. While it is
     * true, the idle callback reports the page instead of realigning.
     */
    private boolean flinging=false;
    private float lastPos;//上一次处理的touch位置,用于计算偏移量
    /**
     * Latest single move step along the scroll axis; negative means the finger moved left or up,
     * which advances the content.
     */
    private float deltaPos;
    /**
     * Set false by notifyPageChange after a load request and never set back to true in this class,
     * so onLoadMore fires at most once.
     */
    private boolean canLoadMore=true;

    /**
     * onPageChange gets the page of the first visible item; onLoadMore(true) means near the end,
     * false near the start.
     */
    public interface CustomListener{
        void onPageChange(int page);
        void onLoadMore(boolean forward);
    }
    public RCVPageHori(Context context,AttributeSet attrs) {
        super(context,attrs, R.attr.recyclerViewStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
        gestureDetector=new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Use the velocity along the scroll axis only.
                float velocity=velocityX;
                if (!horizontal){
                    velocity=velocityY;
                }
                int total=getTotalScroll();
                int targetPage=calcTargetPage(total,velocity);

                // Pixel offset where the target page starts, e.g. width 1080 and page 2 give 2160;
                // equal to total means already aligned.
                int scrollDistance=(horizontal?getWidth():getHeight())*targetPage;
                if (scrollDistance!=total) {
                    flinging=true;
                    // Moving forward (negative velocity) targets the page's last item, otherwise
                    // its first, because smoothScrollToPosition scrolls only until that item
                    // shows. E.g. 3 per page, page 2, forward gives position 8.
                    int position=targetPage*itemCountInOnePage+(velocity<0?(itemCountInOnePage-1):0);
                    smoothScrollToPosition(position);
                }else{
                    notifyPageChange();
                }
                return true;
            }
        });
    }

    /**
     * Estimates the scroll offset assuming equal-size items: the index of the first visible row or
     * column times the item size, minus the child's left or top, which is zero or negative when it
     * is partly off screen. E.g. horizontal linear, first visible 4, width 270, left -100 gives
     * 1180. The grid check comes first because GridLayoutManager extends LinearLayoutManager; with
     * no known manager or no view the result is 0.
     */
    private int getTotalScroll(){
        int total=0;
        LayoutManager layoutManager=getLayoutManager();
        if (layoutManager instanceof GridLayoutManager){
            if (horizontal){
                int firstVisiblePosition= ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View childView=layoutManager.findViewByPosition(firstVisiblePosition);
                if (childView!=null) total=(firstVisiblePosition/((GridLayoutManager) layoutManager).getSpanCount())*childView.getWidth()-childView.getLeft();
            }else{
                int firstVisiblePosition= ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View childView=layoutManager.findViewByPosition(firstVisiblePosition);
                if (childView!=null) total=(firstVisiblePosition/((GridLayoutManager) layoutManager).getSpanCount())*childView.getHeight()-childView.getTop();
            }
        }else if (layoutManager instanceof LinearLayoutManager){
            if (horizontal){
                int firstVisiblePosition=((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View childView=layoutManager.findViewByPosition(firstVisiblePosition);
                if (childView!=null) total=firstVisiblePosition*childView.getWidth()-childView.getLeft();
            }else{
                int firstVisiblePosition= ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View childView=layoutManager.findViewByPosition(firstVisiblePosition);
                if (childView!=null) total=firstVisiblePosition*childView.getHeight()-childView.getTop();
            }
        }

        return total;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Reset first so a manager of another type counts as vertical.
        horizontal=false;
        if (layout instanceof GridLayoutManager){
            horizontal= ((GridLayoutManager) layout).getOrientation()== RecyclerView.HORIZONTAL;
        }else  if (layout instanceof LinearLayoutManager ){
            horizontal= ((LinearLayoutManager) layout).getOrientation()== RecyclerView.HORIZONTAL;
        }
    }
    //计算应该定位到的页面
    private int calcTargetPage(int total,float velocity){
        // pages is the offset in page units; its integer part is the page at the start and margin
        // how far into the next one. Below half it stays unless a fast forward fling (velocity at
        // or under -500) advances it; at half or more it advances unless a fast backward fling
        // (500 or more) holds it. E.g. width 1000, total 1300: velocity -800 gives page 2,
        // velocity 0 gives page 1.
        int targetPage;
        float pages;
        if (horizontal){
            pages=total*1.0f/getWidth();
        }else{
            pages=total*1.0f/getHeight();
        }
        targetPage=(int)pages;
        float margin=pages-targetPage;
        if (margin<0.5f){//快速地要到后一页
            if (velocity<0 && Math.abs(velocity)>=500){
                targetPage++;
            } //速度不快，还是近的优先
        }else if(margin==1){//刚好在一个页面点上
            //分快速滑动和回退滑动
            if (velocity<0) {
                if (Math.abs(velocity)>=500) targetPage++;
            }else{
                if (Math.abs(velocity)>=500) targetPage--;
            }
        }else{//超过半页
            if (velocity<0 || Math.abs(velocity)<500) targetPage++;//除非快速回退，否则到下一页
        }
        return targetPage;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction()==MotionEvent.ACTION_DOWN) {
            // Reset here as well because a down that a child consumes may never reach
            // onTouchEvent.
            flinging=false;
        }
        //按下时如果仍处于拖动状态，先停止滚动
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getScrollState() == 1) stopScroll();
        return super.onInterceptTouchEvent(ev);
}

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector sees every event before RecyclerView handles it, so a fling is detected
        // from the whole gesture.
        gestureDetector.onTouchEvent(e);
        float pos=0.0f;
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // -1 marks that no gesture is being tracked; ACTION_UP sets it.
                if (lastPos==-1) {
                    lastPos=horizontal?e.getX():e.getY();
                }
                if (horizontal){pos=e.getX();}else{pos=e.getY();}
                // E.g. x going from 500 to 480 gives -20, a forward move.
                deltaPos=pos-lastPos;
                lastPos=pos;
                break;
            case MotionEvent.ACTION_UP:lastPos=-1;break;
            case MotionEvent.ACTION_DOWN:
                flinging=false;
                if (lastPos==-1) {
                    lastPos=horizontal?e.getX():e.getY();
                }
                break;

        }
        return super.onTouchEvent(e);
    }

    public void setCustomListener(CustomListener l){this.customListener=l;}



    /**
     * Empty body, so nothing runs per scroll step; page logic runs only when scrolling goes idle.
     */
    @Override
    public void onScrolled(int dx, int dy) {

    }

    private void notifyPageChange(){
        //通知页码变化
        int size=0;
        int firstVisiblePosition=0;
        LayoutManager layoutManager=getLayoutManager();
        if (layoutManager instanceof GridLayoutManager){
            size=layoutManager.getItemCount();
            // The first fully visible item is preferred so a partly visible item of the previous
            // page is not counted; if none is fully visible, the first visible item is used.
            firstVisiblePosition=((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            if (firstVisiblePosition==RecyclerView.NO_POSITION) {
                firstVisiblePosition=((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
        }else if (layoutManager instanceof LinearLayoutManager ){
            size=layoutManager.getItemCount();
            firstVisiblePosition= ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition();
            if (firstVisiblePosition==RecyclerView.NO_POSITION) {
                firstVisiblePosition=((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
        }
        // E.g. first visible 7 with 3 per page gives page 2.
        currentPage=firstVisiblePosition/itemCountInOnePage;
        if (customListener!=null) customListener.onPageChange(currentPage);
        if (customListener!=null && canLoadMore){
            // Forward when the first visible item is within the last 10 and the last move was
            // forward; backward when it is at index 2 or less and the last move was backward. E.g.
            // size 50, position 41, deltaPos -12 requests forward.
            if ((firstVisiblePosition>=(size-10)) && (deltaPos<0) ){
                canLoadMore=false;
                customListener.onLoadMore(true);
            }else if((firstVisiblePosition<=2)&&(deltaPos>0)){
                canLoadMore=false;
                customListener.onLoadMore(false);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state==RecyclerView.SCROLL_STATE_IDLE){
            // A plain drag release snaps to the nearest page (velocity 0); after a fling, idle
            // means the fling's scroll has ended, so only the page is reported.
            if (!flinging) {
                int total=getTotalScroll();
                int targetPage=calcTargetPage(total,0);
                int alignedScrollDistance=(horizontal?getWidth():getHeight())*targetPage;
                if (alignedScrollDistance!=total){
                    //滚动没有对齐，那么将它对齐
                    int position=targetPage*itemCountInOnePage+(alignedScrollDistance>total?(itemCountInOnePage-1):0);
                    smoothScrollToPosition(position);
                }else{
                    notifyPageChange();//对齐的话,负责通知界面去调
                }
            }else{
                notifyPageChange();
            }
        }
    }

    public void setItemCountInOnePage(int cnt){
        this.itemCountInOnePage=cnt;
    }
    public int getCurrentItem(){
        return currentPage;
    }
    /**
     * Only stores the value without scrolling; the next notifyPageChange overwrites it.
     */
    public void setCurrentItem(int page){
        currentPage=page;
    }
}
