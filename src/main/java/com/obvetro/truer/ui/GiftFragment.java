/*
 * Shows the signed-in user's gift records as a paged list, loading pages on one background thread
 * and applying them on the main thread through a handler. A loader asks the API for records after
 * the last loaded record id. It posts the page as message 1, or the error text as message 0. The
 * handler appends the page, creates the adapter on the first non-empty page, and chooses between
 * the list and the empty view. An ACTION_REFRESH broadcast posts message 2, which clears the list
 * and loads again from the start; the list is shared between the threads under a lock on one
 * string literal.
 */
package com.obvetro.truer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.dialog.ConfirmDialog;
import app.model.ErrorInfo;
import app.model.GiftRecord;
import app.model.UserProfile;
import app.ui.callbacks.BaseFragment;
import app.ui.callbacks.GiftImageLoader;
import app.ui.callbacks.GiftItemClickListener;
import app.ui.callbacks.GiftLoadListener;
import app.ui.callbacks.RoundedGiftImageLoader;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.Downloader;
import app.util.FileUtils;
import app.util.ScrollTracker;
import app.util.UiHelper;

import com.obvetro.truer.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GiftFragment extends BaseFragment implements View.OnClickListener{

	// set by ChatActivity when this tab is shown or left
	public boolean tabVisible;
	public RecyclerView recyclerView;
	/**
	 * Stays null until the first non-empty page arrives; the handler then creates it, and
	 * onCreateView reattaches it when the view is rebuilt.
	 */
	public GiftAdapter adapter;
	
	public TextView emptyView; 
	/**
	 * Attached to the list to trigger further page loads; the handler resets its enabled and idle
	 * fields after each result.
	 */
	public ScrollTracker refreshHelper;
	public MessageHandler messageHandler;
	public MyBroadcastReceiver receiver;
	
	/**
	 * With a single thread, loads run one at a time in the order they are submitted, so two pages
	 * never fetch at once.
	 */
	public ExecutorService executor;
	/**
	 * Backing list for the adapter. The handler appends to it on the main thread, and the loader
	 * reads its last entry to find the paging cursor.
	 */
	public  List<GiftRecord> gifts = new ArrayList<GiftRecord>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageHandler = new MessageHandler(this);
		executor = Executors.newSingleThreadExecutor();
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_REFRESH");
		// Registered on the application context, and onDestroy unregisters it from that same
		// context.
		getContext().getApplicationContext().registerReceiver(receiver, filter);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getLayoutInflater().inflate(R.layout.fragment_gift, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.rcv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GiftDividerDecoration());
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        refreshHelper = new ScrollTracker();
        refreshHelper.attachTo(recyclerView, new GiftLoadListener(GiftFragment.this));
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        // Both views stay hidden until the first load result decides which one to show.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // The list is empty on the first load, so this request starts from record id 0.
        executor.execute(new LoadGiftsThread(null));
        return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
            getContext().getApplicationContext().unregisterReceiver(receiver);
            // Nulling the field makes the guard skip unregistering a second time.
            receiver = null;
        }
		// Drops pending refresh messages so that none submits a load to the executor after
		// shutdown, which would reject it.
		messageHandler.removeMessages(2);
		executor.shutdown();
	}

	/**
	 * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive. Message
	 * codes: 0 is a load error, 1 is a loaded page, 2 is a refresh request.
	 */
	private static class MessageHandler extends Handler{
		public WeakReference<GiftFragment> fragmentRef;
		public MessageHandler(GiftFragment fragment){
			fragmentRef = new WeakReference<GiftFragment>(fragment);
		}
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GiftFragment fragment = fragmentRef.get();
			// Messages that arrive after the fragment is gone are ignored, because the views they
			// would touch no longer apply.
			if(AppCompatDelegateImpl.Helpers.isFragmentGone(fragment)){
				return;
			}
			switch (msg.what) {
			case 0: 
				String message = (String)msg.obj;
				new ConfirmDialog(fragment.getContext(), "", message, fragment.getString(R.string.warning_i_know), "").show();
				// After an error the tracker is marked idle again, so loading is not left blocked
				// by the failed request.
				fragment.refreshHelper.idle = true;
				break;
			case 1:
				// Locks the same literal as the loader, so appending here and reading the last
				// record there do not interleave.
				synchronized ("SYN_HAS_MORE") {
					List<GiftRecord> gifts = (List<GiftRecord>) msg.obj;
					if(gifts != null && gifts.size() > 0){
		        		if(fragment.adapter == null) {  //首次加载数据
		        			fragment.gifts.addAll(gifts);
		        			fragment.adapter = fragment.new GiftAdapter();
		            		fragment.recyclerView.setAdapter(fragment.adapter);
		        		} else{
		            		// Inserting at oldSize updates only the new rows; for example, 20
		            		// shown plus a page of 10 inserts positions 20 to 29.
		            		int oldSize = fragment.gifts.size();
		            		fragment.gifts.addAll(gifts);
		            		fragment.adapter.notifyItemRangeInserted(oldSize, gifts.size());
		            	}  
						
					} else {  //没有更多的数据，不能加载了
						fragment.refreshHelper.enabled = false;
					}
					// Idle is reset both after a page and after an empty result, so the tracker
					// leaves its loading state either way.
					fragment.refreshHelper.idle = true;
            	}
				// The empty text shows only when nothing at all is loaded; a later empty page
				// leaves the existing rows visible.
				if(fragment.gifts.size() > 0){
					fragment.emptyView.setVisibility(View.GONE);
	        		fragment.recyclerView.setVisibility(View.VISIBLE);
	        	} else {
	        		fragment.emptyView.setText(R.string.gift_empty);
	        		fragment.emptyView.setVisibility(View.VISIBLE);
	        		fragment.recyclerView.setVisibility(View.GONE);
	        	} 
				break;
			case 2:
				/*进行刷新，并且重新加载*/
				synchronized ("SYN_HAS_MORE") {
					fragment.gifts.clear();
				}
				if (fragment.adapter != null) {
					// Tells an existing adapter that its rows are gone before the reload starts.
					fragment.adapter.notifyDataSetChanged();
				}
				fragment.emptyView.setVisibility(View.GONE);
				fragment.recyclerView.setVisibility(View.GONE);
				// Paging is re-enabled because the previous list may have reached its end and
				// disabled it.
				fragment.refreshHelper.enabled = true;
				fragment.refreshHelper.idle = true;
				fragment.executor.execute(fragment.new LoadGiftsThread(null));
				break;
			}
		}
	}

	/**
	 * Runs only as a task on the executor, not as its own started thread.
	 */
	public class LoadGiftsThread extends Thread{
        public LoadGiftsThread(GiftLoadListener l) {}
		@Override
		public void run() {
			Message message = messageHandler.obtainMessage();
			try {
				// Cursor for the API: 0 when the list is empty, otherwise the recordId of the last
				// loaded record, so each call continues after the rows already shown.
				long fromRecordId = 0L;
				synchronized ("SYN_HAS_MORE") {
					if(gifts != null && gifts.size() > 0){
						GiftRecord last = gifts.get(gifts.size() - 1);
						fromRecordId = last.recordId;
					}
				}
				// This local list shadows the field and holds only the new page; the handler
				// appends it on the main thread.
				List<GiftRecord> gifts = ApiClient.getInstance().getGiftHistory(fromRecordId);
				message.what = 1;
				message.obj = gifts;
			} catch (ApiException e) {
				e.printStackTrace();
				message.what = 0;
				message.obj = e.getMessage();
			}
			messageHandler.sendMessage(message);
		}
	}
	
	public class GiftAdapter extends RecyclerView.Adapter{
		public GiftFragment owner = GiftFragment.this;
		
		public UserProfile currentUser;
		public GiftAdapter(){
			ErrorInfo errorInfo = new ErrorInfo();
			// The current user is looked up once, when the adapter is created, and is then used to
			// decide the direction of every row.
			currentUser = ApiClient.getInstance().getLoginUser(errorInfo);
		}

		@Override
		public int getItemCount() {
			return gifts.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			GiftViewHolder holder = (GiftViewHolder) viewHolder;
			GiftRecord record = gifts.get(position);
			// inOrOut is 1 when the current user sent the gift, which picks the outgoing icon and
			// shows the receiver; 0 shows the sender.
			int inOrOut = currentUser.userId == record.sender.userId ? 1 : 0;
			
			if(inOrOut == 1){
				holder.inOrOutView.setImageResource(R.mipmap.gift_out);
			} else {
				holder.inOrOutView.setImageResource(R.mipmap.gift_in);
			}
			if(record.gift != null){
				String giftURL = record.gift.imgUrl;
				if(!TextUtils.isEmpty(giftURL)){
					// The tag records which URL this recycled view currently expects, and is
					// cleared to an empty string when a record has no image.
					holder.giftView.setTag(giftURL);
					ImageView giftView = holder.giftView;
					// The cache file is named by the md5 helper's result for the URL, so each URL
					// maps to one stable local file.
					File file = new File(FileUtils.getCacheDir("bitmap"), AppCompatDelegateImpl.Helpers.md5(giftURL));
					String localPath = file.getAbsolutePath();
					Downloader.getInstance().downloadIfAbsent(giftURL, localPath, new GiftImageLoader(this, giftView));
				} else {
					holder.giftView.setTag("");
					holder.giftView.setImageBitmap(null);
				}
			}
			UserProfile obj = inOrOut == 1 ? record.getReceiver() : record.sender;
			if(obj != null){
				String imgUrl = obj.headImgUrl;
				if(!TextUtils.isEmpty(imgUrl)){
					holder.portraitView.setTag(imgUrl);
					ImageView imgView = holder.portraitView;
					File file = new File(FileUtils.getCacheDir("bitmap"), AppCompatDelegateImpl.Helpers.md5(imgUrl));
					String localPath = file.getAbsolutePath();
					Downloader.getInstance().downloadIfAbsent(imgUrl, localPath, new RoundedGiftImageLoader(this, imgView));
				}
				holder.nameView.setText(obj.name);
			}
			String time = AppCompatDelegateImpl.Helpers.timeAgo(record.createTime);
			holder.timeView.setText(time);
			
			// The 20dp radius is converted to pixels once per bind and shared by all three state
			// backgrounds.
			int radius = AppCompatDelegateImpl.Helpers.dp2px(20.0f);
			boolean received = record.received;
			
			GradientDrawable tvBg = null;
			// Sent wins over the received flag; only incoming gifts distinguish received from
			// still waiting to be received.
			if(inOrOut == 1){
				holder.stateView.setText(R.string.gift_sent);
				int color = 0xFFABA8A7;
				tvBg = UiHelper.createRoundedDrawable(color, radius);
			} else if(received){
				holder.stateView.setText(R.string.gift_received);
				int color = 0xFF575759;
				tvBg = UiHelper.createRoundedDrawable(color, radius);
			} else {
				holder.stateView.setText(R.string.gift_feedback_to_receive);
				int color = 0x22FFFFFF;
				tvBg = UiHelper.createRoundedDrawable(color, radius);
			}
			int sdk = Build.VERSION.SDK_INT;
			// setBackground exists only from API 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if(sdk < 16){
				holder.stateView.setBackgroundDrawable(tvBg);
			} else {
				holder.stateView.setBackground(tvBg);
			}
			// A new click listener is attached on every bind, replacing the one left on a recycled
			// row.
			holder.itemView.setOnClickListener(new GiftItemClickListener(this));
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonUtils.inflate(parent, R.layout.recycler_gift_item, parent, false);
            GiftViewHolder holder = new GiftViewHolder(view, null);
            holder.nameView.getPaint().setFakeBoldText(true);
            int normalColor = 0x00ffffff;
            int selectedColor = 0x22ffffff;
            // The item background changes to the selected colour while pressed and is the normal
            // colour otherwise.
            StateListDrawable tvBg = UiHelper.createSelector(normalColor, selectedColor, null, android.R.attr.state_pressed);
            int sdk = Build.VERSION.SDK_INT;
            if(sdk < 16){
				holder.itemView.setBackgroundDrawable(tvBg);
			} else {
				holder.itemView.setBackground(tvBg);
			}
            return holder;
		}
		
		private class GiftViewHolder extends RecyclerView.ViewHolder{
			
			public ImageView inOrOutView;
			public ImageView giftView;
			public ImageView portraitView;
			public TextView nameView;
			public TextView timeView;
			public TextView stateView;

			public GiftViewHolder(View itemView, GiftLoadListener l) {
				super(itemView);
				inOrOutView = (ImageView) itemView.findViewById(R.id.iv_inOrOut);
				giftView = (ImageView) itemView.findViewById(R.id.iv_gift);
				portraitView = (ImageView) itemView.findViewById(R.id.iv_portrait);
				nameView = (TextView) itemView.findViewById(R.id.tv_name);
				timeView = (TextView) itemView.findViewById(R.id.tv_time);
				stateView = (TextView) itemView.findViewById(R.id.tv_state);
			}
		}
		
	}
	
	public class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null) return ;
		    final String action = intent.getAction();
			if(TextUtils.isEmpty(action)){
				return;
			}
			if(action.equals("ACTION_REFRESH")){
				messageHandler.sendEmptyMessage(2);
			}
		}
		
	}
	
	/**
	 * Gives the first row a 15dp top gap and every other row a 1px gap, and draws thin divider
	 * lines.
	 */
	public class GiftDividerDecoration extends RecyclerView.ItemDecoration {
		
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			if(parent.getLayoutManager() instanceof LinearLayoutManager){
				// The adapter position decides the offset, so the 15dp gap belongs only to the
				// first record and not to whichever row is on top after scrolling.
				int position = parent.getChildAdapterPosition(view);
				if(position != 0){
					outRect.set(0, 1, 0, 0);
				} else {
					outRect.set(0, AppCompatDelegateImpl.Helpers.dp2px(15.0f), 0, 0);
				}
			}
		}
		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.parseColor("#66ffffff"));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			int childCount = parent.getChildCount();
			int margin = AppCompatDelegateImpl.Helpers.dp2px(20.0f);
			// Starting at 1 skips the first attached child, which is a view index and not an
			// adapter position, and each line is inset 20dp on both sides at the child's bottom.
			for(int i = 1; i < childCount; i++){
				View view = parent.getChildAt(i);
				c.drawLine(view.getLeft() + margin, view.getBottom(), view.getRight() - margin, view.getBottom(), paint);
			}
			
		}
	}

	/**
	 * Static accessors that let the callback classes reach the fragment's executor, list and
	 * RecyclerView.
	 */
	public static ExecutorService getExecutor(GiftFragment g) { return g.executor; }

	public static List<GiftRecord> getGifts(GiftFragment g) { return g.gifts; }
	public static RecyclerView getRecyclerView(GiftFragment g) { return g.recyclerView; }
}
