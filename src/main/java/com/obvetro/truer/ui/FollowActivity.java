/*
 * Shows a scrolling feed of moments in one of four modes, picked from the launch intent: the
 * signed-in user's moments, another user's, a single moment by id, or the FollwMoment feed. Page
 * loads and like, unlike and delete calls run off the main thread and report back as Message codes
 * to FollowHandler. On the main thread, the handler appends each page to the shared moments list,
 * builds the adapter on the first non-empty page, shows error dialogs, and removes deleted rows.
 * MomentAdapter turns content type and image count into view types with matching holders. Static
 * accessors at the bottom expose fields to the callback classes.
 */
package com.obvetro.truer.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.model.ErrorInfo;
import app.model.Moment;
import app.model.UserProfile;
import app.ui.callbacks.FollowDialogHelper;
import app.ui.callbacks.FollowFirstLayoutListener;
import app.ui.callbacks.FollowImageCallback;
import app.ui.callbacks.FollowImageSizeListener;
import app.ui.callbacks.FollowItemClickListener;
import app.ui.callbacks.FollowItemLongClickListener;
import app.ui.callbacks.FollowLikeClickListener;
import app.ui.callbacks.FollowLongClickListener;
import app.ui.callbacks.FollowCommentClickListener;
import app.ui.callbacks.FollowRefreshListener;
import app.ui.callbacks.FollowVideoClickListener;
import app.ui.callbacks.VoiceItemClickListener;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Downloader;
import app.util.FileUtils;
import app.util.ScrollTracker;
import app.util.UiHelper;
import app.dialog.LoadingDialog;
import app.dialog.MomentDialog;
import app.dialog.ConfirmDialog;

