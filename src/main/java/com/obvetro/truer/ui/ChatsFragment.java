/*
 * Shows the signed-in user's recent conversations, one row per friend with the newest first, and
 * keeps that list current. onCreateView starts a MessageLoader thread that builds the list from
 * the local messages table and posts it through ChatsHandler to the main thread, which replaces
 * the shared messages list and refreshes the view. Between loads, MessageReceiver patches messages
 * in place for incoming, sent, failed and succeeded messages and for profile changes, or asks the
 * handler for a full reload. ChatsAdapter reads messages directly, so every change to that list
 * must be followed by a matching notify call on listView.
 */
package com.obvetro.truer.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.db.ScannerDatabase;
import app.model.ErrorInfo;
import app.model.Message2;
import app.model.UserProfile;
import app.ui.callbacks.BaseFragment;
import app.ui.callbacks.ChatItemClickListener;
import app.ui.callbacks.ChatsAvatarLoadCallback;
import app.ui.callbacks.ChatsRefreshListener;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.Downloader;
import app.util.FileUtils;
import app.util.Logger;
import app.util.UiHelper;
import app.constant.ImClient;

import com.obvetro.truer.R;
import com.obvetro.widget.RCVPullToRefresh;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 近期聊天
 */
public class ChatsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Backing list for ChatsAdapter, one entry per conversation with the newest first. The
     * handler, the receiver and the adapter all use it on the main thread; MessageLoader fills its
     * own list and hands it over instead of writing here.
     */
    private List<Message2> messages = new ArrayList<>();
    // set by ChatActivity when this tab is shown or left
    public boolean tabVisible;
    private RCVPullToRefresh listView;
    private TextView emptyView;
    private ChatsAdapter adapter;
    private MessageReceiver receiver;
    private ChatsHandler handler;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so its messages are handled there; this is how MessageLoader
        // results and reload requests reach the views.
        handler = new ChatsHandler(this,null);
        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ImClient.receiveNewMsgAction);
        filter.addAction(ImClient.sendFailAction);
        filter.addAction(ImClient.sendSucAction);
        filter.addAction(ImClient.sendMsgAction);
        filter.addAction("ACTION_RM_NEW_IM");
        filter.addAction("ACTION_USERINFO_CHANGED");
        // Registering on the application context ties the receiver to the fragment's
        // create/destroy span rather than to its view, and onDestroy unregisters it from the same
        // context. On API 33 and above the receiver is flagged as not exported, so other apps
        // cannot deliver broadcasts to it.
        Context appContext = getContext().getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.fragment_chats, container, false);
        emptyView  = (TextView)view.findViewById(R.id.tv_empty);
        emptyView.setVisibility(View.GONE);
        listView = (RCVPullToRefresh) view.findViewById(R.id.rcv_chatList);
        listView.setHasFixedSize(true);
        // With change animations off, notifyItemChanged simply rebinds a row in place instead of
        // cross-fading it.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator)listView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        listView.addItemDecoration(new MessageDivider());
        listView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        listView.setOnRefreshListenerHead(new ChatsRefreshListener(this));
        // The refresh indicator shows until the loader's result arrives as handler case 0, which
        // stops it.
        listView.startRefreshing();
        new MessageLoader().start();
        // Attaching the adapter after the loader starts is fine: the result is posted to the main
        // thread with a 200 ms delay, so it cannot be handled before onCreateView returns.
        adapter = new ChatsAdapter(getActivity(),listView,null);
        listView.setAdapter(adapter);
        // Size is in millimetres, as are the row text sizes set in onCreateViewHolder.
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_MM,3.0f);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset make a repeated call a no-op instead of a second unregister.
        if (receiver != null){
            getContext().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Holds the fragment only weakly, so a delayed message does not keep a destroyed fragment
     * alive.
     */
    private static class ChatsHandler extends Handler {
        public WeakReference<ChatsFragment> fragmentRef;

        public ChatsHandler(ChatsFragment fragment,ChatsRefreshListener refreshListener) {
            fragmentRef = new WeakReference<ChatsFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChatsFragment mf = fragmentRef.get();
            // Drops the message once the fragment is reported gone, because every case below
            // touches its views.
            if (AppCompatDelegateImpl.Helpers.isFragmentGone(mf)) {
                return;
            }
            switch(msg.what) {
                // Result of MessageLoader. It replaces the whole list, so a reload discards any
                // incremental changes the receiver made in between. Example: three conversations
                // loaded means the empty view is hidden; a null or empty list clears the rows and
                // shows the empty view.
                case 0:{
                    List<Message2> mes = (List<Message2>) msg.obj;

                    mf.messages.clear();
                    if (mes != null && mes.size() > 0) {
                        mf.messages.addAll(mes);
                    }
                    mf.listView.notifyDataChanged();
                    mf.listView.stopRefreshing();
                    mf.emptyView.setVisibility(mf.messages.size()>0?View.GONE:View.VISIBLE);
                    break;
                }
                case 1:{

                    break;
                }
                // Full reload requested by the receiver on ACTION_RM_NEW_IM; the fresh loader's
                // result comes back as case 0.
                case 2:{
                    mf.new MessageLoader().start();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main thread, since it is registered without a handler, so it can edit messages
     * and notify listView directly. Throughout, the row at index i of messages is reported to
     * listView as position i + 1, and the top of the list as position 1.
     */
    private class MessageReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
            String action = intent.getAction();
            if (action == null)
                return;
            if (action.equals(ImClient.receiveNewMsgAction)){
                Message2 msg = (Message2)intent.getSerializableExtra(ImClient.receiveNewMsgExtra);
                Context context1 = getContext();
                ScannerDatabase.DbHelper helper = new ScannerDatabase.DbHelper(context1);
                try {
                    // Serializing the message for the log can throw; that failure only prints a
                    // stack trace and handling continues.
                    Logger.log("im","ChatsActivity--onReceive--new msg arrive "+msg.toJson(true)+","+messages.toString());
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // A conversation is identified by fromId. A matching row is replaced by the new
                // message and moved to the top, which inherits its unread count plus one when its
                // state is "0", the same state the loader counts as unread. Example: an existing
                // row with 2 unread and an incoming state "0" give a new top row with 3.
                boolean hasExists = false;
                String friId = msg.fromId;
                for (int i = 0; i < messages.size(); i++){
                    Message2 oldMsg = messages.get(i);
                    if (oldMsg.fromId.equals(friId)){
                        hasExists = true;
                        msg.unreadCount = oldMsg.unreadCount;
                        msg.unreadCount += msg.state.equals("0")?1:0;
                        messages.remove(i);
                        listView.notifyItemRemoved(i+1);
                        messages.add(0,msg);
                        listView.notifyItemInserted(1);
                        break;
                    }
                }
                if (!hasExists){
                    // New conversation: the unread count starts at 1 for state "0", otherwise at
                    // 0.
                    msg.unreadCount = msg.state.equals("0")?1:0;
                    // When the list was empty, the list view is made visible before the first row
                    // is inserted.
                    if (messages.size() <= 0){
                        listView.setVisibility(View.VISIBLE);
                    }
                    messages.add(0,msg);
                    listView.notifyItemInserted(1);
                }
            }else if (action.equals(ImClient.sendFailAction)){
                // Marks the failed message with state "4". Each row's fromId is compared with the
                // broadcast's friendNick; only the first matching row is handled, then the loop
                // ends.
                Message2 msg = (Message2) intent.getSerializableExtra(ImClient.sendFailExtra);
                if (msg == null)
                    return;
                String friendNick = msg.friendNick;
                int id = msg.msgId;
                Logger.log("im","chats--onReceive--ACTION_SEND_FAIL--msgs:"+messages.toString()+",friend:"+friendNick+",msgId:"+msg.msgId);
                for (int i = 0; i < messages.size(); i++){
                    Message2 m = messages.get(i);
                    String friend = m.fromId;
                    int msgId = m.msgId;
                    Logger.log("im","chats--onReceive--ACTION_SEND_FAIL--fri:"+friend+",id:"+msgId+",msgId:"+id);
                    if (friend.equals(friendNick)){
                        // Same message id: the row is updated, and removing and re-adding it at i
                        // keeps its position in the list.
                        if (msgId==id){
                            m.state = "4";
                            messages.remove(i);
                            messages.add(i,m);
                            listView.notifyItemChanged(i+1);
                        }else{
                            // 消息id不一致，从数据库重新读取该消息
                            ScannerDatabase database = new ScannerDatabase(getContext());
                            // The database is opened and closed around this single lookup.
                            database.open();
                            Message2 newMSG = database.getMessageById(String.valueOf(id));
                            database.close();
                            // If the id is not found, the row is left unchanged and the loop
                            // stops.
                            if (newMSG == null)
                                break;
                            Logger.log("im","chats--onReceive--ACTION_SEND_FAIL--newMSG:"+newMSG.toString());
                            // Carrying over the row's unread count keeps the badge from resetting
                            // when the row object is replaced.
                            newMSG.unreadCount = m.unreadCount;
                            newMSG.state = "4";
                            messages.remove(i);
                            messages.add(i,newMSG);
                            Logger.log("im","chats--onReceive--ACTION_SEND_FAIL--msgs:"+messages.toString());
                            listView.notifyItemChanged(i+1);
                        }
                        break;
                    }
                }
            }else if (action.equals(ImClient.sendSucAction)){
                Message2 msg = (Message2)intent.getSerializableExtra(ImClient.sendSucExtra);
                // Matched on msgId alone across all conversations; the first match gets state "3"
                // and keeps its position.
                int msgId = msg.msgId; //这里存的是消息id
                Logger.log("im","chats--onReceive--ACTION_SEND_SUC--friend:"+msg.msgId);
                for (int i = 0; i < messages.size(); i++){
                    Message2 m = messages.get(i);
                    int id = m.msgId;
                    if (id==msgId){
                        m.state = "3";
                        messages.remove(i);
                        messages.add(i,m);
                        listView.notifyItemChanged(i+1);
                        break;
                    }
                }
            }else if (action.equals(ImClient.sendMsgAction)){
                Message2 newMSG = (Message2) intent.getSerializableExtra(ImClient.sendMsgExtra);
                // An outgoing message moves its conversation to the top like an incoming one, but
                // the unread count is carried over unchanged. A new conversation keeps whatever
                // unreadCount the broadcast object holds.
                String friend = newMSG.fromId;
                int id = newMSG.msgId;
                Logger.log("im","chats--onReceive--ACTION_SEND_MSG--newMSG:"+newMSG.toString()+",friend:"+friend+",msgId:"+id+",msgs:"+messages.toString());
                boolean hasExists = false;
                for (int i = 0; i < messages.size(); i++){
                    Message2 m = messages.get(i);
                    String f = m.fromId;
                    if (f.equals(friend)){
                        hasExists = true;
                        newMSG.unreadCount = m.unreadCount;
                        messages.remove(i);
                        listView.notifyItemRemoved(i+1);
                        messages.add(0,newMSG);
                        Logger.log("im","chats--onReceive--ACTION_SEND_MSG--newMSG:"+newMSG.toString());
                        listView.notifyItemInserted(1);
                        break;
                    }
                }
                if (!hasExists){
                    if (messages.size() <= 0){
                        listView.setVisibility(View.VISIBLE);
                    }
                    messages.add(0,newMSG);
                    listView.notifyItemInserted(1);
                }
            }else if (action.equals("ACTION_RM_NEW_IM")){
                Logger.log("im","ACTION_RM_NEW_IM");
                // Handled through the handler (case 2), which reloads everything from the
                // database.
                handler.sendEmptyMessage(2);
            }else if (action.equals("ACTION_USERINFO_CHANGED")){
                // Reads the friend's stored record and copies its nickname and avatar URL into the
                // first row with that fromId. Nothing changes when no record is found. A new URL
                // differs from the portrait view's tag, so the rebind starts a fresh avatar
                // download.
                String accountID = intent.getStringExtra("EXTRA_STR_USERID");
                ScannerDatabase db = new ScannerDatabase(getContext());
                db.open();
                Message2 newInfo = db.getMessageByFriendId(accountID);
                db.close();
                if (newInfo != null) {
                    for (int i = 0; i < messages.size(); i++) {
                        Message2 message = messages.get(i);
                        if (message.fromId.equals(accountID)) {
                            message.friendNick = newInfo.friendNick;
                            message.friendHeadUrl = newInfo.friendHeadUrl;
                            listView.notifyItemChanged(i + 1);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 首页消息
     */
    public class ChatsAdapter extends RecyclerView.Adapter {
        /**
         * Reference to the enclosing fragment, available to code that holds only the adapter.
         */
        public ChatsFragment fragment = ChatsFragment.this;
        private Activity activity;

        private Drawable placeholderDrawable;

        public ChatsAdapter(Activity activity,RecyclerView rcv,final ChatsRefreshListener refresh){
            this.activity = activity;
            // Loaded once and shared by every row as the avatar placeholder.
            placeholderDrawable = AppCompatDelegateImpl.Helpers.drawable(R.mipmap.chats_default_portrait);
        }

        /**
         * 返回消息总数
         */
        @Override
        public int getItemCount() {
            // Counts the shared list directly, which is why each change to messages needs a
            // matching notify call.
            return messages.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder)holder,position);
        }

        /**
         * 绑定一条近期会话的数据
         */
        public void bindItem(final ViewHolder holder, int position) {
            Message2 message2 = messages.get(position);
            // Falls back to fromId when the nickname is empty.
            String friNick = TextUtils.isEmpty(message2.friendNick)?message2.fromId:message2.friendNick;
            int msgType = message2.msgType;
            int sendFlag = message2.unreadCount;
            Message2.MessageBody body = message2.body;
            String time = AppCompatDelegateImpl.Helpers.timeAgo(message2.time);
            String portraitUrl = message2.friendHeadUrl;
            // The tag holds the URL last requested for this recycled ImageView. When it matches,
            // rebinding the same row leaves the image alone; when it differs, the view resets to
            // the placeholder and a download starts. An empty URL sets the tag to "" and shows the
            // placeholder.
            String tag = (String) holder.portraitView.getTag();
            if (TextUtils.isEmpty(portraitUrl)){
                holder.portraitView.setTag("");
                holder.portraitView.setImageDrawable(placeholderDrawable);
            }else if (tag==null||!tag.equals(portraitUrl)) {
                holder.portraitView.setTag(portraitUrl);
                ImageView v = holder.portraitView;
                holder.portraitView.setImageDrawable(placeholderDrawable);
                // Cache file named by the MD5 of the URL inside the bitmap cache directory; the
                // callback is given the ImageView that requested it.
                String savePath = new File(FileUtils.getCacheDir("bitmap"), AppCompatDelegateImpl.Helpers.md5(portraitUrl)).getAbsolutePath();
                Downloader.getInstance().downloadIfAbsent(portraitUrl, savePath, new ChatsAvatarLoadCallback(this,v));
            }
            // String literals are interned, so this lock is shared with any code synchronizing on
            // the same literal. fromId must parse as a long, or Long.valueOf throws
            // NumberFormatException. The VIP icon shows only when the friend is found and has a
            // non-empty expiry date.
            synchronized ("SYN_QUERY_FRIEND"){//查询vip相关的信息
                ScannerDatabase db = new ScannerDatabase(getContext());
                db.open();
                UserProfile friend = db.queryFriend(Long.valueOf(message2.fromId));
                String vipDate = friend == null ? null : friend.getVipExpireDate();
                holder.vipIcon.setVisibility(TextUtils.isEmpty(vipDate)?View.GONE:View.VISIBLE);
                db.close();
            }

            holder.nameView.setText(friNick);
            // Cleared first so that message types not listed below show nothing rather than text
            // left over from a recycled row.
            holder.latestMsgView.setText("");
            if (msgType==1){
                holder.latestMsgView.setText(body.text);
            }else if (msgType==3){
                holder.latestMsgView.setText(R.string.chats_pic);
            }else if (msgType==5){
                holder.latestMsgView.setText(R.string.chats_pos);
            }else if (msgType==2){
                holder.latestMsgView.setText(R.string.chats_voc);
            }else if (msgType==6){
                String nearby = getString(R.string.chats_nearby);
                // Example: with body text "hi" the preview is the nearby label, a space, then
                // "hi"; with empty text it is the label alone.
                String text = TextUtils.isEmpty(body.text)?nearby:nearby+" "+body.text;
                holder.latestMsgView.setText(text);
            }else if (msgType==7){
                String gift = getString(R.string.chats_gift);
                holder.latestMsgView.setText(gift);
            }else if (msgType==8){
                String moment = getString(R.string.chats_moment);
                holder.latestMsgView.setText(moment);
            }
            holder.timeView.setText(time);
            holder.newMsgHintView.setTextColor(Color.WHITE);
            // The badge shows the conversation's unread count.
            UiHelper.setBadgeCount(holder.newMsgHintView,sendFlag);
            String state = message2.state;
            // The message state chooses between the progress spinner and the red failure marker;
            // any other state hides both.
            if (state.equals(ScannerDatabase.MESSAGE_STATE_SENDING_DISCONNECT)){
                holder.failView.setVisibility(View.GONE);
                holder.loadingBar.setVisibility(View.VISIBLE);
            }else if (state.equals(ScannerDatabase.MESSAGE_STATE_FAIL)){
                GradientDrawable failBg = UiHelper.createCircleDrawable(0xffff0000);
                holder.failView.setBackground(failBg);
                holder.failView.setVisibility(View.VISIBLE);
                holder.loadingBar.setVisibility(View.GONE);
            }else{
                holder.failView.setVisibility(View.GONE);
                holder.loadingBar.setVisibility(View.GONE);
            }

            // A new selector each bind: transparent normally, translucent white while pressed.
            StateListDrawable itemBg = UiHelper.createRoundedSelector(0x00ffffff,0x22ffffff,null, android.R.attr.state_pressed);
            holder.itemView.setBackground(itemBg);
            // A new click listener is attached each bind, built from this adapter.
            holder.itemView.setOnClickListener(new ChatItemClickListener(this));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(activity,R.layout.recycler_chat_list,null);
            final ViewHolder vh = new ViewHolder(v);
            // From API 23 the row spinner uses the pull-to-refresh loading drawable.
            if (Build.VERSION.SDK_INT>=23){
                Drawable drawable = AppCompatDelegateImpl.Helpers.drawable(R.drawable.widget_pulltorefresh_loading);
                vh.loadingBar.setIndeterminateDrawable(drawable);
            }
            // Names are drawn fake-bold; all row text sizes are in millimetres.
            vh.nameView.getPaint().setFakeBoldText(true);
            vh.failView.setTextSize(TypedValue.COMPLEX_UNIT_MM,1.7f);
            vh.latestMsgView.setTextSize(TypedValue.COMPLEX_UNIT_MM,2.3f);
            vh.nameView.setTextSize(TypedValue.COMPLEX_UNIT_MM,2.7f);
            vh.newMsgHintView.setTextSize(TypedValue.COMPLEX_UNIT_MM,1.7f);
            vh.timeView.setTextSize(TypedValue.COMPLEX_UNIT_MM,2.4f);
            return vh;
        }

        /**
         * 该ViewHolder用于实现ViewHolder模式
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView latestMsgView;
            TextView timeView;
            TextView newMsgHintView;
            ProgressBar loadingBar;
            TextView failView;
            ImageView vipIcon;
            ImageView portraitView;

            public ViewHolder(View itemView) {
                super(itemView);
                portraitView = (ImageView) itemView.findViewById(R.id.iv_portrait);
                nameView = (TextView)itemView.findViewById(R.id.tv_name);
                latestMsgView = (TextView)itemView.findViewById(R.id.tv_latestMSG);
                timeView = (TextView)itemView.findViewById(R.id.tv_time);
                newMsgHintView = (TextView)itemView.findViewById(R.id.tv_newMSGHint);
                loadingBar = (ProgressBar)itemView.findViewById(R.id.pb_loading);
                failView = (TextView)itemView.findViewById(R.id.tv_fail);
                vipIcon = (ImageView)itemView.findViewById(R.id.iv_vip);
            }
        }
    }

    /**
     * Runs off the main thread because it opens the database and reads the login user, then hands
     * its result to the handler.
     */
    public class MessageLoader extends Thread{
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            Context context = getContext();
            ScannerDatabase.DbHelper helper = new ScannerDatabase.DbHelper(context);
            SQLiteDatabase sdb = helper.getWritableDatabase();
            ErrorInfo error = new ErrorInfo();
            // With no login user, no query runs and an empty list is posted, so the handler shows
            // the empty view.
            UserProfile userProfile = ApiClient.getInstance().getLoginUser(error);
            List<Message2> recentChats = new ArrayList<>();
            if (userProfile != null) {
                // The inner query groups this user's messages by friendId, taking the id of each
                // friend's latest message (SQLite takes bare columns from the max(time) row) and
                // counting state 0 rows as unread under the alias state. The join then fetches
                // that latest message's columns, newest conversation first.
                String sql = String.format("select %s.%s, %s.%s, %s.%s, %s.%s, %s.%s, %s.%s, %s.%s, B.%s, B.%s from %s INNER JOIN " +
                                "(select id ,%s ,max(%s) as %s, sum(case when %s=%s then 1 else 0 end) as %s from %s where %s=%s group by %s) " +
                                "B on %s.id=B.id GROUP BY B.%s ORDER BY B.%s DESC", "messages", "friendId",
                        "messages", "body", "messages", "subject",
                        "messages", "headUrl", "messages", "friendNick",
                        "messages", "state", "messages", "id", "time", "state",
                        "messages", "friendId", "time", "time", "state", "0", "state", "messages",
                        "selfId", String.valueOf(userProfile.userId),
                        "friendId", "messages", "friendId", "time");
                // The user id is formatted into the SQL text, so no bind arguments are passed.
                Cursor cursor = sdb.rawQuery(sql,new String[0]);
                if (cursor != null){
                    while (cursor.moveToNext()){
                        // Column order follows the select list: subject is read as the message
                        // type, index 7 is the latest time and index 8 is the unread count.
                        String friendId = cursor.getString(0);
                        String body = cursor.getString(1);
                        int type = cursor.getInt(2);
                        String headUrl = cursor.getString(3);
                        String friendNick = cursor.getString(4);
                        String state = cursor.getString(5);
                        int msgId = cursor.getInt(6);
                        long time = cursor.getLong(7);
                        int unreadCount = cursor.getInt(8);
                        // A row that initFromRecord rejects is skipped; the remaining rows still
                        // load.
                        try {
                            Message2 mes = new Message2();
                            mes.initFromRecord(friendId,body,type,headUrl,friendNick,state,msgId,time,unreadCount);
                            recentChats.add(mes);
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
            }

            if (true) {
                helper.close();
            }

            msg.what = 0;
            msg.obj = recentChats;
            // Delivered as case 0 on the main thread after 200 ms.
            handler.sendMessageDelayed(msg,200);
        }
    }

    /**
     * 设置分割线
     */
    public class MessageDivider extends RecyclerView.ItemDecoration {
        /**
         * 设置itemview的偏移量，第一项上方留出间隔
         * @param outRect   偏移量
         * @param view      item的view
         * @param parent    RecyclerView
         * @param state     RecyclerView的状态
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The item at adapter position 0 gets a 15 dp gap above it; every other item gets a 1
            // px top offset.
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, AppCompatDelegateImpl.Helpers.dp2px(15.0f), 0, 0);
                } else {
                    outRect.set(0, 1, 0, 0);
                }
            }
        }

        /**
         * 绘制分割线
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            onDraw(c, parent);//默认是绘制在item下的
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(0x66ffffff);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(1);
            // Child index 0 is skipped, so the first visible child gets no line. Each other child
            // gets a 1 px line along its bottom edge, inset 20 dp on both sides, in white at 0x66
            // alpha.
            int cc = parent.getChildCount();
            int padding = AppCompatDelegateImpl.Helpers.dp2px(20.0f);
            for (int i = 1; i < cc; i ++){
                View v = parent.getChildAt(i);
                c.drawLine(v.getLeft() + padding,v.getBottom(),v.getRight() - padding,v.getBottom(),p);
            }
        }
    }

    public class MyLinearLayoutManager extends LinearLayoutManager{

        public MyLinearLayoutManager(Context context) {
            // Orientation 1 is LinearLayoutManager.VERTICAL with no reversed layout;
            // setOrientation repeats the same value.
            super(context, 1, false);
            setOrientation(1);
        }
    }
    /**
     * Both accessors return the live fields, not copies, so code outside the fragment can read and
     * change the list view and the message list.
     */
    public static RCVPullToRefresh getListView(ChatsFragment f) { return f.listView; }
    public static List<Message2> getMessages(ChatsFragment f) { return f.messages; }
}
