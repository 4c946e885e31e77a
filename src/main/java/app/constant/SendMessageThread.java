/*
 * Uploads a message's local file on its own thread, then delivers the message through the IM
 * service held by MessageSender. If the token refresh or the upload throws, it broadcasts the
 * send-fail action with the message attached and stops. If the service is not bound yet, it
 * broadcasts the same action without the message.
 */
package app.constant;

import android.content.ContextWrapper;
import android.content.Intent;

import app.model.Message2;
import app.util.ApiClient;
import app.util.ApiException;

import com.obvetro.truer.service.IMService;
import com.obvetro.truer.ui.MyApplication;

import java.io.File;

// 工作线程：实际执行文件上传和消息发送
public class SendMessageThread extends Thread {
    public final MessageSender manager;
    public final Message2 message;
    public final Message2.MessageBody messageInfo;

    public SendMessageThread(MessageSender manager, Message2.MessageBody messageInfo, Message2 message) {
        this.manager = manager;
        this.messageInfo = messageInfo;
        this.message = message;
    }

    @Override
    public void run() {
        ContextWrapper context = MyApplication.instance;
        try {
            // The upload token is refreshed before every upload; if that throws, the file is never
            // uploaded and the failure branch runs.
            ApiClient.getInstance().refreshUploadToken();
            File file = new File(messageInfo.extra);
            // 类型3（图片）和5（位置）按图片上传，其余按语音上传
            boolean isImage = message.msgType == 3 ||
                    message.msgType == 5;
            // 上传文件
            String url = ApiClient.getInstance().uploadFileToOss(
                    file, ApiClient.UploadDir.msg, null,
                    isImage ? ApiClient.MediaType.Pic : ApiClient.MediaType.Voice
            );
            // Writes into the same MessageBody the sender created, so every holder of the message
            // sees the remote url.
            messageInfo.url = url;
        } catch (ApiException e) {
            e.printStackTrace();
            Intent intent = new Intent(ImClient.sendFailAction);
            intent.putExtra(ImClient.sendFailExtra, message);
            context.sendBroadcast(intent);
            return;
        }
        // service is read only after the upload, so a binding that completes during the upload is
        // still used.
        IMService.MessageCallback service = this.manager.service;
        if (service != null) {
            service.onMessage(message);
        }else{
            // Unlike the upload failure above, this broadcast carries no message extra.
            Intent intent = new Intent(ImClient.sendFailAction);
            context.sendBroadcast(intent);
        }
    }
}
