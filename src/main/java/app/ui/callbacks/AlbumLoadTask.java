/*
 * Wraps an AlbumActivity so that posting this Runnable launches that activity's MediaScanThread,
 * built with the inner-class form activity.new.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.AlbumActivity;

public class AlbumLoadTask implements Runnable {
    final AlbumActivity activity;
    public AlbumLoadTask(AlbumActivity activity) { this.activity = activity;}
    @Override
    public void run() {
        // Each run starts a new MediaScanThread.
        activity.new MediaScanThread().start();
    }
}
