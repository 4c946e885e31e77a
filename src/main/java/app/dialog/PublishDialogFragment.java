/*
 * Lets the user compose a moment: the text and either up to 20 images or one video, shown in a
 * three-column grid, then uploads and publishes it. onAttach loads a serialized Moment from a
 * cache file into draft, and onDismiss writes it back, or deletes the file once publishing has
 * succeeded. MediaReceiver turns picker broadcasts into changes on draft.body and notifies
 * PicAdapter, which derives its cell count and cell types from that same body. UploadThread
 * uploads each media file, publishes the draft and sends one result message to PublishHandler on
 * the main thread. GridSpacingDecoration must be built after layoutManager and before any view
 * holder, because both depend on it.
 */
package app.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.model.MediaInfo;
import app.model.Moment;
import app.model.Moment.ImageItem;
import app.model.Moment.MomentBody;
import app.model.Moment.MomentType;
import app.model.Moment.VideoBody;
import app.ui.callbacks.MomentPostListener;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.UiHelper;

import com.obvetro.truer.R;
import com.obvetro.util.NativeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PublishDialogFragment extends DialogFragment
{

	/**
	 * The moment being edited. It is shared by the adapter, the receiver, the thumbnail threads
	 * and the upload thread. After onAttach it and its body are never null.
	 */
	public Moment draft;

	/**
	 * Cache file holding the serialized draft between dialog sessions.
	 */
	public File draftFile;

	public EditText contentInput;

	public Activity activity;

	public interface PublishCallback
	{
		void onPublished(Moment moment);
	}

	/**
	 * Notified from PublishHandler with the server's Moment after a successful publish. It may
	 * stay null.
	 */
	public PublishCallback callback;

	public ProgressDialog progressDialog;

	/**
	 * Set only by PublishHandler on success; onDismiss reads it to choose between saving and
	 * deleting the draft file.
	 */
	public boolean published = false;

	public PicAdapter picAdapter;

	public ExecutorService executor;

	/**
	 * Receives upload results and video-progress ticks on the main thread, and holds the fragment
	 * only weakly.
	 */
	public PublishHandler handler;

	public GridSpacingDecoration spacingDecoration;

	public RecyclerView recyclerView;

	public GridLayoutManager layoutManager;

	/**
	 * Registered on the application context, so it must be unregistered there as well. It is
	 * nulled after unregistering so that a second onDetach skips the call.
	 */
	public MediaReceiver mediaReceiver;

	/**
	 * 正文长度限制
	 */
	public int maxLength = 2000;

	/**
	 * Everything the view and threads rely on is created here, before onCreate and onCreateView
	 * run.
	 */
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		this.activity = (Activity) context;
		this.handler = new PublishHandler(this);
		this.progressDialog = new ProgressDialog(context, "", false, false);
		this.executor = Executors.newSingleThreadExecutor();
		this.mediaReceiver = new MediaReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_PIC_SUC");
		intentFilter.addAction("ACTION_VIDEO_SUC");
		intentFilter.addAction("ACTION_MEDIA_INFO");
		// The receiver is registered as not exported from API 33, where that flag exists, so
		// broadcasts from other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= 33) {
			context.getApplicationContext().registerReceiver(mediaReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.getApplicationContext().registerReceiver(mediaReceiver, intentFilter);
		}

		this.draftFile = FileUtils.getCacheFile("momentDraft", "draft", "", false);
		// When readObject yields null, a fresh empty Moment is used instead.
		this.draft = (Moment) FileUtils.readObject(draftFile);
		if (draft == null)
		{
			draft = new Moment();
		}

		// 先给初始化对象
		if (draft.body == null)
		{
			// The adapter, the receiver and ThumbLoadThread read draft.body without null checks,
			// so it has to exist before any view is built.
			draft.body = draft.new MomentBody();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The style must be set here, before the dialog is created, to take effect.
		setStyle(STYLE_NO_FRAME, R.style.dialog_fragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		int currentVersion = android.os.Build.VERSION.SDK_INT;

		// With a translucent status bar the content draws under the bar, so the v_adjust view is
		// sized below to the bar's height to push content down.
		if (currentVersion >= Build.VERSION_CODES.KITKAT)
		{
			getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		View root = inflater.inflate(R.layout.dialogf_publish, container);

		if (currentVersion >= Build.VERSION_CODES.KITKAT)
		{
			View adjustView = root.findViewById(R.id.v_adjust);
			int statusHeight = AppCompatDelegateImpl.Helpers.statusBarHeight(getActivity());
			adjustView.getLayoutParams().height = statusHeight;
		}

		LinearLayout llContent = root.findViewById(R.id.ll_content);
		int contentRadius = AppCompatDelegateImpl.Helpers.dp2px(20.0F);
		Drawable contentBg = UiHelper.createCornerRadiiDrawable(-1381654, new float[]{contentRadius, contentRadius, contentRadius, contentRadius, 0.0F, 0.0F, 0.0F, 0.0F});
		llContent.setBackground(contentBg);

		// 显示动画
		TranslateAnimation showAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		showAnim.setDuration(80L);
		showAnim.setRepeatCount(0);
		llContent.startAnimation(showAnim);

		TextView tvClose = root.findViewById(R.id.tv_close);
		if (tvClose != null)
		{
			int closeRadius = AppCompatDelegateImpl.Helpers.dp2px(20.0F);
			Drawable close = UiHelper.createRoundedSelector(-1996488705, 587202559, new float[]{closeRadius, closeRadius, 0.0F, 0.0F, 0.0F, 0.0F, closeRadius, closeRadius}, android.R.attr.state_pressed);
			tvClose.setBackground(close);

			tvClose.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.2F);
			tvClose.setOnClickListener(new SlideClickListener(this, tvClose, llContent));

			// 显示动画
			TranslateAnimation showAnim2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			showAnim2.setDuration(80L);
			showAnim2.setRepeatCount(0);
			tvClose.startAnimation(showAnim2);
		}

		TextView tvTitle = root.findViewById(R.id.tv_title);
		Drawable title = UiHelper.createRoundedDrawable(-2236963, (float) AppCompatDelegateImpl.Helpers.dp2px(8.0F));
		tvTitle.setBackground(title);

		String content = draft.body.text;
		// An empty text becomes "" so that length() and setSelection below never run on null.
		if (TextUtils.isEmpty(content))
		{
			content = "";
		}

		TextView tvSize = root.findViewById(R.id.tv_size);
		Drawable size = UiHelper.createRoundedDrawable(-2236963, (float) AppCompatDelegateImpl.Helpers.dp2px(10.0F));
		tvSize.setBackground(size);

		// Shows the initial count, e.g. "12 / 2000" for a 12-character draft. CounterTextWatcher
		// keeps it current afterwards.
		tvSize.setText(content.length() + " / " + maxLength);
		contentInput = root.findViewById(R.id.et_input);
		contentInput.setText(content);
		contentInput.setSelection(content.length());

		Drawable inputBg = UiHelper.createRoundedDrawable(-526345, (float) AppCompatDelegateImpl.Helpers.dp2px(8.0F));
		contentInput.setBackground(inputBg);

		InputFilter[] filters = new InputFilter[1];
		// LengthFilter stops further typing at maxLength characters.
		filters[0] = new InputFilter.LengthFilter(maxLength);
		contentInput.setFilters(filters);
		contentInput.addTextChangedListener(new CounterTextWatcher(this, tvSize));

		recyclerView = root.findViewById(R.id.rcv);
		layoutManager = new GridLayoutManager(activity, 3);
		// Orientation 1 is vertical, so the three spans are columns and the grid grows downward.
		layoutManager.setOrientation(1);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		// The constructor reads layoutManager's span count, and onCreateViewHolder later reads its
		// itemSize. This line must therefore come after the layout manager exists and before the
		// adapter is attached.
		spacingDecoration = new GridSpacingDecoration();
		recyclerView.addItemDecoration(spacingDecoration);

		picAdapter = new PicAdapter();
		recyclerView.setAdapter(picAdapter);

		TextView tvCancel = root.findViewById(R.id.tv_draft);
		tvCancel.getPaint().setFakeBoldText(true);
		Drawable cancel = UiHelper.createRoundedSelector(-3355444, 583847116, new float[]{AppCompatDelegateImpl.Helpers.dp2px(30.0F)}, android.R.attr.state_pressed);
		tvCancel.setBackground(cancel);

		Drawable iconDraft = AppCompatDelegateImpl.Helpers.drawable(R.mipmap.publish_draft);
		int iconSize = AppCompatDelegateImpl.Helpers.dp2px(20.0F);
		iconDraft.setBounds(0, 0, iconSize, iconSize);
		tvCancel.setCompoundDrawables(iconDraft, null, null, null);

		tvCancel.setOnClickListener(new CancelClickListener(this));

		TextView tvSend = root.findViewById(R.id.tv_send);
		tvSend.getPaint().setFakeBoldText(true);
		Drawable send = UiHelper.createRoundedSelector(-994490, 586208070, new float[]{AppCompatDelegateImpl.Helpers.dp2px(30.0F)}, android.R.attr.state_pressed);
		tvSend.setBackground(send);

		Drawable iconSend = AppCompatDelegateImpl.Helpers.drawable(R.mipmap.comment_send);
		int iconSendSize = AppCompatDelegateImpl.Helpers.dp2px(20.0F);
		iconSend.setBounds(0, 0, iconSendSize, iconSendSize);
		tvSend.setCompoundDrawables(iconSend, null, null, null);

		tvSend.setOnClickListener(new SyncClickListener(this));

		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.4F);
		contentInput.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.7F);
		tvSize.setTextSize(TypedValue.COMPLEX_UNIT_MM, 1.9F);
		tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.9F);
		tvSend.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.9F);

		return root;
	}

	@Override
	public void onDetach()
	{
		// 基类 onDetach 中的状态更新
		super.onDetach();

		// The null check together with the nulling makes repeated detaches harmless.
		if (mediaReceiver != null)
		{
			activity.getApplicationContext().unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);

		// An unpublished draft is saved so the next onAttach restores it. After a successful
		// publish the cached draft file is removed.
		if (!published)
		{
			FileUtils.writeObject(draft, draftFile);
		}
		else
		{
			draftFile.delete();
		}
	}

	/**
	 * Cells: one per image, followed by an add cell while there are fewer than maxPics images.
	 * With no images, there is a single cell, which is the video when its caption is set and the
	 * add cell otherwise.
	 */
	class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{

		public int maxPics = 20;

		public final PublishDialogFragment outer = PublishDialogFragment.this;

		private class AddViewHolder extends RecyclerView.ViewHolder
		{

			public View horizontalLine;

			public View verticalLine;

			public AddViewHolder(View itemView)
			{
				super(itemView);
				horizontalLine = itemView.findViewById(R.id.v_hen);
				verticalLine = itemView.findViewById(R.id.v_shu);
			}
		}

		private class PicViewHolder extends RecyclerView.ViewHolder
		{

			public TextView durationView;

			public ImageView thumbView;

			public ImageView closeView;

			public RelativeLayout closeContainer;

			public PicViewHolder(View itemView)
			{
				super(itemView);

				thumbView = itemView.findViewById(R.id.iv_pic);
				closeView = itemView.findViewById(R.id.iv_close);
				durationView = itemView.findViewById(R.id.tv_dur);
				closeContainer = itemView.findViewById(R.id.rl_close);
			}
		}

		// 0 添加
		// 1 图片或视频
		@Override
		public int getItemViewType(int position)
		{
			MomentBody body = draft.body;
			List<ImageItem> imgesBody = body.images;

			// Example: with 3 images, positions 0 to 2 are images (type 1) and position 3 is the
			// add cell (type 0). With 20 images, every position is type 1.
			if (imgesBody != null && imgesBody.size() > 0)
			{
				if (position == imgesBody.size() && imgesBody.size() < maxPics)
				{
					return 0;
				}
				else
				{
					return 1;
				}
			}
			else
			{
				VideoBody videoBody = body.video;
				// Without images, a video with a non-empty caption fills the only cell. An empty
				// draft falls through to the add cell.
				if (videoBody != null && !TextUtils.isEmpty(videoBody.caption))
				{
					return 1;
				}
			}

			return 0;
		}

		@Override
		public int getItemCount()
		{
			MomentBody body = draft.body;
			List<ImageItem> imgesBody = body.images;

			if (imgesBody != null && imgesBody.size() > 0)
			{
				// For example, 5 images give 6 cells, 19 give 20, and 20 give 20 with no add cell.
				return body.images.size() + (body.images.size() >= maxPics ? 0 : 1);
			}
			else
			{
				VideoBody videoBody = body.video;
				if (videoBody != null && !TextUtils.isEmpty(videoBody.caption))
				{
					return 1;
				}
			}

			// Both the empty draft and the video case show exactly one cell.
			return 1;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// The holder stays null for any type other than 0 or 1. getItemViewType produces only
			// those two.
			RecyclerView.ViewHolder holder = null;

			switch (viewType)
			{
				case 0:
					View addView = CommonUtils.inflate(parent, R.layout.recycler_dialogf_publish_add, parent, false);
					holder = new AddViewHolder(addView);
					// 更新Drawable色值
					Drawable ssHover = UiHelper.createRoundedSelector(-4473925, 582728635, new float[]{AppCompatDelegateImpl.Helpers.dp2px(20.0F)}, android.R.attr.state_pressed);
					holder.itemView.setBackground(ssHover);

					ViewGroup.LayoutParams addParams = holder.itemView.getLayoutParams();
					// The add cell is a square of the decoration's itemSize, and the two plus-sign
					// bars are each half that length.
					int size = (int) spacingDecoration.itemSize;
					addParams.width = size;
					addParams.height = size;

					int lineSize = (int) (size / 2f);
					((AddViewHolder) holder).horizontalLine.getLayoutParams().width = lineSize;
					((AddViewHolder) holder).verticalLine.getLayoutParams().height = lineSize;

					Drawable c1 = UiHelper.createRoundedDrawable(-1381654, (float) AppCompatDelegateImpl.Helpers.dp2px(10.0F));
					((AddViewHolder) holder).horizontalLine.setBackground(c1);

					Drawable c = UiHelper.createRoundedDrawable(-1381654, (float) AppCompatDelegateImpl.Helpers.dp2px(10.0F));
					((AddViewHolder) holder).verticalLine.setBackground(c);

					break;
				case 1:
					View view = CommonUtils.inflate(parent, R.layout.recycler_dialogf_publish_pic, parent, false);
					holder = new PicViewHolder(view);
					ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
					// Media cells are squares of the same itemSize, so the grid stays uniform.
					params.width = (int) spacingDecoration.itemSize;
					params.height = params.width;

					Bitmap close = UiHelper.createTintedBitmap(R.mipmap.warning_close, -1);
					((PicViewHolder) holder).closeView.setImageBitmap(close);

					Drawable cd = UiHelper.createCircleSelector(-994490, 586208070, android.R.attr.state_pressed);
					((PicViewHolder) holder).closeView.setBackground(cd);

					((PicViewHolder) holder).durationView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 1.9F);
					break;
			}

			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			// The type is recomputed from the current draft rather than taken from the holder.
			int type = getItemViewType(position);
			MomentBody body = draft.body;

			switch (type)
			{
				case 0:
					// 点击添加图片或视频
					holder.itemView.setOnClickListener(new MenuOpenListener(this));
					break;
				case 1:
					// The duration label is shown only for a video with a file name. fileSize
					// holds the value the receiver derived from the video info, divided by 1000.
					if (body.video != null && !TextUtils.isEmpty(body.video.fileName))
					{
						((PicViewHolder) holder).durationView.setVisibility(View.VISIBLE);
						// 时长
						String formatLength = AppCompatDelegateImpl.Helpers.minutesSeconds((int) body.video.fileSize);
						((PicViewHolder) holder).durationView.setText(formatLength);
					}
					else if (body.images != null && body.images.size() > 0)
					{
						((PicViewHolder) holder).durationView.setVisibility(View.GONE);
					}

					// 加载缩略图
					ThumbLoadThread thread = new ThumbLoadThread(((PicViewHolder) holder).thumbView, position);
					((PicViewHolder) holder).thumbView.setTag(thread);
					thread.start();
					((PicViewHolder) holder).closeContainer.setOnClickListener(new PhotoDeleteListener(this));
					holder.itemView.setOnClickListener(new PhotoClickListener(this));
					break;
			}
		}
	}

	/**
	 * Example: on a 1080 px wide screen where 40 dp is 120 px and 5 dp is 15 px, the usable width
	 * is 960, each column gets 320, and itemSize is 320 - 15 = 305. The offsets below add up to 15
	 * per cell horizontally, so the three cells fill the width.
	 */
	public class GridSpacingDecoration extends RecyclerView.ItemDecoration
	{

		public float itemSize;

		public float spacing;

		public GridSpacingDecoration()
		{
			float realWidth = (AppCompatDelegateImpl.Helpers.screenWidth() - AppCompatDelegateImpl.Helpers.dp2px(40.0F));
			int rowCount = layoutManager.getSpanCount();

			float itemWidth = realWidth / rowCount;

			spacing = AppCompatDelegateImpl.Helpers.dp2px(5.0F);
			itemSize = itemWidth - spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			RecyclerView.LayoutManager manager = parent.getLayoutManager();

			if (manager instanceof GridLayoutManager)
			{
				int column = ((GridLayoutManager) manager).getSpanCount();

				// Only a three-column grid gets offsets; any other span count leaves every rect at
				// zero.
				if (column == 3)
				{
					// An unattached view reports -1, and -1 % 3 is -1 in Java, so it takes the
					// default branch.
					int position = parent.getChildAdapterPosition(view);
					// Integer division truncates, so with 15 px spacing this is 5. The outer edges
					// get 10 and the inner edges 5, and every top and bottom gets 10.
					int mSmall = (int) (spacing / 3f);

					switch (position % column)
					{
						case 0:
							outRect.set(mSmall * 2, mSmall * 2, mSmall, mSmall * 2);
							break;
						case 1:
							outRect.set(mSmall, mSmall * 2, mSmall, mSmall * 2);
							break;
						default:
							outRect.set(mSmall, mSmall * 2, mSmall * 2, mSmall * 2);
					}
				}
			}
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
		{
		}
	}

	/**
	 * The constructor shows the progress dialog, so the thread has to be constructed on the main
	 * thread, even though run() executes on the new thread.
	 */
	class UploadThread extends Thread
	{
		public final PublishDialogFragment fragment = PublishDialogFragment.this;

		public UploadThread()
		{
			progressDialog.setMessage(getString(R.string.progress_hint_preparing));
			progressDialog.show();
		}

		@Override
		public void run()
		{
			// This one message carries the result: what 0 with the published Moment, or what 1
			// with the error text. It is sent exactly once, at the end of run().
			Message msg = handler.obtainMessage();
			try
			{
				MomentBody body = draft.body;
				// 尝试刷新token
				try
				{
					// The token is refreshed before any upload. A failure is rethrown with a
					// prefixed message, which becomes the text of the error dialog.
					ApiClient.getInstance().refreshUploadToken();
				}
				catch (ApiException e)
				{
					throw new ApiException("获取token失败：" + e.getMessage());
				}

				List<ImageItem> images = body.images;
				if (images != null && images.size() > 0)
				{
					// Images upload one at a time, and each returned URL is stored on its item.
					// The first failure skips the remaining uploads and the publish, but URLs
					// already stored stay in draft.
					for (int i = 0; i < images.size(); i++)
					{
						ImageItem item = images.get(i);
						File file = new File(item.caption);
						String imageUrl;

						final String p = getString(R.string.progress_hint_upload_pic, (i + 1) + "/" + images.size());
						Runnable r = new ProgressTextRunnable(this, p);
						// run() normally executes on this worker thread, so the progress text is
						// posted to the main looper. It runs directly only when already on the
						// main thread.
						if (Looper.myLooper() == Looper.getMainLooper())
						{
							r.run();
						}
						else
						{
							Handler h = new Handler(Looper.getMainLooper());
							try
							{
								h.post(r);
							}
							catch (Exception ignored)
							{
								//Ignore
							}
						}

						try
						{
							imageUrl = ApiClient.getInstance().uploadFileToOss(file, ApiClient.UploadDir.moment, new EmptyUploadCallback(this), ApiClient.MediaType.Pic);
							item.url = imageUrl;
						}
						catch (ApiException e)
						{
							throw e;
						}
					}
				}
				else
				{
					VideoBody video = body.video;
					if (video != null)
					{
						// 启动进度
						NativeUtil.setCompressProgress(0F);
						Message lastMsg = handler.obtainMessage();
						lastMsg.what = 2;
						handler.sendMessageDelayed(lastMsg, 100L);

						// 上传视频
						File nFile = new File(video.fileName);
						try
						{
							String videoUrl = ApiClient.getInstance().uploadFileToOss(nFile, ApiClient.UploadDir.moment, new VideoUploadCallback(this), ApiClient.MediaType.Video);
							draft.body.video.videoUrl = videoUrl;
						}
						catch (ApiException e)
						{
							throw e;
						}

						// 上传缩略图
						File thumb = new File(draft.body.video.caption);
						try
						{
							String thumbUrl = ApiClient.getInstance().uploadFileToOss(thumb, ApiClient.UploadDir.moment, new UploadProgressListener(this), ApiClient.MediaType.Pic);
							draft.body.video.imageUrl = thumbUrl;
						}
						catch (ApiException e)
						{
							throw e;
						}
					}
				}

				// 上传完成，发布
				try
				{
					// The publish runs only after every upload has succeeded, using the draft that
					// now carries the remote URLs.
					Moment published = ApiClient.getInstance().publishMoment(draft);
					msg.what = 0;
					msg.obj = published;
				}
				catch (ApiException e)
				{
					throw e;
				}
			}
			catch (ApiException e)
			{
				e.printStackTrace();
				msg.what = 1;
				msg.obj = e.getMessage();
			}

			handler.sendMessage(msg);
		}
	}

	/**
	 * The handler is static and holds only a weak reference, so queued messages, including the
	 * repeating progress ticks, do not keep a dismissed fragment alive.
	 */
	private static class PublishHandler extends Handler
	{
		public WeakReference<PublishDialogFragment> ownerRef;

		public PublishHandler(PublishDialogFragment activity)
		{
			ownerRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			PublishDialogFragment publishDialog = ownerRef.get();
			if (publishDialog == null)
			{
				return;
			}

			// Messages for a fragment that is gone are dropped. For what 2 this also ends the
			// polling loop, because no follow-up tick is queued.
			if (publishDialog.isDetached() || !publishDialog.isAdded())
			{
				return;
			}

			switch (msg.what)
			{
				case 2:
					float f = NativeUtil.getCompressProgress();
					// Progress in the range 0 to 1 becomes a percentage, e.g. 0.456 gives 46 and
					// "46%". Polling stops only when this equals exactly 100.
					int rounded = Math.round(f * 100.0F);
					String progressText = rounded + "%";
					publishDialog.progressDialog.setMessage(publishDialog.activity.getString(R.string.progress_hint_handle_video, progressText));
					Message last = obtainMessage();
					last.what = 2;

					if (rounded != 100)
					{
						sendMessageDelayed(last, 1000L);
					}

					break;
				case 1:
					publishDialog.progressDialog.dismiss();
					String errorMsg = (String) msg.obj;
					// On failure the progress dialog is closed and the error text is shown in a
					// confirm dialog. The draft stays as it is, so the user can retry.
					ConfirmDialog confirm = new ConfirmDialog(publishDialog.getContext(), "", errorMsg, publishDialog.getString(R.string.warning_i_know), "");
					confirm.show();
					break;
				case 0:
					Moment published = (Moment) msg.obj;
					if (publishDialog.callback != null)
					{
						((MomentPostListener) publishDialog.callback).onPublished(published);
					}
					publishDialog.progressDialog.dismiss();
					AppUtils.showToast(publishDialog.getString(R.string.customtoast_sendsuc));
					// This is set before dismiss() so that onDismiss deletes the draft file
					// instead of saving the posted moment again.
					publishDialog.published = true;
					publishDialog.dismiss();
					break;
			}
		}
	}

	/**
	 * Handles three broadcasts: a single video, a single picture, and a list of selections. Each
	 * one rewrites draft.body and tells the adapter which cells changed.
	 */
	private class MediaReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
			{
				return;
			}

			String action = intent.getAction();

			if (TextUtils.isEmpty(action))
			{
				return;
			}

			if (action.equals("ACTION_VIDEO_SUC"))
			{
				String caption = intent.getStringExtra("picpath");
				String path = intent.getStringExtra("vidpath");

				// 是否类型不对，先清空再添加
				MomentBody body = draft.body;
				// A video replaces any images, so the grid collapses to the single video cell at
				// position 0.
				draft.momentType = MomentType.VIDEO;
				List<ImageItem> images = body.images;
				if (images != null && images.size() > 0)
				{
					body.images.clear();
				}

				if (body.video == null)
				{
					body.video = draft.new VideoBody();
				}

				VideoBody video = body.video;
				video.caption = caption;
				video.fileName = path;

				String info = UiHelper.getVideoInfo(path);
				// The getDuration result divided by 1000 is kept in fileSize, e.g. 65000 becomes
				// 65. The adapter then formats this value as the duration label.
				body.video.fileSize = UiHelper.getDuration(info) / 1000L;
				body.video.width = UiHelper.parseWidth(info);
				body.video.height = UiHelper.parseHeight(info);
				picAdapter.notifyItemChanged(0);
			}
			else
			if (action.equals("ACTION_PIC_SUC"))
			{
				String picpath = intent.getStringExtra("picpath");
				draft.momentType = MomentType.IMG;
				MomentBody body = draft.body;
				// insertPos is the index of the new image: 0 for a missing or empty list,
				// otherwise the old size, which is where the add cell was.
				int insertPos = 0;

				List<ImageItem> images = body.images;
				if (images == null)
				{
					images = body.images = new ArrayList<>();
				}
				else
				{
					insertPos = images.size();
				}

				ImageItem item = draft.new ImageItem();
				item.caption = picpath;
				String imageInfo = UiHelper.getImageSize(picpath);
				item.width = UiHelper.parseSizeWidth(imageInfo);
				item.height = UiHelper.parseSizeHeight(imageInfo);
				images.add(item);

				// Example: with 19 images there are 20 cells, the last being the add cell. Adding
				// the 20th keeps 20 cells, so position 19 changes from the add cell to an image
				// instead of being inserted. Below the limit, a new cell is inserted ahead of the
				// add cell.
				if (images.size() >= picAdapter.maxPics)
				{
					picAdapter.notifyItemChanged(insertPos);
				}
				else
				{
					picAdapter.notifyItemInserted(insertPos);
				}
			}

			else if (action.equals("ACTION_MEDIA_INFO"))
			{
				List<MediaInfo> mis = (ArrayList<MediaInfo>) intent.getSerializableExtra("selections");
				if (mis != null && mis.size() > 0)
				{
					MediaInfo firstInfo = mis.get(0);
					// When the first entry's enabled is true, the selection is handled as a single
					// video from that first entry. Otherwise every entry is appended as an image.
					if (firstInfo.enabled)
					{
						// 视频
						String path = firstInfo.path;
						// 获取缩略图
						Bitmap b = UiHelper.getVideoFrame(path);
						// A frame from the video is saved as a PNG named by the current time. Its
						// path becomes the video caption that thumbnails and the cover upload use.
						File dest = new File(FileUtils.getExternalFilesDir("video"), System.currentTimeMillis() + ".png");
						FileUtils.saveBitmap(Bitmap.CompressFormat.PNG, 100, b, dest.getAbsolutePath());
						String destPath = dest.getAbsolutePath();

						MomentBody body = draft.body;
						List<ImageItem> images = body.images;
						if (images != null && images.size() > 0)
						{
							body.images.clear();
						}

						if (body.video == null)
						{
							body.video = draft.new VideoBody();
						}

						draft.momentType = MomentType.VIDEO;
						VideoBody videoBody = body.video;
						videoBody.caption = destPath;
						videoBody.fileName = path;

						String info = UiHelper.getVideoInfo(path);
						body.video.fileSize = UiHelper.getDuration(info) / 1000L;
						body.video.width = UiHelper.parseWidth(info);
						body.video.height = UiHelper.parseHeight(info);
						picAdapter.notifyItemChanged(0);
					}
					else
					{
						// 图片
						MomentBody body = draft.body;
						if (body.images == null)
						{
							body.images = new ArrayList<>();
						}

						draft.momentType = MomentType.IMG;
						for (int i = 0; i < mis.size(); i++)
						{
							MediaInfo ai = mis.get(i);
							ImageItem item = draft.new ImageItem();
							item.caption = ai.path;
							String imageInfo = UiHelper.getImageSize(item.caption);
							item.width = UiHelper.parseSizeWidth(imageInfo);
							item.height = UiHelper.parseSizeHeight(imageInfo);
							body.images.add(item);
						}

						// Several items may have been added at once, so the whole list is
						// refreshed.
						picAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Decodes one cell's thumbnail off the main thread. The constructor runs during binding and
	 * captures the image path for that position.
	 */
	class ThumbLoadThread extends Thread
	{

		public ImageView thumb;

		public int position;

		private String imagePath;

		public ThumbLoadThread(ImageView view, int position)
		{
			this.thumb = view;
			this.position = position;
			List<ImageItem> images = draft.body.images;
			// A position outside the image list, such as the video cell, leaves imagePath null.
			if (images != null && position < images.size())
			{
				imagePath = images.get(position).caption;
			}

			// 先设置进来一张空的图片
			view.setImageBitmap(null);
		}

		@Override
		public void run()
		{
			Bitmap bitmap = null;

			MomentBody bodyNew = draft.body;

			VideoBody vb = bodyNew.video;
			// A video takes priority: its saved frame, the caption, is decoded instead of any
			// image.
			if (vb != null && !TextUtils.isEmpty(vb.fileName))
			{
				// 加载本地视频
				bitmap = UiHelper.decodeScaledFile(bodyNew.video.caption, 3F);
			}
			else
			{
				// 本地图片
				List<ImageItem> imagesNew = bodyNew.images;

				if (imagesNew != null && imagesNew.size() > 0 && imagePath != null)
				{
					bitmap = UiHelper.decodeScaledFile(imagePath, 3F);
				}
			}

			// If the view has since been bound to another position, its tag holds a newer thread
			// with a different position, so this bitmap is dropped rather than shown in the wrong
			// cell.
			ThumbLoadThread nowThread = (ThumbLoadThread) thumb.getTag();
			if (nowThread != null && position != nowThread.position)
			{
				return;
			}

			// The bitmap, which may be null, is applied on the main thread, because views may only
			// be changed there.
			Runnable bitmapSetter = new ImageSetRunnable(this, bitmap);
			if (Looper.myLooper() == Looper.getMainLooper())
			{
				bitmapSetter.run();
			}
			else
			{
				Handler uiHandler = new Handler(Looper.getMainLooper());
				try
				{
					uiHandler.post(bitmapSetter);
				}
				catch (Exception ignored)
				{
					//Ignore
				}
			}
		}
	}
}
