/*
 * Runnable that finishes the given AlbumActivity when run, so the close can be posted to a
 * handler.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.AlbumActivity;

public class FinishActivityTask implements Runnable {
    final AlbumActivity activity;
    public FinishActivityTask(AlbumActivity activity) {this.activity = activity;}
    @Override
    public void run() {activity.finish();}
}
