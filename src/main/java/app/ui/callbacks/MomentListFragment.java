/*
 * Shows a pull-to-refresh, endlessly scrolling list of recommended moments, with an extra header
 * row of followed users' avatars at adapter position 0 when the user was signed in at creation.
 * Network calls run off the main thread, mostly on a single-thread executor; the load tasks each
 * post one Message and the like tasks post one only on failure, and MomentHandler applies these to
 * the shared moments list and adapter on the main thread. loginState (0 or 1) is both the header
 * row count and the offset between adapter positions and moments indices, so every position
 * conversion adds or subtracts it. Taps that need sign-in are kept in pendingView and replayed
 * from onActivityResult. onCreate must run before any load because it creates handler and
 * executor, and onCreateView sets viewReady, which loadMoreMoments waits for.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.constant.ImClient;
import app.dialog.PublishDialogFragment;
import app.dialog.ConfirmDialog;
import app.model.Moment;
import app.model.Moment.MomentBody;
import app.model.Moment.MomentType;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppPreferences;
import app.util.ScrollTracker;
import app.util.UiHelper;

import com.obvetro.model.MyLike;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.MyApplication;
import com.obvetro.truer.ui.TruerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles taps on the publish, retry and scroll-to-top views itself; the other row taps go to
 * listener objects that are handed the adapter and can reach fragment state through the static
 * accessors at the bottom.
 */
