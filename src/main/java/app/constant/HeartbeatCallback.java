package app.constant;

import io.netty.channel.ChannelHandler;

/** Gives the handlers each new (or re-made) chat connection's pipeline gets. */
public interface HeartbeatCallback {
    ChannelHandler[] createHandlers();
}
