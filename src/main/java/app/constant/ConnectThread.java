/*
 * Runs the first connection for a new ImClient on its own thread, using the client's stored port
 * and host. Failures are only printed; retries come from the listener and the reconnect handler.
 */
package app.constant;

import app.util.ImLogger;

public class ConnectThread extends Thread {
    public final ImClient client;

    public ConnectThread(ImClient client) {
        super();
        this.client = client;
    }

    @Override
    public void run() {
        try {
            ImLogger.log("im", "HeatBeatClient before init");
            client.connect(ImClient.getPort(client), ImClient.getHost(client));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
