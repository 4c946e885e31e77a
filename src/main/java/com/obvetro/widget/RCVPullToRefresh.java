/*
 * A RecyclerView with a pull-to-refresh header that sits at adapter position 0. setAdapter wraps
 * the caller's adapter in HeaderAdapter, which serves the header container first and shifts every
 * real item by one, and the notify methods forward to that wrapper. The header is hidden by a
 * negative top padding equal to its measured height; once a listener is set, onTouchEvent lowers
 * that padding by a third of the finger's pull and moves headState between idle, pulling and
 * ready, and releasing when ready enters the refreshing state and calls onRefresh. stopRefreshing
 * hides the header again, and scrollY, written only through updateScrollY, must be 0 for a pull to
 * begin.
 */
package com.obvetro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.R;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.RecyclerScrollListener;

public class RCVPullToRefresh extends RecyclerView {

    private FrameLayout headerContainer;
    private ProgressBar progressBar;
    private int headState;//0开始下拉，手指离开就刷新；1松手刷新需要更多下拉一点；2正在刷新；3待下拉
    private LinearLayout headLayout;
    /**
     * Measured once in the constructor; used as the hiding offset and as the pull threshold.
     */
    private int headHeight;
    private int scrollY;
    private boolean dragging;
    private boolean refreshEnabled;
    /**
     * Y where the current pull began; all pull distances are measured from it.
     */
    private int startY;
    private OnRefreshListener refreshListener;
    private HeaderAdapter headerAdapter;

