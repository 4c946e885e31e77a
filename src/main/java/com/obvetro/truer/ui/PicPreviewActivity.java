/*
 * Shows one local image full screen with pinch zoom. onCreate reads the path extra and decodes the
 * file fitted to the screen size. If decoding fails it shows a toast and finishes; otherwise it
 * shows the bitmap in a screen-sized PhotoView and wires a close button that goes back.
 */
package com.obvetro.truer.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.AppUtils;
import app.util.UiHelper;
import app.core.view.image.ScaleTypes;

import com.obvetro.truer.R;
import com.obvetro.widget.zoom.PhotoView;

public class PicPreviewActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_preview);
        Intent intent = getIntent();
        //图片路径
        String path = intent.getStringExtra("path");
        int width = AppCompatDelegateImpl.Helpers.screenWidth();
        int height = AppCompatDelegateImpl.Helpers.screenHeight();
        // Any null result ends the activity before the views are set up, so the code below can
        // rely on having a bitmap.
        Bitmap bitmap = UiHelper.decodeFileFitted(path, width, height);
        if (bitmap == null) {
            AppUtils.showToast(getString(R.string.customtoast_pic_not_exist));
            this.finish();
            return;
        }

        PhotoView photoView = findViewById(R.id.photoView);
        ViewGroup.LayoutParams lpPhoto = photoView.getLayoutParams();
        // The params are changed in place before the first layout pass, so the screen size takes
        // effect without a setLayoutParams call.
        lpPhoto.width = width;
        lpPhoto.height = height;
        photoView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        photoView.setScaleType(ScaleTypes.ScaleType.CENTER_INSIDE);
        // Reset runs after the drawable and scale type are set, so zoom starts from the new image.
        photoView.reset();

        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        // The close icon gets a separate look for the pressed state.
        StateListDrawable selectorClose = UiHelper.createImageSelector(Color.WHITE, 0x88ffffff, R.mipmap.warning_close, R.mipmap.warning_close
                , android.R.attr.state_pressed, 0xff000000, 0.1f);
        ivClose.setImageDrawable(selectorClose);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            // Closing goes through onBackPressed, so it behaves like the system back key.
            onBackPressed();
        }
    }

}
