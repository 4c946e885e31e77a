/*
 * Receives the binding result for a MessageSender and stores the bound service in that sender's
 * service field, where SendMessageThread reads it.
 */
package app.constant;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvetro.truer.service.IMService;

// 服务连接回调
public class ServiceConnector implements ServiceConnection {
    public final MessageSender owner;
    public ServiceConnector(MessageSender owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the binder to implement IMService.MessageCallback; any other binder
        // throws ClassCastException here.
        owner.service = (IMService.MessageCallback) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
