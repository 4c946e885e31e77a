package app.dialog;

import java.util.HashMap;

/**
 * Main-thread step that gives the finished letter index to the country sheet's index bar.
 */
public class IndexResultTask implements Runnable {

    public final IndexThread thread;
    public final HashMap<String, Integer> indexer;

    public IndexResultTask(IndexThread thread, HashMap<String, Integer> indexer) {
        this.thread = thread;
        this.indexer = indexer;
    }

    @Override
    public void run() {
        thread.host.alphabeticBar.setAlphaIndexer(indexer);
    }
}
