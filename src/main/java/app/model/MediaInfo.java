/*
 * Describes one local media file: folder, path, size, MIME type, pixel size and modification time.
 * One constructor takes a duration, the other a thumbnail path and dimensions. compareTo makes
 * sorted lists run newest first.
 */
package app.model;

import java.io.Serializable;

public class MediaInfo implements Comparable, Serializable {

    public int position = 0;
    public boolean enabled;
    public String folderName;
    public long modifyTime;
    public String path;
    public String thumbPath;
    public String duration;
    public String size;
    public String mimeType;
    public int width;
    public int height;

    public MediaInfo(String folderName, String path, String duration, String size, String mimeType, long modifyTime) {
        this.folderName = folderName;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.mimeType = mimeType;
        this.modifyTime = modifyTime;
        // Only this constructor sets enabled to true; the other two leave it false.
        this.enabled = true;
    }

    public MediaInfo(String folderName, String path, String thumbPath, String size, String mimeType, int width, int height, long modifyTime) {
        this.folderName = folderName;
        this.path = path;
        this.thumbPath = thumbPath;
        this.size = size;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.modifyTime = modifyTime;
    }

    public MediaInfo() {
    }

    @Override
    public int compareTo(Object another) {
        long modify = ((MediaInfo) another).modifyTime;
        return modifyTime > modify ? -1 : (modifyTime < modify ? 1 : 0);
    }

    @Override
    public String toString() {
        return "MediaInfo [modifyTime=" + modifyTime + ", path=" + path + ", thumbPath=" + thumbPath + ", duration="
                + duration + ", size=" + size + ", mimeType=" + mimeType + ", width=" + width + ", height=" + height
                + "" + folderName + "";
    }
}