import com.obvetro.truer.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FollowActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * The four feed modes, matched by exact name against the EXTRA_STR_TYPE intent extra.
	 */
	public enum MomentType {
		MyMoment, OtherMoment, FollwMoment, OneMoment,
	}

	public LoadingDialog dialogHelper;
	public MomentType momentType;
	/**
	 * -1 means no user was given, and OtherMoment refuses to start without one.
	 */
	public long userId = -1;
	/**
	 * -1 means no moment was given, and OneMoment refuses to start without one; LoadMomentsThread
	 * reads this field through FollowActivity.this because it has a local of the same name.
	 */
	public long momentId = -1;
	public FollowHandler handler;
	public ExecutorService executor;
	/**
	 * Backing list for the adapter; the handler appends to it on the main thread, and
	 * LoadMomentsThread reads its last element as the paging cursor.
	 */
	public List<Moment> moments = new ArrayList<Moment>();
	public RecyclerView recyclerView;
	public MomentAdapter adapter;
	public LinearLayout emptyLayout;
	public ScrollTracker loadMoreHelper;
	public ImageView portraitView;
	/**
	 * Filled once by LoadMomentsThread for the MyMoment and OtherMoment modes and reused on later
	 * pages.
	 */
	public UserProfile currentUser = null;
	/**
	 * Set by a successful delete so that onBackPressed reports RESULT_OK (-1) to the caller.
	 */
	public boolean changed = false;
	/**
	 * A view whose click is replayed once when request 0 returns RESULT_OK.
	 */
	public View pendingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_follow);
		super.onCreate(savedInstanceState);

		handler = new FollowHandler(this);
		// A single worker thread, so queued page loads run one after another rather than at the
		// same time.
		executor = Executors.newSingleThreadExecutor();
		dialogHelper = new LoadingDialog(this, true, true);

		// 读取启动参数
		Intent intent = getIntent();
		// A missing extra makes valueOf throw on null and an unknown name makes it throw
		// IllegalArgumentException; both are caught, momentType stays null, and the check below
		// falls back to MyMoment.
		String momentTypeStr = intent.getStringExtra("EXTRA_STR_TYPE");
		userId = intent.getLongExtra("EXTRA_STR_USERID", -1);
		momentId = intent.getLongExtra("EXTRA_LON_MOMENTID", -1);
		try {
			momentType = MomentType.valueOf(momentTypeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 这两种类型需要传递其它参数
		if (momentType == null) {
			momentType = MomentType.MyMoment; // 默认显示本人的跟随
		}
		// The return is needed so that no views are built or loads queued after finish.
		if (momentType == MomentType.OtherMoment && userId == -1) {
			finish();
			return;
		}
		if (momentType == MomentType.OneMoment && momentId == -1) {
			finish();
			return;
		}

		// 设置标题
		((TextView) findViewById(R.id.tv_title)).setText(R.string.follow_title);

		// 如果当前是本人或者他人的跟随，则在标题显示一个头像
		if (momentType == MomentType.MyMoment || momentType == MomentType.OtherMoment) {
			// 设置肖像
			RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
			// A 30dp avatar placed to the right of the title, only in the two per-user modes; it
			// is created empty and exposed through getPortraitView.
			portraitView = new ImageView(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					AppCompatDelegateImpl.Helpers.dp2px(30), AppCompatDelegateImpl.Helpers.dp2px(30));
			params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_title);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.leftMargin = AppCompatDelegateImpl.Helpers.dp2px(20);
			params.topMargin = 30;
			portraitView.setId(R.id.iv_portrait);
			portraitView.setLayoutParams(params);
			titleLayout.addView(portraitView);
		}

		// 设置列表
		recyclerView = (RecyclerView) findViewById(R.id.rcv);
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutMgr = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutMgr);
		loadMoreHelper = new ScrollTracker();
		// The tracker's idle and enabled flags are reset by the handler after each page, which
		// gates the loads triggered while scrolling.
		loadMoreHelper.attachTo(recyclerView, new FollowRefreshListener(this));

		// 设置空白提示
		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
		// Stays hidden until the first load result decides whether the feed is empty.
		emptyLayout.setVisibility(View.GONE);

		// 设置四个按钮
		TextView voiceText = (TextView) findViewById(R.id.tv_voice);
		// The four category labels get pill backgrounds with a 20dp corner radius, each in its own
		// colour.
		voiceText.setBackground(UiHelper.roundRect(0xff9192eb, AppCompatDelegateImpl.Helpers.dp2px(20)));
		TextView videoText = (TextView) findViewById(R.id.tv_video);
		videoText.setBackground(UiHelper.roundRect(0xfff7d86f, AppCompatDelegateImpl.Helpers.dp2px(20)));
		TextView picText = (TextView) findViewById(R.id.tv_pic);
		picText.setBackground(UiHelper.roundRect(0xffa2da71, AppCompatDelegateImpl.Helpers.dp2px(20)));
		TextView txtText = (TextView) findViewById(R.id.tv_txt);
		txtText.setBackground(UiHelper.roundRect(0xff919190, AppCompatDelegateImpl.Helpers.dp2px(20)));

		// 设置一个照相机按钮
		ImageView cameraImage = (ImageView) findViewById(R.id.iv_camera);
		// The camera icon is tinted white over a yellow background that changes while pressed;
		// clicks go to onClick.
		cameraImage.setImageBitmap(UiHelper.tintBitmap(R.mipmap.follow_camera, Color.WHITE));
		StateListDrawable stateDrawable = UiHelper.stateColor(0xfff0d346, 0x22f0d346,
				android.R.attr.state_pressed);
		cameraImage.setBackground(stateDrawable);
		cameraImage.setOnClickListener(this);

		// 开始下载消息列表
		executor.execute(new LoadMomentsThread());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK replays the stored click, and clearing pendingView
		// makes the replay happen just once.
		if (requestCode == 0 && resultCode == -1) {
			if (pendingView != null) {
				pendingView.performClick();
				pendingView = null;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdown stops new tasks but lets a running load finish; its message is then dropped by
		// the handler's activity check.
		if (executor != null) {
			executor.shutdown();
		}
		// The shared static player is released here so that audio started from this feed does not
		// outlive the screen.
		if (AppUtils.player != null) {
			AppUtils.player.release();
			AppUtils.player = null;
		}
	}

	@Override
	public void onBackPressed() {
		if (changed) {
			setResult(-1);
		}
		finish();
		// Passing 0 and 0 closes the screen without a transition animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		// The dialog is shown inside a try so that a failure to show it is only logged, and its
		// listener is assigned after show.
		if (v.getId() == R.id.iv_camera) {
			// 弹出提示框
			MomentDialog momentDialog = new MomentDialog(this);
			try {
				if (momentDialog.dialog != null) {
					momentDialog.dialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			momentDialog.listener = new FollowDialogHelper(this);
		}
	}

	/**
	 * Static, holding the activity only through a WeakReference, so that queued messages do not
	 * keep a destroyed activity alive. The codes are: 0 load failed, 1 page loaded, 2 unlike
	 * failed, 3 like failed, 4 delete failed, 5 delete succeeded.
	 */
	public static class FollowHandler extends Handler {

		public WeakReference<FollowActivity> activityRef;

		public FollowHandler(FollowActivity activity) {
			activityRef = new WeakReference<FollowActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FollowActivity activity = activityRef.get();
			// Drops the message when the helper reports the activity as gone, which covers a
			// reference that has already been cleared.
			if (AppCompatDelegateImpl.Helpers.isActivityGone(activity)) {
				return;
			}

			// Codes 0 and 4 carry only an exception message in obj, which is shown in a one-button
			// dialog.
			if (msg.what == 0 || msg.what == 4) {
				// 显示错误信息
				String warning = (String) msg.obj;
				new ConfirmDialog(activity, "", warning, activity
						.getString(R.string.warning_i_know), "").show();
			} else if (msg.what == 1) {
				// 刷新列表
				synchronized ("SYN_HAS_MORE") {
					List<Moment> list = (List<Moment>) msg.obj;
					// The first non-empty page creates and attaches the adapter. Later pages
					// append at the old size; for example, with 20 items and a page of 10, rows 20
					// to 29 are inserted.
					if (list != null && list.size() > 0) {
						if (activity.adapter == null) {
							activity.moments.addAll(list);
							activity.adapter = activity.new MomentAdapter();
							activity.recyclerView.setAdapter(activity.adapter);
							// In single-moment mode, a listener is registered to run on the list's
							// next global layout after the adapter is set.
							if (activity.momentType == MomentType.OneMoment) {
								ViewTreeObserver observer = activity.recyclerView.getViewTreeObserver();
								observer.addOnGlobalLayoutListener(new FollowFirstLayoutListener(this, activity));
							}
						}else {
							int startPosition = activity.moments.size();
							activity.moments.addAll(list);
							activity.adapter.notifyItemRangeInserted(startPosition, list.size());
						}
					} else {
						// 没有更多数据了需要停止加载
						activity.loadMoreHelper.enabled = false;
					}
					// Set after every result, empty or not, so the tracker can ask again.
					activity.loadMoreHelper.idle = true;

					// If the first page is empty, the adapter is never created and only the empty
					// layout shows.
					if (activity.moments.size() > 0) {
						activity.emptyLayout.setVisibility(View.GONE);
					} else {
						activity.emptyLayout.setVisibility(View.VISIBLE);
					}
				}
			} else if (msg.what == 2 || msg.what == 3) {
				// The worker thread has already restored the like state on the shared Moment, so
				// this step only redraws the visible row.
				String warning = (String) msg.obj;
				new ConfirmDialog(activity, "", warning, activity
						.getString(R.string.warning_i_know), "").show();

				Moment moment = (Moment) msg.getData().getSerializable(
						"moment");
				// List.indexOf matches by Moment.equals; a -1 result or a row that is not on
				// screen leaves the update to the next bind.
				int position = activity.moments.indexOf(moment);
				if (position >= 0) {
					MomentAdapter.MomentHolder holder = (MomentAdapter.MomentHolder) activity.recyclerView
							.findViewHolderForAdapterPosition(position);
					if (holder != null) {
						TextView likeCountText = holder.likeCountText;
						likeCountText.setSelected(moment.liked);
						likeCountText.setText(String.valueOf(moment.likeCount));
					}
				}
			} else if (msg.what == 5) {
				// A successful delete also sets this preference flag to false, using commit so the
				// write happens synchronously.
				SharedPreferences.Editor editor = AppPreferences.getInstance().preferences
						.edit();
				editor.putBoolean("KEY_NON_VIP_VOICE_RECORD", false);
				editor.commit();

				Moment moment = (Moment) msg.obj;
				int position = activity.moments.indexOf(moment);
				if (position >= 0) {
					// 删除moment，刷新界面
					activity.moments.remove(moment);
					activity.adapter.notifyItemRemoved(position);
				}

				// 如果删除后moments为空，显示空布局
				if (activity.moments.size() <= 0) {
					activity.emptyLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * An inner class that reads the activity's moments list and momentType directly.
	 */
	public class MomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public FollowActivity activity = FollowActivity.this;

		/**
		 * Image moments use the view type picThreshold plus their image count, so 4 images give
		 * type 104. Each count gets its own holder with enough slots, and onCreateViewHolder
		 * subtracts the threshold again.
		 */
		public int picThreshold = 100;
		/**
		 * -1 means no row is playing; binding compares this value to the position before showing
		 * the playing animation.
		 */
		public int playingPosition = -1;
		/**
		 * The current year in the same "yyyy年" pattern as the day labels, so it can be removed
		 * from the labels of moments from this year.
		 */
		public String currentYear = "";
		public SimpleDateFormat dayFormat;
		public SimpleDateFormat timeFormat;
		public int screenWidth = AppCompatDelegateImpl.Helpers.screenWidth();

		public MomentAdapter() {
			SimpleDateFormat yearFormat = AppCompatDelegateImpl.Helpers.chinaDateFormat("yyyy年");
			currentYear = yearFormat.format(new Date());
			dayFormat = AppCompatDelegateImpl.Helpers.chinaDateFormat("yyyy年M月d日");
			timeFormat = AppCompatDelegateImpl.Helpers.chinaDateFormat("HH:mm");
		}

		@Override
		public int getItemCount() {
			return moments.size();
		}

		/**
		 * This must compute the same value as onBindViewHolder, because the holder cast there
		 * depends on the type chosen here.
		 */
		@Override
		public int getItemViewType(int position) {
			Moment moment = moments.get(position);
			Moment.MomentType contentType = moment.momentType;
			int adapterType = contentType.code;
			if (contentType == Moment.MomentType.IMG) {
				adapterType = picThreshold + moment.body.images.size();
			}
			return adapterType;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			Moment moment = moments.get(position);
			Moment.MomentType contentType = moment.momentType;
			int adapterType = contentType.code;
			if (contentType == Moment.MomentType.IMG) {
				adapterType = picThreshold + moment.body.images.size();
			}
			final Moment realMoment = moments.get(position);
			// Only the four known content kinds are bound; any other type leaves the holder as it
			// is.
			if (adapterType >= picThreshold
					|| adapterType == Moment.MomentType.VIDEO.code
					|| adapterType == Moment.MomentType.AUDIO.code
					|| adapterType == Moment.MomentType.TEXT.code) {
				// 加载头像
				final MomentHolder momentHolder = (MomentHolder) holder;
				RequestOptions requestOptions = RequestOptions
						.bitmapTransform(
								new RoundedCorners(AppCompatDelegateImpl.Helpers.dp2px(15)));
				// The avatar is loaded through the application instance rather than the activity,
				// with 15dp rounded corners.
				RequestBuilder<Drawable> portraitRequest = Glide.with(MyApplication.instance)
						.load(realMoment.user.headImgUrl);
				portraitRequest.apply(requestOptions);
				portraitRequest.into(momentHolder.headImage);

				// 格式化日期和时间
				long createTime = realMoment.createTime;
				Date createDate = new Date(createTime);
				String createDay = dayFormat.format(createDate);
				// Stripping the current year leaves only the month and day for moments from this
				// year; moments from other years keep the full date.
				createDay = createDay.replace(currentYear, "");
				String createTimeStr = timeFormat.format(createDate);

				// 判断是否有与前一贴同日，以确定是否显示日期和分割线
				momentHolder.dayText.setText(createDay);
				// Despite its name, visible is true when the previous row has the same day label.
				// In that case the day header is hidden and the divider is shown, and row 0 always
				// shows its header.
				boolean visible = false;
				if (position - 1 >= 0) {
					Moment beforeMoment = moments.get(position - 1);
					long beforeTime = beforeMoment.createTime;
					Date beforeDate = new Date(beforeTime);
					String beforeDay = dayFormat.format(beforeDate);
					beforeDay = beforeDay.replace(currentYear, "");
					visible = beforeDay.equals(createDay);
				}
				momentHolder.dayLayout.setVisibility(
						visible ? View.GONE : View.VISIBLE);
				momentHolder.dividerView.setVisibility(
						visible ? View.VISIBLE : View.GONE);
				momentHolder.nameText.setText(realMoment.user.name);

				Moment.MomentBody momentBody = realMoment.body;
				// When the body is null, contentText keeps whatever visibility the recycled view
				// had before.
				if (momentBody != null) {
					if (!TextUtils.isEmpty(momentBody.text)) {
						momentHolder.contentText.setVisibility(View.VISIBLE);
						momentHolder.contentText.setText(momentBody.text);
					} else {
						momentHolder.contentText.setVisibility(View.GONE);
					}
				}

				String relatedBriefLocation = realMoment.relatedBriefLocation;
				// The location text shows the place followed by the time, or just the time when
				// there is no location.
				if (!TextUtils.isEmpty(relatedBriefLocation)) {
					momentHolder.locationText.setText(
							relatedBriefLocation + " " + createTimeStr);
				} else {
					momentHolder.locationText.setText(createTimeStr);
				}

				momentHolder.likeCountText.setText("" + realMoment.likeCount);
				momentHolder.likeCountText.setSelected(realMoment.liked);
				// A new listener is attached on every bind, replacing the one from the previous
				// item in this holder.
				momentHolder.likeCountText.setOnClickListener(new FollowLikeClickListener(this));

				momentHolder.commentCountText.setText(
						"" + realMoment.commentCount);
				momentHolder.commentCountText.setOnClickListener(new FollowCommentClickListener(this));

				ErrorInfo errorInfo = new ErrorInfo();
				// The login user is fetched on the main thread for every bind, and this local
				// hides the currentUser field.
				UserProfile currentUser = ApiClient.getInstance().getLoginUser(errorInfo);
				// Because && binds tighter than ||, long-press is enabled on every row in
				// MyMoment, but in OneMoment only when the author is the logged-in user.
				if (momentType == MomentType.MyMoment
						|| momentType == MomentType.OneMoment
								&& realMoment.user.userId == currentUser.userId) {
					momentHolder.itemView
							.setOnLongClickListener(new FollowLongClickListener(this));
				}

				if (adapterType >= picThreshold) {
					final PicsHolder picsHolder = (PicsHolder) holder;
					if (momentBody != null) {
						// The loop runs up to the smaller of the image count and the slot count.
						// Multi-image holders have slots in rows of three, so 4 images fill 4 of 6
						// slots and leave 2 unloaded.
						for (int i = 0; i < Math.min(momentBody.images.size(),
								picsHolder.picViews.size()); i++) {
							String url = momentBody.images.get(i).url;
							RequestBuilder<Drawable> imageRequest = Glide
									.with(MyApplication.instance).load(url);
							imageRequest
									.listener(new FollowImageSizeListener(this, momentBody, picsHolder));
							imageRequest.into(picsHolder.picViews
									.get(i));
							picsHolder.picViews.get(i)
									.setOnClickListener(new FollowItemClickListener(this));
							picsHolder.picViews.get(i)
									.setOnLongClickListener(new FollowItemLongClickListener(this));
						}
					}
				} else if (adapterType == Moment.MomentType.VIDEO.code) {
					VideoHolder videoHolder = (VideoHolder) holder;
					if (momentBody != null && momentBody.video != null) {
						ViewGroup.LayoutParams params = videoHolder.videoImage.getLayoutParams();
						// The cover is half the screen wide, and its height follows the video's
						// aspect ratio. For example, a 1080px screen gives 540, and a 1920x1080
						// video gives 540/1920*1080 = 303. Without a known size, the layout's own
						// height is kept.
						params.width = (int) (screenWidth / 2.0f);
						if (momentBody.video.width > 0
								&& momentBody.video.height > 0) {
							params.height = (int) (1.0f * params.width
									/ momentBody.video.width * momentBody.video.height);
						}
						Glide.with(MyApplication.instance)
								.load(momentBody.video.imageUrl)
								.into(videoHolder.videoImage);
						videoHolder.itemView.setOnClickListener(new FollowVideoClickListener(this));
					}
				} else if (adapterType == Moment.MomentType.AUDIO.code) {
					final VoiceHolder voiceHolder = (VoiceHolder) holder;
					// The position is stored in the icon's tag so that click handling can tell
					// which row was tapped.
					voiceHolder.voiceImage.setTag(position);
					// Clearing the listener before returning stops a recycled row from keeping the
					// previous item's playback click.
					if (momentBody == null || momentBody.audio == null) {
						voiceHolder.itemView.setOnClickListener(null);
						return;
					}
					long duration = momentBody.audio.duration;
					voiceHolder.voiceText.setText(
							duration + " \"");
					String temp = momentBody.audio.voiceUrl;
					// The local cache path is the imVoice directory plus the md5 of the remote
					// URL; it is used to ask whether this clip is the one playing now.
					String voiceURL = new File(FileUtils.getExternalFilesDir("imVoice"),
							AppCompatDelegateImpl.Helpers.md5(temp)).getAbsolutePath();

					int voiceViewDensity = AppCompatDelegateImpl.Helpers
							.dp2px(11);

					// 语音播放图标
					final int viewHeight = voiceViewDensity;
					// The icon keeps a 42:56 width-to-height ratio; if 11dp is 33px, the width is
					// 33/56*42 = 24.
					final int voiceWidth = (int) (viewHeight / 56.0f * 42.0f);
					boolean isPlaying = AppUtils.isSoundPlaying(voiceURL);
					// Both checks must pass, so another row holding the same clip does not
					// animate.
					isPlaying = isPlaying && playingPosition == position;
					if (isPlaying) {
						Drawable drawable = AppCompatDelegateImpl.Helpers
								.drawable(R.drawable.chatdetail_playfri_anim);
						voiceHolder.voiceImage.setImageDrawable(
								drawable);
						AnimationDrawable ad = (AnimationDrawable) drawable;
						ad.start();
					} else {
						Drawable drawable = AppCompatDelegateImpl.Helpers
								.drawable(R.mipmap.chatdetail_playfri);
						voiceHolder.voiceImage.setImageDrawable(
								drawable);
					}
					voiceHolder.itemView.setOnClickListener(null);
					if (momentBody.audio != null) {
						voiceHolder.itemView.setOnClickListener(new VoiceItemClickListener(this, voiceWidth, viewHeight));
					}
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			MomentHolder viewHolder = null;
			// Image view types become a single half-screen-wide image slot for 1 picture, or rows
			// of three square slots otherwise.
			if (viewType >= picThreshold) {
				int picNum = viewType - picThreshold;
				View itemView = LayoutInflater.from(FollowActivity.this)
						.inflate(R.layout.recycler_activity_follow_pic, parent,
								false);
				viewHolder = new PicsHolder(itemView);
				((PicsHolder) viewHolder).picViews = new ArrayList<ImageView>();
				if (picNum == 1) {
					View view = View.inflate(FollowActivity.this,
							R.layout.recycler_activity_follow_pic_one, null);
					((PicsHolder) viewHolder).picsLayout.addView(view);
					ImageView imageView = (ImageView) view.findViewById(R.id.iv);
					((PicsHolder) viewHolder).picViews.add(
							imageView);
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					params.width = (int) (screenWidth / 2.0f);
				} else {
					// The row count is picNum divided by 3, rounded up, so 5 pictures need 2 rows
					// and 6 slots; a count of 0 creates no rows.
					int n = picNum / 3;
					n += picNum % 3 == 0 ? 0 : 1;
					for (int j = 0; j < n; j++) {
						View view = View.inflate(FollowActivity.this,
								R.layout.recycler_activity_follow_pic_three, null);
						((PicsHolder) viewHolder).picsLayout.addView(view);
						ImageView imageView1 = (ImageView) view
								.findViewById(R.id.iv_one);
						ImageView imageView2 = (ImageView) view
								.findViewById(R.id.iv_two);
						ImageView imageView3 = (ImageView) view
								.findViewById(R.id.iv_three);
						((PicsHolder) viewHolder).picViews.add(
								imageView1);
						((PicsHolder) viewHolder).picViews.add(
								imageView2);
						((PicsHolder) viewHolder).picViews.add(
								imageView3);
						ViewGroup.LayoutParams params = imageView1
								.getLayoutParams();
						// Each square is a third of the screen width less 36dp; at 3x density on a
						// 1080px screen this is (1080-108)/3 = 324.
						int width = (int) ((screenWidth - AppCompatDelegateImpl.Helpers
								.dp2px(36)) / 3.0f);
						params.width = width;
						params.height = width;
						params = imageView2.getLayoutParams();
						params.width = width;
						params.height = width;
						params = imageView3.getLayoutParams();
						params.width = width;
						params.height = width;
					}
				}
			} else if (viewType == Moment.MomentType.VIDEO.code) {
				View itemView = LayoutInflater.from(FollowActivity.this)
						.inflate(R.layout.recycler_activity_follow_video,
								parent, false);
				viewHolder = new VideoHolder(itemView);
				StateListDrawable stateDrawable = UiHelper.stateIcon(
						0xaaffffff, 0xffffff, R.mipmap.voice_play, R.mipmap.voice_play,
						android.R.attr.state_pressed);
				((VideoHolder) viewHolder).playImage
						.setImageDrawable(stateDrawable);

				stateDrawable = UiHelper.stateRoundRect(0xaaffffff, 0xffffff,
						AppCompatDelegateImpl.Helpers.dp2px(2),
						android.R.attr.state_pressed);
				((VideoHolder) viewHolder).playImage
						.setBackground(stateDrawable);

				ViewGroup.LayoutParams params = ((VideoHolder) viewHolder).videoImage.getLayoutParams();
				params.width = (int) (screenWidth / 2.0f);
			} else if (viewType == Moment.MomentType.AUDIO.code) {
				View itemView = LayoutInflater.from(FollowActivity.this)
						.inflate(R.layout.recycler_activity_follow_voice,
								parent, false);
				viewHolder = new VoiceHolder(itemView);
				StateListDrawable stateDrawable = UiHelper.stateStrokeRoundRect(0xfff6f6f6,
						0xf6f6f6, 0xffd4d4d4, 0xd4d4d4, 1,
						new float[] { AppCompatDelegateImpl.Helpers.dp2px(
								30) },
						android.R.attr.state_pressed);
				((VoiceHolder) viewHolder).voiceLayout
						.setBackground(stateDrawable);
			} else if (viewType == Moment.MomentType.TEXT.code) {
				// Text moments reuse the picture layout with the picture area hidden; picViews
				// stays null here, but binding only reads it for image types.
				View itemView = LayoutInflater.from(FollowActivity.this)
						.inflate(R.layout.recycler_activity_follow_pic, parent,
								false);
				viewHolder = new PicsHolder(itemView);
				((PicsHolder) viewHolder).picsLayout.setVisibility(
						View.GONE);
			}

			// The user info area is shown only in the FollwMoment feed; the other three modes show
			// one author or a single moment.
			if (momentType == MomentType.MyMoment
					|| momentType == MomentType.OtherMoment
					|| momentType == MomentType.OneMoment) {
				viewHolder.userLayout.setVisibility(View.GONE);
			} else {
				viewHolder.userLayout.setVisibility(View.VISIBLE);
			}

			// 设置各种图像和颜色
			int density = AppCompatDelegateImpl.Helpers.dp2px(20);
			float radius = density;
			// These are eight radii as x/y pairs; the first and last pairs are zero, so only the
			// two middle corners are rounded.
			float[] outerR = new float[] { 0, 0, radius, radius, radius,
					radius, 0, 0, };
			Drawable drawable = UiHelper.cornerRect(0xfff0d346, outerR);
			viewHolder.dayText.setBackground(drawable);
			viewHolder.nameText.getPaint()
					.setFakeBoldText(true); // 粗体

			int pictureFactor = AppCompatDelegateImpl.Helpers.dp2px(18);
			Drawable commentDrawable = UiHelper.stateIcon(
					0xff7f7f7f, 0x227f7f7f, R.mipmap.comment, R.mipmap.comment,
					android.R.attr.state_pressed);
			// setCompoundDrawables draws with the drawable's bounds as set, so the bounds must be
			// set to 18dp first.
			commentDrawable.setBounds(0, 0, pictureFactor, pictureFactor);
			viewHolder.commentCountText
					.setCompoundDrawables(commentDrawable, null, null, null);

			// This icon switches on state_selected, which binding sets from the moment's liked
			// flag.
			Drawable praiseDrawable = UiHelper.stateIcon(
					0xff7f7f7f, 0x0, R.mipmap.heart, R.mipmap.voice_like,
					android.R.attr.state_selected);
			praiseDrawable.setBounds(0, 0, pictureFactor, pictureFactor);
			viewHolder.likeCountText
					.setCompoundDrawables(praiseDrawable, null, null, null);

			Drawable locationDrawable = UiHelper.roundRect(0xffcccccc, AppCompatDelegateImpl.Helpers.dp2px(20));
			viewHolder.locationText.setBackground(locationDrawable);
			return viewHolder;
		}

		/**
		 * Holds the views shared by every layout; the subclasses add the views of each content
		 * kind.
		 */
		public class MomentHolder extends RecyclerView.ViewHolder {

			public LinearLayout userLayout; // 用户信息容器
			public TextView dayText; // 显示日期
			public TextView nameText; // 显示用户名称
			public TextView commentCountText; // 显示评论个数
			public TextView likeCountText; // 显示赞的个数
			public TextView locationText; // 显示地址
			public ImageView headImage; // 显示头像
			public LinearLayout dayLayout; // 日期布局
			public View dividerView; // 与前面一帖的分隔线
			public TextView contentText; // 显示内容

			public MomentHolder(View itemView) {
				super(itemView);
				dayLayout = (LinearLayout) itemView.findViewById(R.id.ll_day);
				userLayout = (LinearLayout) itemView.findViewById(R.id.ll_user);
				dayText = (TextView) itemView.findViewById(R.id.tv_day);
				nameText = (TextView) itemView.findViewById(R.id.tv_name);
				headImage = (ImageView) itemView.findViewById(R.id.iv_head);
				contentText = (TextView) itemView.findViewById(R.id.tv_text);
				locationText = (TextView) itemView.findViewById(R.id.tv_location);
				likeCountText = (TextView) itemView.findViewById(R.id.tv_likeCount);
				commentCountText = (TextView) itemView
						.findViewById(R.id.tv_commentCount);
				dividerView = itemView.findViewById(R.id.v_divider);
			}
		}

		public class VoiceHolder extends MomentHolder {

			public LinearLayout voiceLayout; // 整个语音消息的内容布局
			public ImageView voiceImage; // 语音播放图片
			public TextView voiceText; // 语音时长

			public VoiceHolder(View itemView) {
				super(itemView);
				voiceLayout = (LinearLayout) itemView.findViewById(R.id.ll_voice);
				voiceImage = (ImageView) itemView.findViewById(R.id.iv_voice);
				voiceText = (TextView) itemView.findViewById(R.id.tv_voice);
			}
		}

		public class PicsHolder extends MomentHolder {

			public LinearLayout picsLayout; // 图片行的容器
			/**
			 * Filled in row order by onCreateViewHolder, one entry per slot.
			 */
			public List<ImageView> picViews; // 多张图片的IV

			public PicsHolder(View itemView) {
				super(itemView);
				picsLayout = (LinearLayout) itemView.findViewById(R.id.ll_pics);
			}
		}

		public class VideoHolder extends MomentHolder {

			public ImageView videoImage; // 视频封面
			public ImageView playImage; // 播放图标

			public VideoHolder(View itemView) {
				super(itemView);
				videoImage = (ImageView) itemView.findViewById(R.id.iv_video);
				playImage = (ImageView) itemView.findViewById(R.id.iv_play);
			}
		}
	}

	/**
	 * Submitted to the executor as a Runnable. Each run fetches one page starting after the last
	 * loaded moment and posts code 1 with the list, or code 0 with the error message.
	 */
	public class LoadMomentsThread extends Thread {
		public FollowActivity activity = FollowActivity.this;

		public LoadMomentsThread() {
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			if (momentType == MomentType.MyMoment) {
				// 得到本人的信息
				if (currentUser == null) {
					ErrorInfo errorInfo = new ErrorInfo();
					currentUser = ApiClient.getInstance().getLoginUser(errorInfo);
				}
			} else if (momentType == MomentType.OtherMoment) {
				// 得到其他人的信息
				try {
					if (currentUser == null) {
						currentUser = ApiClient.getInstance().getUserInfo(
								userId);
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			}

			if (currentUser != null) {
				// 加载头像
				String imageUrl = currentUser.headImgUrl;
				// The avatar is cached under the bitmap cache directory, named by the md5 of its
				// URL; it is downloaded only when that file is absent.
				String imagePath = new File(FileUtils
						.getCacheDir("bitmap"),
						AppCompatDelegateImpl.Helpers.md5(imageUrl)).getAbsolutePath();
				Downloader.getInstance().downloadIfAbsent(imageUrl, imagePath,
						new FollowImageCallback(this));
			}

			// 加载当前已经下载的最后一条消息
			long momentId = 0;
			if (moments != null && moments.size() > 0) {
				momentId = moments.get(moments.size() - 1).momentId;
			}

			try {
				List<Moment> list = null;
				if (momentType == MomentType.MyMoment) {
					list = ApiClient.getInstance().getMomentsByUser(
							currentUser.userId, momentId, null);
				} else if (momentType == MomentType.OtherMoment) {
					list = ApiClient.getInstance().getMomentsByUser(userId,
							momentId, null);
				} else if (momentType == MomentType.OneMoment) {
					// The single-moment mode wraps getMomentById in a list, which stays empty when
					// the lookup returns null.
					list = new ArrayList<Moment>();
					Moment moment = ApiClient.getInstance().getMomentById(FollowActivity.this.momentId);
					if (moment != null) {
						list.add(moment);
					}
				} else if (momentType == MomentType.FollwMoment) {
					list = ApiClient.getInstance().getMomentsLikedByMe(momentId);
				}
				// Code 1 is sent even when list is null, and the handler treats that as the end of
				// the feed.
				msg.what = 1;
				msg.obj = list;
			} catch (ApiException e) {
				e.printStackTrace();
				msg.what = 0;
				msg.obj = e.getMessage();
			}

			handler.sendMessage(msg);
		}
	}

	/**
	 * When the unlike call fails, this thread restores the liked state on the shared Moment (liked
	 * true, count plus one) and posts code 2 with the message and the moment.
	 */
	public class UnlikeMomentThread extends Thread {

		public Moment moment;

		public UnlikeMomentThread(Moment moment) {
			this.moment = moment;
		}

		@Override
		public void run() {
			try {
				ApiClient.getInstance().deleteMomentPraise(moment.momentId);
			} catch (ApiException e) {
				e.printStackTrace();
				moment.likeCount++;
				moment.liked = true;
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = e.getMessage();
				Bundle bundle = new Bundle();
				bundle.putSerializable("moment", moment);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * When the like call fails, this thread clears the liked state (liked false, count minus one)
	 * and posts code 3 with the message and the moment.
	 */
	public class LikeMomentThread extends Thread {

		public Moment moment;

		public LikeMomentThread(Moment moment) {
			this.moment = moment;
		}

		@Override
		public void run() {
			try {
				ApiClient.getInstance().praiseMoment(moment.momentId,
						moment.user.userId);
			} catch (ApiException e) {
				e.printStackTrace();
				moment.likeCount--;
				moment.liked = false;
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = e.getMessage();
				Bundle bundle = new Bundle();
				bundle.putSerializable("moment", moment);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * On success this thread marks the screen changed and posts code 5 carrying the moment; on
	 * failure it posts code 4 with the error message.
	 */
	public class DeleteMomentThread extends Thread {

		public Moment moment;

		public DeleteMomentThread(Moment moment) {
			this.moment = moment;
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			try {
				ApiClient.getInstance().deleteMoment(moment.momentId);
				changed = true;
				msg.what = 5;
				msg.obj = moment;
			} catch (ApiException e) {
				e.printStackTrace();
				msg.what = 4;
				msg.obj = e.getMessage();
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * Static accessors that let the callback classes read and set this activity's fields.
	 */
	public static MomentAdapter getAdapter(FollowActivity f) { return f.adapter; }
	public static LinearLayout getEmptyLayout(FollowActivity f) { return f.emptyLayout; }
	public static ExecutorService getExecutor(FollowActivity f) { return f.executor; }
	public static List<Moment> getMoments(FollowActivity f) { return f.moments; }
	public static RecyclerView getRecyclerView(FollowActivity f) { return f.recyclerView; }
	public static void setChanged(FollowActivity f, boolean v) { f.changed = v; }
	public static MomentType getFeedType(FollowActivity f) { return f.momentType; }

	public static LoadingDialog getDialogHelper(FollowActivity f) { return f.dialogHelper; }
	public static ImageView getPortraitView(FollowActivity f) { return f.portraitView; }
	public static void setPendingView(FollowActivity f, View v) { f.pendingView = v; }

	public static void setAdapter(FollowActivity f, MomentAdapter v) { f.adapter = v; }
}
