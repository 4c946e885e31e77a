/*
 * Runnable that calls startPreview on the activity reached through the callback's CameraInitTask;
 * PreviewSurfaceCallback posts it 200 ms after surface creation.
 */
package app.ui.callbacks;

public class StartPreviewTask implements Runnable {
    final PreviewSurfaceCallback callback;
    public StartPreviewTask(PreviewSurfaceCallback callback) { this.callback = callback; }
    @Override
    public void run() {callback.owner.activity.startPreview();}
}
