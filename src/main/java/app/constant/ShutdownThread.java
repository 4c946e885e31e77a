/*
 * Shuts down the client's current event loop group on its own thread and waits for that to finish.
 * With no group yet it does nothing, and an interruption is only printed.
 */
package app.constant;

public class ShutdownThread extends Thread {
    public final ImClient client;

    public ShutdownThread(ImClient client) {
        super();
        this.client = client;
    }

    @Override
    public void run() {
        try {
            if (ImClient.getEventLoopGroup(client) != null) {
                ImClient.getEventLoopGroup(client).shutdownGracefully().sync();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
