/*
 * Builds an AlertDialog around a single-line EditText that starts with the given value. The
 * positive button runs onClick below; the negative button has no listener.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * Single-line text input dialog. OK stores the entry in text and value, then calls
 * confirmListener with the input view; the listener reads the entry and dismisses.
 */
public class ContactItem implements DialogInterface.OnClickListener {

    public View.OnClickListener confirmListener;
    public String text;
    public String value;
    public EditText input;
    public Dialog dialog;

    public ContactItem(Activity context, String title, String okText, String cancelText, String value) {
        // text and value both start as the initial value and stay equal until OK copies the entry
        // into both.
        this.text = this.value = value;
        input = new EditText(context);
        input.setSingleLine(true);
        input.setText(value);
        // Puts the cursor after the preset text.
        input.setSelection(input.length());
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setPositiveButton(okText, this).setNegativeButton(cancelText, null).create();
    }

    public void show() {
        try {
            // Exceptions from showing are printed rather than thrown.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // Both fields are updated before confirmListener runs, so the listener can read either
        // one, or the input view it is passed.
        text = value = input.getText().toString();
        if (confirmListener != null) {
            confirmListener.onClick(input);
        }
    }
}
