/*
 * Keeps one socket connection to the IM server and turns its traffic into app broadcasts. A
 * background thread logs in over a Netty channel. Incoming text is posted to a Handler on the
 * constructing thread's looper and then parsed line by line on a single worker. Each outgoing
 * message is written as a JSON line and kept in a watch list until the server acknowledges it. The
 * same Handler polls that list, failing messages that wait too long and starting reconnects for
 * ones that wait a while. The Handler's scan and the acknowledgement matching both lock the string
 * literal SYN_IM_MSG.
 */
package app.constant;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.db.ScannerDatabase;
import app.model.ErrorInfo;
import app.model.Message2;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.CrashHandler;
import app.util.ImLogger;
import app.util.ServerConfig;
import app.util.AppUtils;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MyApplication;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.util.HashedWheelTimer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImClient {

    /**
     * Each pair names a broadcast action and the extra key its Message2 travels under. The values
     * are the class's full name upper-cased in the English locale, so they stay the same whatever
     * the device language.
     */
    public static final String receiveNewMsgAction = ImClient.class.getName().toUpperCase(Locale.ENGLISH) + ".ACTION_RECEIVE_NEW_MSG";
    public static final String receiveNewMsgExtra = ImClient.class.getName().toUpperCase(Locale.ENGLISH) + ".RNM_IMESSAGE";

    public static final String sendMsgAction = ImClient.class.getName().toUpperCase(Locale.ENGLISH) + ".ACTION_SEND_MSG";
    public static final String sendMsgExtra = ImClient.class.getName().toUpperCase(Locale.ENGLISH) + ".SEND_MSG_IMESSAGE";

    public static final String sendFailAction = ImClient.class.getName().toUpperCase(Locale.ENGLISH) + ".ACTION_SEND_FAIL";
    public static final String sendFailExtra = ImClient.class.getName().toUpperCase(Locale.ENGLISH) + ".SEND_FAIL_IMSG";

    public static final String sendSucAction = ImClient.class.getName().toUpperCase(Locale.ENGLISH) + ".ACTION_SEND_SUC";
    public static final String sendSucExtra = ImClient.class.getName().toUpperCase(Locale.ENGLISH) + ".SEND_SUC_IMSG";

    public static final String forceDownlineAction = ImClient.class.getName().toUpperCase(Locale.ENGLISH) + ".ACTION_FORCE_DOWNLINE";
    /**
     * Unlike the pairs above, this is built from the class name as is, with no dot before the
     * suffix. It carries no extra and is sent after a cmd 4 reply.
     */
    public static final String imConnectedAction = //
            ImClient.class.getName() + "ACTION_IM_CONNECTED";
    static final String alamAction = ImClient.class.getName() + ".ACTION_NEW_ALARM";
    /**
     * ReconnectHandler schedules its delayed reconnect attempts on this wheel timer. The field is
     * final, so the timer is not recreated by connect.
     */
    public final HashedWheelTimer timer = new HashedWheelTimer();
    /**
     * One instance is reused in every connection's pipeline.
     */
    public final HeartbeatHandler heartbeatHandler = new HeartbeatHandler();
    /**
     * Replaced by each connect(port, host) call; disconnect and ShutdownThread shut down whichever
     * group is current.
     */
    public NioEventLoopGroup eventLoopGroup;
    /**
     * Built in connect(port, host) and reused by every retry, which swaps in its own channel
     * initializer under a lock on this object.
     */
    public Bootstrap bootstrap;
    /**
     * Wall-clock millis of the last reconnect started by the watch loop. It starts at 0, so the
     * first such reconnect is never held back by the 150-second gap.
     */
    public long lastReconnectTime;
    /**
     * The reconnect handler built with the bootstrap; ReconnectThread passes it back into connect,
     * so retries share its attempt counter.
     */
    public ReconnectHandler handler;
    /**
     * Sent messages awaiting a cmd 5 acknowledgement, each stamped with its send time in seq.
     * sendMessage appends to it; the watch loop removes entries on timeout and MessageProcessor
     * removes them on acknowledgement.
     */
    public List<Message2> monitoredMessages = new ArrayList<>();
    /**
     * Set by a cmd 4 reply and cleared when a connect attempt fails.
     */
    public boolean forcedOffline = false;
    /**
     * Text form of the logged-in user's id, set by ConnectListener after a successful connect;
     * null until then.
     */
    public String onlineId;
    /**
     * Set only after a successful connect; sendMessage treats null as not connected and fails the
     * message at once.
     */
    public Channel channel;
    /**
     * Port and host are whatever ServerConfig returns for these arguments; ConnectThread and
     * ReconnectThread read them through the static getters.
     */
    public int port = ServerConfig.imPort(8700);
    public String host = ServerConfig.imHost("im.host.example");

    /**
     * Attached to the future of every connect attempt, first or retry.
     */
    public ChannelFutureListener connectListener = new ConnectListener(this);

    /**
     * MainHandler uses the no-argument Handler constructor, so it binds to the looper of the
     * thread that creates this ImClient, and handleMessage runs there.
     */
    public MainHandler mainHandler = new MainHandler(this);
    /**
     * A single worker thread, so received lines are parsed, stored and broadcast strictly in
     * arrival order.
     */
    public ExecutorService messageExecutor = Executors.newSingleThreadExecutor();

    /**
     * Returns at once, because the connection is made on a ConnectThread. With keepAlive the watch
     * loop starts; removing any queued what 2 first keeps a single loop pending.
     */
    public ImClient(boolean keepAlive) {
        super();
        ImLogger.log("im", "HeatBeatClient construct");
        new ConnectThread(this).start();
        if (keepAlive) {
            // what 2: watch sent messages for a missing reply
            mainHandler.removeMessages(2);
            mainHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Static accessors used by the helper classes in this package; the setters below return the
     * value they store.
     */
    public static int getPort(ImClient client) {
        return client.port;
    }

    public static ExecutorService getMessageExecutor(ImClient client) {
        return client.messageExecutor;
    }

    public static long getLastReconnectTime(ImClient client) {
        return client.lastReconnectTime;
    }

    public static ReconnectHandler getHandler(ImClient client) {
        return client.handler;
    }

    public static String getHost(ImClient client) {
        return client.host;
    }

    public static NioEventLoopGroup getEventLoopGroup(ImClient client) {
        return client.eventLoopGroup;
    }

    public static HeartbeatHandler getHeartbeatHandler(ImClient client) {
        return client.heartbeatHandler;
    }

    public static MainHandler getMainHandler(ImClient client) {
        return client.mainHandler;
    }

    public static String getOnlineId(ImClient client) {
        return client.onlineId;
    }

    public static List getMonitoredMessages(ImClient client) {
        return client.monitoredMessages;
    }

    public static long setLastReconnectTime(ImClient client, long l) {
        client.lastReconnectTime = l;
        return l;
    }

    /**
     * Unlike the static getter, this never returns null: an unset id comes back as an empty
     * string.
     */
    public String getOnlineId() {
        ImLogger.log("im",
                "onlineId:" + onlineId + "," + this + "," + Thread.currentThread().getName() + "," + android.os.Process.myPid());
        return onlineId == null ? "" : onlineId;
    }

    public static String setOnlineId(ImClient client, String userId) {
        client.onlineId = userId;
        return userId;
    }

    public static boolean setForcedOffline(ImClient client, boolean b) {
        client.forcedOffline = b;
        return b;
    }

    /**
     * Looks up the sender by fromId, which must parse as a long; a NumberFormatException is not
     * caught here. It saves the fetched nick and avatar against that user in the local database.
     * When that update succeeds, it takes the nick and avatar from the stored message for that
     * friend instead. If the API call throws ApiException, both stay empty. Null or empty results
     * end as empty strings before being copied onto the message.
     */
    private void fillSenderInfo(Message2 message) {
        String name = "";
        String imgUrl = "";
        try {
            UserProfile profile = ApiClient.getInstance().getUserInfo(Long.parseLong(message.fromId));
            name = profile.name;
            imgUrl = profile.headImgUrl;
            profile.getVipExpireDate();
            ScannerDatabase db = new ScannerDatabase(MyApplication.instance);
            db.open();
            boolean b = db.updateHeadAndNick(String.valueOf(profile.userId), name, imgUrl);
            if (b == true) {
                Message2 message2 = db.getMessageByFriendId(String.valueOf(profile.userId));
                if (message2 != null) {
                    name = message2.friendNick;
                    imgUrl = message2.friendHeadUrl;
                }
            }
            db.close();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        message.friendNick = name;
        message.friendHeadUrl = imgUrl;
    }

    /**
     * Static form of the private method above, called by MessageProcessor.
     */
    public static void fillSenderInfo(ImClient client, Message2 msg) {
        client.fillSenderInfo(msg);
    }

    /**
     * Shuts down the current event loop group and stops the watch loop. It then blocks the calling
     * thread, checking once a second, until the group reports both shut down and terminated. With
     * no group yet, only the watch loop is stopped. The timer is left running.
     */
    public void disconnect() {
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
            ImLogger.log("im",
                    "disConnect2--isShutdown: " + eventLoopGroup.isShutdown() + ",isTerminated: " + eventLoopGroup.isTerminated() + ",isShuttingDown: "
                            + eventLoopGroup.isShuttingDown());
        }
        if (mainHandler != null) {
            // Removing the queued what 2 ends the watch loop, which only reschedules itself from
            // inside handleMessage.
            mainHandler.removeMessages(2);
        }
        if (eventLoopGroup != null) {
            while (eventLoopGroup.isTerminated() != true || eventLoopGroup.isShutdown() != true) {
                SystemClock.sleep(1000);
                ImLogger.log("im",
                        "disConnect2--isShutdown--while: " + eventLoopGroup.isShutdown() + ",isTerminated: " + eventLoopGroup.isTerminated()
                                + ",isShuttingDown: " + eventLoopGroup.isShuttingDown());
            }
            ImLogger.log("im",
                    "disConnect2--isShutdown--after while: " + eventLoopGroup.isShutdown() + ",isTerminated: " + eventLoopGroup.isTerminated()
                            + ",isShuttingDown: " + eventLoopGroup.isShuttingDown());
        }
    }

    /**
     * Creates a fresh group, bootstrap and reconnect handler on each call. The LoggingHandler set
     * here is replaced by the next connect overload before any connection is made. The handler
     * gets reconnecting enabled and this client in both client slots.
     */
    public void connect(int port, String host) throws Exception {
        ImLogger.log("im", "HeartBeatsClient--init");
        this.eventLoopGroup = new NioEventLoopGroup();
        // create bootstrap

        bootstrap = new Bootstrap();
        bootstrap.group(eventLoopGroup).channel(NioSocketChannel.class).handler(new LoggingHandler(LogLevel.INFO));

        this.handler = new PipelineHandler(this, this, bootstrap, timer, port, host, true);
        connect(port, host, handler);
    }

    /**
     * Used for the first connect and every retry. It returns silently, with no connection made,
     * when no user is logged in or the user id is -1. Otherwise it blocks until the socket
     * connects, then writes the login line. Any failure is logged in short form and rethrown
     * wrapped in an Exception. The connect listener also fires channel-inactive for a failed
     * attempt, so a timed retry is scheduled as well.
     */
    public void connect(int port, String host, final ReconnectHandler handler) throws Exception {
        // Start the connection attempt.
        ErrorInfo error = new ErrorInfo();
        UserProfile user = ApiClient.getInstance().getLoginUser(error);
        long userId;
        if (user == null) return;
        userId = user.userId;
        if (userId == -1) return;
        String _userId = String.valueOf(userId);
        ImLogger.log("im",
                "onlineId:" + _userId + "," + this + "," + Thread.currentThread().getName() + "," + android.os.Process.myPid());
        ChannelFuture future;
        try {
            // Timer retries and ReconnectThread can both reach this bootstrap; the lock keeps each
            // caller's initializer paired with its own connect call.
            synchronized (bootstrap) {
                // A new initializer per attempt gives each channel new codecs and a new
                // MessageReadHandler, while reusing the given reconnect handler.
                bootstrap.handler(new PipelineInitializer(this, handler));
                future = bootstrap.connect(host, port);
                // add listener
                future.addListener(connectListener);
            }
            // wait until connected
            this.channel = future.sync().channel();
            String time = AppCompatDelegateImpl.Helpers.chinaDateFormat("ddHHmmssSSS").format(new Date());
            // For user 42 the line is {"cmd":1,"userId":42,"clientId":"ANDROID_42_<device
            // id>_<time stamp>"}, so the time stamp keeps each login's client id distinct.
            String msg = String.format("{\"cmd\":1,\"userId\":%s,\"clientId\":\"ANDROID_%s_%s_%s\"}", _userId, _userId, AppCompatDelegateImpl.Helpers.deviceId(), time);
            ImLogger.log("im", "login: " + msg);
            channel.writeAndFlush(msg + "\r\n");
        } catch (Throwable e) {
            // Created on first use here only to format the throwable as a text report.
            if (CrashHandler.instance == null) {
                CrashHandler.instance = new CrashHandler();
            }
            String report = CrashHandler.instance.buildCrashReport(e);
            // An unresolved host is logged by the exception name alone instead of the full report.
            if (report.contains("UnresolvedAddressException"))
                report = "UnresolvedAddressException";
            ImLogger.log("im", "connect fail: " + report + ",host:" + host + ",port:" + port);
            throw new Exception("connects to  fails", e);
        }
    }

    /**
     * Broadcasts the outgoing message first, then writes it as one JSON line if a channel exists.
     * A successful write call only queues the line; delivery is confirmed later by a cmd 5 reply,
     * and until then the message stays in the watch list. With no channel, or an exception while
     * writing, a send-fail broadcast and a toast follow at once.
     */
    public void sendMessage(Message2 message) {
        Intent intent = new Intent(sendMsgAction);
        intent.putExtra(sendMsgExtra, message);
        //im中发出的所有message都会广播出来
        MyApplication.instance.sendBroadcast(intent);

        boolean sent = false;
        Channel ch = channel;
        if (ch != null) {
            try {
                String msg = message.toJson(false);
                ImLogger.log("im", "HeartBeatsClient--sendMessage: " + msg);
                channel.writeAndFlush(msg + "\r\n");

                sent = true;
                // seq becomes the send time the watch loop measures age from; a resend after cmd 4
                // overwrites it.
                message.seq = System.currentTimeMillis();
                monitoredMessages.add(message);
                // Restarts the watch loop, which may have stopped while the list was empty.
                mainHandler.removeMessages(2);
                mainHandler.sendEmptyMessage(2);
            } catch (Exception e) {
                e.printStackTrace();
                ImLogger.log("truer", "", e);
            }
        }

        if (!sent) {
            intent = new Intent(sendFailAction);
            intent.putExtra(sendFailExtra, message);
            MyApplication.instance.sendBroadcast(intent);
            AppUtils.showToast(MyApplication.instance.getString(R.string.customtoast_sendfail));
        }
    }

    /**
     * Runs receive hand-offs and the timed watch-list check on its looper thread. It holds the
     * client weakly, so queued messages do not keep a dropped client alive, and it ignores them
     * once the client is gone. Every case runs under the SYN_IM_MSG lock that acknowledgement
     * handling also takes.
     */
    public static class MainHandler extends Handler {

        public WeakReference<ImClient> client2;

        public MainHandler(ImClient client) {
            this.client2 = new WeakReference<>(client);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized ("SYN_IM_MSG") {
                ImClient client = client2.get();
                if (client == null) return;
                switch (msg.what) {
                    // text received from the server
                    case 1:
                        try {
                            // A single read may hold several server lines. Each becomes its own
                            // task on the single worker, queued in order.
                            String[] messages = ((String) msg.obj).split("\n");
                            if (null != messages) {
                                for (String message : messages) {
                                    ImClient.getMessageExecutor(client).execute(client.new MessageProcessor(message));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // a sent message got no reply in time
                    case 5:
                        // Posted by the what 2 check for each message pending longer than a
                        // minute.
                        Intent intent = new Intent(sendFailAction);
                        Message2 message2 = (Message2) msg.obj;
                        intent.putExtra(sendFailExtra, message2);
                        MyApplication.instance.sendBroadcast(intent);
                        AppUtils.showToast(MyApplication.instance.getString(R.string.customtoast_sendfail));
                        break;
                    // check the sent messages still waiting for a reply
                    case 2:
                        // Drops extra checks queued by sendMessage, so at most one pass runs per
                        // 100 ms.
                        client.mainHandler.removeMessages(2);
                        // The size is read before this pass removes expired entries, so one more
                        // pass can follow the last removal.
                        if (getMonitoredMessages(client).size() > 0) {
                            client.mainHandler.sendEmptyMessageDelayed(2, 100);
                        }
                        List<Integer> position = new ArrayList<>();
                        for (int i = 0; i < getMonitoredMessages(client).size(); i++) {
                            Message2 pending = (Message2) getMonitoredMessages(client).get(i);
                            long messageTime = pending.seq;

                            long currTime = System.currentTimeMillis();
                            long diff = currTime - messageTime;
                            // With the last reconnect long past: a message sent 12 s ago starts a
                            // ReconnectThread and records the time, so other pending messages wait
                            // 150 s for another one. A message sent 61 s ago is failed through
                            // what 5 and dropped from the list.
                            if (diff > 1000 * 60) {
                                Message msg2 = client.mainHandler.obtainMessage();
                                msg2.what = 5;
                                msg2.obj = pending;
                                client.mainHandler.sendMessage(msg2);
                                ImLogger.log("im",
                                        "HeartBeatsClient--handleMessage MONITER_MSG_NOT_ARRIVE MSG_SEND_FAIL,moniterMSGs:" + getMonitoredMessages(client).toString());
                                position.add(i);
                            } else if (diff > 1000 * 10 && System.currentTimeMillis() - getLastReconnectTime(client) > 150000) {
                                setLastReconnectTime(client, currTime);
                                new ReconnectThread(client).start();
                            }
                        }
                        // remove from the highest index down so earlier removals don't shift later ones
                        for (int i = position.size() - 1; i >= 0; i--) {
                            int c = (Integer) position.get(i);
                            getMonitoredMessages(client).remove(c);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Parses one received JSON line on the message worker and acts on its cmd. cmd 5 acknowledges
     * a sent message and cmd 4 resends everything pending and announces the connection. cmd 2 and
     * cmd 3 store incoming messages and answer with cmd 6, and cmd 7 announces a forced logout.
     * Other values are ignored, and a line that is not JSON is logged and dropped. It extends
     * Thread but is only given to the executor, whose worker calls run.
     */
    private class MessageProcessor extends Thread {
        public String message;

        MessageProcessor(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            try {
                ImLogger.log("im", "ThreadHandleMessage--MSG_ARRIVED" + " message:" + message);

                JSONObject json = new JSONObject(message);
                int cmd = json.optInt("cmd");// 指令
                if (cmd == 5) {
                    // The watch loop takes the same lock, so its index walk and this removal
                    // cannot interleave.
                    synchronized ("SYN_IM_MSG") {
                    for (int i = 0; i < getMonitoredMessages(ImClient.this).size(); i++) {
                        Message2 message2 = (Message2) getMonitoredMessages(ImClient.this).get(i);
                        // The acknowledgement is matched by its createTime against the message's
                        // time field. Only the first match is handled; an unmatched
                        // acknowledgement changes nothing.
                        if (cmd == 5 && (json.optLong("createTime") - message2.time == 0)) {
                            getMonitoredMessages(ImClient.this).remove(i);
                            // State 3 is written to the message's row in the messages table, keyed
                            // by msgId, before the success broadcast.
                            message2.state = "3";
                            MyApplication app = MyApplication.instance;
                            ScannerDatabase.DbHelper helper = new ScannerDatabase.DbHelper(app);
                            SQLiteDatabase db = helper.getWritableDatabase();
                            String id = String.valueOf(message2.msgId);
                            ContentValues values = new ContentValues();
                            values.put("state", message2.state);
                            db.update("messages", values, String.format("%s=?", "id"), new String[]{id});
                            if (true)
                                helper.close();
                            Intent intent = new Intent(sendSucAction);
                            intent.putExtra(sendSucExtra, message2);
                            MyApplication.instance.sendBroadcast(intent);
                            return;
                        }
                    }
                    }
                } else if (cmd == 4) {
                    setForcedOffline(ImClient.this, true);
                    if (getMonitoredMessages(ImClient.this).size() > 0) {
                        // Pending messages are moved out first because sendMessage appends each
                        // successfully written one back to this same list. Resending while walking
                        // it would keep refilling it.
                        List<Message2> listCache = new ArrayList<>();
                        while (getMonitoredMessages(ImClient.this).size() > 0) {
                            Message2 msg = (Message2) getMonitoredMessages(ImClient.this).get(0);
                            getMonitoredMessages(ImClient.this).remove(msg);
                            listCache.add(msg);
                        }
                        for (int i = 0; i < listCache.size(); i++) {
                            Message2 message2 = listCache.get(i);
                            sendMessage(message2);
                        }
                    }
                    // Sent whether or not anything was resent.
                    Intent intent = new Intent(imConnectedAction);
                    MyApplication.instance.sendBroadcast(intent);
                } else if (cmd == 3 || cmd == 2) {
                    if (cmd == 3) {
                        // cmd 3 carries queued offline messages in an offline array. If the array
                        // is missing, nothing is stored, but the cmd 6 acknowledgement is still
                        // sent.
                        JSONArray array = json.optJSONArray("offline");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonMsg = array.optJSONObject(i);
                                jsonMsg.optInt("msgType");
                                Message2 msg = new Message2();
                                // Stored with state 0. A parse failure is only printed; the
                                // message is still enriched, saved and broadcast.
                                msg.state = "0";
                                try {
                                    msg.parseJson(jsonMsg, true);
                                } catch (ApiException e) {
                                    e.printStackTrace();
                                }
                                fillSenderInfo(ImClient.this, msg);
                                MyApplication app = MyApplication.instance;
                                ScannerDatabase tb = new ScannerDatabase(app);
                                tb.open();
                                tb.saveMessage(msg);
                                tb.close();
                                Intent intent = new Intent(receiveNewMsgAction);
                                intent.putExtra(receiveNewMsgExtra, msg);
                                MyApplication.instance.sendBroadcast(intent);
                            }
                        }
                    } else if (cmd == 2) {
                        json.optInt("msgType");
                        Message2 msg = new Message2();
                        msg.state = "0";
                        try {
                            // cmd 2 is a single message whose fields sit in the line itself, so
                            // the whole line is parsed again into the message.
                            msg.parseJson(new JSONObject(message), true);
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                        fillSenderInfo(ImClient.this, msg);
                        MyApplication app = MyApplication.instance;
                        ScannerDatabase tb = new ScannerDatabase(app);
                        tb.open();
                        tb.saveMessage(msg);
                        tb.close();
                        Intent intent = new Intent(receiveNewMsgAction);
                        intent.putExtra(receiveNewMsgExtra, msg);
                        MyApplication.instance.sendBroadcast(intent);
                    }

                    // acknowledge the received messages to the server
                    JSONObject feedback = new JSONObject();
                    try {
                        // If onlineId is still null, org.json's put drops the key, and the
                        // acknowledgement carries only cmd.
                        feedback.put("userId", ImClient.getOnlineId(ImClient.this));
                        feedback.put("cmd", 6);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String feedbackText = feedback.toString();
                    ImLogger.log("im", "sendFeedback: " + feedbackText);
                    channel.writeAndFlush(feedbackText + "\r\n");
                } else if (cmd == 7) {
                    Intent intent = new Intent(forceDownlineAction);
                    MyApplication.instance.sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ImLogger.log("truer", "", e);
            }
        }
    }

}
