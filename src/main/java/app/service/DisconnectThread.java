/*
 * Background thread that disconnects the service's current IM client, if there is one, and then
 * hands the creation of a replacement client to the main thread.
 */
package app.service;

import android.os.Handler;
import android.os.Looper;

import app.util.Logger;

import com.obvetro.truer.service.IMService;

public class DisconnectThread extends Thread {
    public final IMService imService;

    public DisconnectThread(IMService imService) {
        this.imService = imService;
    }

    @Override
    public void run() {
        if (IMService.getImClient(imService) != null)
            IMService.getImClient(imService).disconnect();
        Logger.log("", "IMService--onStartCommand--disConnect");
        Runnable r = new ConnectTask(this);
        // As a started Thread this runs off the main looper, so the task is normally posted; a
        // failed post is silently dropped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            try {
                mainHandler.post(r);
            } catch (Exception e) {
            }
        }
    }
}
