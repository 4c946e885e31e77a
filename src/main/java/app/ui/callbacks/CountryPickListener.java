/*
 * Row click handler for the country search list. It broadcasts the row's name and code under
 * CountryBroadcast.ACTION with the extras country_name and country_code, then leaves the screen
 * through onBackPressed.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import app.dialog.CountryBroadcast;
import com.obvetro.truer.ui.SearchActivity;

public class CountryPickListener implements View.OnClickListener {
    final SearchActivity.SearchAdapter owner;
    final String countryName;
    final String countryCode;

    public CountryPickListener(SearchActivity.SearchAdapter owner, String countryName, String countryCode) {
        this.owner = owner;
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(CountryBroadcast.ACTION);
        i.putExtra("country_name", countryName);
        i.putExtra("country_code", countryCode);
        owner.activity.sendBroadcast(i);
        // Sending comes first so the broadcast is dispatched before the activity starts closing.
        owner.activity.onBackPressed();
    }
}
