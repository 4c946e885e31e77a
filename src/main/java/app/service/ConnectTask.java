/*
 * Runnable that gives the service a fresh ImClient(true); DisconnectThread posts it to the main
 * thread after dropping the old client.
 */
package app.service;

import app.constant.ImClient;

import com.obvetro.truer.service.IMService;

public class ConnectTask implements Runnable{
    public final DisconnectThread disconnectThread;

    public ConnectTask(DisconnectThread disconnectThread) {
        this.disconnectThread = disconnectThread;
    }

    @Override
    public void run() {
        IMService.setImClient(disconnectThread.imService,new ImClient(true));
    }
}
