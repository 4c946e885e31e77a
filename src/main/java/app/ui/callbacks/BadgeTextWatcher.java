/*
 * Restyles the album's selected-count view whenever its text changes, treating the text as an
 * integer count. Counts 1 to 9 get a fixed 15 dp red circle. Counts of 10 and above get a
 * wrap-content red rounded rectangle with side padding so wider numbers fit. Zero or less hides
 * the view.
 */
package app.ui.callbacks;

import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.UiHelper;
import com.obvetro.truer.ui.AlbumActivity;

public class BadgeTextWatcher implements TextWatcher {
    final AlbumActivity activity;

    public BadgeTextWatcher(AlbumActivity activity) { this.activity = activity; }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int i2) {
        // The text must parse as a decimal int; an empty or non-numeric string makes parseInt
        // throw.
        int count = Integer.parseInt(charSequence.toString());
        if (count > 0 && count <= 9) {
            ViewGroup.LayoutParams params = AlbumActivity.getSelectCountView(activity).getLayoutParams();
            // A fixed square with no padding keeps the circle drawable round behind a single
            // digit.
            params.width = AppCompatDelegateImpl.Helpers.dp2px(15.0F);
            params.height = AppCompatDelegateImpl.Helpers.dp2px(15.0F);
            AlbumActivity.getSelectCountView(activity).setLayoutParams(params);
            AlbumActivity.getSelectCountView(activity).setPadding(0, 0, 0, 0);

            GradientDrawable redDrawable = UiHelper.createCircleDrawable(0xFFFF0000);
            AlbumActivity.getSelectCountView(activity).setBackground(redDrawable);
            AlbumActivity.getSelectCountView(activity).setVisibility(View.VISIBLE);
        } else if (count <= 0) {
            AlbumActivity.getSelectCountView(activity).setVisibility(View.GONE);
        } else {
            // Example: a count of 12 lands here and gets a rounded rectangle that widens with its
            // digits.
            int radius = AppCompatDelegateImpl.Helpers.dp2px(10.0F);
            ViewGroup.LayoutParams params = AlbumActivity.getSelectCountView(activity).getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            AlbumActivity.getSelectCountView(activity).setLayoutParams(params);

            int padH = AppCompatDelegateImpl.Helpers.dp2px(5.0F);
            // Vertical padding is zero dp, so only the 5 dp sides add width.
            int padV = AppCompatDelegateImpl.Helpers.dp2px(0.0F);
            AlbumActivity.getSelectCountView(activity).setPadding(padH, padV, padH, padV);
            GradientDrawable roundDrawable = UiHelper.createRoundedDrawable(0xFFFF0000, (float) radius);

            AlbumActivity.getSelectCountView(activity).setBackground(roundDrawable);
            AlbumActivity.getSelectCountView(activity).setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void afterTextChanged(Editable editable) {}
}
