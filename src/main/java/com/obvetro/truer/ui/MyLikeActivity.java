/*
 * Shows a paged list of MyLike records in a RecyclerView whose first row is a header. onCreate
 * builds the title bar and the list, then submits a FetchThread to a single-thread executor. That
 * thread asks ApiClient for a page for the current userId and posts the result to ActivityHandler
 * on the UI thread. The handler appends the page to the shared likes list, then creates
 * MyLikeAdapter or notifies it of the inserted range, and updates the ScrollTracker's enabled and
 * idle flags that gate further loads. Because headerCount is added to every list index, adapter
 * position p shows likes.get(p - 1).
 */
package com.obvetro.truer.ui;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.ui.callbacks.MyLikeLoadMoreListener;
import app.ui.callbacks.MyLikeFollowClickListener;
import app.ui.callbacks.MyLikeResumeClickListener;
import app.util.UiHelper;
import app.util.ApiException;
import app.util.ScrollTracker;
import app.util.ApiClient;

import com.obvetro.model.MyLike;
import com.obvetro.truer.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyLikeActivity extends BaseFragmentActivity{

    private RecyclerView recyclerView;

    private TextView titleView;

    private ExecutorService executor;
    /**
     * Built in onCreate, so it uses the UI thread's looper and handleMessage runs where the
     * RecyclerView may be changed.
     */
    private ActivityHandler handler;
    private MyLikeAdapter adapter;

    /**
     * Holds every page received so far, in arrival order. The handler appends to it and the
     * adapter reads it on the UI thread.
     */
    private List<MyLike> likes;
    /**
     * Number of rows before the first like. It offsets adapter positions from list indexes in
     * getItemCount, onBindViewHolder and notifyItemRangeInserted.
     */
    private int headerCount = 1;
    /**
     * FetchThread passes this to getMyLikeList. setUserId can change it before the next fetch
     * runs.
     */
    private Long userId = 0L;

    private ImageView portraitView;

    /**
     * The handler sets enabled to false after an empty page and sets idle back to true after every
     * response.
     */
    private ScrollTracker loadMoreHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mylike);
        super.onCreate(savedInstanceState);

        // The handler holds the activity only weakly. However, it is a non-static inner class, so
        // it also reaches the outer fields directly.
        handler = new ActivityHandler(this);
        userId = 0L;

        // A single thread means queued fetches run one after another, so two pages never reach the
        // handler out of order.
        executor = Executors.newSingleThreadExecutor();

        likes = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_mylike);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));


        loadMoreHelper = new ScrollTracker();
        // The listener receives this activity so that further pages can be started when the list
        // scrolls.
        loadMoreHelper.attachTo(recyclerView, new MyLikeLoadMoreListener(this));

        titleView = (TextView) findViewById(R.id.tv_title);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_title);
        portraitView = new ImageView(this);
        // The portrait is a 35dp square placed right of the title. topMargin below is 30 raw
        // pixels, not dp.
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(AppCompatDelegateImpl.Helpers.dp2px(35.0F), AppCompatDelegateImpl.Helpers.dp2px(35.0F));
        imageParam.addRule(RelativeLayout.RIGHT_OF, R.id.tv_title);
        imageParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageParam.leftMargin = AppCompatDelegateImpl.Helpers.dp2px(20.0F);
        imageParam.topMargin = 30;
        portraitView.setId(R.id.iv_portrait);
        portraitView.setLayoutParams(imageParam);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.resume_moments);
        // The shadow adds 5dp on each side, so the bitmap grows by 10dp in both dimensions before
        // the view scales it into 35dp. addBlurShadow recycles the decoded bitmap, so it must not
        // be used after this call.
        Bitmap newIcon = addBlurShadow(bitmap, AppCompatDelegateImpl.Helpers.dp2px(5.0F), Color.WHITE);
        portraitView.setImageBitmap(newIcon);
        relativeLayout.addView(portraitView);
        titleView.setText(R.string.mylike_title);

        // Starts the first page load as soon as the views exist.
        executor.execute(new MyLikeActivity.FetchThread());

    }

    @Override
    protected void onDestroy() {
        // shutdown rejects new fetches but lets a running one finish, and that fetch still posts
        // its message to the handler.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * This is never started as a thread of its own. The executor only calls run, so the work
     * happens on the executor's thread.
     */
    public class FetchThread extends Thread {



        @Override
        public void run() {
            // Thread.run does nothing here because this thread was built without a Runnable.
            super.run();


            // A fresh message has what 0 and obj null. These defaults are what the handler sees
            // when the request fails with the no-more message.
            Message msg = handler.obtainMessage();


            try{
                // userId is read when this runs, not when the task was submitted.
                List<MyLike> likeList = ApiClient.getInstance().getMyLikeList(userId);
                msg.what = 0;
                msg.obj = likeList;

            }catch (ApiException e){
                // getString is read from resources on the worker thread. Only an exception whose
                // message equals that string counts as the end of the list.
                if (!getString(R.string.if_no_more_moment).equals(e.getMessage()))
                    msg.what = 1;
                e.printStackTrace();
            }

            // The message is sent even when the request throws. A failure carries what 1, which the
            // handler treats as a failed page that may be requested again; the no-more answer for
            // an empty page keeps what 0 and a null obj, which ends loading.
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns a new bitmap with the original centred on a blurred outline in shadowColor. Each
     * side is padded by blurRadius. For example, a 100x100 source with radius 10 gives a 120x120
     * result.
     */
    public static Bitmap addBlurShadow(Bitmap originBitmap, int blurRadius, int shadowColor) {
        // A negative radius falls back to 20 pixels.
        if (blurRadius < 0) {
            blurRadius = 20;
        }

        // With zero padding there is nothing to draw. The original is returned and is not
        // recycled.
        if (blurRadius == 0) {
            return originBitmap;
        }

        Paint outerBlurPaint = new Paint();
        outerBlurPaint.setColor(shadowColor);
        outerBlurPaint.setAntiAlias(true);
        outerBlurPaint.setFilterBitmap(true);
        outerBlurPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));

        // The padding is added on both sides, hence twice the radius.
        int outerWidth = originBitmap.getWidth() + blurRadius * 2;
        int outerHeight = originBitmap.getHeight() + blurRadius * 2;
        Bitmap resultBitmap = Bitmap.createBitmap(outerWidth, outerHeight, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultBitmap);

        // First pass: only the source's alpha mask is drawn, in the paint colour with a SOLID
        // blur. This paints the opaque shape plus a soft halo outside it.
        resultCanvas.drawBitmap(originBitmap.extractAlpha(), blurRadius, blurRadius, outerBlurPaint);
        // Second pass: SRC_ATOP draws the real pixels only where the first pass left coverage, at
        // the same offset, so the original sits on top of its shadow.
        outerBlurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        resultCanvas.drawBitmap(originBitmap, blurRadius, blurRadius, outerBlurPaint);
        // The input is recycled here, so callers must treat the passed bitmap as consumed.
        originBitmap.recycle();
        System.gc();
        return resultBitmap;
    }

    /**
     * Turns FetchThread results into list updates. what 0 carries a page (possibly null or empty)
     * and what 1 marks a failed request.
     */
    private class ActivityHandler extends Handler {

        WeakReference<MyLikeActivity> activityRef;

        ActivityHandler(MyLikeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MyLikeActivity activity = activityRef.get();

            switch (msg.what) {


                case 0:
                    // Both cases lock on the same interned string literal, so updates to the
                    // tracker flags from these two branches do not interleave.
                    synchronized ("SYN_HAS_MORE") {
                        List<MyLike> likes = (List<MyLike>)msg.obj;

                        // A null obj (the no-more answer) and an empty list are handled the same
                        // way.
                        if (likes != null && likes.size() > 0) {

                            // First non-empty page: the list is filled before the adapter exists,
                            // so the first getItemCount already sees the header plus every row.
                            if(adapter == null){
                                MyLikeActivity.this.likes.addAll(likes);
                                adapter = new MyLikeAdapter();
                                recyclerView.setAdapter(activity.adapter);
                            }else{
                                int lastCount = MyLikeActivity.this.likes.size();
                                MyLikeActivity.this.likes.addAll(likes);
                                // Later pages insert after the existing rows. With 10 likes
                                // already shown and 5 new ones, rows 11 to 15 are inserted,
                                // because position 0 is the header.
                                adapter.notifyItemRangeInserted(lastCount + headerCount, likes.size());
                            }
                        } else {
                            // an empty page means there is nothing more to load
                            activity.loadMoreHelper.enabled = false;
                        }

                        // Set after every successful response so that the tracker may ask for the
                        // next page again.
                        activity.loadMoreHelper.idle = true;
                    }
                    break;
                case 1:
                    synchronized ("SYN_HAS_MORE") {
                        activity.loadMoreHelper.idle = true;
                    }
                    break;
            }
        }
    }

    /**
     * Row 0 uses the header layout and every other row uses item_mylike. The adapter reads the
     * outer likes list and headerCount directly.
     */
    public class MyLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final MyLikeActivity activity = MyLikeActivity.this;

        @Override
        public int getItemCount() {
            // An empty list shows no header either. Otherwise 3 likes give 4 rows.
            if(likes.size() == 0){
                return 0;
            }
            int itemCount = headerCount + likes.size();
            return itemCount;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;


            // Only view type 10 builds a header. Any other type falls to the item layout.
            switch(viewType){
                case 10:
                    var headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.recycler_moment_fragment_head, parent,false);
                    holder = new HeaderViewHolder(headView);
                    var strok = AppCompatDelegateImpl.Helpers.dp2px(1.0F);
                    var cornorDrawable = UiHelper.createOutlinedCircle(0xEEFFFFFF, strok);
                    // The header's four outline views are styled once, when the holder is created,
                    // from the list size at that moment. Sizes 1 to 3 hide the unused views, and 4
                    // or more outline all four.
                    if(likes.size() == 0){
                        ((HeaderViewHolder)holder).getViewOne().setVisibility(View.GONE);
                        ((HeaderViewHolder)holder).getViewTwo().setVisibility(View.GONE);
                        ((HeaderViewHolder)holder).getViewThree().setVisibility(View.GONE);
                        ((HeaderViewHolder)holder).getViewFour().setVisibility(View.GONE);
                    }else if(likes.size() == 1){
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        ((HeaderViewHolder)holder).getViewOne().setBackground(cornorDrawable);
                        ((HeaderViewHolder)holder).getViewTwo().setVisibility(View.GONE);
                        ((HeaderViewHolder)holder).getViewThree().setVisibility(View.GONE);
                        ((HeaderViewHolder)holder).getViewFour().setVisibility(View.GONE);
                    }else if(likes.size() == 2){
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        ((HeaderViewHolder)holder).getViewOne().setBackground(cornorDrawable);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        ((HeaderViewHolder)holder).getViewTwo().setBackground(cornorDrawable);
                        ((HeaderViewHolder)holder).getViewThree().setVisibility(View.GONE);
                        ((HeaderViewHolder)holder).getViewFour().setVisibility(View.GONE);
                    }else if(likes.size() == 3){
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        ((HeaderViewHolder)holder).getViewOne().setBackground(cornorDrawable);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        ((HeaderViewHolder)holder).getViewTwo().setBackground(cornorDrawable);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        ((HeaderViewHolder)holder).getViewThree().setBackground(cornorDrawable);
                        ((HeaderViewHolder)holder).getViewFour().setVisibility(View.GONE);
                    }else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        ((HeaderViewHolder)holder).getViewOne().setBackground(cornorDrawable);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        ((HeaderViewHolder)holder).getViewTwo().setBackground(cornorDrawable);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        ((HeaderViewHolder)holder).getViewThree().setBackground(cornorDrawable);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        ((HeaderViewHolder)holder).getViewFour().setBackground(cornorDrawable);
                    }
                    // The follow text is black when idle and a faint black while pressed.
                    ColorStateList buttonTextColor = UiHelper.createColorStateList(
                            0xFF000000, 0x22000000,
                            android.R.attr.state_pressed);
                    ((HeaderViewHolder) holder).getFollowText().setTextColor(buttonTextColor);

                    // The header background is a translucent grey rounded rectangle with a 20dp
                    // corner radius.
                    int fillColor = 0x16000000;
                        float cornorHeight = AppCompatDelegateImpl.Helpers.dp2px(20.0F);
                    var buttonDrawable = UiHelper.createRoundedDrawable(fillColor, cornorHeight);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    ((HeaderViewHolder) holder).getParentLayout().setBackground(buttonDrawable);
                    break;
                default:
                    var resumeItemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_mylike, parent,false);
                    holder = new ItemViewHolder(resumeItemView);

            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if(position ==0){
                var headerHolder = (HeaderViewHolder)holder;
                if(likes != null){
                    // At most four head images are shown, capped by the number of likes.
                    int totalSize = headerHolder.getHeadImageViews().size();

                    totalSize = Math.min(totalSize, likes.size());

                    for (int i = 0; i < totalSize; i++) {
                        var like = likes.get(i);
                        var poster = like.getHeadImgUrl();
                        // Images fill the slots in reverse order. With 3 likes, like 0 goes to the
                        // third slot, like 1 to the second and like 2 to the first.
                        var imageView = headerHolder.getHeadImageViews().get(totalSize-1-i);

                        int cornerValue = AppCompatDelegateImpl.Helpers.dp2px(13.0F);
                        var requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(cornerValue));
                        Glide.with(MyApplication.instance)
                                .load(poster)
                                .apply(requestOptions)
                                .into(imageView);



                    }
                }

                // A new listener is attached on each bind, replacing the previous one.
                headerHolder.itemView.setOnClickListener(new MyLikeFollowClickListener(this));
            } else {
                // Shifts past the header, so position 1 shows likes.get(0).
                var like = likes.get(position - headerCount);
                var itemHolder = ((ItemViewHolder)holder);
                itemHolder.getNameView().setText(like.getName());
                // This radius is 20 raw pixels, unlike the header's 13dp.
                int cornerValue = (int) 20;
                var requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(cornerValue));
                Glide.with(MyApplication.instance)
                        .load(like.getHeadImgUrl())
                        .apply(requestOptions)
                        .into(itemHolder.getHeadImageView());
                // The create time must match yyyy-MM-dd'T'HH:mm:ss. If it fails to parse, the time
                // view is cleared for this row.
                String rawLikeTime = like.getCreateTime();
                SimpleDateFormat isoFormat = AppCompatDelegateImpl.Helpers.usDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    Long likeTime = isoFormat.parse(rawLikeTime).getTime();
                    itemHolder.getCreateTimeView().setText(AppCompatDelegateImpl.Helpers.timeAgo(likeTime));
                } catch (ParseException e) {
                    itemHolder.getCreateTimeView().setText("");
                    e.printStackTrace();
                }
                // The summary joins age, height and location with " / ", skipping any that are
                // missing. For example, age 28, height 175 and a location give "28 / 175cm /
                // location", and without a birthday the result is "175cm / location".
                String summaryText = "";
                if(like.getBirthday() != null){
                    try {
                        var birth = like.getBirthday();
                        // If the age cannot be computed, the age part is dropped and the rest
                        // still follows.
                        summaryText = String.valueOf(AppCompatDelegateImpl.Helpers.age(birth));
                    }catch (Exception e){
                        summaryText = "";
                        e.printStackTrace();
                    }

                }
                if(like.getTall()!= null){
                    summaryText = (summaryText.isEmpty() ? "" : summaryText + " / ") + like.getTall() + "cm";
                }
                if(like.getRelatedBriefLocation()!= null && !like.getRelatedBriefLocation().isEmpty()){
                    summaryText = (summaryText.isEmpty() ? "" : summaryText + " / ") + like.getRelatedBriefLocation();
                }

                itemHolder.getContentView().setText(summaryText);

                // Every row gets the same translucent fill with square corners.
                var drawable = UiHelper.createRoundedDrawable(0x55CFCBBB, 0.0F);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                itemHolder.getContainerView().setBackground(drawable);

                // Since the header shifts rows by one, position likes.size() is the last row, and
                // its container is made invisible. Other rows are set back to visible because
                // holders are reused.
                if(position == likes.size()){
                    itemHolder.getContainerView().setVisibility(View.INVISIBLE);
                }else {
                    itemHolder.getContainerView().setVisibility(View.VISIBLE);
                }

                // The click listener receives this row's MyLike, so each bind must replace it with
                // the current one.
                holder.itemView.setOnClickListener(new MyLikeResumeClickListener(this,like));
            }



        }



        @Override
        public int getItemViewType(int position) {
            // the first row is the header
            if(position ==0){
                // 10 is the header type that onCreateViewHolder checks for.
                return 10;
            }else {
                return 0;
            }
        }

        /**
         * Looks up the header's views once per holder so that bind and create can reach them
         * without repeated findViewById calls.
         */
        private class HeaderViewHolder extends RecyclerView.ViewHolder{
            private TextView followText;
            private ImageView headImageOne,headImageTwo,headImageThree,headImageFour;
            private RelativeLayout parentLayout;
            private List<ImageView> headImageViews = new ArrayList<>();
            private View viewOne,viewTwo,viewThree,viewFour;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                parentLayout = (RelativeLayout) itemView.findViewById(R.id.ll_parent);
                headImageOne = (ImageView)itemView.findViewById(R.id.iv_one);
                headImageTwo = (ImageView)itemView.findViewById(R.id.iv_two);
                headImageThree = (ImageView)itemView.findViewById(R.id.iv_three);
                headImageFour = (ImageView)itemView.findViewById(R.id.iv_four);
                followText = (TextView)itemView.findViewById(R.id.tv_follow_moment);

                // The list order (one to four) fixes which slot each index refers to in the
                // reversed fill done during binding.
                headImageViews.add(headImageOne);
                headImageViews.add(headImageTwo);
                headImageViews.add(headImageThree);
                headImageViews.add(headImageFour);

                viewOne = itemView.findViewById(R.id.v_one);
                viewTwo = itemView.findViewById(R.id.v_two);
                viewThree = itemView.findViewById(R.id.v_three);
                viewFour = itemView.findViewById(R.id.v_four);
            }

            public TextView getFollowText() {
                return followText;
            }
            public RelativeLayout getParentLayout() {
                return parentLayout;
            }
            public List<ImageView> getHeadImageViews() {
                return headImageViews;
            }

            public View getViewOne() {
                return viewOne;
            }

            public View getViewTwo() {
                return viewTwo;
            }

            public View getViewThree() {
                return viewThree;
            }

            public View getViewFour() {
                return viewFour;
            }
        }
        /**
         * Caches the views of one item_mylike row for reuse across binds.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView headImageView;
            private TextView nameView;
            private TextView createTimeView;
            private View containerView;
            private TextView contentView;


            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);

                containerView = itemView.findViewById(R.id.item_mylike_view);
                headImageView = (ImageView)itemView.findViewById(R.id.item_mylike_head);
                nameView = (TextView)itemView.findViewById(R.id.item_mylike_name);
                createTimeView = (TextView)itemView.findViewById(R.id.item_mylike_creattime);
                contentView = (TextView)itemView.findViewById(R.id.item_mylike_text);

            }

            public TextView getNameView() {
                return nameView;
            }
            public ImageView getHeadImageView() {
                return headImageView;
            }
            public TextView getCreateTimeView() {
                return createTimeView;
            }
            public TextView getContentView() {
                return contentView;
            }
            public View getContainerView() {
                return containerView;
            }

        }

    }

    /**
     * These static accessors expose the executor, the likes list and userId of a given instance to
     * code outside the class.
     */
    public static ExecutorService getExecutor(MyLikeActivity m) { return m.executor; }
    public static List<MyLike> getLikes(MyLikeActivity m) { return m.likes; }

    /**
     * Takes effect on the next FetchThread run, because run reads the field at that time.
     */
    public static void setUserId(MyLikeActivity m, Long v) { m.userId = v; }
}
