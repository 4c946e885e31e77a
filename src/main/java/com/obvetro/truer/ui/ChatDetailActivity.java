/*
 * Runs a one-to-one chat screen. It loads the stored conversation with one friend, shows it in a
 * pull-to-refresh list through MessageAdapter, and sends text, pictures, locations and voice
 * through MessageSender. The messages list is the shared state: MessageReceiver appends incoming
 * messages and updates send states, ChatHandler prepends history pages and shows gift and error
 * results, and the adapter reads the list on every bind. Positions given to recyclerView add
 * headerOffset, while adapter positions index messages directly. A send confirmation starts a
 * check for unread gift rows, which HistoryLoaderThread processes off the main thread before
 * ChatHandler plays the gift animation.
 */
package com.obvetro.truer.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.db.ScannerDatabase;
import app.model.Counter;
import app.model.ErrorInfo;
import app.model.Gift;
import app.model.MediaInfo;
import app.model.Message2;
import app.model.Moment;
import app.model.UserProfile;
import app.ui.callbacks.ChatAudioItemState;
import app.ui.callbacks.ChatAutoScrollRunnable;
import app.ui.callbacks.ChatAvatarLoadCallback;
import app.ui.callbacks.ChatDetailItemClickListener;
import app.ui.callbacks.ChatDetailScrollRunnable;
import app.ui.callbacks.ChatImageCallback;
import app.ui.callbacks.ChatImageCallback2;
import app.ui.callbacks.ChatImageLoadCallback;
import app.ui.callbacks.ChatInputWatcher;
import app.ui.callbacks.ChatMessageListener;
import app.ui.callbacks.ChatPageChangeListener;
import app.ui.callbacks.ChatReadMarker;
import app.ui.callbacks.ChatRefreshListener;
import app.ui.callbacks.ChatScrollEndRunnable;
import app.ui.callbacks.ChatScrollRunnable;
import app.ui.callbacks.ChatToggleRunnable;
import app.ui.callbacks.ChatTouchListener;
import app.ui.callbacks.EmojiItemClickListener;
import app.ui.callbacks.FollowClickListener;
import app.ui.callbacks.ImageSizeTask;
import app.ui.callbacks.KeyboardLayoutListener;
import app.ui.callbacks.OpenResumeListener;
import app.ui.callbacks.RefreshClickListener;
import app.ui.callbacks.RecommendCardClickListener;
import app.ui.callbacks.ShowPositionClickListener;
import app.constant.ImClient;
import app.constant.MessageSender;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppUtils;
import app.util.CachedDownloadTask;
import app.util.Downloader;
import app.util.UiHelper;
import app.util.FileUtils;
import app.util.KeyboardHeightWatcher;
import app.util.Logger;
import app.util.PermissionRequester;
import app.util.UpdateChecker;
import app.dialog.GiftAnimDialog;
import app.dialog.ConfirmDialog;

