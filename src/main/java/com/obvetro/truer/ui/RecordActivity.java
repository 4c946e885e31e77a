/*
 * Shows the user's coin transaction history as a paged RecyclerView list. onCreate submits a
 * QueryThread to a single-thread executor. QueryThread fetches coins after lastCoinId and posts
 * them to ResultHandler on the main thread. On the first non-empty page the handler creates
 * RecordAdapter; later pages are appended with a range insert. After every result the handler
 * resets the ScrollTracker's idle flag, and an empty page clears its enabled flag;
 * RecordLoadListener is attached to that tracker.
 */
package com.obvetro.truer.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.callbacks.RecordLoadListener;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.ScrollTracker;
import app.util.UiHelper;

import com.obvetro.model.Coin;
import com.obvetro.truer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 金币流水记录
 *
 */
public class RecordActivity extends BaseFragmentActivity {

	public TextView mTitleText;
	public ScrollTracker loadMoreHelper;
	/**
	 * The first query uses 0. Later values come only through setLastCoinId.
	 */
	public Long lastCoinId;
	public ArrayList<Coin> coins;
	public ExecutorService executor;
	public RecyclerView recyclerView;
	/**
	 * Created on the main thread, so handleMessage runs on the main looper.
	 */
	public ResultHandler handler;
	public RecordAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_record);
        super.onCreate(savedInstanceState);

		lastCoinId = 0L;
		coins = new ArrayList<>();
		handler = new ResultHandler();
		// With a single worker, queries run one at a time in submission order.
		executor = Executors.newSingleThreadExecutor();
		recyclerView = (RecyclerView)findViewById(R.id.layout);

		mTitleText = (TextView) findViewById(R.id.tv_title);
		mTitleText.setText(R.string.record_title);

		recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

		loadMoreHelper = new ScrollTracker();
		loadMoreHelper.attachTo(recyclerView, new RecordLoadListener(this));

		// The first page is requested at once. The adapter stays null, so the list stays empty
		// until a non-empty page arrives.
		executor.execute(new QueryThread());
		recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		recyclerView.setAdapter(null);
	}

	@Override
	protected void onDestroy() {
		// shutdownNow drops queued queries and interrupts a running one before the activity goes
		// away.
		executor.shutdownNow();
		super.onDestroy();
	}
	/**
	 * Although it extends Thread, it is run as a Runnable on the executor's worker and never
	 * started as its own thread.
	 */
	public class QueryThread extends Thread {

		@Override
		public void run() {
			super.run();
			// The message is obtained before the try block. On ApiException it is sent with
			// what 1, which only lets the tracker fire again.
			Message message = handler.obtainMessage();
			try {
				// lastCoinId is read when the query runs, so it uses whatever setLastCoinId stored
				// last.
				ArrayList<Coin> coins = (ArrayList<Coin>) ApiClient.getInstance().getCoinHistory(lastCoinId);
				message.what = 0;
				message.obj = coins;
			} catch (ApiException e) {
				e.printStackTrace();
				message.what = 1;
			}
			handler.sendMessage(message);
		}
	}

	private class ResultHandler extends Handler {

		private ResultHandler() {}


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Locks on the string literal, which all code using the same literal shares.
				synchronized ("SYN_HAS_MORE") {
					List<Coin> list = (List<Coin>) msg.obj;
					// For example, with 20 coins loaded, a page of 20 inserts rows 20 to 39. A
					// null or empty page disables the tracker.
					if(list != null && list.size() > 0) {
						if(adapter == null) {
							coins.addAll(list);
							adapter = new RecordAdapter();
							recyclerView.setAdapter(adapter);
						} else {
							int startPos = coins.size();
							coins.addAll(list);
							RecyclerView.Adapter recordAdapter = adapter;
							recordAdapter.notifyItemRangeInserted(startPos, list.size());
						}
					} else {
						loadMoreHelper.enabled = false;
					}
					loadMoreHelper.idle = true;
				}
			} else {
				loadMoreHelper.idle = true;
			}
		}
	}

	/**
	 * 金币流水适配器
	 *
	 */
	private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private RecordAdapter() {}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Context mContext=getApplicationContext();
			// Inflating with the parent but attachToRoot false applies the parent's layout params
			// and leaves attaching to the RecyclerView.
			View view= LayoutInflater.from(mContext).inflate(R.layout.item_record,parent,false);
			return new RecordViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			RecordViewHolder mHolder=(RecordViewHolder)holder;
			Coin coin = coins.get(position);

			// Ordinal 1 is an outgoing entry, shown in grey. Ordinal 0 is incoming, shown in
			// orange with a black count. The same background is shared by the type and coin-type
			// labels.
			switch (coins.get(position).getInOutType().ordinal()){
				case 1: // 出
					mHolder.typeIcon.setImageResource(R.mipmap.gift_out);
					GradientDrawable bg1 = UiHelper.createRoundedDrawable(0xffb0b2b1, 20f);
					mHolder.typeText.setText("出");
					mHolder.countText.setTextColor(0xffb0b2b1);
					mHolder.typeText.setBackground(bg1);
					mHolder.coinTypeText.setBackground(bg1);
					break;
				case 0: // 入
					mHolder.typeIcon.setImageResource(R.mipmap.gift_in);
					GradientDrawable bg2 = UiHelper.createRoundedDrawable(0xfffd8803, 20f);
					mHolder.typeText.setBackground(bg2);
					mHolder.coinTypeText.setBackground(bg2);
					mHolder.typeText.setText("入");
					mHolder.countText.setTextColor(0xff000000);
					break;
			}

			mHolder.countText.setText(String.valueOf(coin.getCoinCount()));

			String createTime=coin.getCreateTime();
			// The pattern has no zone. If parsing fails, the time text is cleared.
			SimpleDateFormat format = AppCompatDelegateImpl.Helpers.usDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date mDate;
			try {
				mDate = format.parse(createTime);
				long time = mDate.getTime();
				// The parsed time in milliseconds is turned into relative text by timeAgo.
				mHolder.createTimeText.setText(AppCompatDelegateImpl.Helpers.timeAgo(time));
			} catch (ParseException e) {
				mHolder.createTimeText.setText("");
				e.printStackTrace();
			}

			// Each coin-type ordinal from 0 to 25 picks its own label string.
			switch (coins.get(position).getCoinType().ordinal()){
				case 0:
					mHolder.coinTypeText.setText(getString(R.string.giftdialog_charge));
					break;
				case 1:
					mHolder.coinTypeText.setText(getString(R.string.signin));
					break;
				case 2:
					mHolder.coinTypeText.setText(getString(R.string.lottery));
					break;
				case 3:
					mHolder.coinTypeText.setText(getString(R.string.chat_slider_gift));
					break;
				case 4:
					mHolder.coinTypeText.setText(getString(R.string.Information));
					break;
				case 5:
					mHolder.coinTypeText.setText(getString(R.string.head_pass));
					break;
				case 6:
					mHolder.coinTypeText.setText(getString(R.string.video_pass));
					break;
				case 7:
					mHolder.coinTypeText.setText(getString(R.string.daily_message));
					break;
				case 8:
					mHolder.coinTypeText.setText(getString(R.string.daily_moment));
					break;
				case 9:
					mHolder.coinTypeText.setText(getString(R.string.daily_comment));
					break;
				case 10:
					mHolder.coinTypeText.setText(getString(R.string.daily_user_praise));
					break;
				case 11:
					mHolder.coinTypeText.setText(getString(R.string.daily_moment_praise));
					break;
				case 12:
					mHolder.coinTypeText.setText(getString(R.string.app_comment));
					break;
				case 13:
					mHolder.coinTypeText.setText(getString(R.string.activity_praise));
					break;
				case 14:
					mHolder.coinTypeText.setText(getString(R.string.channel_praise));
					break;
				case 15:
					mHolder.coinTypeText.setText(getString(R.string.make_up));
					break;
				case 16:
					mHolder.coinTypeText.setText(getString(R.string.share));
					break;
				case 17:
					mHolder.coinTypeText.setText(getString(R.string.invite_user));
					break;
				case 18:
					mHolder.coinTypeText.setText(getString(R.string.extract));
					break;
				case 19:
					mHolder.coinTypeText.setText(getString(R.string.out_gift));
					break;
				case 20:
					mHolder.coinTypeText.setText(getString(R.string.view_video));
					break;
				case 21:
					mHolder.coinTypeText.setText(getString(R.string.next_batch_user));
					break;
				case 22:
					mHolder.coinTypeText.setText(getString(R.string.chat_click));
					break;
				case 23:
					mHolder.coinTypeText.setText(getString(R.string.search));
					break;
				case 24:
					mHolder.coinTypeText.setText(getString(R.string.display_priority));
					break;
				case 25:
					mHolder.coinTypeText.setText(getString(R.string.buy_skin));
					break;
			}


		}

		@Override
		public int getItemCount() {
			return coins.size();
		}

		public class RecordViewHolder extends RecyclerView.ViewHolder{

			public ImageView typeIcon;
			public TextView typeText;
			public TextView countText;
			public TextView coinTypeText;
			public TextView createTimeText;


			public RecordViewHolder(View itemView) {
				super(itemView);

				typeIcon=(ImageView) itemView.findViewById(R.id.item_record_type);
				typeText=(TextView) itemView.findViewById(R.id.item_record_texttype);
				countText=(TextView) itemView.findViewById(R.id.item_record_count);
				coinTypeText=(TextView) itemView.findViewById(R.id.item_record_cointype);
				createTimeText=(TextView) itemView.findViewById(R.id.item_record_creattime);

			}
		}


	}

	/**
	 * Static accessors let RecordLoadListener and other callbacks read the list and executor and
	 * set the next query's start id.
	 */
	public static ArrayList<Coin> getCoins(RecordActivity r) { return r.coins; }
	public static ExecutorService getExecutor(RecordActivity r) { return r.executor; }

	public static void setLastCoinId(RecordActivity r, Long v) { r.lastCoinId = v; }
}
