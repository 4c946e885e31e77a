/*
 * Shows a paged list of LikeMe entries in a RecyclerView, with a shadowed portrait image added to
 * the title bar. onCreate builds the views, attaches a ScrollTracker with a
 * LikeMeLoadMoreCallback, and queues a first LoadLikeMeThread on a single-thread executor. That
 * task fetches a page for lastId off the main thread and posts it to LikeMeHandler. On the main
 * thread the handler appends the page to items and either creates the adapter or reports the
 * inserted range. An empty or null page turns the tracker's enabled flag off, and both answer
 * kinds set its idle flag back to true. Static accessors at the end give other classes the
 * executor, items, offset, recycler view and a setter for lastId.
 */
package com.obvetro.truer.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.callbacks.LikeMeAvatarCallback;
import app.ui.callbacks.LikeMeClickListener;
import app.ui.callbacks.LikeMeItemClickListener;
import app.ui.callbacks.LikeMeLoadMoreCallback;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.Downloader;
import app.util.FileUtils;
import app.util.ScrollTracker;
import app.util.UiHelper;

import com.obvetro.model.LikeMe;
import com.obvetro.truer.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LikeMeActivity extends BaseFragmentActivity {

    public TextView titleView;
    public ImageView portraitView;
    public RecyclerView recyclerView;

    /**
     * Backing list for the adapter. It is only appended to inside LikeMeHandler on the main
     * thread, and each append is paired with adapter creation or a notify call.
     */
    public List<LikeMe> items;
    public LikeMeAdapter adapter;
    /**
     * Its enabled flag is cleared once a page comes back empty. Its idle flag is set back to true
     * after every answer the handler receives.
     */
    public ScrollTracker loader;
    /**
     * Page key passed to getLikeMeList. It starts at 0, and the only other assignment in this
     * class is through setLastId.
     */
    public Long lastId;
    public ExecutorService executor;
    public LikeMeHandler handler;
    /**
     * Subtracted from the adapter position when binding. Nothing in this class changes it from 0,
     * so positions map straight onto items.
     */
    public int offset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mylike);
        super.onCreate(savedInstanceState);

        lastId = 0l;
        items = new ArrayList<>();
        handler = new LikeMeHandler(this);
        // A single thread means page requests run one at a time, in the order they were queued.
        executor = Executors.newSingleThreadExecutor();

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.likeme_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_mylike);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        RelativeLayout rlTitle = findViewById(R.id.rl_title);

        // The portrait is built in code and placed in the title bar. It is 35dp square, sits right
        // of tv_title and has a 20dp left margin.
        portraitView = new ImageView(this);
        RelativeLayout.LayoutParams portraitParams = new RelativeLayout.LayoutParams(
                AppCompatDelegateImpl.Helpers.dp2px(35f),
                AppCompatDelegateImpl.Helpers.dp2px(35f));
        portraitParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_title);
        portraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        portraitParams.leftMargin = AppCompatDelegateImpl.Helpers.dp2px(20f);
        portraitParams.topMargin = 30;

        portraitView.setId(R.id.iv_portrait);
        portraitView.setLayoutParams(portraitParams);
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.resume_moments);
        // The decoded mipmap is passed through MyLikeActivity.addBlurShadow with a 5dp value and
        // white, and the result is what the view shows.
        Bitmap bitmap2 = MyLikeActivity.addBlurShadow(bitmap1, AppCompatDelegateImpl.Helpers.dp2px(5f), Color.WHITE);

        portraitView.setImageBitmap(bitmap2);
        rlTitle.addView(portraitView);

        loader = new ScrollTracker();
        loader.attachTo(recyclerView, new LikeMeLoadMoreCallback(this));
        // Requests the first page with lastId 0. The tracker is already attached at this point, so
        // later loads can be triggered as soon as the list exists.
        executor.execute(new LoadLikeMeThread());
    }

    @Override
    public void onDestroy() {
        // shutdown refuses new page requests but lets a request already running finish.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Created in onCreate, so handleMessage runs on the main thread. That is where items and the
     * adapter may be touched.
     */
    private class LikeMeHandler extends Handler {
        public WeakReference<LikeMeActivity> activityRef;

        public LikeMeHandler(LikeMeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LikeMeActivity activity = activityRef.get();
            // what 0 carries a page, or a null obj for the no-more answer. what 1 marks a failed
            // request.
            if (msg.what == 0) {
                synchronized ("SYN_HAS_MORE") {
                    List temp = (List) msg.obj;
                    if (temp != null && temp.size() > 0) {
                        // The first non-empty page creates the adapter after filling items, so
                        // getItemCount is already correct when the adapter is attached.
                        if (LikeMeActivity.this.adapter == null) {
                            LikeMeActivity.this.items.addAll(temp);
                            adapter = new LikeMeAdapter();
                            LikeMeActivity.this.recyclerView.setAdapter(activity.adapter);
                        } else {
                            // The old size is the start of the inserted range. For example, 20
                            // items plus a page of 10 gives notifyItemRangeInserted(20, 10).
                            int maxCount = LikeMeActivity.this.items.size();
                            LikeMeActivity.this.items.addAll(temp);
                            LikeMeActivity.this.adapter.notifyItemRangeInserted(maxCount, temp.size());
                        }
                    } else {
                        // A null or empty page stops further loading through the tracker's enabled
                        // flag.
                        activity.loader.enabled = false;
                    }
                    // Re-arming idle after every what 0 answer lets the next load start. This
                    // includes the final empty one.
                    activity.loader.idle = true;
                }
            } else if (msg.what == 1) {
                // A failed request leaves the loader enabled, so a later scroll requests again.
                activity.loader.idle = true;
            }
        }
    }

    public class LoadLikeMeThread extends Thread {

        @Override
        public void run() {
            super.run();
            // A failed request goes out as what 1, and the handler only re-arms loader.idle. The
            // no-more answer for an empty page stays what 0 with a null obj, which ends loading.
            Message msg = handler.obtainMessage();

            try {
                // Runs on the executor thread. Only ApiException is caught below.
                List<LikeMe> temp = ApiClient.getInstance().getLikeMeList(lastId.longValue());

                msg.what = 0;
                msg.obj = temp;
            } catch (ApiException e) {
                e.printStackTrace();
                // When the message matches the no-more string, msg keeps the what value 0 it got
                // from obtainMessage and obj stays null, so no assignment is needed.
                if (!getString(R.string.if_no_more_moment).equals(e.getMessage()))
                    msg.what = 1;
            }
            // Hands the result to the main thread rather than touching items or the adapter here.
            handler.sendMessage(msg);
        }
    }

    public class LikeMeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public LikeMeActivity activity = LikeMeActivity.this;

        @Override
        public int getItemCount() {
            // The count follows items directly, which is why items may only change on the main
            // thread alongside a notify call.
            return LikeMeActivity.this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(LikeMeActivity.this.getApplicationContext())
                    .inflate(R.layout.item_mylike, parent, false);
            RecyclerView.ViewHolder holder = new LikeMeViewHolder(v);
            // Each created holder gets its own selector drawable keyed on the pressed state, so a
            // row's background changes while it is pressed.
            StateListDrawable statebg = UiHelper.createRoundedSelector(0xFFFFFFFF, 0xFFF4F4F4, null, android.R.attr.state_pressed);
            holder.itemView.setBackground(statebg);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final LikeMe m = LikeMeActivity.this.items.get(position - offset);
            LikeMeViewHolder vh = (LikeMeViewHolder)holder;
            vh.nameView.setText(m.getName());

            // The width 400 query suffix is part of the key, so the same avatar requested at
            // another size would be cached as a different file.
            String remoteUrl = m.getHeadImgUrl() + "?x-oss-process=image/resize,w_" + 400;
            File path= FileUtils.getCacheDir("bitmap");
            // The local file name is the md5 of the full remote URL inside the bitmap cache dir.
            // The same URL always maps to the same file, so downloadIfAbsent can reuse it.
            String localUrl = new File(path, AppCompatDelegateImpl.Helpers.md5(remoteUrl)).getAbsolutePath();

            ImageView iv = vh.headView;
            // The callback is given this row's ImageView, so the image lands in whichever view was
            // bound here.
            Downloader.getInstance().downloadIfAbsent(remoteUrl, localUrl, new LikeMeAvatarCallback(this, iv));

            String tm = m.getCreateTime();

            // Expects createTime as yyyy-MM-dd'T'HH:mm:ss with no zone. A mismatch clears timeView.
            SimpleDateFormat f = AppCompatDelegateImpl.Helpers.usDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                Date d = f.parse(tm);
                long milliseconds = d.getTime();
                // The parsed time in epoch milliseconds goes to timeAgo, which supplies the
                // relative text.
                vh.timeView.setText(AppCompatDelegateImpl.Helpers.timeAgo(milliseconds));
            } catch (ParseException e) {
                vh.timeView.setText("");
                e.printStackTrace();
            }

            // Parts are joined with " / ". With no birthday and tall 170 the text is "170cm". A
            // failing birthday conversion leaves the text empty, and the rest is still appended.
            String body = "";
            if (m.getBirthday() != null) {
                try {
                    body = String.valueOf(AppCompatDelegateImpl.Helpers.age(m.getBirthday()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (m.getTall() != null) {
                body = (body.isEmpty() ? "" : body + " / ") + m.getTall() + "cm";
            }
            // An empty location string is skipped just like null. With age 25, tall 170 and
            // location "A" the text is "25 / 170cm / A".
            if (m.getRelatedBriefLocation() != null && !m.getRelatedBriefLocation().isEmpty()) {
                body = (body.isEmpty() ? "" : body + " / ") + m.getRelatedBriefLocation();
            }
            vh.bodyView.setText(body);

            if (position == LikeMeActivity.this.items.size()) {
                vh.contentView.setVisibility(View.INVISIBLE);
            }

            // Listeners are set again on every bind, so a recycled row always points at the item
            // it currently shows.
            vh.headView.setOnClickListener(new LikeMeClickListener(this, m));
            holder.itemView.setOnClickListener(new LikeMeItemClickListener(this));
        }

        /**
         * Looks up the five child views once per inflated row, so binding only sets values.
         */
        public class LikeMeViewHolder extends RecyclerView.ViewHolder {
            public View contentView;
            public ImageView headView;
            public TextView nameView;
            public TextView timeView;
            public TextView bodyView;

            public LikeMeViewHolder(View view) {
                super(view);
                contentView = view.findViewById(R.id.item_mylike_view);
                headView = view.findViewById(R.id.item_mylike_head);
                nameView = view.findViewById(R.id.item_mylike_name);
                timeView = view.findViewById(R.id.item_mylike_creattime);
                bodyView = view.findViewById(R.id.item_mylike_text);
            }
        }
    }

    /**
     * Static accessors over the public fields, for code outside this class.
     */
    public static ExecutorService getExecutor(LikeMeActivity l) { return l.executor; }
    public static List<LikeMe> getItems(LikeMeActivity l) { return l.items; }

    public static int getOffset(LikeMeActivity l) { return l.offset; }
    public static RecyclerView getRecyclerView(LikeMeActivity l) { return l.recyclerView; }
    public static void setLastId(LikeMeActivity l, Long v) { l.lastId = v; }
}
