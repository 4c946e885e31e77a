package app.ui.callbacks;

import android.graphics.Bitmap;

import com.obvetro.truer.ui.PicsActivity;

import app.util.UiHelper;

/** Decodes a local picture off the UI thread and shows it if the holder is still bound to that position. */
public class PicLoadRunnable implements Runnable {
    public final PicsActivity.PicsAdapter adapter;
    public final int position;
    public final PicsActivity.PicsAdapter.PhotoHolder holder;

    public PicLoadRunnable(PicsActivity.PicsAdapter adapter, int position, PicsActivity.PicsAdapter.PhotoHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void run() {
        final Bitmap bitmap = UiHelper.decodeScaledFile(adapter.activity.items.get(position), 1.0f);
        adapter.activity.runOnUiThread(() -> {
            if (bitmap != null && Integer.valueOf(position).equals(holder.itemView.getTag())) {
                holder.photoView.setImageBitmap(bitmap);
            }
        });
    }
}