import com.obvetro.truer.R;
import com.obvetro.widget.RCVPullToRefresh;
import com.obvetro.widget.audio.ButtonAudioRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatDetailActivity extends BaseFragmentActivity implements View.OnClickListener, ButtonAudioRecorder.RecordFinishListener {
	/**
	 * Intent extra keys read in onCreate. The friend id must be a numeric string, because onCreate
	 * and ChatHandler parse it with Long.valueOf.
	 */
	public static String EXTRA_FRIEND_ID = "friendId";
	public static String EXTRA_FRIEND_NICK = "friendNick";
	public static String EXTRA_FRIEND_URL = "friendUrl";

	public RCVPullToRefresh recyclerView;
	public MessageAdapter messageAdapter;
	public LinearLayout dotsLayout;
	public EditText inputEdit;
	public Button sendButton;
	public ViewPager facePager;
	public RelativeLayout addLayout;
	public ButtonAudioRecorder audioRecorder;
	public RelativeLayout faceContainer;

	/**
	 * The conversation as shown. New messages are appended at the end and loaded history is
	 * inserted at index 0. onCreate replaces this initial empty list with loadRecentMessages, and
	 * HistoryLoaderThread works on a copy rather than on this list.
	 */
	public List<Message2> messages = new ArrayList<>();
	/**
	 * Number of rows before the first message in recyclerView, so every notify and scroll call
	 * adds it to a messages index. Example: with 10 messages the last one sits at position 10 - 1
	 * + 1 = 10.
	 */
	public int headerOffset = 1;
	public String friendId;
	public String friendNick;
	public String friendUrl;
	public TextView titleView;
	public UpdateChecker chatManager;
	public ChatHandler handler;
	public MessageReceiver receiver;
	public UserProfile userInfo;
	public GridView moreGrid;
	public MoreMenuAdapter moreAdapter;
	/**
	 * 9 columns by 3 rows give 27 cells per emoji page: 26 emojis plus the delete cell that
	 * FaceGridAdapter appends.
	 */
	public int facesPerRow = 9;
	public int faceRows = 3;

	public MessageSender imManager;

	/**
	 * Decoded avatars that bindTimeAndAvatar reuses before it falls back to downloading.
	 * friendBitmap is cleared when the friend's head URL changes.
	 */
	public Bitmap friendBitmap;
	public Bitmap selfBitmap;

	/**
	 * Handles the three ImClient broadcasts registered in onCreate. It is registered without a
	 * scheduler handler, so onReceive runs on the main thread, the same thread that binds rows.
	 * That lets it change messages and notify recyclerView directly.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (action.equals(ImClient.receiveNewMsgAction)) { // 收到新消息，在chatdetail界面时，执行该结果
				Message2 iMessage = (Message2) intent.getSerializableExtra(ImClient.receiveNewMsgExtra);
				if (iMessage == null) {
					return;
				}
				// Messages that arrive while no friend is set are dropped. Messages from other
				// friends fail the fromId check below and are not shown here.
				if (TextUtils.isEmpty(friendId)) {
					return;
				}
				String fromId = iMessage.fromId;
				if (friendId.equals(fromId)) {
					ScannerDatabase db = new ScannerDatabase(ChatDetailActivity.this);
					db.open();

					// Gift messages (msgType 7) stay unread here, because ChatHandler case 2 looks
					// for gift rows still at state 0. Other messages are shown as read ("1") and
					// marked read in the database by their msgId value, which this class compares
					// as the message id.
					if (iMessage.msgType != 7) {
						iMessage.state = "1";
						db.markFriendMessagesRead(fromId, iMessage.msgId);
					}

					messages.add(iMessage);
					// When applyHeadUpdate returns true the friend's profile is reloaded. In
					// getMessageByFriendId's result, friendNick holds the nick and friendHeadUrl holds the head URL.
					// Both are copied onto every message in the list so all rows show the new
					// values.
					if (db.applyHeadUpdate(String.valueOf(friendId))) {
						Message2 iM = db.getMessageByFriendId(friendId);
						friendNick = iM.friendNick;
						String headUrl = iM.friendHeadUrl;
						if (headUrl == null) {
							headUrl = "";
						}
						// friendBitmap is dropped only when the URL really changed.
						// bindTimeAndAvatar then sees a tag that differs from the new URL and
						// downloads the new head, while an unchanged URL keeps the cached bitmap.
						if (!headUrl.equals(friendUrl == null ? "" : friendUrl)) {
							friendBitmap = null;
						}
						friendUrl = headUrl;
						titleView.setText(friendNick);

						for (int i = 0; i < messages.size(); i++) {
							Message2 data = messages.get(i);
							data.friendNick = iM.friendNick;
							data.friendHeadUrl = headUrl;
						}
						// A full refresh is used rather than an insert, because every row's nick
						// and head URL have just changed.
						recyclerView.notifyDataChanged();
						Intent imIntent = new Intent("ACTION_USERINFO_CHANGED");
						imIntent.putExtra("EXTRA_STR_USERID", fromId);
						sendBroadcast(imIntent);
					} else {
						// Only the appended row is announced; its position is the new last index
						// plus headerOffset.
						recyclerView.notifyItemInserted(messages.size() - 1 + headerOffset);
					}
					db.close();

					// Keeps the newest message in view in both branches, after the database has
					// been closed.
					recyclerView.scrollToPosition(messages.size() - 1 + headerOffset);

					Intent IntentRmNewIm = new Intent("ACTION_RM_NEW_IM");
					sendBroadcast(IntentRmNewIm);
				}

			} else if (action.equals(ImClient.sendFailAction)) { // 发送失败
				Message2 iMessage = (Message2) intent.getSerializableExtra(ImClient.sendFailExtra);
				String failedFriendId = iMessage.fromId;
				Logger.log("im", "onReceive--ACTION_SEND_FAIL--friendId:" + friendId + ",friendNick:" + failedFriendId);
				// The failed message's fromId is compared with friendId, so failures that belong
				// to other chats are ignored here.
				if (friendId.equals(failedFriendId)) {
					Logger.log("im", "onReceive--ACTION_SEND_FAIL--msgs:" + messages.toString() + ",msgId:" + iMessage.msgId);
					// Searches from the newest message backwards and stops at the first one whose
					// msgId equals the failed message's msgId.
					for (int i = messages.size() - 1; i >= 0; i--) {
						Message2 message = messages.get(i);
						int msgId = message.msgId;
						Logger.log("im", "onReceive--ACTION_SEND_FAIL--msgid:" + msgId + ",msgId:" + iMessage.msgId);
						if (msgId == iMessage.msgId) {
							// Only the in-memory row changes. The refresh below makes
							// updateSendState redraw the row with its red fail marker.
							message.state = "4";
							recyclerView.notifyItemChanged(i + headerOffset);
							break;
						}
					}
				}
			} else if (action.equals(ImClient.sendSucAction)) {
				// Unlike the failure branch, a confirmation is matched by msgId alone, without
				// checking friendId.
				Message2 iMessage = (Message2) intent.getSerializableExtra(ImClient.sendSucExtra);
				Logger.log("im", "chatdetail--onReceive--ACTION_SEND_SUC--iMessage:" + iMessage.msgId + ",currentfriend:" + friendId);

				for (int i = messages.size() - 1; i >= 0; i--) {
					Message2 message = messages.get(i);
					if (message.msgId == iMessage.msgId) {
						message.state = "3";
						recyclerView.notifyItemChanged(i + headerOffset);
						break;
					}
				}
				// Every confirmation, whether or not it matched a row, sends ChatHandler message
				// 2, which looks for unread gift messages from the current friend.
				handler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Startup order: the service binding and the receiver come first, then the friend extras,
		// then the database pass that marks messages read and loads recent history. The views, the
		// emoji pages and the input bar are built last.
		setContentView(R.layout.activity_chat_detail);
		super.onCreate(savedInstanceState);
		Executors.newSingleThreadExecutor();
		chatManager = new UpdateChecker(this);
		imManager = new MessageSender();

		imManager.bindService2();
		receiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ImClient.receiveNewMsgAction);
		intentFilter.addAction(ImClient.sendFailAction);
		intentFilter.addAction(ImClient.sendSucAction);
		// Registered on the application context, so onDestroy must unregister it on that same
		// context.
		getApplicationContext().registerReceiver(receiver, intentFilter);
		handler = new ChatHandler(this);
		Intent intent = getIntent();
		friendId = intent.getStringExtra(EXTRA_FRIEND_ID);
		friendNick = intent.getStringExtra(EXTRA_FRIEND_NICK);
		friendUrl = intent.getStringExtra(EXTRA_FRIEND_URL);
		ScannerDatabase db = new ScannerDatabase(this);
		db.open();
		// 将该好友的未读消息置为已读（语音和礼物除外）
		ContentValues values = new ContentValues();
		values.put("state", "1");
		// The subject column holds the message type; ChatHandler case 2 reads it back as
		// messageType. With arguments 2 and 7, only rows of other types move from state 0 to 1.
		// The clause expands to friendId=? and state=? and subject!=? and subject!=?.
		String whereClause = String.format("%s=? and %s=? and %s!=? and %s!=?", "friendId", "state", "subject", "subject");
		String[] whereArgs = { String.valueOf(friendId), "0", String.valueOf(2), String.valueOf(7) };
		db.database.update("messages", values, whereClause, whereArgs);
		// When applyHeadUpdate reports new profile data, the nick and head URL from the extras are
		// replaced before the title is set. ACTION_USERINFO_CHANGED carries the friend id to other
		// receivers.
		if (db.applyHeadUpdate(String.valueOf(friendId))) {
			Message2 iM = db.getMessageByFriendId(friendId);
			friendNick = iM.friendNick;
			friendUrl = iM.friendHeadUrl;
			Intent imIntent = new Intent("ACTION_USERINFO_CHANGED");
			imIntent.putExtra("EXTRA_STR_USERID", friendId);
			sendBroadcast(imIntent);
		}
		// The adapter reads the messages field on every call, so it sees this returned list, not
		// the initial empty one.
		messages = db.loadRecentMessages(friendId, System.currentTimeMillis());
		// userInfo is the friend's profile. bindTimeAndAvatar reads its VIP expiry for every
		// incoming row.
		userInfo = db.queryFriend(Long.valueOf(friendId));
		db.close();
		Intent intentRmNewIm = new Intent("ACTION_RM_NEW_IM");
		sendBroadcast(intentRmNewIm);

		new KeyboardHeightWatcher(this, new KeyboardLayoutListener(this));

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(friendNick);
		recyclerView = (RCVPullToRefresh) findViewById(R.id.rcvPullToRefresh);
		messageAdapter = new MessageAdapter(this);
		recyclerView.setAdapter(messageAdapter);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		// messages.size() equals the last message's position once headerOffset 1 is added, so the
		// list opens at the newest message.
		recyclerView.scrollToPosition(messages.size());
		recyclerView.setOnRefreshListenerHead(new ChatRefreshListener(this));
		recyclerView.setOnTouchListener(new ChatTouchListener(this));

		ImageView ivVoice = (ImageView) findViewById(R.id.iv_yuyin);
		ivVoice.setOnClickListener(this);
		audioRecorder = (ButtonAudioRecorder) findViewById(R.id.audioRecBtn);
		audioRecorder.setVisibility(View.GONE);
		audioRecorder.setFinishRecorderCallBack(this);
		GradientDrawable voiceBackground = UiHelper.createRoundedStrokeDrawable(0xFFFFFFFF, 0xFF9B9B9B,
				1, new float[]{ AppCompatDelegateImpl.Helpers.dp2px(3.0F) });
		audioRecorder.setBackground(voiceBackground);

		addLayout = (RelativeLayout) findViewById(R.id.rl_add);
		GradientDrawable addBackground = UiHelper.createOutlinedCircle(0xFF000000, 1);
		addLayout.getChildAt(0).setBackground(addBackground);
		addLayout.setOnClickListener(this);

		moreGrid = (GridView) findViewById(R.id.gv_more);
		moreAdapter = new MoreMenuAdapter(this);
		moreGrid.setAdapter(moreAdapter);
		moreGrid.setOnItemClickListener(new ChatDetailItemClickListener(this));

		sendButton = (Button) findViewById(R.id.btn_send);
		GradientDrawable sendBackground = UiHelper.createRoundedDrawable(0xFFF05251, AppCompatDelegateImpl.Helpers.dp2px(5.0F));
		sendButton.setBackground(sendBackground);
		sendButton.setOnClickListener(this);
		ImageView ivSmile = (ImageView) findViewById(R.id.iv_smile);
		ivSmile.setOnClickListener(this);

		facePager = (ViewPager) findViewById(R.id.vp_face);
		dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);
		inputEdit = (EditText) findViewById(R.id.et_input);
		GradientDrawable inputBackground = UiHelper.createRoundedStrokeDrawable(0xFFFFFFFF, 0xFF9B9B9B,
				1, new float[]{ AppCompatDelegateImpl.Helpers.dp2px(3.0F) });
		inputEdit.setBackground(inputBackground);
		inputEdit.setOnClickListener(this);
		inputEdit.addTextChangedListener(new ChatInputWatcher(this));

		faceContainer = (RelativeLayout) findViewById(R.id.rl_faceContainer);
		faceContainer.setVisibility(View.GONE);

		String content = "";
		try {
			// The buffer is sized from available() and filled by a single read call. On an
			// IOException, content becomes a plain message that is not JSON, so the parse below
			// throws JSONException; that is caught and emojis stays empty.
			InputStream inputStream = getAssets().open("face.json");
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			content = new String(buffer, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			content = "读取错误，请检查文件是否存在";
		}

		// Each Counter's count carries the unicode field as a code point, or 0 when the field is
		// missing. The name field is read but not stored.
		List<Counter> emojis = new ArrayList<Counter>();
		try {
			JSONArray emojiArray = new JSONObject(content).optJSONArray("emoji_list");
			if (emojiArray != null) {
				for (int i = 0; i < emojiArray.length(); i++) {
					JSONObject emojiObject = emojiArray.optJSONObject(i);
					if (emojiObject != null) {
						Counter temp = new Counter();
						emojiObject.optString("name", "");
						int code = emojiObject.optInt("unicode", 0);
						temp.count = code;
						emojis.add(temp);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Page count is emojis.size() / 26 rounded up, where 26 is facesPerRow * faceRows - 1. Each
		// page holds 26 emojis, and the 27th cell is the delete key that FaceGridAdapter appends.
		// Example: 60 emojis give 60 / 26 = 2 remainder 8, so 3 pages covering [0, 26), [26, 52)
		// and [52, 60).
		int face_pageSize = emojis.size() % (facesPerRow * faceRows - 1) == 0 ? emojis.size() / (facesPerRow * faceRows - 1)
				: emojis.size() / (facesPerRow * faceRows - 1) + 1;
		List<View> faceViews = new ArrayList<>();
		for (int i = 0; i < face_pageSize; i++) {
			View faceView = View.inflate(this, R.layout.viewpager_chatdetail_faceitem, null);
			GridView faceGrid = (GridView) faceView.findViewById(R.id.gv_faces);
			List<Counter> faces = new ArrayList<>();
			// toIndex is clamped so the last page's slice ends at emojis.size(). Example: with 60
			// emojis, page index 2 gives 26 * 3 = 78, clamped to 60.
			int toIndex = (facesPerRow * faceRows - 1) * (i + 1);
			if (toIndex > emojis.size())
				toIndex = emojis.size();
			List<Counter> emojiPage = emojis.subList((facesPerRow * faceRows - 1) * i, toIndex);
			// A short page is padded with count 0 cells up to 26, so the delete cell always lands
			// in the last cell of the third row. Example: the 8-emoji page from 60 emojis gains 18
			// blank cells.
			if (emojiPage.size() < (facesPerRow * faceRows - 1)) {
				int addCount = (facesPerRow * faceRows - 1) - emojiPage.size();
				for (int j = 0; j < addCount; j++) {
					Counter temp = new Counter();
					temp.count = 0;
					emojiPage.add(temp);
				}
			}
			faces.addAll(emojiPage);
			FaceGridAdapter adapter = new FaceGridAdapter(faces, this);
			faceGrid.setAdapter(adapter);
			faceGrid.setNumColumns(facesPerRow);
			faceGrid.setOnItemClickListener(new EmojiItemClickListener(this, adapter));
			// The GridView itself becomes the pager page; FacePagerAdapter attaches and detaches
			// these same instances.
			faceViews.add(faceGrid);
			int dotW = AppCompatDelegateImpl.Helpers.dp2px(6.0F);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotW, dotW);
			// The first dot has no left margin. For the others, the value passed through dp2px goes
			// from 7 to 5 to 3 as the page count goes from 2 to 3 to more.
			if (i != 0) {
				if (face_pageSize==2) {
					params.leftMargin = AppCompatDelegateImpl.Helpers.dp2px(7.0F);
				}else if (face_pageSize==3) {
					params.leftMargin = AppCompatDelegateImpl.Helpers.dp2px(5.0F);
				}else {
					params.leftMargin = AppCompatDelegateImpl.Helpers.dp2px(3.0F);
				}
			} else {
				params.leftMargin = AppCompatDelegateImpl.Helpers.dp2px(0.0F);
			}

			// 创建witdt*width点，并且添加到linearlayout
			ImageView dotsItem = new ImageView(this);
			// Each dot is a selector drawable that turns the theme colour in the selected state.
			// The first dot is marked selected after the loop to match the pager's initial page.
			StateListDrawable dotsBackground = UiHelper.createCircleSelector(0xFFE8E8E8, AppCompatDelegateImpl.Helpers.color(R.color.theme), android.R.attr.state_selected);
			dotsItem.setBackground(dotsBackground);
			dotsLayout.addView(dotsItem, params);
		}
		ViewPager facePager = (ViewPager) findViewById(R.id.vp_face);
		FacePagerAdapter faceAdapter = new FacePagerAdapter(faceViews);
		facePager.setAdapter(faceAdapter);
		facePager.addOnPageChangeListener(new ChatPageChangeListener(this));
		// Requires at least one emoji page, because child 0 is the dot for page 0.
		dotsLayout.getChildAt(0).setSelected(true);

		LinearLayout ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		// Without a friend id the whole input bar is hidden, so nothing can be typed or sent from
		// this screen.
		if (TextUtils.isEmpty(friendId)) {
			ll_bottom.setVisibility(View.GONE);
		} else {
			ll_bottom.setVisibility(View.VISIBLE);
		}
		// COMPLEX_UNIT_MM sizes text in physical millimetres, so it keeps the same size on any
		// screen density. The adapters below use the same unit.
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.3f);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 0 returns a list of picked media, 1 a single picture path, 2 a location
		// with a snapshot path, and 3 to 6 belong to PermissionRequester.
		switch (requestCode) {
		case 0:
			if(resultCode == RESULT_OK && data!= null){
				// Case 0 returns a list of picked media. Each file is copied into the impic
				// directory under a name taken from the current time in milliseconds and its index.
				// The copy's path is what gets sent once the copy completes.
				List<MediaInfo> medias = (List<MediaInfo>) data.getSerializableExtra("selections");
				for (int i = 0; i < medias.size(); i++) {
					MediaInfo emojiObject = medias.get(i);
					String path = emojiObject.path;

					File srcFile = new File(path);
					// Example: two files picked in the same millisecond T become T_0 and T_1, so
					// files from one pick never share a name.
					File destFile = new File(FileUtils.getExternalFilesDir("impic"), String.valueOf(System.currentTimeMillis()) + "_" + i);
					String srcFileName = srcFile.getAbsolutePath();
					String destFileName = destFile.getAbsolutePath();

					InputStream in = null;
					FileOutputStream out = null;
					// copied stays false when the source file is missing or any exception
					// interrupts the copy. No send happens for that file, and the loop moves on to
					// the next one.
					boolean copied = false;
					try {
						File srcFile2 = new File(srcFileName);
						if (srcFile2.exists()) {
							in = new FileInputStream(srcFileName);
							out = new FileOutputStream(destFileName);
							// Copies in 1444-byte chunks, writing only as many bytes as each read
							// returned.
							byte[] buffer = new byte[1444];
							int sum = 0;
							int byteread = 0; // 读取的字节数

							while ((byteread = in.read(buffer)) != -1) {
								sum += byteread;
								System.out.println(sum);
								out.write(buffer, 0, byteread);
							}
							in.close();
							copied = true;
						}
					} catch (Exception e) {
						System.out.println("复制单个文件操作出错");
						e.printStackTrace();
					} finally {
						// The finally block closes both streams whether the copy finished or
						// failed part way.
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					if (copied) {
						// Each copied file is sent on its own, so N picked files become N picture
						// messages, each with a ChatMessageListener bound to this activity.
						imManager.sendPicture(destFile.getAbsolutePath(), friendUrl, friendId, friendNick, new ChatMessageListener(this));
					}
				}
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String path = data.getStringExtra("picpath");
					imManager.sendPicture(path, friendUrl, friendId, friendNick, new ChatMessageListener (this));
				}
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					double latitude = data.getDoubleExtra("latitude", 0);
					// The key is spelled "longtitude". The returning screen must use that exact
					// key, or 0 is sent as the longitude.
					double longitude = data.getDoubleExtra("longtitude", 0);
					String address = data.getStringExtra("address");
					String imgPath = data.getStringExtra("picpath");
					imManager.sendLocation(imgPath, latitude, longitude, address, friendUrl, friendId,
							friendNick, new ChatMessageListener (this));
				}
			}
			break;
		case 3:
		case 4:
		case 5:
		case 6:
			// Codes 3 to 6 are handed to PermissionRequester together with this activity;
			// onRequestPermissionsResult routes the same four codes.
			PermissionRequester.dispatchPendingResult(this, requestCode);
			break;
		}
	}

	/**
	 * Created in onCreate with the no-argument constructor, so it runs on the main looper. It
	 * holds the activity weakly, so queued messages do not keep a finished activity. what 0
	 * prepends history (obj is a List of Message2), 1 plays received gifts (obj is a List of
	 * Gift), 2 looks up unread gift rows, and 3 shows an error text (obj is a String).
	 */
	public static class ChatHandler extends Handler {
		public WeakReference<ChatDetailActivity> activityRef;

		public ChatHandler(ChatDetailActivity activity) {
			activityRef = new WeakReference<ChatDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final ChatDetailActivity activity = activityRef.get();
			// Messages that arrive after the activity has finished or been collected are dropped.
			if (AppCompatDelegateImpl.Helpers.isActivityGone(activity))
				return;
			switch (msg.what) {
			case 0:
				List<Message2> data = (List<Message2>) msg.obj;
				activity.messages.addAll(0, data);
				// Item animation is off during the bulk insert and restored afterwards, so the
				// prepended rows appear at once without animating.
				activity.recyclerView.setItemAnimator(null);
				// The rows go in right after the header, at headerOffset, matching the addAll at
				// index 0.
				activity.recyclerView.notifyItemRangeInserted(activity.headerOffset, data.size());
				activity.recyclerView.stopRefreshing();
				activity.recyclerView.setItemAnimator(new DefaultItemAnimator());
				if (data.size() > 0) {
					// data.size() + headerOffset is where the previously first message now sits;
					// for example, 20 loaded rows put it at 21. Scrolling there and then 40 dp
					// back shows a strip of the loaded rows above it while keeping the reader's
					// place.
					activity.recyclerView.scrollToPosition(data.size() + activity.headerOffset);
					activity.recyclerView.scrollBy(0, -AppCompatDelegateImpl.Helpers.dp2px(40.0F));
				}
				break;
			case 1:
				List<Gift> gifts = (List<Gift>) msg.obj;
				new GiftAnimDialog(activity, gifts, GiftAnimDialog.GiftAnimType.RECEIVE).show();
				break;
			case 2: {
				// This case queries on the main thread through its own helper rather than
				// ScannerDatabase.open(). The helper is closed once the cursor is done.
				ScannerDatabase.DbHelper mOpenHelper = new ScannerDatabase.DbHelper(activity);
				SQLiteDatabase db = mOpenHelper.getWritableDatabase();

				String friendId = activity.friendId;

				long friendIdLong = Long.valueOf(friendId).longValue();
				List<Message2> giftMessages = new ArrayList<Message2>();

				ErrorInfo errorInfo = new ErrorInfo();
				// The query is limited to the logged-in user. If getLoginUser returns null, no
				// rows are read and no thread is started.
				UserProfile profile = ApiClient.getInstance().getLoginUser(errorInfo);
				if (profile != null) {
					// Selects this friend's gift rows (subject 7) still at state 0, which are the
					// rows that onCreate and the receiver leave unread. The column order fixes the
					// cursor indices 0 to 8 read below.
					Cursor cursor = db.query("messages", new String[] { "id", "subject", "friendId", "friendNick",
							"headUrl", "isReceive", "body", "time", "state" }, "friendId=? and selfId=? and subject=? and state=0",
							new String[] { String.valueOf(friendIdLong), String.valueOf(profile.userId), String.valueOf(7) }, null, null,
							null);

					if (cursor != null) {
						while (cursor.moveToNext()) {
							int msgId = cursor.getInt(0);
							int messageType = cursor.getInt(1);
							String friendId2 = cursor.getString(2);
							String friendNick = cursor.getString(3);
							String headUrl = cursor.getString(4);
							int isReceive = cursor.getInt(5);
							String body = cursor.getString(6);
							long time = cursor.getLong(7);
							String state = cursor.getString(8);

							// A row whose payload makes initFromPayload throw is skipped; the
							// remaining rows are still collected.
							try {
								Message2 message = new Message2();
								message.initFromPayload(msgId, messageType, isReceive == 1, friendId2, friendNick, headUrl, body, time, state);
								giftMessages.add(message);
							} catch (ApiException apiException) {
								apiException.printStackTrace();
							}

						}
					}

					if (cursor != null) {
						cursor.close();
					}
				}

				boolean isSendReceiver = 1 != 0;

				if (isSendReceiver) {
					mOpenHelper.close();
				}

				// HistoryLoaderThread is an inner class, so activity.new ties it to this activity.
				// It starts only when at least one unread gift row was found.
				if (giftMessages.size() > 0) {
					activity.new HistoryLoaderThread(giftMessages).start();
				}
			}
				break;
			case 3:
				String info = (String) msg.obj;
				ConfirmDialog warningDialog = new ConfirmDialog(activity, "", info, activity.getString(R.string.warning_i_know), "");
				warningDialog.show();
				break;
			}
		}
	};

	/**
	 * Background worker for unread gifts. It calls ApiClient.receiveGift and
	 * ScannerDatabase.markNewImRead for the friend, then resolves each message's gift from
	 * getGiftList. It reports back through handler with what 1 and the gifts, or what 3 and the
	 * error text.
	 */
	public class HistoryLoaderThread extends Thread {
		public ChatDetailActivity activity = ChatDetailActivity.this;
		public List<Message2> messages;
		/**
		 * Snapshot of the on-screen list, taken when the thread is constructed on the main thread.
		 * run() therefore never iterates messages while the main thread changes it.
		 */
		private final List<Message2> shownMessages = new ArrayList<>(ChatDetailActivity.this.messages);

		public HistoryLoaderThread(List<Message2> messages) {
			this.messages = messages;
		}

		@Override
		public void run() {
			// pmsg is obtained before the try, so exactly one message is sent after success or an
			// ApiException. Any other exception ends the thread without sending.
			Message pmsg = handler.obtainMessage();
			try {
				// 收礼物
				ApiClient.getInstance().receiveGift(Long.parseLong(friendId));
				ScannerDatabase db2 = new ScannerDatabase(ChatDetailActivity.this);
				db2.open();
				db2.markNewImRead(friendId);
				db2.close();

				ArrayList<String> gifts = new ArrayList<>();
				List<Gift> giftlist = ApiClient.getInstance().getGiftList(gifts);

				List<Gift> sendGifts = new ArrayList<>();
				List<Message2> readMessages = new ArrayList<>();
				// For each unread gift message, the first Gift whose id equals body.giftId is
				// added. Two messages for the same gift add it twice, and an id missing from the
				// list adds nothing.
				for (int i = 0; i < messages.size(); i++) {
					Message2 message = messages.get(i);
					long giftId = message.body.giftId;
					for (int j = 0; j < giftlist.size(); j++) {
						Gift gift = giftlist.get(j);
						if(gift.giftId.longValue() == giftId){
							sendGifts.add(gift);
							break;
						}
					}

					// msgId serves as the message id. Matching rows in the on-screen list are
					// collected so ChatReadMarker can update them on the UI thread.
					long msgId = message.msgId;
					for (int j = 0; j < shownMessages.size(); j++) {
						Message2 messageItem = shownMessages.get(j);
						if(msgId == messageItem.msgId){
							readMessages.add(messageItem);
							break;
						}
					}
				}
				if(readMessages.size() > 0){
					// The snapshot holds the same objects as messages, since the ArrayList copy
					// shares references, so ChatReadMarker changes the visible rows on the UI
					// thread.
					runOnUiThread(new ChatReadMarker(this, readMessages));
				}
				pmsg.what = 1;
				pmsg.obj = sendGifts;
			} catch (ApiException apiException) {
				apiException.printStackTrace();
				pmsg.what = 3;
				pmsg.obj = apiException.getMessage();
			}
			handler.sendMessage(pmsg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		chatManager.checkUpdate();
	}

	@Override
	public void onStop() {
		super.onStop();
		chatManager.reset();
	}

	@Override
	public void onBackPressed() {
		finish();
		// overridePendingTransition has to follow finish() directly to replace the closing
		// animation.
		overridePendingTransition(R.anim.filter_bottom_in, R.anim.filter_bottom_out);
	}

	@Override
	public void onDestroy() {
		// Releases what onCreate and playback acquired: the receiver on the application context,
		// the shared player in AppUtils, and the service binding.
		super.onDestroy();
		chatManager.destroy();
		if (receiver != null) {
			getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
		// AppUtils.player is static and shared, so releasing it here stops any voice message still
		// playing and leaves null for the next screen.
		if (AppUtils.player != null) {
			AppUtils.player.release();
			AppUtils.player = null;
		}

		if (imManager != null && imManager.service != null) {
			// service is set to null after unbinding; that is the same field the send button
			// checks before sending.
			MyApplication.instance.getApplicationContext().unbindService(imManager.connection);
			imManager.service = null;
		}
	}

	/**
	 * Appends one message and announces it at its list position plus headerOffset. A text message
	 * (type 1) also clears the input. The scroll to that position is posted 500 ms later.
	 */
	public void addMessage(Message2 message) {
		messages.add(message);
		int position = messages.size() - 1 + headerOffset;
		recyclerView.notifyItemInserted(position);
		if (message.msgType == 1) {
			inputEdit.setText("");
		}
		handler.postDelayed(new ChatScrollRunnable(this, position), 500L);
	}

	//region RecordFinishListener
	@Override
	public void onRecordFinished(float duration, String path) {
		// Each finished recording goes out as a voice message with its path and duration.
		imManager.sendVoice(path, duration, friendUrl, friendId, friendNick, new ChatMessageListener(this));
	}
	//endregion

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 3:
		case 4:
		case 5:
		case 6:
			PermissionRequester.onPermissionsResult(this, requestCode, permissions);
			break;
		}
	}
	/**
	 * Parallel arrays: icons[i] and names[i] make up cell i, so both must keep the same length and
	 * order, and getCount uses names.length. GridView passes the cell position to
	 * ChatDetailItemClickListener.
	 */
	private class MoreMenuAdapter extends BaseAdapter {

		public int[] icons = { R.mipmap.chatdetail_takrec, R.mipmap.chatdetail_album, R.mipmap.chatdetail_pos, R.mipmap.chatdetail_gift };
		public int[] names = { R.string.chatdetail_menu_takrec, R.string.chatdetail_menu_album, R.string.chatdetail_menu_pos, R.string.chatdetail_menu_gift };

		public Activity context;

		public MoreMenuAdapter(Activity context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItemHolder holder;
			// A new cell gets its holder and its rounded white background once; a recycled cell
			// reuses both through its tag.
			if (convertView == null) {
				holder = new MenuItemHolder();
				convertView = View.inflate(context, R.layout.gridview_chatdetail_moreitem, null);
				holder.iconLayout = (RelativeLayout) convertView.findViewById(R.id.rl_icon);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.label = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);

				GradientDrawable layoutBackground = UiHelper.createRoundedDrawable(0xFFFFFFFF, AppCompatDelegateImpl.Helpers.dp2px(5.0F));
				holder.iconLayout.setBackground(layoutBackground);

			} else {
				holder = (MenuItemHolder) convertView.getTag();
			}

			Drawable iconDrawable = AppCompatDelegateImpl.Helpers.drawable(icons[position]);
			holder.icon.setImageDrawable(iconDrawable);
			holder.label.setText(names[position]);
			holder.label.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.0f);

			return convertView;
		}

		private class MenuItemHolder {
			public RelativeLayout iconLayout;
			public ImageView icon;
			public TextView label;
		}
	}

	/**
	 * Pages are fixed views built in onCreate. instantiateItem attaches the view and returns the
	 * view itself as the page key, which is why isViewFromObject is an identity check; destroyItem
	 * detaches the same instance.
	 */
	private class FacePagerAdapter extends PagerAdapter {

		public List<View> views;

		public FacePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			if (views != null) {
				return views.size();
			}

			return 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.addView(views.get(position), 0);
			return views.get(position);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * One emoji page: faces.size() emoji cells plus a last cell for delete, where getItem returns
	 * null. A face with count 0 draws an empty cell.
	 */
	public class FaceGridAdapter extends BaseAdapter {

		public Context context;
		public List<Counter> faces;

		public FaceGridAdapter(List<Counter> faces, Context context) {
			this.faces = faces;
			this.context = context;
		}

		@Override
		public int getCount() {
			// One more than the faces, for the delete cell. With 26 faces the grid shows 27 cells,
			// three full rows of 9.
			return faces.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			if (position < faces.size()) {
				return faces.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FaceHolder holder;
			if (convertView == null) {
				holder = new FaceHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.gridview_face_item, null);
				holder.faceText = (TextView) convertView.findViewById(R.id.tv_face);

				convertView.setTag(holder);
			} else {
				holder = (FaceHolder) convertView.getTag();
			}
			if (position < faces.size()) {
				int useCode = faces.get(position).count;
				// Character.toChars turns the code point into one or two chars, so emojis outside
				// the basic plane also render.
				holder.faceText.setText(useCode == 0 ? "" : String.valueOf(Character.toChars(useCode)));
			} else {
				// setCompoundDrawables uses the drawable's bounds as given, so the icon is sized
				// to 20 dp square first.
				Drawable drawable = AppCompatDelegateImpl.Helpers.drawable(R.mipmap.chatdetail_delete);
				int wh = AppCompatDelegateImpl.Helpers.dp2px(20.0F);
				drawable.setBounds(0, 0, wh, wh);
				holder.faceText.setCompoundDrawables(drawable, null, null, null);
			}

			return convertView;
		}

		class FaceHolder {
			public TextView faceText;
		}
	}

	/**
	 * Binds messages to nine layouts, a friend and a self variant for each kind of message.
	 * getItemViewType picks the layout, onCreateViewHolder inflates it and sets fixed sizes, and
	 * onBindViewHolder casts to the matching holder and calls the shared bind helpers.
	 */
	public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public ChatDetailActivity owner = ChatDetailActivity.this;
		public ChatDetailActivity activity = ChatDetailActivity.this;
		public UserProfile selfInfo;
		/**
		 * Position of the voice row being played, or -1. bindContent shows the animated icon only
		 * when this matches and AppUtils reports the file as playing.
		 */
		public int selectedPosition = -1;
		/**
		 * The copy and delete menu inside popupWindow is built once in the constructor and shared
		 * by all rows.
		 */
		public TextView copyItem;
		public TextView deleteItem;
		public PopupWindow popupWindow;

		public Drawable defaultAvatar = AppCompatDelegateImpl.Helpers.drawable(R.mipmap.chats_default_portrait);

		public final void updateSendState(int position, TextView failIcon, ProgressBar progressBar){
			// On this screen state holds the message state code: "2" while sending, "4" after a
			// failed send, "3" after a confirmed send, "1" when read. Only "2" and "4" change what
			// is shown here.
			String state = messages.get(position).state;
			if (state.equals(ScannerDatabase.MESSAGE_STATE_SENDING_DISCONNECT)) {
				failIcon.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}
			else if (state.equals(ScannerDatabase.MESSAGE_STATE_FAIL)) {
				GradientDrawable failBackground = UiHelper.createCircleDrawable(0xFFFF0000);
				failIcon.setBackground(failBackground);
				failIcon.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
			else {
				failIcon.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		}

		public MessageAdapter(Activity context) {
			View contentView = View.inflate(context, R.layout.chatdetail_cp_del_menu, null);
			GradientDrawable menuBackground = UiHelper.createRoundedDrawable(0xFFF05251, AppCompatDelegateImpl.Helpers.dp2px(5.0F));
			contentView.setBackground(menuBackground);

			copyItem = (TextView) contentView.findViewById(R.id.tv_copy);
			deleteItem = (TextView) contentView.findViewById(R.id.tv_delete);
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			AppCompatDelegateImpl.Helpers.dp2px(40.0F);

			ErrorInfo errorInfo = new ErrorInfo();
			// selfInfo is read once here; every bind uses its userId, its head URL and its VIP
			// expiry.
			selfInfo = ApiClient.getInstance().getLoginUser(errorInfo);
			copyItem.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2f);
			deleteItem.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2f);
		}

		/**
		 * The time label and VIP icon exist in every row layout, so bindTimeAndAvatar works with
		 * any holder.
		 */
		private class BaseMessageHolder extends RecyclerView.ViewHolder {
			public TextView timeView;
			public ImageView vipIcon;

			public BaseMessageHolder(View itemView) {
				super(itemView);
				timeView = (TextView) itemView.findViewById(R.id.tv_time);
				vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
			}
		}

		public class FriTextHolder extends ChatDetailActivity.MessageAdapter.BaseMessageHolder {
			public ImageView friAvatar;
			public TextView textView;
			public View readStateView;

			public FriTextHolder(View itemView) {
				super(itemView);
				friAvatar = (ImageView) itemView.findViewById(R.id.iv_friend);
				textView = (TextView) itemView.findViewById(R.id.tv_friTXT);
				readStateView = itemView.findViewById(R.id.v_readState);
			}
		}

		public class SelfTextHolder extends ChatDetailActivity.MessageAdapter.BaseMessageHolder {
			public ImageView selfAvatar;
			public TextView textView;
			public TextView failText;
			public ProgressBar loadingBar;

			public SelfTextHolder(View view) {
				super(view);
				selfAvatar = (ImageView) view.findViewById(R.id.iv_self);
				textView = (TextView) view.findViewById(R.id.tv_selfTXT);
				failText = (TextView) view.findViewById(R.id.tv_fail);
				loadingBar = (ProgressBar) view.findViewById(R.id.pb_loading);
			}

		}

		private class FriPicHolder extends ChatDetailActivity.MessageAdapter.BaseMessageHolder {
			public ImageView friAvatar;
			public ImageView picView;

			public FriPicHolder(View itemView) {
				super(itemView);
				friAvatar = (ImageView) itemView.findViewById(R.id.iv_friend);
				picView = (ImageView) itemView.findViewById(R.id.iv_friPic);
			}
		}

		private class SelfPicHolder extends ChatDetailActivity.MessageAdapter.BaseMessageHolder {
			public ImageView selfAvatar;
			public ImageView picView;
			public TextView failText;
			public ProgressBar loadingBar;

			public SelfPicHolder(View itemView) {
				super(itemView);
				selfAvatar = (ImageView) itemView.findViewById(R.id.iv_self);
				picView = (ImageView) itemView.findViewById(R.id.iv_selfPic);
				failText = (TextView) itemView.findViewById(R.id.tv_fail);
				loadingBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
			}
		}

		private class FriLocHolder extends ChatDetailActivity.MessageAdapter.BaseMessageHolder {
			public ImageView friAvatar;
			public TextView locText;
			public ImageView locIcon;

			public FriLocHolder(View itemView) {
				super(itemView);
				friAvatar = (ImageView) itemView.findViewById(R.id.iv_friend);
				locText = (TextView) itemView.findViewById(R.id.tv_friLoc);
				locIcon = (ImageView) itemView.findViewById(R.id.iv_friLoc);
			}
		}

		private class SelfLocHolder extends ChatDetailActivity.MessageAdapter.BaseMessageHolder {
			public ImageView selfAvatar;
			public TextView locText;
			public ImageView locIcon;
			public TextView failText;
			public ProgressBar loadingBar;

			public SelfLocHolder(View itemView) {
				super(itemView);
				selfAvatar = (ImageView) itemView.findViewById(R.id.iv_self);
				locText = (TextView) itemView.findViewById(R.id.tv_selfLoc);
				locIcon = (ImageView) itemView.findViewById(R.id.iv_selfLoc);
				failText = (TextView) itemView.findViewById(R.id.tv_fail);
				loadingBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
			}
		}

		private class FriRecommendHolder extends ChatDetailActivity.MessageAdapter.BaseMessageHolder {
			public ImageView friAvatar;
			public TextView friText;
			public ImageView friIcon;

			public FriRecommendHolder(View itemView) {
				super(itemView);
				friAvatar = (ImageView) itemView.findViewById(R.id.iv_friend);
				friText = (TextView) itemView.findViewById(R.id.tv_fri);
				friIcon = (ImageView) itemView.findViewById(R.id.iv_fri);
			}
		}

		private class FriGiftHolder extends ChatDetailActivity.MessageAdapter.BaseMessageHolder {
			public ImageView friAvatar;
			public ImageView giftIcon;
			public TextView stateText;

			public FriGiftHolder(View itemView) {
				super(itemView);
				friAvatar = (ImageView) itemView.findViewById(R.id.iv_friend);
				giftIcon = (ImageView) itemView.findViewById(R.id.iv_gift);
				stateText = (TextView) itemView.findViewById(R.id.tv_state);
			}
		}

		private class SelfGiftHolder extends ChatDetailActivity.MessageAdapter.BaseMessageHolder {
			public ImageView selfAvatar;
			public ImageView giftIcon;
			public TextView stateText;
			public TextView failText;
			public ProgressBar loadingBar;

			public SelfGiftHolder(View itemView) {
				super(itemView);
				selfAvatar = (ImageView) itemView.findViewById(R.id.iv_self);
				giftIcon = (ImageView) itemView.findViewById(R.id.iv_gift);
				stateText = (TextView) itemView.findViewById(R.id.tv_state);
				failText = (TextView) itemView.findViewById(R.id.tv_fail);
				loadingBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ChatDetailActivity.MessageAdapter.BaseMessageHolder holder = null;
			// Every value getItemViewType can return (0 to 8) has a case here.
			switch (viewType) {
			case 0:
				View friTxtView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_fri_textmsg, parent, false);
				holder = new ChatDetailActivity.MessageAdapter.FriTextHolder(friTxtView);

				// The read-state dot gets a red circle and starts hidden; onBindViewHolder shows
				// it for voice rows still at state 0.
				GradientDrawable friTextBackground = UiHelper.createCircleDrawable(0xFFFF0000);
				((FriTextHolder) holder).readStateView.setBackground(friTextBackground);

				((FriTextHolder) holder).readStateView.setVisibility(View.GONE);

				holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.3f);
				((FriTextHolder) holder).textView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.6f);
				break;
			case 2:
				View selfTxtView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_fri_picmsg, parent, false);
				holder = new ChatDetailActivity.MessageAdapter.FriPicHolder(selfTxtView);

				holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.3f);
				break;
			case 4:
				View friLocView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_fri_locmsg, parent, false);
				holder = new ChatDetailActivity.MessageAdapter.FriLocHolder(friLocView);

				holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.3f);
				((FriLocHolder) holder).locText.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.6f);
				break;
			case 6:
				View friRecommendView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_fri_recommendmsg, parent, false);
				holder = new ChatDetailActivity.MessageAdapter.FriRecommendHolder(friRecommendView);

				holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.3f);
				((FriRecommendHolder) holder).friText.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.7f);
				break;
			case 7:
				View giftView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_fri_giftmsg, parent, false);
				holder = new ChatDetailActivity.MessageAdapter.FriGiftHolder(giftView);
				holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.3f);
				((FriGiftHolder) holder).stateText.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2f);
				break;
			case 1:
				View selfTextView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_self_textmsg, parent, false);
				holder = new ChatDetailActivity.MessageAdapter.SelfTextHolder(selfTextView);

				//旋转动画
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// From API 23 on, the sending spinner uses the pull-to-refresh loading
					// drawable; older versions keep the ProgressBar default.
					Drawable animationDrawable= AppCompatDelegateImpl.Helpers.drawable(R.drawable.widget_pulltorefresh_loading);
					((SelfTextHolder) holder).loadingBar.setIndeterminateDrawable(animationDrawable);
				}

				holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.3f);
				((SelfTextHolder) holder).textView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.6f);
				break;
			case 3:
				View selfPicView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_self_picmsg, parent, false);
				holder = new ChatDetailActivity.MessageAdapter.SelfPicHolder(selfPicView);

				//旋转动画
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Drawable animationDrawable= AppCompatDelegateImpl.Helpers.drawable(R.drawable.widget_pulltorefresh_loading);
					((SelfPicHolder) holder).loadingBar.setIndeterminateDrawable(animationDrawable);
				}

				holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.3f);
				break;
			case 5:
				View selfLocView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_self_locmsg, parent, false);
				holder = new ChatDetailActivity.MessageAdapter.SelfLocHolder(selfLocView);

				//旋转动画
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Drawable animationDrawable= AppCompatDelegateImpl.Helpers.drawable(R.drawable.widget_pulltorefresh_loading);
					((SelfLocHolder) holder).loadingBar.setIndeterminateDrawable(animationDrawable);
				}

				holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.3f);
				((SelfLocHolder) holder).locText.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.6f);
				break;
			case 8:
				View selfGiftView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_self_giftmsg, parent, false);
				holder = new ChatDetailActivity.MessageAdapter.SelfGiftHolder(selfGiftView);

				//旋转动画
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Drawable animationDrawable= AppCompatDelegateImpl.Helpers.drawable(R.drawable.widget_pulltorefresh_loading);
					((SelfGiftHolder) holder).loadingBar.setIndeterminateDrawable(animationDrawable);
				}
				holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.3f);
				((SelfGiftHolder) holder).stateText.setTextSize(TypedValue.COMPLEX_UNIT_MM, 1.8f);
				break;
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The type mapping repeats getItemViewType, so the cast in each case matches the
			// holder created for that type.
			Message2 message = messages.get(position);
			int msgType = message.msgType;
			boolean isIncoming = message.isIncoming;
			String fromId = message.fromId;
			String selfNick = String.valueOf(selfInfo.userId);

			int type = 0;
			if (isIncoming) {
				if (msgType == 1 || msgType == 2 || msgType == 8) {
					type = 0;
				} else if (msgType == 3) {
					type = 2;
				} else if (msgType == 5) {
					type = 4;
				} else if (msgType == 6) {
					type = 6;
				} else if (msgType == 7) {
					type = 7;
				}
			} else {
				if (msgType == 1 || msgType == 2) {
					type = 1;
				} else if (msgType == 3) {
					type = 3;
				} else if (msgType == 5) {
					type = 5;
				} else if (msgType == 7) {
					type = 8;
				} else {
					type = 1;
				}
			}

			switch (type) {
			case 0:
				FriTextHolder friTextHolder = (FriTextHolder) holder;
				// Each case tags its main view with the position, then binds time and avatar and
				// the content, and for the user's own rows also the send state.
				friTextHolder.textView.setTag(position);
				bindTimeAndAvatar(friTextHolder.timeView, position, friTextHolder.friAvatar, friTextHolder.vipIcon);
				bindContent(friTextHolder.textView, position);

				// The read-state dot is used only for voice messages (msgType 2) in the friend
				// layout, and shows while state is "0".
				Message2 messageStatus = messages.get(position);
				if (messageStatus.msgType == 2) {
					String status = messageStatus.state;
					if (status.equals("0")) {
						friTextHolder.readStateView.setVisibility(View.VISIBLE);
					} else {
						friTextHolder.readStateView.setVisibility(View.GONE);
					}
				} else {
					friTextHolder.readStateView.setVisibility(View.GONE);
				}

				break;
			case 2:
				FriPicHolder friPicHolder = (FriPicHolder) holder;
				friPicHolder.picView.setTag(position);
				bindTimeAndAvatar(friPicHolder.timeView, position, friPicHolder.friAvatar, friPicHolder.vipIcon);
				bindPicture(position, friPicHolder.picView);
				break;
			case 4:
				FriLocHolder friLocHolder = (FriLocHolder) holder;
				friLocHolder.locIcon.setTag(position);
				bindTimeAndAvatar(friLocHolder.timeView, position, friLocHolder.friAvatar, friLocHolder.vipIcon);
				bindShareCard(null, position, friLocHolder.locText, friLocHolder.locIcon);
				break;
			case 6:
				FriRecommendHolder friRecommendHolder = (FriRecommendHolder) holder;
				friRecommendHolder.friIcon.setTag(position);
				bindTimeAndAvatar(friRecommendHolder.timeView, position, friRecommendHolder.friAvatar, friRecommendHolder.vipIcon);
				bindShareCard(null, position, friRecommendHolder.friText, friRecommendHolder.friIcon);
				break;
			case 7:
				FriGiftHolder friGiftHolder = (FriGiftHolder) holder;
				friGiftHolder.giftIcon.setTag(position);
				bindTimeAndAvatar(friGiftHolder.timeView, position, friGiftHolder.friAvatar, friGiftHolder.vipIcon);
				bindGift(position, friGiftHolder.stateText, friGiftHolder.giftIcon);
				break;
			case 1:
				SelfTextHolder selfTxtHolder = (SelfTextHolder) holder;
				selfTxtHolder.textView.setTag(position);
				bindTimeAndAvatar(selfTxtHolder.timeView, position, selfTxtHolder.selfAvatar, selfTxtHolder.vipIcon);
				bindContent(selfTxtHolder.textView, position);
				updateSendState(position, selfTxtHolder.failText, selfTxtHolder.loadingBar);
				break;
			case 3:
				SelfPicHolder selfPicHolder = (SelfPicHolder) holder;
				selfPicHolder.picView.setTag(position);
				bindTimeAndAvatar(selfPicHolder.timeView, position, selfPicHolder.selfAvatar, selfPicHolder.vipIcon);
				bindPicture(position, selfPicHolder.picView);
				updateSendState(position, selfPicHolder.failText, selfPicHolder.loadingBar);
				break;
			case 5:
				SelfLocHolder selfLocHolder = (SelfLocHolder) holder;
				selfLocHolder.locIcon.setTag(position);
				bindTimeAndAvatar(selfLocHolder.timeView, position, selfLocHolder.selfAvatar, selfLocHolder.vipIcon);
				bindShareCard(null, position, selfLocHolder.locText, selfLocHolder.locIcon);
				updateSendState(position, selfLocHolder.failText, selfLocHolder.loadingBar);
				break;
			case 8:
				SelfGiftHolder selfGiftHolder = (SelfGiftHolder) holder;
				selfGiftHolder.giftIcon.setTag(position);
				bindTimeAndAvatar(selfGiftHolder.timeView, position, selfGiftHolder.selfAvatar, selfGiftHolder.vipIcon);
				bindGift(position, selfGiftHolder.stateText, selfGiftHolder.giftIcon);
				updateSendState(position, selfGiftHolder.failText, selfGiftHolder.loadingBar);
				break;
			}
		}

		@Override
		public int getItemCount() {
			return messages.size();
		}

		/**
		 * The number returned here picks the holder class in onCreateViewHolder. onBindViewHolder
		 * works it out again with the same table before casting, so all three must agree or the
		 * cast fails. isIncoming true maps to the Fri* layouts (0, 2, 4, 6, 7) and false to the
		 * Self* layouts (1, 3, 5, 8). msgType 1, 2 and 8 are text-like, 3 is a picture, 5 a
		 * location, 6 a recommendation and 7 a gift. An unlisted msgType becomes 0 when isIncoming
		 * is true and 1 otherwise, and both cases render through bindContent's unknown-format
		 * branch.
		 */
		@Override
		public int getItemViewType(int position) {
			Message2 message = messages.get(position);
			int msgType = message.msgType;
			boolean isIncoming = message.isIncoming;
			String fromId = message.fromId;
			String selfNick = String.valueOf(selfInfo.userId);

			int type = 0;
			if (isIncoming) {
				if (msgType == 1 || msgType == 2 || msgType == 8) {
					type = 0;
				} else if (msgType == 3) {
					type = 2;
				} else if (msgType == 5) {
					type = 4;
				} else if (msgType == 6) {
					type = 6;
				} else if (msgType == 7) {
					type = 7;
				}
			} else {
				if (msgType == 1 || msgType == 2) {
					type = 1;
				} else if (msgType == 3) {
					type = 3;
				} else if (msgType == 5) {
					type = 5;
				} else if (msgType == 7) {
					type = 8;
				} else {
					type = 1;
				}
			}
			return type;
		}

		/**
		 * Shows a time label only when this message is at least 60 s after the previous one. The
		 * first message is compared with 0, so it always gets a label.
		 */
		public final void bindTimeAndAvatar(TextView itemTime, int position, ImageView avatar, ImageView vip) {
			Message2 data = messages.get(position);

			long timePrevious = 0;
			long timeCurrent = data.time;
			if (position >= 1 && position - 1 <= messages.size() - 1) {
				timePrevious = messages.get(position - 1).time;
			}

			long minuteTime = timeCurrent - timePrevious;

			SimpleDateFormat timeFormat_yyyyMMdd = AppCompatDelegateImpl.Helpers.localDateFormat("yyyy/MM/dd");
			long currentTimeMillis = System.currentTimeMillis();

			String dateCurrent = timeFormat_yyyyMMdd.format(new Date(currentTimeMillis));
			// Yesterday's date comes from formatting the current time minus 86,400,000 ms.
			String dateYesterday = timeFormat_yyyyMMdd.format(new Date(currentTimeMillis - 86400 * 1000));
			// datePrevious holds this message's own date. It becomes empty for today and the
			// yesterday string for yesterday, and stays yyyy/MM/dd otherwise.
			String datePrevious = timeFormat_yyyyMMdd.format(new Date(timeCurrent));

			if (datePrevious.equals(dateCurrent)) {
				datePrevious = "";
			} else if (datePrevious.equals(dateYesterday)) {
				datePrevious = MyApplication.instance.getString(R.string.chatdetail_yestoday);
			}

			SimpleDateFormat timeFormat_HHmm = AppCompatDelegateImpl.Helpers.localDateFormat("HH:mm");
			String dateFormatHHmm = timeFormat_HHmm.format(new Date(timeCurrent));
			// Am or pm comes from comparing the HH:mm text with "12:00": later strings give pm,
			// exactly 12:00 gives the chatdetail_mm string, earlier ones give am. The leading zero
			// is then dropped. Example: a 09:05 message today after one at 09:03 has a gap of
			// 120,000 ms, so " " + am + "9:05" is shown.
			String timeAMPM = (dateFormatHHmm.compareTo("12:00") > 0) ? MyApplication.instance.getString(R.string.chatdetail_pm)
					: ((dateFormatHHmm.compareTo("12:00") == 0) ? MyApplication.instance.getString(R.string.chatdetail_mm) : MyApplication.instance.getString(R.string.chatdetail_am));
			String timeTime = timeFormat_HHmm.format(new Date(timeCurrent));
			timeTime = timeTime.startsWith("0") ? timeTime.substring(1) : timeTime;
			String finalTime = datePrevious + " " + timeAMPM + timeTime;

			if (minuteTime < 60 * 1000) {
				itemTime.setVisibility(View.GONE);
			} else {
				itemTime.setVisibility(View.VISIBLE);
				itemTime.setText(finalTime);

				GradientDrawable timeBackground = UiHelper.createRoundedDrawable(0xFFD9D9D9, AppCompatDelegateImpl.Helpers.dp2px(20.0F));
				itemTime.setBackground(timeBackground);
			}

			String srcImg = null;

			// isIncoming true selects the friend's side: the head URL comes from the message's
			// friendHeadUrl and the VIP flag from userInfo. Otherwise the logged-in user's head URL and
			// VIP flag are used.
			boolean fromFriend = data.isIncoming;
			if (fromFriend) {
				srcImg = data.friendHeadUrl;
				if (!TextUtils.isEmpty(friendId) && !TextUtils.isEmpty(srcImg)) {
					OpenResumeListener resumeClickListener = new OpenResumeListener(this);
					avatar.setOnClickListener(resumeClickListener);
				}
				vip.setVisibility(TextUtils.isEmpty(userInfo.getVipExpireDate()) ? View.GONE : View.VISIBLE);
			} else {
				srcImg = selfInfo.headImgUrl;
				avatar.setOnClickListener(null);
				vip.setVisibility(TextUtils.isEmpty(selfInfo.getVipExpireDate()) ? View.GONE : View.VISIBLE);
			}

			// The avatar tag holds the URL already applied, so a matching tag skips the whole
			// reload. A missing URL resets the tag and shows the default portrait.
			if (TextUtils.isEmpty(srcImg)) {
				avatar.setTag("");
				avatar.setImageDrawable(defaultAvatar);
			} else {
				String TAG = (String) avatar.getTag();
				if (TAG == null || !TAG.equals(srcImg)) {
					avatar.setTag(srcImg);
					avatar.setImageDrawable(defaultAvatar);
					// Before downloading, the cached bitmap for that side is used if it exists and
					// is not recycled. Otherwise the file is cached under the MD5 of the URL, and
					// ChatImageCallback2 receives the view and the side.
					if (fromFriend && friendBitmap != null && !friendBitmap.isRecycled()) {
						avatar.setImageBitmap(friendBitmap);
					} else if (!fromFriend && selfBitmap != null && !selfBitmap.isRecycled()) {
						avatar.setImageBitmap(selfBitmap);
					} else {
						String localPath = new File(FileUtils.getCacheDir("bitmap"), AppCompatDelegateImpl.Helpers.md5(srcImg)).getAbsolutePath();
						Downloader.getInstance().downloadIfAbsent(srcImg, localPath, new ChatImageCallback2(this, avatar, fromFriend));

					}
				}
			}
		}

		/**
		 * Covers the kinds that share the text layouts: 1 plain text, 2 voice, 8 a quoted moment,
		 * and anything else the unknown-format label. Types 1, 2 and 8 share one view type, so
		 * each branch resets the compound drawables and click listener left by another kind.
		 */
		public final void bindContent(TextView viewById, int position) {
			Message2 message = messages.get(position);
			Message2.MessageBody mBody = message.body;
			int msgType = message.msgType;
			if (msgType == 1) {
				final String content = mBody.text;
				viewById.setText(content);
				viewById.setCompoundDrawables(null, null, null, null);
				viewById.setOnClickListener(null);
			} else if (msgType == 2) {
				boolean fromFriend = message.isIncoming;

				final long duration = mBody.audioLength;
				String srcImg = mBody.url;
				String localPath = new File(FileUtils.getExternalFilesDir("imVoice"), AppCompatDelegateImpl.Helpers.md5(srcImg)).getAbsolutePath();
				// The duration is followed by a double quote mark; for example, audioLength 5
				// gives 5".
				String durationText = getString(fromFriend ? R.string.chatdetail_fri_audiotime : R.string.chatdetail_self_audiotime, duration + "\"");
				viewById.setText(durationText);

				int iconHeight = AppCompatDelegateImpl.Helpers.dp2px(11.0F);
				// The width keeps the icon's 42:56 ratio. For example, a 33 px height gives 33 /
				// 56 * 42 = 24.75, cast to 24 px.
				int iconWidth = (int) (iconHeight / 56f * 42);
				boolean isPlaying = AppUtils.isSoundPlaying(localPath) && selectedPosition == position;
				if (isPlaying) {
					AnimationDrawable animationDrawable;
					// isIncoming (friend side) places the icon on the right, the other side on the
					// left.
					if (fromFriend) {
						Drawable playDrawable = AppCompatDelegateImpl.Helpers.drawable(R.drawable.chatdetail_playfri_anim);
						playDrawable.setBounds(0, 0, iconWidth, iconHeight);
						viewById.setCompoundDrawables(null, null, playDrawable, null);
						// Index 2 of getCompoundDrawables is the right drawable and index 0 the
						// left. The cast requires the two anim resources to be animation lists.
						animationDrawable = (AnimationDrawable) viewById.getCompoundDrawables()[2];

					} else {
						Drawable playDrawable = AppCompatDelegateImpl.Helpers.drawable(R.drawable.chatdetail_playself_animw);
						playDrawable.setBounds(0, 0, iconWidth, iconHeight);
						viewById.setCompoundDrawables(playDrawable, null, null, null);
						animationDrawable = (AnimationDrawable) viewById.getCompoundDrawables()[0];
					}
					animationDrawable.start();
				} else {
					if (fromFriend) {
						Drawable playDrawable = AppCompatDelegateImpl.Helpers.drawable(R.mipmap.chatdetail_playfri);
						playDrawable.setBounds(0, 0, iconWidth, iconHeight);
						viewById.setCompoundDrawables(null, null, playDrawable, null);
					} else {
						Drawable playDrawable = AppCompatDelegateImpl.Helpers.drawable(R.mipmap.chatdetail_playselfw);
						playDrawable.setBounds(0, 0, iconWidth, iconHeight);
						viewById.setCompoundDrawables(playDrawable, null, null, null);
					}
				}
				viewById.setOnClickListener(null);
				// The voice file is cached in imVoice under the MD5 of its URL. ChatAudioItemState
				// receives the view, the position, the side, the message, the icon size and the
				// duration.
				Downloader.getInstance().downloadAsync(srcImg, localPath, new ChatAudioItemState(this, viewById, position, fromFriend, message, iconWidth, iconHeight, duration));
			} else if (msgType == 8) { // 引用
				// Only momentId is filled in on the Moment handed to FollowClickListener.
				Moment moment = new Moment();
				moment.momentId = mBody.momentId;

				final String content = mBody.text;
				String showFollow = getString(R.string.chatdetail_clickshow_comment);
				String followText = content + "\n" + showFollow;
				SpannableStringBuilder styledFollowText = new SpannableStringBuilder(followText);
				// Both spans start at content.length(), so only the newline and the appended
				// prompt turn orange and bold. For example, content "hi" is styled from index 2 to
				// the end.
				styledFollowText.setSpan(new ForegroundColorSpan(0xFFFF8711), content.length(), followText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				styledFollowText.setSpan(new StyleSpan(Typeface.BOLD), content.length(), followText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				viewById.setText(styledFollowText);
				viewById.setCompoundDrawables(null, null, null, null);
				viewById.setOnClickListener(new FollowClickListener(this, moment));
			} else {
				String content = getString(R.string.chatdetail_unknownformat);
				SpannableStringBuilder styledFollowText = new SpannableStringBuilder(content);
				styledFollowText.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				viewById.setText(styledFollowText);
				viewById.setCompoundDrawables(null, null, null, null);
				viewById.setOnClickListener(new RefreshClickListener(this));
			}
		}

		public final void bindPicture(int position, ImageView view) {
			Message2 message = messages.get(position);
			int msgType = message.msgType;
			Message2.MessageBody mBody = message.body;

			// Cleared first so a recycled view does not show the previous picture while this one
			// loads.
			view.setImageBitmap(null);
			if (msgType == 3) {
				String srcImg = mBody.url;
				// runOnUiThread runs the task at once here, because binding already happens on the
				// UI thread.
				runOnUiThread(new ImageSizeTask(this, position, view));
				view.setOnClickListener(null);
				String localPath = new File(FileUtils.getCacheDir("bitmap"), AppCompatDelegateImpl.Helpers.md5(srcImg)).getAbsolutePath();
				Downloader downloader = Downloader.getInstance();
				ChatImageCallback imageCallback = new ChatImageCallback(this, msgType, view);
				// The download runs on the downloader's executor, with the cache file named by the
				// MD5 of the URL.
				downloader.executor.execute(new CachedDownloadTask(downloader, localPath, imageCallback, srcImg));
			}
		}

		/**
		 * Compares the source height with reqWidth and the source width with reqHeight, and
		 * returns 1 when neither is larger. Otherwise it starts from a rounded side ratio and
		 * grows the factor until the decoded pixel count is at most twice the requested area.
		 * Example: width 4000, height 3000 against 1000 by 800 gives round(3000 / 1000) = 3, and
		 * 12,000,000 / 9 = 1,333,333 fits within 1,600,000, so 3 is returned.
		 */
		public int calculateInSampleSize(int srcBitmapWidth, int srcBitmapHeight, int reqWidth, int reqHeight) {

			int inSampleSize = 1;

			if (srcBitmapHeight > reqWidth || srcBitmapWidth > reqHeight) {

				if (srcBitmapHeight > srcBitmapWidth) {

					inSampleSize = Math.round((float) srcBitmapWidth / (float) reqHeight);
				} else {
					inSampleSize = Math.round((float) srcBitmapHeight / (float) reqWidth);
				}

				final float totalPixels = srcBitmapHeight * srcBitmapWidth;

				final float totalReqPixelsCap = reqWidth * reqHeight * 2;

				while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
					inSampleSize++;
				}
			}

			return inSampleSize;
		}

		/**
		 * Fills a location row (type 5) or a recommendation card (type 6). Both put one click
		 * listener on the text and the image, then draw a grey placeholder and fetch the picture.
		 */
		public final void bindShareCard(LinearLayout view, int position, TextView textView, ImageView imageView) {
			Message2 message = messages.get(position);
			int msgType = message.msgType;
			if (msgType == 5) {
				Message2.MessageBody messageBody = message.body;
				String text = messageBody.description;
				// A missing or blank description shows the no-position text instead.
				if (text != null) {
					text = text.trim();
				}
				if (TextUtils.isEmpty(text)) {
					textView.setText(R.string.chatdetail_with_nopos);
				} else {
					textView.setText(text);
				}

				ShowPositionClickListener share2MapClickListener = new ShowPositionClickListener(this, message);
				textView.setOnClickListener(share2MapClickListener);
				imageView.setOnClickListener(share2MapClickListener);
			} else if (msgType == 6) {
				Message2.MessageBody messageBody = message.body;
				textView.setText(messageBody.location.description);

				UserProfile userInfo = new UserProfile();
				// Only id, head URL and nickname are set on the profile passed to
				// RecommendCardClickListener; the id is parsed with Long.valueOf.
				userInfo.userId = Long.valueOf(messageBody.location.userId);
				userInfo.headImgUrl = messageBody.location.headImgUrl;
				userInfo.name = messageBody.location.nickname;
				RecommendCardClickListener recommendFriendClickListener = new RecommendCardClickListener(this, userInfo);

				textView.setOnClickListener(recommendFriendClickListener);
				imageView.setOnClickListener(recommendFriendClickListener);
			}

			float radius = AppCompatDelegateImpl.Helpers.dp2px(2.0F);

			// Corner radii come in x,y pairs for top-left, top-right, bottom-right and
			// bottom-left, so only the two top corners are rounded.
			GradientDrawable textViewBackground = UiHelper.createCornerRadiiDrawable(0xFFFFFFFF, new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
			textView.setBackground(textViewBackground);
			GradientDrawable imageViewBackground = UiHelper.createRoundedDrawable(0xFFD9D9D9, 5);
			imageView.setImageDrawable(imageViewBackground);

			Message2 message2 = messages.get(position);
			// Recommendation heads get a width-400 resize query appended, and the cache name is
			// the MD5 of the full URL including that query. Location rows use body.url as it is.
			String srcImg = (message2.msgType == 6)
					? message2.body.location.headImgUrl + "?x-oss-process=image/resize,w_400" : message2.body.url;
			String localPath = new File(FileUtils.getCacheDir("bitmap"), AppCompatDelegateImpl.Helpers.md5(srcImg)).getAbsolutePath();
			Downloader.getInstance().downloadIfAbsent(srcImg, localPath, new ChatImageLoadCallback(this, imageView, position));
		}

		public final void bindGift(int position, TextView state, ImageView giftImg) {
			Message2 message = messages.get(position);
			int color = 0xFFAAAAAA;
			boolean isIncoming = message.isIncoming;
			// For the friend's gifts, state "1" reads as received; anything else reads as not
			// yet received, with the orange background. The user's own gifts always read as sent.
			if (isIncoming) {
				if (message.body != null && message.state.equals("1")) {
					state.setText(R.string.chatdetail_gift_received);
				} else {
					state.setText(R.string.chatdetail_gift_not_received);
					color = 0xFFFFB416;
				}
			} else {
				state.setText(R.string.chatdetail_gift_sent);
			}

			GradientDrawable textViewBackground = UiHelper.createRoundedDrawable(color, AppCompatDelegateImpl.Helpers.dp2px(10.0F));
			state.setBackground(textViewBackground);

			// A grey placeholder stays until ChatAvatarLoadCallback receives the gift image, which
			// is cached under the MD5 of body.url.
			GradientDrawable imageViewBackground = UiHelper.createRoundedDrawable(0xFFD9D9D9, 5);
			giftImg.setImageDrawable(imageViewBackground);
			String srcImg = messages.get(position).body.url;
			String localPath = new File(FileUtils.getCacheDir("bitmap"), AppCompatDelegateImpl.Helpers.md5(srcImg)).getAbsolutePath();
			Downloader.getInstance().downloadIfAbsent(srcImg, localPath, new ChatAvatarLoadCallback(this, giftImg, position));
		}

	}

	/**
	 * The emoji button and the add button share faceContainer: one shows facePager with its dots,
	 * the other shows moreGrid. Each opens the container when it is hidden or showing the other
	 * panel, and pressing the same button again leaves it as it is. Both hide the keyboard and
	 * post a scroll 300 ms later.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.et_input: // 编辑框获取焦点
			// Tapping the input closes the emoji or more panel before taking focus; the scroll is
			// posted 300 ms later.
			if (faceContainer.getVisibility() == View.VISIBLE)
				faceContainer.setVisibility(View.GONE); // 隐藏表情容器
			inputEdit.requestFocus();
			handler.postDelayed(new ChatDetailScrollRunnable(this), 300);
			break;

		case R.id.iv_smile: // 表情按钮
			audioRecorder.setVisibility(View.GONE);
			inputEdit.setVisibility(View.VISIBLE);
			if (faceContainer.getVisibility() == View.GONE || moreGrid.getVisibility() == View.VISIBLE) {
				faceContainer.setVisibility(View.VISIBLE); // 显示表情容器
				facePager.setVisibility(View.VISIBLE);
				dotsLayout.setVisibility(View.VISIBLE);
				moreGrid.setVisibility(View.GONE);
				inputEdit.requestFocus();
				AppCompatDelegateImpl.Helpers.hideKeyboard(this);
				handler.postDelayed(new ChatAutoScrollRunnable(this), 300);
			}
			break;
			case R.id.rl_add:
				audioRecorder.setVisibility(View.GONE);
				inputEdit.setVisibility(View.VISIBLE);
				if (faceContainer.getVisibility() == View.GONE || facePager.getVisibility() == View.VISIBLE) {
					faceContainer.setVisibility(View.VISIBLE); // 显示更多容器
					dotsLayout.setVisibility(View.GONE);
					facePager.setVisibility(View.GONE);
					moreGrid.setVisibility(View.VISIBLE);
					inputEdit.requestFocus();
					AppCompatDelegateImpl.Helpers.hideKeyboard(this);
					handler.postDelayed(new ChatScrollEndRunnable(this), 300);
				}
				break;

		case R.id.iv_yuyin:// 语音按钮
			// Voice input needs RECORD_AUDIO. Request code 4 is one of the codes routed back
			// through PermissionRequester, and ChatToggleRunnable fills its second runnable slot.
			PermissionRequester.requestPermissions(this, 4,
					null, new ChatToggleRunnable(this), null,
					new String[]{ Manifest.permission.RECORD_AUDIO });
			break;
		case R.id.btn_send: {// 发送按钮
			String inputText = inputEdit.getText().toString();
			// Only non-empty text is sent; text made only of spaces is not empty and goes out as
			// typed. Nothing is added to the list unless the service is bound and building and
			// sending the message both succeed.
			if (!TextUtils.isEmpty(inputText)) {
				MessageSender sender = imManager;
				Message2 message;
				if (sender.service != null) {
					message = new Message2();
					try {
						Message2.MessageBody body = message.new MessageBody();
						body.text = inputText;
						// Type 1 marks a text message, so addMessage also clears the input.
						message.initOutgoing(body, 1, friendUrl, friendId, friendNick);
						sender.service.send(message);
					} catch (ApiException apiException) {
						apiException.printStackTrace();
						message = null;
					}
				} else {
					message = null;
				}
				if (message != null) {
					addMessage(message);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Static accessors expose fields by activity instance. setFriendBitmap and setSelfBitmap fill
	 * the caches that bindTimeAndAvatar checks before downloading.
	 */
	public static RelativeLayout getAddLayout(ChatDetailActivity c) { return c.addLayout; }
	public static ButtonAudioRecorder getAudioRecorder(ChatDetailActivity c) { return c.audioRecorder; }
	public static LinearLayout getDotsLayout(ChatDetailActivity c) { return c.dotsLayout; }
	public static RelativeLayout getFaceContainer(ChatDetailActivity c) { return c.faceContainer; }
	public static String getFriendId(ChatDetailActivity c) { return c.friendId; }
	public static String getFriendNick(ChatDetailActivity c) { return c.friendNick; }
	public static String getFriendUrl(ChatDetailActivity c) { return c.friendUrl; }
	public static ChatHandler getHandler(ChatDetailActivity c) { return c.handler; }
	public static int getHeaderOffset(ChatDetailActivity c) { return c.headerOffset; }
	public static EditText getInputEdit(ChatDetailActivity c) { return c.inputEdit; }
	public static MessageAdapter getMessageAdapter(ChatDetailActivity c) { return c.messageAdapter; }
	public static List<Message2> getMessages(ChatDetailActivity c) { return c.messages; }
	public static RCVPullToRefresh getRecyclerView(ChatDetailActivity c) { return c.recyclerView; }
	public static Button getSendButton(ChatDetailActivity c) { return c.sendButton; }

	public static UpdateChecker getChatManager(ChatDetailActivity c) { return c.chatManager; }
	public static UserProfile getUserInfo(ChatDetailActivity c) { return c.userInfo; }
	public static void setFriendBitmap(ChatDetailActivity c, Bitmap v) { c.friendBitmap = v; }
	public static void setSelfBitmap(ChatDetailActivity c, Bitmap v) { c.selfBitmap = v; }
}
