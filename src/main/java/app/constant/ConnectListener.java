/*
 * Reacts to the end of each connection attempt started by ImClient's connect. On success it
 * records the logged-in user's id as the client's online id. On failure it clears the
 * forced-offline flag and fires channel-inactive down the pipeline, so the reconnect handler there
 * schedules another attempt.
 */
package app.constant;

import app.model.ErrorInfo;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.ImLogger;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

public class ConnectListener implements ChannelFutureListener {
    public final ImClient client;

    public ConnectListener(ImClient client) {
        this.client = client;
    }

    @Override
    public void operationComplete(ChannelFuture channelFuture) {
        ImLogger.log("im", "HeartBeatsClient--operationComplete:" + channelFuture.isSuccess());
        if (channelFuture.isSuccess()) {
            ErrorInfo error = new ErrorInfo();
            UserProfile user = ApiClient.getInstance().getLoginUser(error);
            // The user id is fetched again from the API here and stored as text; the cmd 6
            // acknowledgement later reads it back.
            ImClient.setOnlineId(client, String.valueOf(user.userId));
            ImLogger.log("im",
                    "HeartBeatsClient--operationComplete--userId:" + ImClient.getOnlineId(client) + "," + Thread.currentThread().getName() + "," + android.os.Process.myPid());
        } else {
            ImClient.setForcedOffline(client, false);
            // This reaches PipelineHandler's channelInactive, which schedules the timed retry.
            channelFuture.channel().pipeline().fireChannelInactive();
        }
    }
}
