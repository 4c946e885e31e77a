/*
 * Runs on a Downloader executor thread and skips the network when UiHelper.getImageSize returns a
 * non-empty value for filePath, replaying onStart with the file's current length and then
 * onSuccess; otherwise it hands the work to Downloader.downloadFile.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;

public class CachedDownloadTask implements Runnable {

    public final Downloader downloader;
    public final String filePath;
    public final Downloader.DownloadListener listener;
    public final String url;

    public CachedDownloadTask(Downloader downloader, String filePath, Downloader.DownloadListener listener, String url) {
        this.downloader = downloader;
        this.filePath = filePath;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void run() {
        String imageSize = UiHelper.getImageSize(filePath);
        // When no listener is set, an existing file just ends the task silently.
        if (!TextUtils.isEmpty(imageSize)) {
            if (listener != null) {
                File file = new File(filePath);
                long length = file.length();
                listener.onStart(length);
                listener.onSuccess(filePath, url);
            }
            return;
        }
        downloader.downloadFile(url, listener, filePath);
    }
}
