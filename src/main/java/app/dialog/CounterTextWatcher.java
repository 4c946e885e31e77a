/*
 * Mirrors an editable field into a "length / max" counter and into the publish draft's text; only
 * afterTextChanged does any work.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class CounterTextWatcher implements TextWatcher {

    public final PublishDialogFragment owner;
    public final TextView counter;

    public CounterTextWatcher(final PublishDialogFragment owner, final TextView counter) {
        this.owner = owner;
        this.counter = counter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        final String text = s.toString();
        // The count is String.length in UTF-16 units; if maxLength were 140, twelve characters
        // would show "12 / 140".
        counter.setText(text.length() + " / " + owner.maxLength);
        // Each edit overwrites the draft text with the full current content, so the draft holds
        // the latest text.
        owner.draft.body.text = text;
    }

}
