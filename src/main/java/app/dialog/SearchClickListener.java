/*
 * Click listener that starts SearchActivity from the given context; the CountryBroadcast argument
 * is not stored.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvetro.truer.ui.SearchActivity;

public class SearchClickListener implements View.OnClickListener {
    public final Context context;
    public SearchClickListener(CountryBroadcast owner,Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, SearchActivity.class);
        // The context captured at construction starts the activity, so the search screen opens
        // from whichever context created this listener.
        context.startActivity(intent);
    }
}
