/*
 * Pairs a directory path with the media items in it, plus a debug string form.
 */
package app.model;

import java.util.ArrayList;

public class Directory {

    public String directoryPath;
    public ArrayList<MediaInfo> medias;

    @Override
    public String toString() {
        return "Directory [directoryPath=" + directoryPath + ", medias=" + medias + "";
    }
}
