/*
 * Watches the connection's lifecycle and schedules reconnects with growing delays on the client's
 * shared timer. As the timer task, it then reconnects through the client with this same handler.
 * That way the attempt count carries across retries until a connection becomes active.
 */
package app.constant;

import app.util.ImLogger;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;

import java.util.Date;
import java.util.concurrent.TimeUnit;

@ChannelHandler.Sharable
public abstract class ReconnectHandler extends ChannelInboundHandlerAdapter implements TimerTask, HeartbeatCallback {
    public ImClient client;
    public final Timer timer;
    public final int port;
    public final String host;

    public volatile boolean reconnectEnabled = true;

    /**
     * Reconnects scheduled since the last active channel; channelActive resets it to 0.
     */
    public int attempts;

    public ReconnectHandler(ImClient client, Bootstrap bootstrap, final Timer timer, final int port, final String host, boolean reconnectEnabled) {
        this.client = client;
        this.timer = timer;
        this.port = port;
        this.host = host;
        this.reconnectEnabled = reconnectEnabled;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        ImLogger.log("im", "channelActive");
        this.attempts = 0;
        ctx.fireChannelActive();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        ImLogger.log("im", "channelInactive: " + new Date());
        if (reconnectEnabled && attempts < 12) {
            attempts++;
            // back off exponentially before the next reconnect attempt
            int timeout = 2 << attempts;
            ImLogger.log("im", "channelInactive timeout: " + timeout + ",attempts:" + attempts);
            timer.newTimeout(this, timeout, TimeUnit.SECONDS);
        }
        // The inactive event still travels on to the later handlers.
        ctx.fireChannelInactive();
    }

    @Override
    public void run(Timeout timeout) throws Exception {
        // Runs on the timer's thread and blocks it until this connect attempt ends.
        client.connect(port, host, this);
    }
}
