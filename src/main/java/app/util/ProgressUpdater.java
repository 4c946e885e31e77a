/*
 * Runnable that writes a progress fraction into the popup of every registered UpdateChecker,
 * showing each popup at the top-left of its activity's decor view and setting its text to a
 * percentage. It touches views, so it must run on the UI thread.
 */
package app.util;

import android.view.Gravity;

public final class ProgressUpdater implements Runnable {
    public final float progress;

    public ProgressUpdater(float progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        try {
            // The lock is the interned literal "SYN_UPDATE", shared with any other code
            // synchronizing on the same literal.
            synchronized ("SYN_UPDATE") {
                if (UpdateChecker.instances != null) {
                    for (int i = 0; i < UpdateChecker.instances.size(); i++) {
                        UpdateChecker uc = UpdateChecker.instances.get(i);
                        uc.createPopupView();
                        uc.popup.showAtLocation(uc.activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, 0);
                        // 0.456 gives Math.round(45.6) = 46, shown as "46%".
                        String text = Math.round(progress * 100.0F) + "%";
                        uc.createPopupView();
                        uc.messageView.setText(text);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