public class MomentListFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Its refreshing state is read by the load task, to pick the page cursor, and by the handler,
     * to decide whether a page replaces the list or extends it.
     */
    public SwipeRefreshLayout	refreshLayout;
    public RecyclerView 		recyclerView;
    /**
     * Stays null until the first non-empty page arrives; the handler then creates and attaches it.
     */
    public MomentAdapter adapter;
	/**
	 * Shared by the adapter, the handler and the load task: the handler clears and appends on the
	 * main thread, while the load task reads its last element for the cursor.
	 */
	public List<Moment>		moments			= new ArrayList<>();
	/**
	 * Its enabled flag is cleared when a page comes back empty, and idle is set after each
	 * successful page.
	 */
	public ScrollTracker		scrollLoader;
	public TextView 			publishButton;
	/**
	 * Hidden whenever a LoadMomentsThread is constructed and shown again only when a moments load
	 * fails.
	 */
	public TextView 			retryButton;

    public MomentHandler			handler;
    /**
     * Single thread, so queued moment and like loads run one after another in submission order;
     * shut down in onDestroy.
     */
    public ExecutorService			executor;

    /**
     * 1 when signed in at onCreate, else 0. It is only assigned in onCreate, so signing in later
     * does not add the header row to this instance.
     */
    public int						loginState				= 1;
	/**
	 * Null until the first likes load succeeds; the retry button uses null to decide whether to
	 * fetch the likes again.
	 */
	public List<MyLike>			myLikes;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	public NewImReceiver			imReceiver;

	//是否在加载
	public boolean 				loading2 				= false;
	//是否初始化完
	public boolean 				viewReady				= false;
	//当前是否为可见页面（MainActivity切换页面时置为false）
	public boolean 				enabled					= true;
	//要执行的view
	public View pendingView;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult branches on them to decide
	 * whether a result may suppress the replayed tap.
	 */
	private static final int REQUEST_SIGN_IN = 0;
	private static final int REQUEST_PUBLISH = 1;
	/**
	 * Message codes shared by the worker tasks and MomentHandler. Both like-failure codes fall
	 * into the same handler branch, so which one a task sends makes no difference.
	 */
	private static final int MSG_LOADMOMENTS_SUCCESS = 1;
	private static final int MSG_LOADMOMENTS_FAILED = 0;
	private static final int MSG_LIKE_MOMENT_FAILED = 2 ;
	private static final int MSG_UNLIKE_MOMENT_FAILED = 3 ;
	private static final int MSG_LOAD_MY_LIKE_SUCCESS = 4;
	private static final int MSG_LOAD_MY_LIKE_FAILED = 5;
	private static final int MSG_PUBLISH_MOMENT = 6;

	/**
	 * Replays the tap kept in pendingView once the launched screen returns RESULT_OK. For sign-in,
	 * a true autoPerformClick extra suppresses the replay; e.g. a signed-out publish tap, then
	 * RESULT_OK with no extra, clicks the publish button again, which now passes the sign-in check
	 * and opens the dialog. pendingView is cleared whatever the result, so a cancelled sign-in
	 * drops the tap.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//登录后要重新加载的view
		if(requestCode == REQUEST_SIGN_IN) {
			if(resultCode == Activity.RESULT_OK){
				boolean performClick = false;
				if (data != null && requestCode == REQUEST_SIGN_IN){
					 performClick = data.getBooleanExtra("autoPerformClick", false);
				}
				if(pendingView != null&&!performClick){
					pendingView.performClick();
				}
			}
			// Cleared even on a cancelled result, so a stale view is never clicked by a later,
			// unrelated result.
			pendingView=null;
		}else if(requestCode == REQUEST_PUBLISH){
			if(resultCode == Activity.RESULT_OK){
				if(pendingView != null){
					pendingView.performClick();
				}
			}
			pendingView=null;
		}
	}


    @Override
    public void onClick(View v) {
        switch (v.getId()){
        	case R.id.tv_publish:
				// Signed-out users are sent to sign in first; the tapped view is stored only after
				// the activity is launched, and onActivityResult clicks it again on success.
				if (!AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND")) {
					Intent intent = new Intent(getActivity(), TruerActivity.class);
					intent.putExtra("source", TruerActivity.EntrySource.MainActivity.name());
					startActivityForResult(intent, REQUEST_SIGN_IN);
					// Zero enter and exit animations, so the sign-in screen appears without a
					// transition.
					getActivity().overridePendingTransition(0, 0);
					pendingView = v;
					return;
				}
				PublishDialogFragment dialog = new PublishDialogFragment();
				dialog.show(getActivity().getSupportFragmentManager(), "tag");
        		break;
			case R.id.tv_retry:
				// Both tasks go on the single executor, so the likes load starts only after the
				// moments load finishes. Constructing LoadMomentsThread here hides the retry
				// button at once, on the main thread.
				executor.execute(new LoadMomentsThread());
				if(myLikes == null)
					executor.execute(new LoadMyLikesThread());
				break;
			case R.id.iv_right:
        		// Jumps straight to the top row (the header when signed in) without a smooth
        		// scroll.
        		recyclerView.scrollToPosition(0);
        		break;
		}
    }


	/**
	 * Sets the inherited loading flag even when it then returns early. While loading2 is true or
	 * the view is not built yet, the call does nothing. The likes task is started as its own
	 * thread instead of going through the executor, so it can run alongside the moments load.
	 */
	public void loadMoreMoments(){
		loading = true;
		if(loading2 ||!viewReady )
			return;
		loading2 = true;
		new LoadMyLikesThread().start();
		executor.execute(new LoadMomentsThread());
	}



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread here, so its messages are handled on the main looper, where
        // touching views is allowed.
        handler = new MomentHandler(this);
        executor = Executors.newSingleThreadExecutor();
        // The sign-in state is read once; loginState keeps this value for the fragment's lifetime
        // in the shown code.
        if (!AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND"))
        	loginState = 0;
        else
        	loginState = 1;
        // Registered on the application context, so onDestroy must unregister on that same
        // context; getActivity() is dereferenced, so the fragment must be attached here.
        imReceiver = new NewImReceiver();
        IntentFilter imFilter = new IntentFilter("ACTION_RM_NEW_IM");
        imFilter.addAction(ImClient.receiveNewMsgAction);
        imFilter.addAction("MAIN_FRAGMENT_TYPE");
        getActivity().getApplicationContext().registerReceiver(imReceiver,imFilter);
    }

    /**
     * Builds and styles the views but starts no load; it ends by setting viewReady, which
     * loadMoreMoments checks before loading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = getLayoutInflater().inflate(R.layout.fragment_moment,container,false);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(AppCompatDelegateImpl.Helpers.color(R.color.theme));
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_moment);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        scrollLoader = new ScrollTracker();
        // The tracker watches scrolling on the list and calls into RefreshTaskTrigger, which is
        // handed this fragment.
        scrollLoader.attachTo(recyclerView, new RefreshTaskTrigger(this));

        ImageView rightIcon = (ImageView) rootView.findViewById(R.id.iv_right);
        // Alpha-selector drawable for the scroll-to-top icon that changes while state_pressed is
        // set.
        StateListDrawable rightStateList = UiHelper.createAlphaSelector(50,R.mipmap.main_top, android.R.attr.state_pressed);
        rightIcon.setImageDrawable(rightStateList);
        rightIcon.setOnClickListener(this);

        publishButton = (TextView) rootView.findViewById(R.id.tv_publish);
        // White pill background with a 30dp corner radius that switches to a faint white while
        // pressed.
        StateListDrawable stateList = UiHelper.createRoundedSelector(0xFFFFFFFF,0x22FFFFFF,new float[]{AppCompatDelegateImpl.Helpers.dp2px(30.0F)}, android.R.attr.state_pressed);
        // View.setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable; the same split repeats below.
        if(Build.VERSION.SDK_INT < 16){
            publishButton.setBackgroundDrawable(stateList);
        }else{
            publishButton.setBackground(stateList);
        }
        publishButton.setOnClickListener(this);


        retryButton = (TextView) rootView.findViewById(R.id.tv_retry);
        StateListDrawable state = UiHelper.createCircleSelector(0xFFFFFFFF,0xFFFFFF,android.R.attr.state_pressed);
        retryButton.setBackground(state);
        // Starts hidden and becomes visible only after a failed moments load.
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(this);
        retryButton.getPaint().setFakeBoldText(true);

        viewReady = true;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(executor != null) {
            // shutdown lets already queued tasks finish but rejects new ones; late results still
            // reach the handler, whose weak reference and gone check keep them from touching a
            // dead fragment.
            executor.shutdown();
        }
        if(imReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(imReceiver);
            imReceiver = null;
        }
    }

    /**
     * Registered for three actions but, for every action, it only returns early on a null intent
     * or a null action and changes nothing.
     */
    private class NewImReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) return;
            String action = intent.getAction();
            if(action == null) return;
        }
    }

    /**
     * Asks the server to remove the like on a moment. On failure it sets liked back to true and
     * adds one to likeCount, then posts the moment and the error text so the handler can show the
     * message and repaint that row.
     */
    class UnlikeThread extends Thread {

        public Moment moment;

        public UnlikeThread(Moment moment) {
            this.moment = moment;
        }

        @Override
        public void run() {
            try {
            	ApiClient.getInstance().deleteMomentPraise(moment.momentId);
            } catch (ApiException exception) {
            	exception.printStackTrace();
            	moment.likeCount++;
            	moment.liked = true;
                Message msg = handler.obtainMessage();
                msg.what = MSG_LIKE_MOMENT_FAILED;
                msg.obj = exception.getMessage();
                Bundle data = new Bundle();
                // The moment travels in the message Bundle, so Moment has to be Serializable; the
                // handler looks it up in moments with indexOf.
                data.putSerializable("moment", moment);
                msg.setData(data);
                handler.sendMessage(msg);
               
            }
        }

    }

    /**
     * Asks the server to add a like, passing the moment id and the author's id. On failure it sets
     * liked to false and subtracts one from likeCount, then posts the moment for the handler to
     * repaint.
     */
    class LikeThread extends Thread {

        public Moment moment;

        public LikeThread(Moment moment) {
            this.moment = moment;
        }

        @Override
        public void run() {
            try {
            	ApiClient.getInstance().praiseMoment(moment.momentId, moment.user.userId);
            } catch (ApiException exception) {
            	exception.printStackTrace();
            	moment.likeCount--;
            	moment.liked = false;
                Message msg = handler.obtainMessage();
                msg.what = MSG_UNLIKE_MOMENT_FAILED;
                msg.obj = exception.getMessage();
                Bundle data = new Bundle();
                data.putSerializable("moment", moment);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }

    }



    /**
     * 加载推荐动态
     */
    class LoadMomentsThread extends Thread {

    	/**
    	 * Runs on the thread that constructs the task, not on the executor; in the shown callers
    	 * that is the main thread, which is why the retry button can be touched here.
    	 */
    	public LoadMomentsThread() {
    		retryButton.setVisibility(View.GONE);
		}


		@Override
        public void run() {
            // obtainMessage ties the message to the handler, so sendMessage at the end delivers it
            // to MomentHandler.
            Message msg = handler.obtainMessage();
            // A cursor of 0 asks for the first page, as a pull-to-refresh does. Otherwise the id of
            // the last loaded moment is passed, so pages follow on from the current list.
            long lastMomId = 0;
            try {
            	// A refresh in progress forces the cursor back to 0 even with a non-empty list;
            	// e.g. 20 loaded moments plus a showing spinner asks for the first page, and the
            	// handler then clears the list before adding it.
            	if (moments != null && moments.size() > 0 && !refreshLayout.isRefreshing())
            		lastMomId = moments.get(moments.size()-1).momentId;
                ArrayList<Moment> newMoments = ApiClient.getInstance().getRecommendMoments(lastMomId,true);
                msg.what = MSG_LOADMOMENTS_SUCCESS;
                msg.obj = newMoments;
            } catch (ApiException exception) {
            	exception.printStackTrace();
                msg.what = MSG_LOADMOMENTS_FAILED;
                msg.obj = exception.getMessage();
            }
			// Sent on both paths, so each run produces exactly one success or failure message.
			handler.sendMessage(msg);
        }

    }


    /**
     * Always asks from cursor 0L, so each success replaces myLikes instead of extending it.
     */
    private class LoadMyLikesThread extends Thread{

		@Override
		public void run() {
			 Message msg = handler.obtainMessage();
			 try {
				List<MyLike> newMyLikes = ApiClient.getInstance().getMyLikeList(0L);
				//刷新关注的
				msg.what = MSG_LOAD_MY_LIKE_SUCCESS;
				msg.obj = newMyLikes;
			 }catch (ApiException e) {
				 e.printStackTrace();
	             msg.what = MSG_LOAD_MY_LIKE_FAILED;
	             msg.obj = e.getMessage();
			 }
			handler.sendMessage(msg);
		}
    	
    }

	/**
	 * 处理后台线程返回的结果
	 *
	 */
	private static class MomentHandler extends Handler {
		/**
		 * Weak, so messages still queued after the fragment is destroyed do not keep it in memory.
		 */
		public WeakReference<MomentListFragment> fragmentRef;

		public MomentHandler(MomentListFragment fragment) {
			this.fragmentRef = new WeakReference<MomentListFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MomentListFragment instance = fragmentRef.get();
			// Skips every message once the helper reports the fragment gone, so no branch below
			// touches a detached fragment's views.
			if (AppCompatDelegateImpl.Helpers.isFragmentGone(instance))
				return;
			switch (msg.what) {
				case MSG_LIKE_MOMENT_FAILED:
				case MSG_UNLIKE_MOMENT_FAILED:
					String errorMsg = (String)msg.obj;
					ConfirmDialog warningDialog = new ConfirmDialog(instance.getContext(),"",errorMsg,instance.getString(R.string.warning_i_know),"");
					warningDialog.show();
					Moment moment = (Moment) msg.getData().getSerializable("moment");
					// Converts the list index to an adapter position; e.g. signed in with the
					// moment at index 4 gives position 5. If indexOf returns -1 the sum is
					// loginState - 1, which fails the check below, so a moment no longer in the
					// list is ignored.
					int index = instance.moments.indexOf(moment) + instance.loginState;
					if (index >= instance.loginState) {
						// Returns null for a row that is not currently laid out, in which case
						// only the dialog is shown.
						MomentAdapter.MomentViewHolder holder = (MomentAdapter.MomentViewHolder) instance.recyclerView.findViewHolderForAdapterPosition(index);
						if(holder != null){
							TextView likeCountView = MomentAdapter.MomentViewHolder.getLikeCountView(holder);
							likeCountView.setSelected(moment.liked);
							likeCountView.setText(String.valueOf(moment.likeCount));
						}
					}
					break;
				case MSG_LOADMOMENTS_SUCCESS:
					// Locks on the interned string literal, so any code synchronizing on the same
					// literal shares this lock.
					synchronized ("SYN_HAS_MORE") {
						//消除重试界面
						instance.retryButton.setVisibility(View.GONE);
						// On a refresh the old rows are dropped first, so the first page replaces
						// the list instead of being appended after it.
						if (instance.refreshLayout.isRefreshing()) {
							if(instance.moments.size() > 0){
								instance.moments.clear();
								instance.adapter.notifyDataSetChanged();
							}
							instance.refreshLayout.setRefreshing(false);
						}
						List<Moment> newMoments = (List<Moment>) msg.obj;
						if (newMoments != null && newMoments.size() > 0) {
							// The adapter is created only after the list is filled, so its first
							// layout already has every row; an empty first page leaves it null and
							// the list blank.
							if (instance.adapter == null) {
								instance.moments.addAll(newMoments);
								instance.adapter = instance.new MomentAdapter();
								instance.recyclerView.setAdapter(instance.adapter);
							} else {
								int insertIndex = instance.moments.size();
								instance.moments.addAll(newMoments);
								// Adds loginState so the header row is skipped; e.g. signed in
								// with 10 moments and 5 new, rows are inserted at positions 11 to
								// 15.
								instance.adapter.notifyItemRangeInserted(insertIndex + instance.loginState, newMoments.size());
							}
						}else {
							// An empty or null page is taken as the end of the feed, so
							// scroll-triggered loading stops.
							instance.scrollLoader.enabled = false;
						}
						// Marks the tracker ready to trigger the next page.
						instance.scrollLoader.idle = true;
					}
					break;
				case MSG_LOAD_MY_LIKE_SUCCESS:
					instance.myLikes = (List<MyLike>)msg.obj;
					// Rebinds position 0, which is the avatar header when signed in, so the new
					// avatars show.
					if(instance.adapter!=null)
						instance.adapter.notifyItemChanged(0);
					break;

				case MSG_LOAD_MY_LIKE_FAILED:
					// Likes failures are ignored; myLikes stays as it was, and while it is null
					// the retry button fetches it again.
					break;
				case MSG_LOADMOMENTS_FAILED:
					// Shows the retry button, stops any refresh spinner and shows the error text
					// in a dialog.
					instance.retryButton.setVisibility(View.VISIBLE);
					if (instance.refreshLayout.isRefreshing())
						instance.refreshLayout.setRefreshing(false);
					String warnMsg = (String)msg.obj;
					ConfirmDialog dialog = new ConfirmDialog(instance.getContext(),"",warnMsg,instance.getString(R.string.warning_i_know),"");
					dialog.show();
					break;
				case MSG_PUBLISH_MOMENT:
					// Unlike the direct show() in onClick, this adds the dialog through a
					// transaction with an open transition and a back stack entry, so Back pops it.
					PublishDialogFragment dialog1 = new PublishDialogFragment();
					FragmentTransaction ft1 = instance.getActivity().getSupportFragmentManager().beginTransaction();
					//打开动画，加入返回栈后提交
					ft1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft1.add(dialog1, "tag");
					ft1.addToBackStack(null);
					ft1.commit();
					break;
			}
		}
	}

    /**
     * Position 0 is the header when loginState is 1; every other position p maps to moments.get(p
     * - loginState).
     */
    public class MomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public MomentListFragment fragment = MomentListFragment.this;

        /**
         * Measured once when the adapter is created and used for video and image cell sizes.
         */
        public int     screenWidth = AppCompatDelegateImpl.Helpers.screenWidth();
        /**
         * Image moments get view type 100 plus their image count, so each count gets its own
         * holder layout and a recycled holder always has the image slots built for that count.
         */
        public int     picTypeOffset = 100;
        
        @Override
        public int getItemCount() {
            // One row per moment plus the header row when signed in.
            return moments.size() + loginState;
        }

        @Override
        public int getItemViewType(int position) {
        	// Type 10 is reserved for the header.
        	if(position == 0 && loginState == 1)
        		return 10;
            Moment moment = moments.get(position - loginState);
            int viewType = moment.momentType.code;
            if (moment.momentType == MomentType.IMG)
            	viewType = picTypeOffset + moment.body.images.size();
            return viewType;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

            // Recomputes the type with the same rules as getItemViewType; the two must stay in
            // step or the holder casts below fail.
            int viewType=0;
            if(position == 0 && loginState == 1)
            	viewType = 10;
            else{

				Moment moment = moments.get(position - loginState);
				viewType = moment.momentType.code;
				if (moment.momentType == MomentType.IMG)
					viewType = picTypeOffset + moment.body.images.size();
			}
            if(viewType == 10){
            	HeadViewHolder headViewHolder = (HeadViewHolder) viewHolder;
				List<ImageView> imageViews = HeadViewHolder.getImageViews(headViewHolder);
				if (myLikes != null ) {
					// Fills at most four avatars, from the last image view backward; e.g. two
					// likes go into ivFour then ivThree, leaving ivOne and ivTwo untouched.
					int length = Math.min(imageViews.size(),myLikes.size());
					for (int i = 0;  i < length; i++) {
						String imgUrl = myLikes.get(i).getHeadImgUrl();
						ImageView imageView = imageViews.get(imageViews.size()-1-i);
						// Avatar corners are rounded by 13dp, converted to pixels.
						RequestOptions opts = RequestOptions.bitmapTransform(new RoundedCorners(AppCompatDelegateImpl.Helpers.dp2px(13.0F)));
						RequestBuilder<Drawable> requestBuilder = Glide.with(MyApplication.instance).load(imgUrl);
						requestBuilder.apply(opts);
						requestBuilder.into(imageView);
					}
				}

				// A new listener is attached on every bind; it is handed the adapter rather than a
				// position.
				headViewHolder.itemView.setOnClickListener(new FollowMomentClickListener(this));
            }else if(viewType >= picTypeOffset || viewType == MomentType.VIDEO.code || viewType == MomentType.TEXT.code){
                final Moment moment = moments.get(position - loginState);
                MomentViewHolder holder = (MomentViewHolder) viewHolder;
				// Rounds the author avatar with a fixed 60-pixel corner radius, not a dp value.
				RequestOptions opts = RequestOptions.bitmapTransform(new RoundedCorners(60));
				// A missing user loads a null URL, and the name below is set to null.
				RequestBuilder<Drawable> headReqBuilder = Glide.with(MyApplication.instance).load(moment.user == null ? null : moment.user.headImgUrl);
				headReqBuilder.apply(opts);
				headReqBuilder.into(MomentViewHolder.getHeadIcon(holder));

				// One listener instance is shared by the avatar and the name.
				ResumeOpenClickListener resumeListener = new ResumeOpenClickListener(this);
                MomentViewHolder.getHeadIcon(holder).setOnClickListener(resumeListener);
                MomentViewHolder.getNameView(holder).setOnClickListener(resumeListener);
				MomentViewHolder.getNameView(holder).setText(moment.user == null ? null : moment.user.name);

				// All three contact icons are hidden when there is no user or when none of qq, wx
				// and dy is set; otherwise each icon is shown only for its non-empty value.
				if (moment.user == null || (TextUtils.isEmpty(moment.user.qq) && TextUtils.isEmpty(moment.user.wx) && TextUtils.isEmpty(moment.user.dy) )) {
					MomentViewHolder.getQqIcon(holder).setVisibility(View.GONE);
					MomentViewHolder.getWxIcon(holder).setVisibility(View.GONE);
					MomentViewHolder.getDyIcon(holder).setVisibility(View.GONE);
				} else {
					// One listener is shared by the visible contact icons.
					MomentCopyContactClickListener momentCopyContactClickListener = new MomentCopyContactClickListener(this);
					if (TextUtils.isEmpty(moment.user.qq)) {
						MomentViewHolder.getQqIcon(holder).setVisibility(View.GONE);
					} else {
						MomentViewHolder.getQqIcon(holder).setVisibility(View.VISIBLE);
						MomentViewHolder.getQqIcon(holder).setOnClickListener(momentCopyContactClickListener);
					}
					if (TextUtils.isEmpty(moment.user.wx)) {
						MomentViewHolder.getWxIcon(holder).setVisibility(View.GONE);
					} else {
						MomentViewHolder.getWxIcon(holder).setVisibility(View.VISIBLE);
						MomentViewHolder.getWxIcon(holder).setOnClickListener(momentCopyContactClickListener);
					}
					if (TextUtils.isEmpty(moment.user.dy)) {
						MomentViewHolder.getDyIcon(holder).setVisibility(View.GONE);
					} else {
						MomentViewHolder.getDyIcon(holder).setVisibility(View.VISIBLE);
						MomentViewHolder.getDyIcon(holder).setOnClickListener(momentCopyContactClickListener);
					}
				}


				MomentBody body = moment.body;
				if (body != null) {
					if (TextUtils.isEmpty(body.text)) {
						MomentViewHolder.getTextView(holder).setVisibility(View.GONE);
					} else {
						MomentViewHolder.getTextView(holder).setVisibility(View.VISIBLE);
						MomentViewHolder.getTextView(holder).setText(body.text);
					}
				}
				String location = moment.relatedBriefLocation;
				if (!TextUtils.isEmpty(location)) {
					MomentViewHolder.getLocationView(holder).setVisibility(View.VISIBLE);
					MomentViewHolder.getLocationView(holder).setText(location);
				} else {
					MomentViewHolder.getLocationView(holder).setVisibility(View.GONE);
				}

				MomentViewHolder.getLikeCountView(holder).setText("" + moment.likeCount);
				// The selected state drives likedDrawable's state_selected, so the heart icon
				// follows moment.liked; the handler sets the same state after a failed like.
				MomentViewHolder.getLikeCountView(holder).setSelected(moment.liked);
				MomentViewHolder.getLikeCountView(holder).setOnClickListener(new MomentLikeClickListener(this));
				MomentViewHolder.getCommentCountView(holder).setText("" + moment.commentCount);
                MomentViewHolder.getCommentCountView(holder).setOnClickListener(new MomentDetailClickListener(this));
                MomentViewHolder.getGiftIcon(holder).setOnClickListener(new SquareGiftClickListener(this));

                if (viewType >= picTypeOffset) {
                    PicsViewHolder holder2 = (PicsViewHolder) viewHolder;
                    if(body != null){
						// Binds only as many images as there are slots; e.g. 3 images with a
						// two-row holder (4 slots) fill the first three.
						for (int i = 0; i < Math.min(body.images.size(),PicsViewHolder.getPicViews(holder2).size()); i++) {
							String imageUrl = body.images.get(i).url;
							final MomentBody momentBody = body;
							final PicsViewHolder picsViewHolder = holder2;
							RequestBuilder<Drawable> reqBuilder = Glide.with(MyApplication.instance).load(imageUrl);
							// The listener is handed the body and the holder for each image.
							ImageSizeRequestListener requestListener = new ImageSizeRequestListener(this,momentBody,picsViewHolder);
							reqBuilder.listener(requestListener);
							reqBuilder.into((ImageView) PicsViewHolder.getPicViews(holder2).get(i));
							((ImageView) PicsViewHolder.getPicViews(holder2).get(i)).setOnClickListener(new PicClickListener(this));
						}
					}
                } else if (viewType == MomentType.VIDEO.code) {
                    
                    VideoViewHolder holder2 = (VideoViewHolder)viewHolder;
                    if(body != null && body.video!=null){
                        ViewGroup.LayoutParams lp = VideoViewHolder.getVideoView(holder2).getLayoutParams();
                        // The preview fills the screen width minus 20dp.
                        lp.width = screenWidth - AppCompatDelegateImpl.Helpers.dp2px(20.0F);
                        int videoWidth = body.video.width;
						int videoHeight = body.video.height;
                        if(videoWidth > 0 && videoHeight > 0)
                            lp.height = (int)(lp.width * 1.0f / videoWidth * videoHeight);
						RequestBuilder<Drawable> reqBuilder = Glide.with(MyApplication.instance).load(body.video.imageUrl);
                        reqBuilder.into(VideoViewHolder.getVideoView(holder2));
                        
                        // Tapping anywhere on the video row goes to VideoClickListener, which is
                        // handed the adapter.
                        holder2.itemView.setOnClickListener(new VideoClickListener(this));
                    }
                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null for any view type not handled below, and then no background is applied.
            RecyclerView.ViewHolder holder = null;
            if(viewType == 10){
            	View inflate = LayoutInflater.from(getContext()).inflate(R.layout.recycler_moment_fragment_head, parent, false);
            	HeadViewHolder headViewHolder = new HeadViewHolder(inflate);
            	holder = headViewHolder;
            	//分割线
            	GradientDrawable shape = UiHelper.createFilledRoundedDrawable(0xEEFFFFFF, AppCompatDelegateImpl.Helpers.dp2px(1.0F));
            	if (Build.VERSION.SDK_INT < 16) {
					HeadViewHolder.getDividerOne(headViewHolder).setBackgroundDrawable(shape);
					HeadViewHolder.getDividerTwo(headViewHolder).setBackgroundDrawable(shape);
					HeadViewHolder.getDividerThree(headViewHolder).setBackgroundDrawable(shape);
					HeadViewHolder.getDividerFour(headViewHolder).setBackgroundDrawable(shape);
				} else {
					HeadViewHolder.getDividerOne(headViewHolder).setBackground(shape);
					HeadViewHolder.getDividerTwo(headViewHolder).setBackground(shape);
					HeadViewHolder.getDividerThree(headViewHolder).setBackground(shape);
					HeadViewHolder.getDividerFour(headViewHolder).setBackground(shape);
				}

            	// The follow label's text color fades while pressed.
            	HeadViewHolder.getFollowText(headViewHolder).setTextColor(UiHelper.createColorStateList(0xFF000000,0x22000000,android.R.attr.state_pressed));
            }else if(viewType >= picTypeOffset || viewType == MomentType.VIDEO.code || viewType == MomentType.TEXT.code ){
                MomentViewHolder holder2 = null;
                if(viewType >= picTypeOffset){
                    // Recovers the image count from the view type; e.g. type 103 gives 3.
                    int picNum = viewType - picTypeOffset;

                    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.recycler_moment_fragment_pic, parent, false);
                    PicsViewHolder viewHolder = new PicsViewHolder(inflate);
                    PicsViewHolder.setPicViews(viewHolder, new ArrayList<ImageView>());
                    holder2 = viewHolder;
                    
                    if(picNum == 1){
                        View v = View.inflate(getContext(), R.layout.recycler_moment_fragment_pic_one, null);
                        PicsViewHolder.getPicContainer(viewHolder).addView(v);
                        
                        ImageView imageView = (ImageView)v.findViewById(R.id.iv);
                        PicsViewHolder.getPicViews(viewHolder).add(imageView);
                    }else{
                        // Two slots per row, rounded up; e.g. 5 images give 3 rows and 6 slots,
                        // the last one left empty.
                        int rowNum = picNum / 2 + ( picNum % 2 == 0 ? 0 : 1);
                        for(int i = 0;i < rowNum;i ++){
                            View v = View.inflate(getContext(), R.layout.recycler_moment_fragment_pic_two, null);
                            PicsViewHolder.getPicContainer(viewHolder).addView(v);
                            
                            ImageView imageViewLeft = (ImageView)v.findViewById(R.id.iv_one);
                            ImageView imageViewRight = (ImageView)v.findViewById(R.id.iv_two);
                            PicsViewHolder.getPicViews(viewHolder).add(imageViewLeft);
                            PicsViewHolder.getPicViews(viewHolder).add(imageViewRight);
                            
                            ViewGroup.LayoutParams lp = imageViewLeft.getLayoutParams();
                            // The left cell is sized to half of the screen width minus 23dp, and
                            // its height is set equal to its width so it is square.
                            lp.width = (int)((screenWidth - AppCompatDelegateImpl.Helpers.dp2px(23.0F)) / 2.0f);
                            lp.height = lp.width;
                        }
                    }
                    
                } else if (viewType == MomentType.VIDEO.code){
                    VideoViewHolder viewHolder = new VideoViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.recycler_moment_fragment_video, parent, false));
                    holder2 = viewHolder;

                    StateListDrawable playDrawable = UiHelper.createStateDrawable(0xAAFFFFFF, 0xFFFFFF, R.mipmap.voice_play,R.mipmap.voice_play, android.R.attr.state_pressed);
                    VideoViewHolder.getPlayIcon(viewHolder).setImageDrawable(playDrawable);

                    StateListDrawable videoBg = UiHelper.createRoundedStateDrawable(0xAAFFFFFF, 0xFFFFFF, AppCompatDelegateImpl.Helpers.dp2px(2.0F), android.R.attr.state_pressed);
                    if (Build.VERSION.SDK_INT < 16) {
                    	VideoViewHolder.getPlayIcon(viewHolder).setBackgroundDrawable(videoBg);
					} else {
						VideoViewHolder.getPlayIcon(viewHolder).setBackground(videoBg);
					}
                }else if(viewType == MomentType.TEXT.code ){
                    // Text moments reuse the image layout with the image container hidden;
                    // picViews stays null, and binding only reads it for types at or above
                    // picTypeOffset.
                    PicsViewHolder viewHolder = new PicsViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.recycler_moment_fragment_pic, parent, false));
                    holder2 = viewHolder;
                    PicsViewHolder.getPicContainer(viewHolder).setVisibility(View.GONE);
                }

                // Fake bold makes the name bold through the paint alone, without a bold font.
                MomentViewHolder.getNameView(holder2).getPaint().setFakeBoldText(true);

                StateListDrawable qqIconList = UiHelper.createAlphaSelector(55,R.mipmap.c_qq, android.R.attr.state_pressed);
                MomentViewHolder.getQqIcon(holder2).setImageDrawable(qqIconList);
                StateListDrawable qqBgList = UiHelper.createRoundedSelector(0xFFF0F0F0, 0x22F0F0F0, new float[]{AppCompatDelegateImpl.Helpers.dp2px(20.0F)}, android.R.attr.state_pressed);
                if (Build.VERSION.SDK_INT < 16) {
					MomentViewHolder.getQqIcon(holder2).setBackgroundDrawable(qqBgList);
				} else {
					MomentViewHolder.getQqIcon(holder2).setBackground(qqBgList);
				}

                StateListDrawable wxIconList = UiHelper.createAlphaSelector(55,R.mipmap.c_wx, android.R.attr.state_pressed);
                MomentViewHolder.getWxIcon(holder2).setImageDrawable(wxIconList);
                StateListDrawable wxBgList = UiHelper.createRoundedSelector(0xFFF0F0F0, 0x22F0F0F0, new float[]{AppCompatDelegateImpl.Helpers.dp2px(20.0F)}, android.R.attr.state_pressed);
                if (Build.VERSION.SDK_INT < 16) {
					MomentViewHolder.getWxIcon(holder2).setBackgroundDrawable(wxBgList);
				} else {
					MomentViewHolder.getWxIcon(holder2).setBackground(wxBgList);
				}


                StateListDrawable dyIconList = UiHelper.createAlphaSelector(55,R.mipmap.c_dy, android.R.attr.state_pressed);
                MomentViewHolder.getDyIcon(holder2).setImageDrawable(dyIconList);
                StateListDrawable dyBgList = UiHelper.createRoundedSelector(0xFFF0F0F0, 0x22F0F0F0, new float[]{AppCompatDelegateImpl.Helpers.dp2px(20.0F)}, android.R.attr.state_pressed);
                if (Build.VERSION.SDK_INT < 16) {
					MomentViewHolder.getDyIcon(holder2).setBackgroundDrawable(dyBgList);
				} else {
					MomentViewHolder.getDyIcon(holder2).setBackground(dyBgList);
				}


                // setCompoundDrawables draws each drawable at its own bounds, so the bounds must
                // be set first or the icon would not get a size.
                int iconSize = AppCompatDelegateImpl.Helpers.dp2px(18.0F);
                StateListDrawable commentDrawable = UiHelper.createStateDrawable(0xFF7F7F7F, 0x227F7F7F,
                		R.mipmap.comment, R.mipmap.comment,
                		android.R.attr.state_pressed);
                commentDrawable.setBounds(0,0,iconSize,iconSize);
                MomentViewHolder.getCommentCountView(holder2).setCompoundDrawables(commentDrawable,null,null,null);

                // Keyed on state_selected instead of state_pressed, so the icon shows liked or
                // unliked rather than a tap highlight.
                StateListDrawable likedDrawable = UiHelper.createStateDrawable(0xFF7F7F7F, 0,
                		R.mipmap.heart, R.mipmap.voice_like,
                		android.R.attr.state_selected);
                likedDrawable.setBounds(0,0,iconSize,iconSize);
                MomentViewHolder.getLikeCountView(holder2).setCompoundDrawables(likedDrawable,null,null,null);

				GradientDrawable locShape = UiHelper.createRoundedDrawable(0xFFEDEDED, (float) AppCompatDelegateImpl.Helpers.dp2px(20.0F));
				if (Build.VERSION.SDK_INT < 16) {
					MomentViewHolder.getLocationView(holder2).setBackgroundDrawable(locShape);
				} else {
					MomentViewHolder.getLocationView(holder2).setBackground(locShape);
				}
                holder = holder2;
            }
            
            if(holder != null){
	            // Each row, header included, gets a white background rounded by 20dp.
	            GradientDrawable bg = UiHelper.createRoundedDrawable(0xFFFFFFFF, (float) AppCompatDelegateImpl.Helpers.dp2px(20.0F));
	            if (Build.VERSION.SDK_INT < 16) {
					holder.itemView.setBackgroundDrawable(bg);
				} else {
					holder.itemView.setBackground(bg);
				}
            }
            return holder;
        }

        /**
         * Looks up every row view by id once; the static accessors return these fields for the
         * adapter and the listener classes.
         */
        public class MomentViewHolder extends RecyclerView.ViewHolder{

            public TextView          nameView;
            public ImageView         qqIcon;
            public ImageView         wxIcon;
            public ImageView         dyIcon;
            public ImageView         headIcon;
            public TextView          textView;
            public TextView          locationView;
            public TextView          likeCountView;
            public TextView          commentCountView;
            public ImageView         giftIcon;

            public static TextView getNameView(MomentViewHolder instance) {
                return instance.nameView;
            }

            public static ImageView getQqIcon(MomentViewHolder instance) {
                return instance.qqIcon;
            }

            public static ImageView getWxIcon(MomentViewHolder instance) {
                return instance.wxIcon;
            }

            public static ImageView getDyIcon(MomentViewHolder instance) {
                return instance.dyIcon;
            }

            public static TextView getCommentCountView(MomentViewHolder instance) {
                return instance.commentCountView;
            }

            public static TextView getLikeCountView(MomentViewHolder instance) {
                return instance.likeCountView;
            }

            public static TextView getLocationView(MomentViewHolder instance) {
                return instance.locationView;
            }

            public static ImageView getHeadIcon(MomentViewHolder instance) {
                return instance.headIcon;
            }

            public static TextView getTextView(MomentViewHolder instance) {
                return instance.textView;
            }

            public static ImageView getGiftIcon(MomentViewHolder instance) {
                return instance.giftIcon;
            }

			public MomentViewHolder(View itemView) {
				super(itemView);

				nameView = (TextView) itemView.findViewById(R.id.tv_name);
				qqIcon = (ImageView) itemView.findViewById(R.id.iv_qq);
				wxIcon = (ImageView) itemView.findViewById(R.id.iv_wx);
				dyIcon = (ImageView) itemView.findViewById(R.id.iv_dy);
				headIcon = (ImageView) itemView.findViewById(R.id.iv_head);
				textView = (TextView) itemView.findViewById(R.id.tv_text);
				locationView = (TextView) itemView.findViewById(R.id.tv_location);
				likeCountView = (TextView) itemView.findViewById(R.id.tv_likeCount);
				commentCountView  = (TextView) itemView.findViewById(R.id.tv_commentCount);
				giftIcon  = (ImageView) itemView.findViewById(R.id.iv_gift);
			}
        }

        /**
         * picViews is null until setPicViews is called, which happens only in the image branch of
         * onCreateViewHolder.
         */
        public class PicsViewHolder extends MomentViewHolder{

            public List<ImageView> picViews;
            public LinearLayout picContainer;

            public static List getPicViews(PicsViewHolder instance) {
                return instance.picViews;
            }

            public static LinearLayout getPicContainer(PicsViewHolder instance) {
                return instance.picContainer;
            }

            /**
             * Stores the list and returns the same list.
             */
            public static List setPicViews(PicsViewHolder instance,List picViews) {
                instance.picViews = picViews;
                return picViews;
            }

            public PicsViewHolder(View itemView) {
				super(itemView);
				picContainer = (LinearLayout) itemView.findViewById(R.id.ll_pics);

			}
        }

        /**
         * Adds the video preview image and the play icon to the common row views.
         */
        public class VideoViewHolder extends MomentViewHolder{

            public ImageView videoView;
            public ImageView playIcon;

            public static ImageView getPlayIcon(VideoViewHolder instance) {
                return instance.playIcon;
            }

            public static ImageView getVideoView(VideoViewHolder instance) {
                return instance.videoView;
            }

			public VideoViewHolder(View itemView) {
				super(itemView);
				videoView = (ImageView) itemView.findViewById(R.id.iv_video);
				playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
			}
        }

		/**
		 * imageViews holds the four avatar views in order one to four; binding fills them starting
		 * from the last.
		 */
		public class HeadViewHolder extends RecyclerView.ViewHolder {
			public ImageView ivOne,ivTwo,ivThree,ivFour;
			public TextView followText;
			public View dividerOne;
			public View dividerTwo;
			public View dividerThree;
			public View dividerFour;
			public List<ImageView> imageViews;
			public HeadViewHolder(View view) {
				super(view);
				imageViews = new ArrayList<>();
				ivOne = (ImageView) view.findViewById(R.id.iv_one);
				ivTwo = (ImageView) view.findViewById(R.id.iv_two);
				ivThree = (ImageView) view.findViewById(R.id.iv_three);
				ivFour = (ImageView) view.findViewById(R.id.iv_four);
				followText = (TextView) view.findViewById(R.id.tv_follow_moment);
				imageViews.add(ivOne);
				imageViews.add(ivTwo);
				imageViews.add(ivThree);
				imageViews.add(ivFour);

				dividerOne = view.findViewById(R.id.v_one);
				dividerTwo = view.findViewById(R.id.v_two);
				dividerThree = view.findViewById(R.id.v_three);
				dividerFour = view.findViewById(R.id.v_four);
			}

			//加关注头像
			public static List<ImageView> getImageViews(
					HeadViewHolder instance) {
				return instance.imageViews;
			}

			public static View getDividerOne(
					HeadViewHolder instance) {
				return instance.dividerOne;
			}

			public static View getDividerTwo(
					HeadViewHolder instance) {
				return instance.dividerTwo;
			}

			public static View getDividerThree(
					HeadViewHolder instance) {
				return instance.dividerThree;
			}

			public static View getDividerFour(
					HeadViewHolder instance) {
				return instance.dividerFour;
			}

			public static TextView getFollowText(HeadViewHolder instance) {
				return instance.followText;
			}

		}

	}

	/**
	 * Static accessors for fragment state, used by code that holds a MomentListFragment;
	 * setPendingView stores the view that onActivityResult will click after a successful result.
	 */
	public static ExecutorService getExecutor(MomentListFragment m) { return m.executor; }
	public static int getLoginState(MomentListFragment m) { return m.loginState; }
	public static List<Moment> getMoments(MomentListFragment m) { return m.moments; }
	public static RecyclerView getRecyclerView(MomentListFragment m) { return m.recyclerView; }
	public static void setPendingView(MomentListFragment m, View v) { m.pendingView = v; }
}
