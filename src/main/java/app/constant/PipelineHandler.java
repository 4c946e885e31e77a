/*
 * The reconnect handler ImClient uses, which also supplies, in pipeline order, the handlers for
 * each new channel.
 */
package app.constant;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.Timer;

import java.util.concurrent.TimeUnit;

public class PipelineHandler extends ReconnectHandler {

    public final ImClient imClient;

    public PipelineHandler(ImClient imClient, ImClient client, Bootstrap bootstrap, Timer timer, int port, String host, boolean reconnectEnabled) {
        super(client, bootstrap, timer, port, host, reconnectEnabled);
        this.imClient = imClient;
    }

    // handlers added to the pipeline of each new connection
    public ChannelHandler[] createHandlers() {
        // This handler comes first so it sees connect and disconnect. The IdleStateHandler raises
        // writer-idle after 20 s without a write, for the HeartbeatHandler. Strings are decoded
        // inbound and encoded outbound, and MessageReadHandler ends the inbound path. The same
        // instance joins every pipeline, so its attempt count spans connections.
        return new ChannelHandler[]{this, new IdleStateHandler(0, 20, 0, TimeUnit.SECONDS), ImClient.getHeartbeatHandler(imClient), new StringDecoder(),
                new StringEncoder(), new MessageReadHandler(this),};
    }
}
