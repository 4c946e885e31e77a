package app.ui.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.obvetro.truer.ui.TruerActivity;

/** Shrinks the login button slightly while pressed; returns false so its click still fires. */
public class LoginTouchListener implements View.OnTouchListener {
    public LoginTouchListener(TruerActivity activity) {}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float scale = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE ? 0.95f : 1f;
        v.setScaleX(scale);
        v.setScaleY(scale);
        return false;
    }
}
