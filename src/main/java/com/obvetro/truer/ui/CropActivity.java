/*
 * Shows a full-screen crop screen for the image whose path comes in the launching intent, and
 * closes at once when that path is empty or the image cannot be decoded. The decoded bitmap is
 * laid out at full screen width, and an optional fixed aspect ratio is applied. The save listener
 * receives the crop view, the source path and the bitmap. The target path from the intent is kept
 * in savePath, which getSavePath exposes.
 */
package com.obvetro.truer.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.ui.callbacks.CropCloseClickListener;
import app.ui.callbacks.CropSaveClickListener;
import app.util.UiHelper;

import com.obvetro.truer.R;
import com.obvetro.widget.cropper.CropImageView;

public class CropActivity extends Activity {
	
	public String savePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title feature has to be requested before setContentView, because the window rejects
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_crop);
		final CropImageView cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		Intent intent = getIntent();
		String imagePath = getIntent().getStringExtra("path");
		if(TextUtils.isEmpty(imagePath)){
			finish();
			return;
		}
		
		// The screen size is the decode limit, so a large image is not loaded at full resolution.
		int maxWidth = AppCompatDelegateImpl.Helpers.screenWidth();
		int maxHeight = AppCompatDelegateImpl.Helpers.screenHeight();
		Bitmap bitmap = UiHelper.decodeFileFitted(imagePath, maxWidth, maxHeight);
		// When decoding returns null, there is nothing to crop, so the screen closes.
		if(bitmap == null){
			finish();
			return ;
		}
		cropImageView.setImageBitmap(bitmap);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropImageView.getLayoutParams();
		params.width = maxWidth;
		// The height keeps the bitmap's proportions at full screen width; for example, width 1080
		// and a 540x960 bitmap give 1080 / 540 * 960 = 1920.
		params.height = (int)((float)maxWidth / (float)bitmap.getWidth() * (float)bitmap.getHeight());
		float aspectRatioX = intent.getFloatExtra("aspectRatioX", -1f);
		float aspectRatioY = intent.getFloatExtra("aspectRatioY", -1f);
		// The -1 defaults mean no ratio was passed, so the crop stays free unless both extras are
		// positive.
		if(aspectRatioX > 0 && aspectRatioY > 0){
			cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);
			cropImageView.setFixedAspectRatio(true);
		}
		intent.getIntExtra("width", 300);
		intent.getIntExtra("height", 300);
		savePath = intent.getStringExtra("savePath");
		Button saveBtn = (Button) findViewById(R.id.btn_ok);
		Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
		saveBtn.setOnClickListener(new CropSaveClickListener(this, cropImageView, imagePath, bitmap));
		cancelBtn.setOnClickListener(new CropCloseClickListener(this));
	}
	
	/**
	 * Static accessor that lets helper classes such as the save listener read the stored target
	 * path.
	 */
	public static String getSavePath(CropActivity activity) {
		return activity.savePath;
	}



}
