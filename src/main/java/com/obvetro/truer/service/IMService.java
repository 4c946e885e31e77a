package com.obvetro.truer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.constant.ImClient;
import app.db.ScannerDatabase;
import app.model.Message2;
import app.service.DisconnectThread;
import app.service.StopIMThread;
import app.util.AppPreferences;

/**
 * Holds the chat connection. Each start makes a fresh connection when a user is logged in and
 * closes it otherwise (after logout); bound clients send messages through MessageCallback.
 */
public class IMService extends Service {

    public ImClient imClient;
    public final MessageCallback callback = new MessageCallback();

    public static ImClient getImClient(IMService service) {
        return service.imClient;
    }

    public static void setImClient(IMService service, ImClient client) {
        service.imClient = client;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND")) {
            new DisconnectThread(this).start();
        } else {
            new StopIMThread(this).start();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return callback;
    }

    @Override
    public void onDestroy() {
        new StopIMThread(this).start();
        super.onDestroy();
    }

    /** The binder handed to MessageSender: every message is stored (its row id in msgId, which the send ack matches) and goes out on the current connection. */
    public class MessageCallback extends Binder {

        public void send(Message2 message) {
            ScannerDatabase db = new ScannerDatabase(IMService.this).open();
            db.saveMessage(message);
            db.close();
            ImClient client = imClient;
            if (client == null) {
                Intent intent = new Intent(ImClient.sendFailAction);
                intent.putExtra(ImClient.sendFailExtra, message);
                sendBroadcast(intent);
                return;
            }
            client.sendMessage(message);
        }

        public void startSending(Message2 message) {
            send(message);
        }

        public void onMessage(Message2 message) {
            send(message);
        }
    }
}
