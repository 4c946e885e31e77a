/*
 * Updates the profile's video area on the UI thread after the cover download: the auth layout is
 * shown, the cover bitmap set, and the play button restyled by membership. Non-members get a lock
 * icon, no background, the verify mask and 5 dp padding. Members get a play icon on a rounded
 * background with a 2 dp argument, no mask and 8 dp padding.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.UiHelper;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.ResumeActivity;

public class ResumeVoiceUpdater implements Runnable {
    public final Bitmap bitmap;
    public final ResumeDownloadCallback owner;

    public ResumeVoiceUpdater(final ResumeDownloadCallback owner, final Bitmap bitmap) {
        this .owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ResumeActivity.getVidAuthLayout(owner.activity).setVisibility(View.VISIBLE);
        ResumeActivity.getCoverImage(owner.activity).setImageBitmap(bitmap);
        // Membership is read again here from the same expiry date that ResumeDownloadCallback
        // checks; a null user counts as a non-member.
        final String expireDate = ResumeActivity.getMyUser(owner.activity) == null ? ""
                : ResumeActivity.getMyUser(owner.activity).getVipExpireDate();
        if (TextUtils.isEmpty(expireDate)) {
            // The same image is passed for both states, with two ARGB colours keyed on the pressed
            // state: 0xAAFFFFFF is partly transparent white and 0x00FFFFFF fully transparent.
            StateListDrawable icon = UiHelper.createStateDrawable(
                    0xAAFFFFFF, 0x00FFFFFF, R.mipmap.resume_lock, R.mipmap.resume_lock,
                    android.R.attr.state_pressed);
            ResumeActivity.getPlayIcon(owner.activity).setImageDrawable(icon);
            // Cleared explicitly so that a background set by an earlier member-styled run does not
            // remain.
            ResumeActivity.getPlayIcon(owner.activity).setBackground(null);
            ResumeActivity.getVerifyMask(owner.activity).setVisibility(View.VISIBLE);
            final int padding = AppCompatDelegateImpl.Helpers.dp2px(5.0f);
            ResumeActivity.getPlayIcon(owner.activity).setPadding(padding, padding, padding, padding);
        } else {
            StateListDrawable icon = UiHelper.createStateDrawable(
                    0xAAFFFFFF, 0x00FFFFFF, R.mipmap.voice_play, R.mipmap.voice_play,
                    android.R.attr.state_pressed);
            ResumeActivity.getPlayIcon(owner.activity).setImageDrawable(icon);

            StateListDrawable bg = UiHelper.createRoundedStateDrawable(
                    0xAAFFFFFF, 0x00FFFFFF, AppCompatDelegateImpl.Helpers.dp2px(2.0f),
                    android.R.attr.state_pressed);
            ResumeActivity.getPlayIcon(owner.activity).setBackground(bg);
            ResumeActivity.getVerifyMask(owner.activity).setVisibility(View.GONE);
            final int padding = AppCompatDelegateImpl.Helpers.dp2px(8.0f);
            ResumeActivity.getPlayIcon(owner.activity).setPadding(padding, padding, padding, padding);
        }
    }
}
