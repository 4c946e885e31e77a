/*
 * Sizes a chat image view from the width and height in the message body at the given position,
 * fitting it inside a box a quarter of the screen. It then fills the view with a grey rounded
 * placeholder drawable. It replaces the view's layout params directly.
 */
package app.ui.callbacks;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.UiHelper;
import com.obvetro.truer.ui.ChatDetailActivity;

public class ImageSizeTask implements Runnable {
    final ChatDetailActivity.MessageAdapter owner;
    final int position;
    final ImageView imageView;

    public ImageSizeTask(ChatDetailActivity.MessageAdapter owner, int position, ImageView imageView) {
        this.owner = owner;
        this.position = position;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // position must index the activity's message list; an out-of-range index throws.
        int bmpWidth = ChatDetailActivity.getMessages(owner.activity).get(position).body.width;
        int bmpHeight = ChatDetailActivity.getMessages(owner.activity).get(position).body.height;
        int maxWidth = AppCompatDelegateImpl.Helpers.screenWidth();
        int maxHeight = AppCompatDelegateImpl.Helpers.screenHeight();
        // The box is a quarter of the values from screenWidth() and screenHeight(). Dividing both
        // sides by one scale keeps the aspect ratio.
        float scale = owner.calculateInSampleSize(bmpWidth, bmpHeight,
                (int) (maxWidth / 4.0f), (int) (maxHeight / 4.f));
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Example: a 1200x900 image with a scale of 3 gets a 400x300 view; the int cast truncates
        // fractions.
        params.width = (int) (bmpWidth / scale);
        params.height = (int) (bmpHeight / scale);
        imageView.setLayoutParams(params);

        // Replaces any image in the view with a grey 0xFFD9D9D9 drawable given eight radius values
        // of 5.
        GradientDrawable backOval = UiHelper.createCornerRadiiDrawable(0xFFD9D9D9, new float[]{5, 5, 5, 5, 5, 5, 5, 5});
        imageView.setImageDrawable(backOval);
    }
}
