/*
 * Consumes the idle events raised by the IdleStateHandler placed just before it in each pipeline.
 * A writer-idle event, which comes after 20 seconds without a write, is logged with the current
 * time. Every other user event is passed on unchanged.
 */
package app.constant;

import app.util.ImLogger;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.CharsetUtil;

/**
 * ImClient holds one instance and adds it to every connection's pipeline, which the Sharable
 * marker permits.
 */
@ChannelHandler.Sharable
public class HeartbeatHandler extends ChannelInboundHandlerAdapter {

    private static final ByteBuf HEARTBEAT_SEQUENCE = Unpooled
            .unreleasableBuffer(Unpooled.copiedBuffer("heart$_$", CharsetUtil.UTF_8));

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // Reader-idle and all-idle states fall through and are dropped here rather than
            // forwarded.
            switch (e.state()) {
                case WRITER_IDLE:
                    ImLogger.log("im", "write heartbeat to server " + System.currentTimeMillis());
                    break;
            }
        } else {
            ctx.fireUserEventTriggered(evt);
        }
    }
}
