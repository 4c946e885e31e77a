/*
 * Fills each new channel's pipeline when it is registered, using the handler list from the
 * PipelineHandler it was given.
 */
package app.constant;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

public class PipelineInitializer extends ChannelInitializer<Channel> {

    public final ReconnectHandler handler;

    public PipelineInitializer(ImClient client, ReconnectHandler handler) {
        this.handler = handler;
    }

    @Override
    public void initChannel(Channel ch) {
        // The handler must be a PipelineHandler; any other ReconnectHandler subclass fails this
        // cast.
        ch.pipeline().addLast(((PipelineHandler) handler).createHandlers());
    }
}
