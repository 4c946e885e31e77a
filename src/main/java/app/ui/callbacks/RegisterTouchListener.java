package app.ui.callbacks;

import com.obvetro.truer.ui.TruerActivity;

/** The same press feedback for the register button. */
public class RegisterTouchListener extends LoginTouchListener {
    public RegisterTouchListener(TruerActivity activity) { super(activity); }
}
