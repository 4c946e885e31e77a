/*
 * Reconnects on its own thread when the watch loop finds a reply overdue, reusing the client's
 * port, host and reconnect handler from the first connect. Failures are printed and logged, not
 * retried here.
 */
package app.constant;

import app.util.ImLogger;

public class ReconnectThread extends Thread {
    public final ImClient client;

    public ReconnectThread(ImClient client) {
        super();
        this.client = client;
    }

    @Override
    public void run() {
        try {
            client.connect(ImClient.getPort(client), ImClient.getHost(client), ImClient.getHandler(client));
        } catch (Exception e) {
            e.printStackTrace();
            ImLogger.log("truer", "reconnet fail", e);
        }
    }
}
