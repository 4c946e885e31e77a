/*
 * Builds outgoing picture, location and voice messages and hands each one to a background thread
 * that uploads its local file and then delivers it through a bound IM service. bindService2 binds
 * with the ServiceConnector kept in connection, and that connector fills the service field once
 * the binding completes. Each send method fills a MessageBody whose extra holds the local file
 * path and whose url starts empty. It then initializes the message with a type code (3 picture, 5
 * location, 2 voice), reports it to the optional callback and calls startSending.
 */
package app.constant;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import app.model.Message2;
import app.util.ApiException;
import app.util.UiHelper;

import com.obvetro.truer.service.IMService;
import com.obvetro.truer.ui.MyApplication;

// 消息发送管理器
public class MessageSender {
    /**
     * Created once in the constructor and reused for every bind, so the same object receives the
     * connected service.
     */
    public ServiceConnection connection;
    /**
     * Null until the bound service connects; SendMessageThread reads it only after its upload
     * finishes.
     */
    public IMService.MessageCallback service;
    public MessageSender() {
        // 初始化服务连接回调
        this.connection = new ServiceConnector(this);
    }

    // 绑定IM服务实现消息发送
    public void bindService2() {
        ContextWrapper context = MyApplication.instance;
        Intent intent = new Intent(context, IMService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running, and the binding goes
        // through the application context rather than an activity.
        context.getApplicationContext().bindService(
                intent, connection, Context.BIND_AUTO_CREATE
        );
    }

    // 发送图片消息（图片路径，发送者，接收者，昵称，回调）
    public void sendPicture(String picPath, String friendHeadUrl, String friendId, String friendNick, Callback callback) {
        try {
            Message2 message = new Message2();
            Message2.MessageBody messageInfo = message.new MessageBody();
            messageInfo.extra = picPath;
            // 获取图片尺寸
            String imageSize = UiHelper.getImageSize(picPath);
            // An empty size string means the file could not be measured as an image; the
            // ApiException jumps to the catch below, so the callback is not called and no upload
            // thread starts.
            if (TextUtils.isEmpty(imageSize)) {
                throw new ApiException("error pic");
            }
            // 设置图片宽高
            messageInfo.width = UiHelper.parseSizeWidth(imageSize);
            messageInfo.height = UiHelper.parseSizeHeight(imageSize);
            // url stays empty until SendMessageThread replaces it with the uploaded address.
            messageInfo.url = ""; // 初始URL为空
            // 填充消息内容（类型3）
            message.initOutgoing(messageInfo, 3, friendHeadUrl, friendId, friendNick);
            // The callback receives the message before the upload thread starts, and the worker
            // later sets url on this same body object.
            if (callback != null) callback.onResult(message);
            startSending(message);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    // 发送位置消息
    public void sendLocation(String mapPath, double lat, double lon, String info, String friendHeadUrl, String friendId, String friendNick, Callback callback) {
        try {
            Message2 message = new Message2();
            Message2.MessageBody messageInfo = message.new MessageBody();
            messageInfo.extra = mapPath;
            // Same check as sendPicture: the file at mapPath must measure as an image, or the
            // message is dropped.
            String imageSize = UiHelper.getImageSize(mapPath);
            if (TextUtils.isEmpty(imageSize)) {
                throw new ApiException("error pic");
            }
            messageInfo.width = UiHelper.parseSizeWidth(imageSize);
            messageInfo.height = UiHelper.parseSizeHeight(imageSize);
            messageInfo.url = "";
            messageInfo.lat = lat;
            messageInfo.lon = lon;
            messageInfo.description = info;
            // Type 5 is uploaded as a picture by SendMessageThread, just like type 3.
            message.initOutgoing(messageInfo, 5, friendHeadUrl, friendId, friendNick);
            if(callback!=null) callback.onResult(message);
            startSending(message);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    // 发送语音消息
    public void sendVoice(String audioPath, float voiceLength, String friendHeadUrl, String friendId, String friendNick, Callback callback) {
        try {
            Message2 message = new Message2();
            Message2.MessageBody messageInfo = message.new MessageBody();
            messageInfo.extra = audioPath;
            messageInfo.url = "";
            // The cast truncates toward zero, so 3.9 becomes 3.
            messageInfo.audioLength = (int) voiceLength;
            message.initOutgoing(messageInfo, 2, friendHeadUrl, friendId, friendNick);
            if (callback != null) callback.onResult(message);
            startSending(message);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    // 启动消息发送线程
    public final void startSending(Message2 message) {
        // Nothing waits for the thread, so this returns as soon as the upload starts.
        Message2.MessageBody messageInfo = message.body; //extra字段存储本地文件路径
        // 创建并启动工作线程
        Thread thread = new SendMessageThread(this, messageInfo, message);
        thread.start();
    }

    // 消息创建后的回调
    public interface Callback {
        void onResult(Message2 message);
    }
}
