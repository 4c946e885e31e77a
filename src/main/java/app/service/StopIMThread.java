/*
 * Background thread that disconnects the service's IM client, sets its onlineId to "-1" and logs
 * the client, thread and process; it does nothing when no client exists.
 */
package app.service;

import app.util.Logger;

import com.obvetro.truer.service.IMService;

public class StopIMThread extends Thread {
    public final IMService imService;

    public StopIMThread(IMService imService) {
        this.imService = imService;
    }

    @Override
    public void run() {
        if (IMService.getImClient(imService)!= null) {
            IMService.getImClient(imService).disconnect();
            // The reset comes after disconnect, so getOnlineId in the log below reports "-1".
            IMService.getImClient(imService).onlineId = "-1";
            Logger.log("", "onlineId:-1," + IMService.getImClient(imService) + "," + Thread.currentThread().getName() + "," + android.os.Process.myPid());
            Logger.log("", "IMService--onStartCommand--onlineId:" + IMService.getImClient(imService).getOnlineId() + ",stop ok," + IMService.getImClient(imService) + "," + Thread.currentThread().getName() + "," + android.os.Process.myPid());
        }
    }
}
