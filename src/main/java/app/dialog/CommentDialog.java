/*
 * Shows a panel that lists a moment's comments with their loaded replies, and lets the user post
 * comments or replies and toggle likes. Network work runs off the main thread in
 * LoadCommentsThread, LoadMoreThread, SendThread and LikeThread. The first three send a Message
 * whose what code (0 to 6) tells MessageHandler, on the main thread, how to change the adapter
 * list, the title count, the empty view and the send button. The adapter keeps one flat list in
 * which each Comment row is followed by the SubComment rows loaded for it, and every insert
 * position is computed from that layout. When the panel is dismissed, DismissListener is told
 * whether a new top-level comment was posted.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Comment;
import app.model.SubComment;
import app.model.Moment;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.Downloader;
import app.util.FileUtils;
import app.util.KeyboardHeightWatcher;
import app.util.Logger;
import app.util.UiHelper;

import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.DialogFragment;

import com.obvetro.truer.R;
import com.obvetro.widget.IVProgress;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommentDialog extends DialogFragment {
    public float dragOffset;
    public LoadingDialog loadingDialog;
    public Moment moment;
    public ViewDragHelper dragHelper;
    public LinearLayout rootLayout;
    public Activity activity;
    public TextView titleView;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public CommentAdapter adapter;
    public IVProgress progress;
    public EditText inputView;
    public ImageView sendButton;
    public MessageHandler handler;
    /**
     * Set to true only by handler case 4, after a new top-level comment is posted, and passed to
     * dismissListener in onDismiss; replies posted through case 5 leave it unchanged.
     */
    public boolean changed = false;
    /**
     * Reset to true whenever the view is created, and set to false by handler case 0 when a page
     * comes back empty.
     */
    public boolean hasMore = true;
    /**
     * Set back to true by handler case 0 after every page result, whether the page held comments
     * or was empty.
     */
    public boolean loaded = true;
    public ExecutorService executor;
    /**
     * Null means the input posts a comment on the moment; a Comment or SubComment here makes
     * SendThread post a reply instead. Handler case 5 clears it after a reply succeeds.
     */
    public Object replyTarget;//评论或回复

    /**
     * Read from the fragment arguments, defaulting to 0; only a value above 0 makes the first
     * loaded page register a layout listener on the list.
     */
    public int position;
    public KeyboardHeightWatcher keyboardWatcher;
    public float initialTop = -1;

    public DismissListener dismissListener;

    // 页面onAttach
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here. The handler is created before onCreateView starts any thread,
        // so worker results always have a handler to post to.
        activity = (Activity) context;
        handler = new MessageHandler(this);
        loadingDialog = new LoadingDialog(context, false, false);
    }

    // 页面onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialog_fragment);
    }

    // 页面onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must run before the dialog window installs its content, which is
        // why it comes first in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The keyboard starts hidden, and when it opens the window pans instead of resizing, so
        // the panel's layout keeps its size.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A single worker thread runs queued page loads one at a time, in the order they were
        // submitted.
        executor = Executors.newSingleThreadExecutor();
        hasMore = true;
        Bundle args = getArguments();
        // getArguments() must be non-null and hold a Moment under "moment"; otherwise the next
        // line throws NullPointerException on moment.commentCount.
        moment = (Moment) args.getSerializable("moment");
        position = args.getInt("position", 0);

        View view = inflater.inflate(R.layout.dialogf_comment, container);
        //tv标题——评论
        titleView = view.findViewById(R.id.tv_title);
        // The title starts from the count stored on the moment; handler cases 0 and 4 update it
        // later.
        int count = moment.commentCount;
        titleView.setText(activity.getString(R.string.comment_title, String.valueOf(count)));
        //顶部不规则区域事件
        view.findViewById(R.id.v_dismiss).setOnClickListener(new CloseClickListener(this));
        //iv关闭
        ImageView check_album = view.findViewById(R.id.iv_close);
        check_album.setImageDrawable(UiHelper.createStateDrawable(0, 0xFFFFFF, R.mipmap.warning_close, R.mipmap.warning_close, android.R.attr.state_pressed));
        check_album.setOnClickListener(new CloseClickListener(this));
        ((ScrollView) view.findViewById(R.id.sv)).setOnTouchListener(new DragTouchListener(this));
        //父布局
        rootLayout = view.findViewById(R.id.ll_parent);
        //创建拖拽帮助类
        // Sensitivity 10 scales the touch slop to a tenth. Example: 80 becomes 8.
        dragHelper = ViewDragHelper.create(rootLayout, 10f, new DragCallback());
        // Only drags that start at the left edge are tracked as edge drags.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // 设置顶部的title圆角
        RelativeLayout rl_title = view.findViewById(R.id.rl_title);
        int dp_radius = AppCompatDelegateImpl.Helpers.dp2px(10f);
        // In the eight-value corner layout GradientDrawable uses (an x,y pair per corner,
        // clockwise from top-left), the first four values round the two top corners by 10dp and
        // the zeros keep the bottom corners square.
        float[] outerRadii = {dp_radius, dp_radius, dp_radius, dp_radius, 0, 0, 0, 0};
        GradientDrawable bg = UiHelper.createCornerRadiiDrawable(Color.WHITE, outerRadii);
        // setBackground exists only from API 16; older devices take the deprecated
        // setBackgroundDrawable path with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rl_title.setBackground(bg);
        } else {
            rl_title.setBackgroundDrawable(bg);
        }
        //评论列表区域
        recyclerView = view.findViewById(R.id.rcv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size lets RecyclerView skip a full relayout of itself when rows are inserted or
        // changed.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerDecoration());
        recyclerView.setOnTouchListener(new DragTouchListener(this));
        // Paging past the first page goes through this scroll listener; the first page is
        // requested directly at the end of this method.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        //emptyview
        emptyView = view.findViewById(R.id.tv_empty);
        //progress
        progress = view.findViewById(R.id.progress);
        //输入框
        inputView = view.findViewById(R.id.et_input);
        //发送按钮区域
        sendButton = view.findViewById(R.id.iv_send);
        // 发送按钮的按压状态图标
        dp_radius = AppCompatDelegateImpl.Helpers.dp2px(5f);
        float[] r = {dp_radius};
        StateListDrawable sld = UiHelper.createStateDrawable(0xFFA6A6A6, 0xA6A6A6, R.mipmap.comment_send, R.mipmap.comment_send, android.R.attr.state_pressed);
        sendButton.setImageDrawable(sld);
        //创建向上移动动画
        TranslateAnimation show = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        show.setDuration(80);// 设置动画持续时间
        show.setRepeatCount(0);//设置重复次数
        show.setFillAfter(true);// 动画执行完毕后是否停在结束时的位置上
        show.setInterpolator(new DecelerateInterpolator());
        rootLayout.startAnimation(show);// 开始动画
        // Both the empty view and the list stay hidden until the first page result reaches handler
        // case 0 or case 1.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // The LoadCommentsThread constructor runs here on the main thread and shows the progress
        // view; only its run() body executes on the executor thread.
        executor.execute(new LoadCommentsThread());

        sendButton.setOnClickListener(new SendClickListener(this));
        //监听软键盘的状态
        keyboardWatcher = new KeyboardHeightWatcher(getActivity(), new CommentHintListener(this));
        rootLayout.addOnLayoutChangeListener(new LayoutChangeListener(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // COMPLEX_UNIT_MM sizes text in physical millimetres, so these sizes stay the same on
            // screens of any density.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.4f);
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.3f);
            inputView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.4f);
        }
        return view;
    }

    // 页面onDetach
    @Override
    public void onDetach() {
        super.onDetach();
    }

    // 页面onDismiss
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called on every dismissal; changed is true only if a top-level comment was posted while
        // the panel was open.
        if (this.dismissListener != null) {
            this.dismissListener.onDismissed(changed);
        }
    }

    /**
     * Runs on the thread that created it, which is the main thread via onAttach, so every view
     * update from the worker threads passes through here.
     */
    static class MessageHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while messages are still queued; a
         * cleared reference makes handleMessage return without doing anything.
         */
        public WeakReference<CommentDialog> dialogRef;

        public MessageHandler(CommentDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommentDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            // Results that arrive after the fragment has left its activity are dropped, so
            // detached views are never touched.
            if (dialog.isDetached() || !dialog.isAdded()) {
                return;
            }
            List<Comment> comments;
            List<SubComment> replies;
            // Codes: 0 page of comments, 1 page load failed, 2 reply load failed, 3 page of
            // replies, 4 comment posted, 5 reply posted, 6 posting failed.
            switch (msg.what) {
                case 0:
                    // This is the same interned string literal that LoadCommentsThread and
                    // LoadMoreThread lock while they compute their paging cursors. Appending a page
                    // therefore never overlaps a fetch that is computing its paging cursor from
                    // items.
                    synchronized ("SYN_HAS_MORE") {
                        dialog.progress.setVisibility(View.GONE);
                        comments = (List<Comment>) msg.obj;
                        // A null or empty list falls to the else branch and ends paging.
                        if (comments != null && comments.size() > 0) {//获取到了更多的评论
                            dialog.emptyView.setVisibility(View.GONE);
                            dialog.recyclerView.setVisibility(View.VISIBLE);
                            // The first non-empty page creates the adapter; later pages are
                            // appended after every existing row, replies included.
                            if (dialog.adapter == null) {
                                dialog.adapter = Objects.requireNonNull(dialog).new CommentAdapter(dialog.activity, dialog.recyclerView, comments);
                                dialog.recyclerView.setAdapter(dialog.adapter);
                                if (dialog.position > 0) {
                                    dialog.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                                            new LayoutListener(this, dialog)
                                    );
                                }
                            } else {
                                // The old size is the first inserted position. Example: 12 rows
                                // plus a page of 10 gives notifyItemRangeInserted(12, 10),
                                // covering positions 12 through 21.
                                int size = dialog.adapter.items.size();
                                dialog.adapter.items.addAll(comments);
                                dialog.adapter.notifyItemRangeInserted(size, comments.size());
                            }
                            //更新评论数
                            int size = 0;
                            for (Object o : dialog.adapter.items) {
                                if (o instanceof Comment) {
                                    size++;
                                }
                            }
                            if (dialog.moment.commentCount < size) {
                                dialog.moment.commentCount = size;
                                dialog.titleView.setText(dialog.activity.getString(R.string.comment_title, String.valueOf(size)));
                            }
                        } else {
                            // An empty page shows the empty text only when no rows are shown at
                            // all; rows from earlier pages stay visible.
                            if (dialog.adapter == null || dialog.adapter.items == null || dialog.adapter.items.size() <= 0) {
                                dialog.emptyView.setVisibility(View.VISIBLE);
                                dialog.recyclerView.setVisibility(View.GONE);
                                dialog.emptyView.setText(R.string.comment_empty);
                            }
                            dialog.hasMore = false;
                        }
                        dialog.loaded = true;
                        break;
                    }
                // A load error replaces the empty view's text only when the list has no rows;
                // otherwise the existing rows stay and the message is not shown.
                case 1:
                    String warning = (String) msg.obj;
                    dialog.progress.setVisibility(View.GONE);
                    if (dialog.adapter == null || dialog.adapter.items == null || dialog.adapter.items.size() <= 0) {
                        dialog.emptyView.setVisibility(View.VISIBLE);
                        dialog.recyclerView.setVisibility(View.GONE);
                        dialog.emptyView.setText(warning);
                    }
                    break;
                // A failed reply load only closes the loading dialog and shows the message in a
                // confirm dialog; the list is not changed.
                case 2:
                    dialog.loadingDialog.dismiss();
                    warning = (String) msg.obj;
                    new ConfirmDialog(dialog.getContext(), "", warning, dialog.getString(R.string.warning_i_know), "").show();
                    break;
                // The loading dialog is closed for any result, but rows are added only when the
                // reply page is non-empty.
                case 3:
                    dialog.loadingDialog.dismiss();
                    replies = (List<SubComment>) msg.obj;
                    Comment comment = (Comment) msg.getData().getSerializable("comment");
                    if (replies != null && replies.size() > 0) {
                        //获取当前回复列表的最后一个对象所在的适配器对应位置
                        List<Object> items = dialog.adapter.items;
                        int idx = items.indexOf(comment);
                        // The parent row sits at idx, and its loaded replies fill the next
                        // replies.size() positions, so new replies go right after them. Example:
                        // idx 4 with 2 loaded replies at 5 and 6 gives last = 7. This must be
                        // computed before addAll grows comment.replies.
                        int last = idx + comment.replies.size() + 1;
                        comment.replies.addAll(replies);
                        //添加回复对象到列表中对应位置
                        items.addAll(last, replies);
                        //从即将要出现的位置开始刷新新增元素
                        dialog.adapter.notifyItemRangeInserted(last, replies.size());
                        //刷新上一位置以隐藏查看更多item
                        dialog.adapter.notifyItemChanged(last - 1);
                    }
                    break;
                // A successful post always closes the loading dialog and re-enables the send
                // button that SendThread disabled.
                case 4:
                    dialog.loadingDialog.dismiss();
                    dialog.sendButton.setEnabled(true);
                    Comment newComment = (Comment) msg.obj;
                    // Posting into an empty panel creates the adapter with the new comment as its
                    // only row.
                    if (dialog.adapter == null) {
                        comments = new ArrayList<>();
                        comments.add(newComment);
                        dialog.emptyView.setVisibility(View.GONE);
                        dialog.recyclerView.setVisibility(View.VISIBLE);
                        dialog.adapter = dialog.new CommentAdapter(dialog.activity, dialog.recyclerView, comments);
                        dialog.recyclerView.setAdapter(dialog.adapter);
                    } else {
                        if (dialog.adapter.items.size() <= 0) {
                            dialog.emptyView.setVisibility(View.GONE);
                            dialog.recyclerView.setVisibility(View.VISIBLE);
                        }
                        // New comments go at position 0, ahead of every loaded page.
                        dialog.adapter.items.add(0, newComment);
                        dialog.adapter.notifyItemRangeInserted(0, 1);
                        dialog.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                                new InsertLayoutListener(this, dialog)
                        );
                    }
                    dialog.changed = true;
                    // Unlike case 0, the count here grows by exactly one for each posted comment.
                    dialog.moment.commentCount++;
                    dialog.titleView.setText(dialog.activity.getString(R.string.comment_title, String.valueOf(dialog.moment.commentCount)));
                    dialog.inputView.setText("");
                    break;
                // The reply comes from SendThread with attachment already set to its parent
                // Comment, which this case uses to find the parent row.
                case 5:
                    dialog.loadingDialog.dismiss();
                    dialog.sendButton.setEnabled(true);
                    SubComment newSubComment = (SubComment) msg.obj;
                    Comment pComment = newSubComment.attachment;//所属评论
                    //添加到父评论的回复列表首位
                    pComment.replies.add(0, newSubComment);
                    pComment.subCommentCount++;
                    //查找父评论所在的位置
                    int idx = dialog.adapter.items.indexOf(pComment);
                    //插入新的回复到对应父评论后
                    dialog.adapter.items.add(idx + 1, newSubComment);
                    dialog.adapter.notifyItemRangeInserted(idx + 1, 1);
                    // The parent row is rebound because its subCommentCount and replies changed.
                    dialog.adapter.notifyItemChanged(idx);
                    // Clearing the target sends the next input as a top-level comment, and the
                    // hint changes back to match.
                    dialog.replyTarget = null;
                    dialog.inputView.setText("");
                    dialog.inputView.setHint(R.string.comment_input_hint);
                    break;
                // A failed post re-enables sending and keeps the typed text, so the user can try
                // again.
                case 6:
                    warning = (String) msg.obj;
                    dialog.loadingDialog.dismiss();
                    dialog.sendButton.setEnabled(true);
                    new ConfirmDialog(dialog.activity, "", warning, dialog.getString(R.string.warning_i_know), null).show();
                    break;
            }
        }
    }

    //拖拽滑动回调
    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child of the root layout may be captured for dragging.
            return true;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            Logger.log("truer", "getViewHorizontalDragRange child:" + child.getContentDescription());
            // A nonzero horizontal range lets ViewDragHelper treat the child as draggable
            // sideways; 256 is the range it uses when scaling settle durations.
            return 256;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            Logger.log("truer", "clampViewPositionVertical child:" + child.getContentDescription() + ",top:" + top + ",dy:" + dy);
            // The proposed top is returned unchanged, so vertical drags are not limited to any
            // bounds.
            return top;
        }


        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            Logger.log("truer", "clampViewPositionHorizontal child:" + child.getContentDescription() + ",left:" + left + ",dx:" + dx);
            // The proposed left is returned unchanged, so horizontal drags have no bounds either.
            return left;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            int dragState = dragHelper.getViewDragState();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            Logger.log("truer", "CardSlidePanel--onViewReleased xvel:" + xvel + ",yvel:" + yvel + ",releasedChild:" + releasedChild.getContentDescription());
        }


        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }
    }

    class SendThread extends Thread {
        /**
         * The constructor runs on the thread that creates the SendThread, before start(), so the
         * loading dialog and button change happen at once. Handler cases 4, 5 and 6 undo them.
         */
        public SendThread() {
            loadingDialog.show();
            sendButton.setEnabled(false);
        }

        @Override
        public void run() {
            super.run();
            Message msg = handler.obtainMessage();
            try {
                String input = inputView.getText().toString();
                // With no reply target the text is posted as a comment on the moment, and the
                // result reaches handler case 4.
                if (replyTarget == null) {//评论动态
                    Comment data = ApiClient.getInstance().addComment(moment.momentId, input);
                    msg.what = 4;
                    msg.obj = data;
                } else {//评论评论
                    long commentId;
                    long toUserId;
                    Comment comment;
                    // A reply to a Comment uses that comment's id and author. A reply to a
                    // SubComment uses its parentId as the thread, its author as addressee and its
                    // attachment as the parent.
                    if (replyTarget instanceof Comment) {
                        comment = (Comment) replyTarget;
                        commentId = comment.commentId;
                        toUserId = comment.userId;
                    } else {
                        SubComment comment2 = (SubComment) replyTarget;
                        commentId = comment2.parentId;
                        toUserId = comment2.userId;
                        comment = comment2.attachment;
                    }
                    SubComment data = ApiClient.getInstance().addSubComment(input, commentId, toUserId);
                    // The server result carries no parent link, so attachment is set here for
                    // handler case 5 to find the parent row.
                    data.attachment = comment;
                    msg.what = 5;
                    msg.obj = data;
                }
            } catch (ApiException e) {
                e.printStackTrace();
                msg.what = 6;
                msg.obj = e.getMessage();
            }
            handler.sendMessage(msg);
        }
    }

    class LikeThread extends Thread {
        /**
         * Takes the row's model (a Comment or SubComment), both like icons and the row's holder.
         * It shows the loading dialog on the creating thread, before the request starts.
         */
        public LikeThread(Object object, Drawable liked, Drawable un_liked, RecyclerView.ViewHolder holder) {
            loadingDialog.show();
            this.target = object;
            likeDrawable = liked;
            this.holder = holder;
            unlikeDrawable = un_liked;
        }

        public final CommentDialog outer = CommentDialog.this;
        public Object target;
        public RecyclerView.ViewHolder holder;
        public Drawable unlikeDrawable;
        public Drawable likeDrawable;

        @Override
        public void run() {
            super.run();
            try {
                // The liked flag picks the call: a liked item is unliked and an unliked item is
                // liked. The count and flag change only after the API call returns without
                // ApiException, so a failed request leaves the model as it was.
                if (target instanceof Comment) {
                    Comment comment = (Comment) target;
                    if (comment.liked) {
                        ApiClient.getInstance().deleteCommentPraise(comment.commentId);
                        --comment.likeCount;
                        comment.liked = false;
                    } else {
                        ApiClient.getInstance().praiseComment(comment.commentId, moment.momentId);
                        ++comment.likeCount;
                        comment.liked = true;
                    }
                } else {
                    SubComment comment = (SubComment) target;
                    if (comment.liked) {
                        ApiClient.getInstance().deleteSubCommentPraise(comment.commentId);
                        --comment.likeCount;
                        comment.liked = false;
                    } else {
                        // A reply like also sends the reply's parentId and the moment id along
                        // with the reply's own id.
                        ApiClient.getInstance().praiseSubComment(comment.commentId, comment.parentId, moment.momentId);
                        ++comment.likeCount;
                        comment.liked = true;
                    }
                }
                Runnable runnable = new ItemUpdater(this);
                // The follow-up runnable must run on the main thread: it runs directly if already
                // there, otherwise it is posted to the main looper.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    runnable.run();
                } else {
                    try {
                        //适配器在线程中更新数据的方法
                        new Handler(Looper.getMainLooper()).post(runnable);
                    } catch (Exception e) {
                    }
                }
            } catch (ApiException warning) {
                warning.printStackTrace();
                String message = warning.getMessage();
                // A failed request passes its message to WarningShower, which goes to the main
                // thread the same way as a success.
                Runnable runnable = new WarningShower(this, message);
                if (Looper.myLooper() == Looper.getMainLooper()) {//此处需要一个Looper
                    runnable.run();
                } else {
                    try {
                        //适配器在线程中更新数据的方法
                        new Handler(Looper.getMainLooper()).post(runnable);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    //分页获取评论
    class LoadCommentsThread extends Thread {
        public LoadCommentsThread() {
            // Runs on the creating thread (the main thread in onCreateView), so the progress view
            // appears before the request starts. Handler cases 0 and 1 hide it.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void run() {
            super.run();
            Message msg = handler.obtainMessage();
            try {
                long lastCommentId = 0;
                //从后往前查找最后一条一级评论的id，没有则为0
                synchronized ("SYN_HAS_MORE") {
                    if (adapter != null && adapter.items != null && adapter.items.size() > 0) {
                        for (int i = adapter.items.size() - 1; i >= 0; i--) {
                            Object o = adapter.items.get(i);
                            if (o instanceof Comment) {
                                lastCommentId = ((Comment) o).commentId;
                                break;
                            }
                        }
                    }
                }
                // The request runs outside the lock, so the handler can append while a fetch is
                // waiting on the network.
                List<Comment> data = ApiClient.getInstance().getComments(moment.momentId, lastCommentId);
                msg.what = 0;
                msg.obj = data;
            } catch (ApiException e) {
                e.printStackTrace();
                msg.what = 1;
                msg.obj = e.getMessage();
            }
            handler.sendMessage(msg);
        }
    }

    class LoadMoreThread extends Thread {
        public Comment comment;

        public LoadMoreThread(Comment comment) {
            this.comment = comment;
            // The loading dialog is shown on the creating thread; handler case 2 or case 3 closes
            // it.
            loadingDialog.show();
        }

        @Override
        public void run() {
            super.run();
            Message msg = handler.obtainMessage();
            try {
                long lastCommentId;
                synchronized ("SYN_HAS_MORE") {
                    List<SubComment> replies = comment.replies;
                    // The cursor is the id of the last reply loaded for this comment, or 0 when
                    // none are loaded, which requests its first page of replies.
                    lastCommentId = (replies != null && replies.size() > 0) ? replies.get(replies.size() - 1).commentId : 0;
                }
                List<SubComment> data = ApiClient.getInstance().getSubComments(comment.commentId, lastCommentId);
                SubComment reply;
                // Each fetched reply is linked to its parent, because onBindViewHolder and handler
                // case 3 reach the parent through attachment.
                for (int i = 0; i < data.size(); i++) {
                    reply = data.get(i);
                    reply.attachment = comment;
                }
                msg.what = 3;
                Bundle bundle = new Bundle();
                // The parent travels in the message data so handler case 3 can find the parent's
                // row in the list.
                bundle.putSerializable("comment", comment);
                msg.setData(bundle);
                msg.obj = data;
            } catch (ApiException e) {
                e.printStackTrace();
                msg.what = 2;
                msg.obj = e.getMessage();
            }
            handler.sendMessage(msg);
        }
    }

    class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final CommentDialog dialog = CommentDialog.this;
        /**
         * One flat list of Comment and SubComment rows; the constructor copies the given comments
         * into it, so later changes to the caller's list do not affect it.
         */
        public List<Object> items = new ArrayList<>();
        public Drawable likedIcon;
        public Drawable unlikedIcon;

        public CommentAdapter(Context context, RecyclerView recyclerView, List<Comment> items) {
            super();
            this.items.addAll(items);
            likedIcon = new BitmapDrawable(getResources(), UiHelper.createTintedBitmap(R.mipmap.heart, 0xFFE93323));
            unlikedIcon = new BitmapDrawable(getResources(), UiHelper.createTintedBitmap(R.mipmap.heart, 0xFF999999));
            int size = AppCompatDelegateImpl.Helpers.dp2px(15f);
            // setCompoundDrawables draws with each drawable's own bounds, so both icons are given
            // a 15dp square here, once, before they are used in onBindViewHolder.
            likedIcon.setBounds(0, 0, size, size);
            unlikedIcon.setBounds(0, 0, size, size);
        }

        @Override
        public int getItemViewType(int position) {
            // Comment rows use view type 0; any other row (a SubComment) uses type 1.
            return items.get(position) instanceof Comment ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View v;
            // Type 0 inflates the comment row layout and type 1 the reply row layout; both holders
            // expose the same six views.
            switch (viewType) {
                case 0:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_comment, parent, false);
                    holder = new CommentHolder(v);
                    // Millimetre text sizes are applied only on API 17 and up, the same check used
                    // for the dialog's own text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ((CommentHolder) holder).nameView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.5f);
                        ((CommentHolder) holder).timeView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 1.9f);
                        ((CommentHolder) holder).contentView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.5f);
                        ((CommentHolder) holder).moreView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.4f);
                    }
                    break;
                case 1:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_sub_comment, parent, false);
                    holder = new SubCommentHolder(v);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ((SubCommentHolder) holder).nameView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.5f);
                        ((SubCommentHolder) holder).timeView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 1.9f);
                        ((SubCommentHolder) holder).contentView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.5f);
                        ((SubCommentHolder) holder).moreView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.4f);
                    }
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Uses the same rule as getItemViewType, so each holder's class always matches its
            // row's model.
            int type = items.get(position) instanceof Comment ? 0 : 1;
            ImageView avatar;
            TextView name, like, time, content, more;
            String url, username, text;
            int likeCount, replies;
            boolean liked;
            long timestamp;
            Object obj = items.get(position);

            switch (type) {
                case 0:
                    Comment object = (Comment) obj;
                    url = object.headImgUrl;
                    username = object.name;
                    likeCount = object.likeCount;
                    liked = object.liked;
                    text = object.content;
                    timestamp = object.createTime;
                    replies = object.subCommentCount;
                    avatar = ((CommentHolder) holder).avatarView;
                    name = ((CommentHolder) holder).nameView;
                    like = ((CommentHolder) holder).likeView;
                    time = ((CommentHolder) holder).timeView;
                    content = ((CommentHolder) holder).contentView;
                    more = ((CommentHolder) holder).moreView;
                    break;
                case 1:
                    SubComment object2 = (SubComment) obj;
                    url = object2.headImgUrl;
                    username = object2.userName;
                    likeCount = object2.likeCount;
                    liked = object2.liked;
                    text = object2.text;
                    timestamp = object2.createTime;
                    // A reply row's "see more" count is what its parent still has unloaded.
                    // Example: subCommentCount 5 with 2 replies loaded gives 3.
                    Comment comment = object2.attachment;
                    int totalReplies = comment.subCommentCount;
                    int currentReplies = comment.replies.size();
                    replies = totalReplies - currentReplies;
                    avatar = ((SubCommentHolder) holder).avatarView;
                    name = ((SubCommentHolder) holder).nameView;
                    like = ((SubCommentHolder) holder).likeView;
                    time = ((SubCommentHolder) holder).timeView;
                    content = ((SubCommentHolder) holder).contentView;
                    more = ((SubCommentHolder) holder).moreView;
                    break;
                // type can only be 0 or 1, so this branch is not taken; it only gives every local
                // a value before use.
                default:
                    avatar = null;
                    name = null;
                    like = null;
                    time = null;
                    content = null;
                    more = null;
                    replies = 0;
                    url = "";
                    username = "";
                    text = "";
                    likeCount = 0;
                    liked = false;
                    timestamp = 0;
                    break;
            }
            avatar.setTag(url);//标记头像对应的地址
            // The cache file is named by the URL's md5 under the bitmap cache directory; the
            // download is requested only for a non-empty URL.
            String cachePath = new File(FileUtils.getCacheDir("bitmap"), AppCompatDelegateImpl.Helpers.md5(url)).getAbsolutePath();
            if (!TextUtils.isEmpty(url)) {
                Downloader.getInstance().downloadIfAbsent(url, cachePath, new ImageLoadCallback(this, avatar));
            }
            avatar.setOnClickListener(new ResumeClickListener(this));
            name.setText(username);
            // Zero likes shows no number, leaving only the heart icon.
            if (likeCount == 0) {
                like.setText("");
            } else {
                like.setText(String.valueOf(likeCount));
            }
            // The icon follows the model's liked flag; LikeThread changes that flag only after a
            // successful request.
            if (liked) {
                like.setCompoundDrawables(null, likedIcon, null, null);
            } else {
                like.setCompoundDrawables(null, unlikedIcon, null, null);
            }
            like.setOnClickListener(new ChatItemClickListener(this));
            content.setText(text);
            time.setText(AppCompatDelegateImpl.Helpers.timeAgo(timestamp));

            // Rows with nothing left to load hide "see more". A Comment row shows it only while
            // none of its replies are loaded. A reply row shows it only when it is the last loaded
            // reply, so the link appears once per thread, under its last row.
            if (replies <= 0) {//没有回复列表
                more.setVisibility(View.GONE);
            } else {
                //一级评论且下面有回复则隐藏剩余回复数量
                if (obj instanceof Comment) {
                    List<SubComment> comment2s = ((Comment) obj).replies;
                    if (comment2s != null && comment2s.size() > 0) {
                        more.setVisibility(View.GONE);
                    } else {
                        more.setVisibility(View.VISIBLE);
                    }
                } else {//二级评论需要判断当前回复所在回复列表中的索引是否是回复列表最后一个内容
                    SubComment comment2 = (SubComment) obj;
                    List<SubComment> replies1 = comment2.attachment.replies;
                    int index = replies1.indexOf(comment2);
                    if (index == replies1.size() - 1) {
                        more.setVisibility(View.VISIBLE);
                    } else {
                        more.setVisibility(View.GONE);
                    }
                }
                // The same text is set whether the link is shown or hidden, so a rebind after a
                // visibility change needs no other update.
                more.setText(activity.getString(R.string.comment_see_more, String.valueOf(replies)));
                more.setOnClickListener(new SeeMoreClickListener(this));
            }
            //条目点击事件
            holder.itemView.setOnClickListener(new ItemClickListener(this));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class CommentHolder extends RecyclerView.ViewHolder {
            public TextView timeView;
            public TextView contentView;
            public ImageView avatarView;
            public TextView nameView;
            public TextView likeView;
            public TextView moreView;

            public CommentHolder(View view) {
                super(view);
                avatarView = view.findViewById(R.id.iv_portrait);
                nameView = view.findViewById(R.id.tv_name);
                contentView = view.findViewById(R.id.tv_comment);
                timeView = view.findViewById(R.id.tv_time);
                likeView = view.findViewById(R.id.tv_zan);
                moreView = view.findViewById(R.id.tv_seeMore);
            }

        }

        class SubCommentHolder extends RecyclerView.ViewHolder {
            public TextView timeView;
            public TextView contentView;
            public ImageView avatarView;
            public TextView nameView;
            public TextView likeView;
            public TextView moreView;

            public SubCommentHolder(View view) {
                super(view);
                avatarView = view.findViewById(R.id.iv_portrait);
                nameView = view.findViewById(R.id.tv_name);
                contentView = view.findViewById(R.id.tv_comment);
                timeView = view.findViewById(R.id.tv_time);
                likeView = view.findViewById(R.id.tv_zan);
                moreView = view.findViewById(R.id.tv_seeMore);
            }

        }
    }

    public void slideOutPanel() {
        //创建向下移出动画
        TranslateAnimation show = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        show.setDuration(80);// 设置动画持续时间
        show.setRepeatCount(0);// 设置重复次数
        show.setFillAfter(true);// 动画执行完毕后是否停在结束时的位置上
        show.setInterpolator(new DecelerateInterpolator());
        rootLayout.startAnimation(show);// 开始动画
        // The end listener is attached after startAnimation; the animation begins on the next
        // drawn frame, so its end event still reaches the listener.
        show.setAnimationListener(new AnimationEndListener(CommentDialog.this));
    }

    /**
     * Draws a 1px line under every visible row, in the 1px gap that getItemOffsets leaves below
     * each one.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {

        public int dividerHeight = 1;

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int left = child.getLeft();
                int right = child.getRight();
                // The line starts at the child's bottom edge and fills the offset reserved below
                // it. Color #11000000 is black at alpha 0x11, about 7% opacity.
                int top = child.getBottom();
                int bottom = top + dividerHeight;

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.parseColor("#11000000"));
                paint.setStyle(Paint.Style.FILL);
                RectF rectF = new RectF(left, top, right, bottom);
                c.drawRect(rectF, paint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The gap is reserved only under a LinearLayoutManager, which is the manager this
            // dialog sets on the list.
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                outRect.set(0, 0, 0, dividerHeight);
            }
        }
    }

    /**
     * Receives the dialog's changed flag on every dismissal: true only if a top-level comment was
     * posted while it was open.
     */
    public interface DismissListener {

        void onDismissed(boolean changed);
    }
}
