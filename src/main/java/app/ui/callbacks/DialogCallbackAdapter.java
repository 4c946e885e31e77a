/*
 * Ties a FindFragment to a ConditionDialog as the dialog's search listener; it only stores these
 * two references.
 */
package app.ui.callbacks;

import app.dialog.ConditionDialog;

public class DialogCallbackAdapter implements ConditionDialog.OnSearchListener {
    public final FindFragment fragment;
    public final ConditionDialog dialog;
    public DialogCallbackAdapter(FindFragment fragment, ConditionDialog mDialog) {
        this.fragment = fragment;
        this.dialog = mDialog;
    }
}
