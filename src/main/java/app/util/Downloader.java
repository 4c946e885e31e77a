/*
 * Downloads a URL to a file over HTTP GET, either on the calling thread through downloadFile or
 * queued on a shared pool of three threads through downloadAsync and downloadIfAbsent. The body is
 * streamed to a temporary sibling file and renamed onto the target only when the byte count
 * matches the announced length or no length was announced. Progress and outcome reach an optional
 * DownloadListener, and every caught failure, HTTP or I/O, ends in onError.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {

    public static Downloader instance;
    public ExecutorService executor;

    /**
     * Builds the single instance and its executor on the first call; later calls return the same
     * object and pool.
     */
    public static Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
            instance.executor = Executors.newFixedThreadPool(3);
        }
        return instance;
    }

    /**
     * Callbacks fire on whichever thread runs downloadFile, which is a pool thread for the two
     * queued entry points.
     */
    public interface DownloadListener {
        void onStart(long fileLength);

        void onProgress(long downloadLength, long fileLength);

        void onError(String errMessage, String url);

        void onSuccess(String filePath, String url);
    }

    public void downloadIfAbsent(String url, String filePath, DownloadListener listener) {
        this.executor.execute(new CachedDownloadTask(this, filePath, listener, url));
    }

    public void downloadAsync(String url, String savePath, DownloadListener listener) {
        this.executor.execute(new DownloadTask(this, url, listener, savePath));
    }

    /**
     * Blocks until the transfer ends. fileLength holds the Content-Length header, which is -1 when
     * the server sends none.
     */
    public final void downloadFile(String url, DownloadListener listener, String savePath) {
        //下载开始,然后马上根据Headers获取文件大小
        int fileLength = 0;
        HttpURLConnection conn = null;
        try {
            URL urlObj = new URL(url);//1 生成URL对象
            conn = (HttpURLConnection) urlObj.openConnection();//2 打开连接创建连接实例
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.connect();
            fileLength = conn.getContentLength();

            // onStart fires before the status code is checked, so a listener can see onStart
            // followed by onError.
            if (listener != null) {
                listener.onStart(fileLength);
            }

            int code = conn.getResponseCode();
            // For a non-200 reply the error body's non-blank lines are joined with no separator
            // into the exception text: a 404 with body lines 'Not' and 'Found' gives
            // '404:NotFound'. The catch below turns it into onError.
            if (code != HttpURLConnection.HTTP_OK) {
                //获取错误响应
                if (conn.getErrorStream() == null) {
                    throw new ApiException(code + ":");
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "utf-8"));
                StringBuffer sb_error = new StringBuffer("");
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        sb_error.append(line);
                    }
                }
                reader.close();
                String strError = sb_error.toString();
                throw new ApiException(code + ":" + strError);
            }
            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());//3 开启流
            // Writing to savePath plus a dot and a random UUID keeps a partial file off the target
            // path and apart from other downloads of the same target.
            String key = "." + UUID.randomUUID();
            File saveFile = new File(savePath + key);

            if (!saveFile.getParentFile().exists()) {
                saveFile.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(saveFile); //4 生成文件指定目录
            int len = 0;
            byte[] buffer = new byte[1024];//5 缓冲数组
            int downloadLength = 0;

            // onProgress fires after every read, and each read delivers at most 1024 bytes, so the
            // total passed grows in steps of up to that size.
            while ((len = bis.read(buffer)) != -1) {
                downloadLength += len;
                fos.write(buffer, 0, len);
                if (listener != null) {
                    listener.onProgress(downloadLength, fileLength);
                }
            }
            //关闭资源
            bis.close();
            fos.close();
            // -1 means the server sent no length, and the stream's end is then the file's end
            if (fileLength == -1 || downloadLength == fileLength) {
                synchronized ("SYN_DOWNLOAD") {
                    saveFile.renameTo(new File(savePath));
                }
                if (listener != null) {
                    listener.onSuccess(savePath, url);
                }
            } else {
                FileUtils.deleteRecursive(saveFile, true);
                if (listener != null) {
                    listener.onError("文件下载失败", url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including the ApiException thrown above, is turned into a message by
            // ApiClient and passed to onError.
            String errMessage = ApiClient.getInstance().buildErrorMessage(e, "");
            Logger.log("truer", "fileLength:" + fileLength + "," + errMessage, e);
            if (listener != null) {
                listener.onError(errMessage, url);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
