/*
 * Progress listener that only stores a PhoRecActivity reference and overrides no methods of its
 * interface.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.PhoRecActivity;
import com.obvetro.widget.RecordProgress;

public class PhoRecProgressListener implements RecordProgress.OnProgressListener {
    public final PhoRecActivity activity;

    public PhoRecProgressListener(PhoRecActivity activity) {
        this.activity = activity;
    }
}
