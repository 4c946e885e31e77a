/*
 * Click handler that closes the PicsActivity reached through the given adapter by passing the
 * click to its onBackPressed.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.ui.PicsActivity;

public class BackClickListener implements View.OnClickListener {

    public final PicsActivity.PicsAdapter owner;
    public BackClickListener(PicsActivity.PicsAdapter owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.onBackPressed();
    }
}
