/*
 * Receives each decoded string at the end of the connection pipeline and posts it to the owning
 * client's MainHandler as a what 1 message. That handler splits the string into lines and queues
 * them for parsing. The string is not passed further down the pipeline.
 */
package app.constant;

import android.os.Message;

import app.util.ImLogger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;

public class MessageReadHandler extends ChannelInboundHandlerAdapter {
    public StringBuffer buffer;
    public final PipelineHandler parent;

    public MessageReadHandler(PipelineHandler parent) {
        this.parent = parent;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        try {
            if (this.buffer == null) {
                this.buffer = new StringBuffer();
            }
            String message = (String) msg;
            ImLogger.log("im", "HeartBeatsClient--channelRead message:" + message);
            // hand the received text over to the client's handler (what 1: message arrived)
            Message msgBack = ImClient.getMainHandler(parent.imClient).obtainMessage();
            msgBack.what = 1;
            msgBack.obj = message;
            ImClient.getMainHandler(parent.imClient).sendMessage(msgBack);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The decoder hands over a String, for which this release does nothing; it matters
            // only if a reference-counted message arrives.
            ReferenceCountUtil.release(msg);
        }
    }
}
