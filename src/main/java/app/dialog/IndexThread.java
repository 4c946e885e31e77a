/*
 * Builds, off the caller's thread, a map from each item's pinyin initial to the first list
 * position with that initial, then hands the map to IndexResultTask on the main thread. The
 * loadTask constructor argument is not kept.
 */
package app.dialog;

import android.os.Handler;
import android.os.Looper;

import app.pinyin.search.SearchItem;
import app.util.AppUtils;

import java.util.HashMap;
import java.util.List;

public class IndexThread extends Thread {

    public final List items;
    public final CountryBroadcast host;

    public IndexThread(CountryBroadcast.LoadTask loadTask, final List items, final CountryBroadcast host) {
        this.items = items;
        this.host = host;
    }

    @Override
    public void run() {
        final HashMap indexer = new HashMap();
        for (int i = 0; i < items.size(); i++) {
            // Items are cast to SearchItem, so the list must hold only SearchItem instances.
            final SearchItem item = (SearchItem) items.get(i);

            final String index = AppUtils.getPinyinInitial(item.name);
            // The first position wins: if items 0 and 2 share an initial, the map keeps 0 for it.
            if (!indexer.containsKey(index)) {
                indexer.put(index, i);
            }
        }
        final Runnable task = new IndexResultTask(this, indexer);
        // When run is called directly on the main thread, the result is applied inline instead of
        // posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        }
        else {
            final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            // Any exception from posting is swallowed, and the index is then never delivered.
            try {
                mainThreadHandler.post(task);
            }
            catch (Exception ignored) {
            }
        }
    }

}
