/*
 * Text watcher for the search box. After every edit it starts a new SearchThread and shows the
 * delete button only while the text is non-empty. Each edit, including clearing the box, starts
 * its own thread; nothing here stops earlier ones.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obvetro.truer.ui.SearchActivity;

public class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    public SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
    @Override
    public void afterTextChanged(Editable s) {
        (activity.new SearchThread(null)).start(); // 開啟搜索任務
        // An empty box hides the delete button with GONE, which also frees its layout space.
        if (s.length() == 0) { SearchActivity.getDeleteButton(activity).setVisibility(View.GONE); }
        else { SearchActivity.getDeleteButton(activity).setVisibility(View.VISIBLE); }
    }
}
