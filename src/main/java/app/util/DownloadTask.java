/*
 * Runnable queued by Downloader.downloadAsync that always downloads, calling downloadFile on the
 * pool thread with the stored URL, listener and path, with no check for a file already at
 * savePath.
 */
package app.util;

public class DownloadTask implements Runnable {

    public final String url;
    public final String savePath;
    public final Downloader.DownloadListener listener;
    public final Downloader downloader;

    public DownloadTask(Downloader downloader, String url, Downloader.DownloadListener listener, String savePath) {
        this.downloader = downloader;
        this.url = url;
        this.listener = listener;
        this.savePath = savePath;
    }

    @Override
    public void run() {
        downloader.downloadFile(url, listener, savePath);
    }
}