    public RCVPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.recyclerViewStyle);

        //加入头部刷新
        headerContainer=(FrameLayout) View.inflate(context, com.obvetro.truer.R.layout.widget_pulltorefreshrcv_head,null);
        headLayout=(LinearLayout) headerContainer.findViewById(com.obvetro.truer.R.id.ll_headView);
        progressBar=(ProgressBar) headerContainer.findViewById(com.obvetro.truer.R.id.pb_loading);
        // Below API 23 the progress bar keeps the layout's own indeterminate drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Drawable drawable=getResources().getDrawable(com.obvetro.truer.R.drawable.widget_pulltorefresh_loading);
            progressBar.setIndeterminateDrawable(drawable);
        }

        int widthSpec = 0;
        int heightSpec;

        // The header is measured by hand because it is not attached yet. Parent spec 0 is
        // UNSPECIFIED, so the width is unconstrained, and height is exact only for a positive
        // layout height, otherwise its natural height.
        ViewGroup.LayoutParams layoutParams = headLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int lpHeight = layoutParams.height;
        if (lpHeight > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        headLayout.measure(widthSpec, heightSpec);

        headHeight=headLayout.getMeasuredHeight();

        // E.g. a 150px header gets top padding -150, moving its contents fully out of view.
        headLayout.setPadding(0,-1*headHeight,0,0);
        addOnScrollListener(new RecyclerScrollListener(this));
        //刚开始的时候不显示刷新
        headState=3;
        // With no listener set, touches go straight to RecyclerView and no pull is tracked.
        refreshEnabled=false;
    }

    /**
     * Returns the value it stores so a caller can use it inline.
     */
    public static int updateScrollY(RCVPullToRefresh refresh, int value) {
        refresh.scrollY = value;
        return value;
    }

    public static FrameLayout getHeaderContainer(RCVPullToRefresh refresh) {
        return refresh.headerContainer;
    }

    public static LinearLayout getHeadLayout(RCVPullToRefresh refresh) {
        return refresh.headLayout;
    }

    /**
     * States 2 and 3 set the padding to fully shown or fully hidden; states 0 and 1 only show the
     * progress bar, their padding being set by onTouchEvent.
     */
    private void updateHeadView(){
        switch (headState){
            case 0:progressBar.setVisibility(VISIBLE);break;
            case 1:progressBar.setVisibility(VISIBLE);break;
            case 2:headLayout.setPadding(0,0,0,0); invalidate();progressBar.setVisibility(VISIBLE);break;
            case 3:headLayout.setPadding(0,-1*headHeight,0,0);invalidate();progressBar.setVisibility(GONE);
        }
    }
    /**
     * Shows the header without calling the listener; while in state 2, moves and releases leave
     * the header alone.
     */
    public void startRefreshing(){
        headState=2;
        updateHeadView();
    }
    public void stopRefreshing(){
        headState=3;
        updateHeadView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the wrapper, so the notify methods below do nothing.
        headerAdapter=adapter==null?null:new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    public void notifyDataChanged(){
        if (headerAdapter!=null) headerAdapter.notifyDataSetChanged();
    }
    public void setOnRefreshListenerHead(OnRefreshListener refreshListener) {
        this.refreshListener=refreshListener;
        refreshEnabled=true;
    }

    /**
     * Positions are in wrapper terms: the header is 0 and inner item i is i+1.
     */
    public void notifyItemChanged(int position){
        if (headerAdapter!=null)headerAdapter.notifyItemChanged(position);
    }
    public void notifyItemRemoved(int position){
        if (headerAdapter!=null)headerAdapter.notifyItemRemoved(position);
    }
    public void notifyItemInserted(int position){
        if (headerAdapter!=null)headerAdapter.notifyItemInserted(position);
    }

    public void notifyItemRangeInserted(int positionStart,int count){
        if (headerAdapter!=null)headerAdapter.notifyItemRangeInserted(positionStart,count);
    }
    public void notifyItemRangeRemoved(int positionStart,int count){
        if (headerAdapter!=null)headerAdapter.notifyItemRangeRemoved(positionStart,count);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an empty array, since getMaxValue reads values[0].
     */
    public static int findMax(RCVPullToRefresh refresh, int[] values) {
        return refresh.getMaxValue(values);
    }

    //取数组中的最大值
    private int getMaxValue(int[] values) {
        int max = values[0];
        for (int value : values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!refreshEnabled){
            return super.onTouchEvent(e);
        }
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A pull starts on down only at the top of the list and when none is in progress.
                if (scrollY==0&&!dragging) {
                    dragging=true;
                    startY=(int)e.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int curY=(int)e.getY();
                // A move can start a pull too, e.g. when the list reaches the top during the
                // gesture.
                if (!dragging && scrollY==0) {
                    dragging=true;
                    startY=curY;
                }
                // The header follows a third of the finger distance, in integer pixels. With
                // headHeight 150: pulling 300px gives 100, state 1, padding -50; pulling 450px
                // gives 150, state 0, padding 0, ready to refresh. Pulling back to the start or
                // above returns to state 3, and falling below the threshold from state 0 returns
                // to state 1.
                if ((headState!=2) && dragging){
                    if (headState==0){
                        if ((((curY-startY)/3)<headHeight)&&(curY-startY)>0){ headState=1;updateHeadView();}else
                            if ((curY-startY)<=0){ headState=3; updateHeadView(); }
                    }
                    if (headState==1){
                        if (((curY-startY)/3)>=headHeight){ headState=0;updateHeadView();}
                            else if ((curY-startY)<=0){ headState=3;updateHeadView();}
                    }
                    // From idle, any downward distance enters the pulling state.
                    if ((headState==3)&&(curY-startY)>0){ headState=1;updateHeadView();}
                    if (headState==1){ headLayout.setPadding(0,((curY-startY)/3)-headHeight,0,0); invalidate();}
                    if (headState==0) {headLayout.setPadding(0,((curY-startY)/3)-headHeight,0,0);invalidate();}
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing while pulling but not ready hides the header; releasing when ready
                // starts refreshing.
                if (headState!=2){
                    if (headState==1){
                        headState=3; updateHeadView();
                    }
                    if (headState==0){  //向下滑，可以触发刷新；否则就啥也不做了
                        headState=2;updateHeadView();
                        if (refreshListener!=null) refreshListener.onRefresh();
                    }
                }
                //抬手后结束本次下拉
                dragging=false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (headState!=2){
                    // A cancelled gesture hides the header unless a refresh is running.
                    headState=3; updateHeadView();
                }
                dragging=false;
                break;
        }
        // The event always reaches RecyclerView, so the list keeps scrolling normally during a
        // pull.
        return super.onTouchEvent(e);
    }


    public interface OnRefreshListener{
        void onRefresh();
    }




    /**
     * Wrapper position p maps to inner position p-1, and view type -1 is reserved for the header,
     * so the inner adapter must not use -1.
     */
    private class HeaderAdapter extends Adapter<ViewHolder> {
        Adapter<ViewHolder> wrappedAdapter;

        public HeaderAdapter(Adapter adapter){
            this.wrappedAdapter=adapter;
        }

        @Override
        public int getItemViewType(int position) {
            if (position==0) return -1; //-1表示头部视图的类型
            return wrappedAdapter.getItemViewType(position-1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType==-1){
                ViewGroup.LayoutParams params = headLayout.getLayoutParams();
                // The header width is set to AppCompatDelegateImpl.Helpers.screenWidth() before
                // its holder is made.
                params.width=AppCompatDelegateImpl.Helpers.screenWidth();
                headLayout.setLayoutParams(params);

                return new HeaderViewHolder(headerContainer);
            }
            return wrappedAdapter.onCreateViewHolder(viewGroup,viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // The header holder has nothing to bind.
            if (position==0) return;    //头部不用管
            wrappedAdapter.onBindViewHolder(viewHolder,position-1);
        }

        @Override
        public int getItemCount() {
            // One extra slot for the header, so the count is at least 1.
            return wrappedAdapter.getItemCount()+1;
        }

        private class HeaderViewHolder extends ViewHolder{
            public HeaderViewHolder(View view) {
                super(view);
            }
        }
    }
}
