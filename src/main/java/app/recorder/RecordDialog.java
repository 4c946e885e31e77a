/*
 * Shows a themed dialog, built from the recorder layout, with a speaker icon, a voice-level icon
 * and a hint text, and can switch it to a too-short message. show must run before
 * showTooShortHint, because the view fields are only assigned there. dismiss and showTooShortHint
 * act only while the dialog is showing, and RecordHandler changes voiceIcon between those calls.
 */
package app.recorder;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetro.truer.R;

public class RecordDialog {
    public Context context;
    public Dialog dialog;
    public ImageView voiceIcon;
    public ImageView speakerIcon;
    public TextView hintText;

    public RecordDialog(Context context) {
        this.context = context;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // With dialog null, the showing checks treat it as gone, and the next show builds a
            // new Dialog and inflates the layout again.
            dialog = null;
        }
    }

    public void show() {
        dialog = new Dialog(context, R.style.AudioDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_recorder, null);
        dialog.setContentView(view);
        speakerIcon = (ImageView) view.findViewById(R.id.iv_speaker);
        voiceIcon = (ImageView) view.findViewById(R.id.iv_voice);
        hintText = (TextView) view.findViewById(R.id.tv_hint);
        dialog.show();
    }

    public void showTooShortHint() {
        if (dialog != null && dialog.isShowing()) {
            // Hiding the level icon also stops RecordHandler's level updates, which only run while
            // this icon is visible.
            speakerIcon.setVisibility(View.VISIBLE);
            voiceIcon.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            speakerIcon.setImageResource(R.mipmap.widget_recdialog_tooshort);
            hintText.setText(R.string.widget_recdialog_tooshort);
        }
    }
}
