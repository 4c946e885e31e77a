/*
 * Collects the first registration step (avatar, nickname, birthday, height and dating expectation)
 * and passes a partly filled UserProfile to TwoRegisActivity. Each field is edited in a dialog
 * whose confirm listener is a callback class holding this activity; the static accessors at the
 * end expose the views those callbacks update. A camera result (request code 3) or album result
 * (code 1) is sent to CropActivity (code 2), whose saved path becomes avatarPath. When the next
 * step returns RESULT_OK (code 0), this screen also finishes with RESULT_OK. The stored sex
 * preference sets the default height and is copied into the profile.
 */
package com.obvetro.truer.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.MediaInfo;
import app.model.UserProfile;
import app.ui.callbacks.OneRegisFirstFillListener;
import app.ui.callbacks.OneRegisFourthFillListener;
import app.ui.callbacks.OneRegisMenuListener;
import app.ui.callbacks.OneRegisSecondFillListener;
import app.ui.callbacks.OneRegisThirdFillListener;
import app.util.UiHelper;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.FileUtils;
import app.dialog.RadioDialog;
import app.dialog.WheelPickerDialog;
import app.dialog.BottomMenuDialog;
import app.dialog.ConfirmDialog;
import app.dialog.DatePickerDialog;
import app.dialog.ContactItem;

import com.obvetro.truer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OneRegisActivity extends BaseFragmentActivity implements View.OnClickListener {

   public ImageView agreeCheckView;
   public TextView agreeTextView;
   public TextView nextView;
   public TextView titleView;
   public ImageView avatarView;
   public TextView nameView;
   public TextView birthView;
   public TextView tallView;
   public TextView expectationView;
   /**
    * Empty until a crop returns a path. The next button requires it to be non-empty, and the
    * avatar menu offers a view item only when it is set.
    */
   public String avatarPath;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      setContentView(R.layout.activity_oneregis);
      super.onCreate(savedInstanceState);

      avatarPath = new String();
      titleView = (TextView) findViewById(R.id.tv_title);
      nextView = (TextView) findViewById(R.id.next_include);
      nameView = (TextView) findViewById(R.id.regis_name);
      birthView = (TextView) findViewById(R.id.regis_birth);
      tallView = (TextView) findViewById(R.id.regis_tall);
      // The default height depends on the stored sex: 175 for MALE, 165 for any other value.
      final UserProfile.Gender sex = UserProfile.Gender.valueOf(AppPreferences.getInstance().getString("KEY_UINFO_STR_SEX"));
      if (sex == UserProfile.Gender.MALE) {
         tallView.setText("175");
      } else {
         tallView.setText("165");
      }

      avatarView = (ImageView) findViewById(R.id.iv_head);
      expectationView = (TextView) findViewById(R.id.regis_expectation);

      titleView.setText(R.string.oneregis_title);
      nextView.setText(R.string.next);

      nextView.setOnClickListener(this);
      nameView.setOnClickListener(this);
      birthView.setOnClickListener(this);
      tallView.setOnClickListener(this);
      avatarView.setOnClickListener(this);
      expectationView.setOnClickListener(this);

      agreeCheckView = (ImageView) findViewById(R.id.iv_agree);
      agreeTextView = (TextView) findViewById(R.id.tv_readAndAgree);
      UiHelper.setupAgreement(agreeCheckView, agreeTextView, this);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch (requestCode) {
         // Code 0: the next registration step finished with RESULT_OK, so this step closes and
         // reports RESULT_OK to its own caller.
         case 0:
            if (resultCode == RESULT_OK) {
               setResult(RESULT_OK);
               finish();
            }
            break;
         case 1:
            // Album result: only the first selection is used. It is sent for a 1:1 square crop,
            // saved in the potrait directory under a current-milliseconds .png name.
            if (resultCode == RESULT_OK && data != null) {
               @SuppressWarnings("unchecked")
               final List<MediaInfo> selections = (List<MediaInfo>) data.getSerializableExtra("selections");
               if (selections == null || selections.size() <= 0) {
                  return;
               }

               final String picturePath = selections.get(0).path;
               final String savePath = new File(FileUtils.getExternalFilesDir("potrait"), System.currentTimeMillis() + ".png").getAbsolutePath();

               final Intent photoIntent = new Intent(this, CropActivity.class);
               photoIntent.putExtra("path", picturePath);
               photoIntent.putExtra("savePath", savePath);
               photoIntent.putExtra("aspectRatioX", (float) 1.0);
               photoIntent.putExtra("aspectRatioY", (float) 1.0);
               startActivityForResult(photoIntent, 2);
            }
            break;
         case 2:
            // Crop result: accepted whenever the returned savePath is non-empty. It replaces
            // avatarPath and is shown as a circular bitmap.
            if (data != null) {
               String savePath = data.getStringExtra("savePath");
               if (!TextUtils.isEmpty(savePath)) {
                  avatarPath = savePath;

                  Bitmap bitmap = UiHelper.decodeScaledFile(avatarPath, 1.0f);
                  bitmap = UiHelper.toCircleBitmap(bitmap, true);
                  avatarView.setImageBitmap(bitmap);
               }
            }
            break;
         case 3:
            // The camera result arrives as picpath and is cropped the same way as an album pick.
            if (resultCode == RESULT_OK && data != null) {
               String path = data.getStringExtra("picpath");
               if (!TextUtils.isEmpty(path)) {
                  final String savePath = new File(FileUtils.getExternalFilesDir("potrait"), System.currentTimeMillis() + ".png").getAbsolutePath();

                  final Intent photoIntent = new Intent(this, CropActivity.class);
                  photoIntent.putExtra("path", path);
                  photoIntent.putExtra("savePath", savePath);
                  photoIntent.putExtra("aspectRatioX", (float) 1.0);
                  photoIntent.putExtra("aspectRatioY", (float) 1.0);
                  startActivityForResult(photoIntent, 2);
               }
            }
            break;

      }
   }

   @Override
   public void onClick(View view) {
      final Resources resources = getResources();
      switch (view.getId()) {
         case R.id.iv_head:
            // Menu order is camera, album, view (added only once an avatar exists), then cancel.
            // Without an avatar, cancel is the third item rather than the fourth;
            // OneRegisMenuListener receives the choice.
            final List<Integer> listText = new ArrayList<Integer>();
            listText.add(R.string.bot_menu_camera);
            listText.add(R.string.bot_menu_album);
            if (!TextUtils.isEmpty(avatarPath)) {
               listText.add(R.string.bot_menu_see);
            }
            listText.add(R.string.bot_menu_cancel);

            final BottomMenuDialog dialog = new BottomMenuDialog(this, listText);
            dialog.show();
            dialog.listener = new OneRegisMenuListener(this);
            break;
         case R.id.regis_name:
            // The dialog opens with the current nickname text; OneRegisFirstFillListener handles
            // the confirmed value.
            ContactItem nameDialog = new ContactItem(this, "昵称", "确定", "取消", nameView.getText().toString());
            nameDialog.show();
            nameDialog.confirmListener = new OneRegisFirstFillListener(this, nameDialog);
            break;
         case R.id.regis_birth:
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, "生日", "确定", "取消", birthView.getText().toString());
            // Shown only if its dialog isn't already visible. OneRegisSecondFillListener receives
            // the picked date.
            if (!datePickerDialog.dialog.isShowing()) {
               datePickerDialog.dialog.show();
            }
            datePickerDialog.okListener = new OneRegisSecondFillListener(this, datePickerDialog);
            break;
         case R.id.regis_tall:

            WheelPickerDialog wheelPickerDialog;
            // The current height label is passed through AppUtils.extractDigits as the wheel's
            // starting value.
            wheelPickerDialog = new WheelPickerDialog(OneRegisActivity.this, "身高", "确定", "取消", AppUtils.extractDigits(tallView.getText().toString()));
            if (!wheelPickerDialog.dialog.isShowing()) {
               wheelPickerDialog.dialog.show();
            }

            wheelPickerDialog.confirmListener = new OneRegisThirdFillListener(this, wheelPickerDialog);

            break;
         case R.id.regis_expectation:
            // Choices come from R.array.expectation. The confirmed text is later matched against
            // this same array.
            RadioDialog optionDialog = new RadioDialog(this, "期望", "确定", "取消", resources.getStringArray(R.array.expectation), 1);
            optionDialog.show();
            optionDialog.confirmListener = new OneRegisFourthFillListener(this, optionDialog);
            break;
         case R.id.next_include:
            // Checks run in order and stop at the first failure: agreement, avatar, nickname,
            // expectation. Birthday and height are not checked here.
            final boolean isSelected = agreeCheckView.isSelected();
            if (!isSelected) {
               ConfirmDialog warningDialog = new ConfirmDialog(this, "", "", getString(R.string.warning_agree), getString(R.string.warning_cancel));
               warningDialog.setPrivacyText(this, agreeCheckView, view);
               warningDialog.show();
               return;
            }

            if (avatarPath.isEmpty()) {
               AppUtils.showToast("请选择头像图片");
               return;
            }

            if (nameView.getText().toString().isEmpty()) {
               AppUtils.showToast("请输入昵称");
               return;
            }

            if (expectationView.getText().toString().isEmpty()) {
               AppUtils.showToast("请选择交友期望");
               return;
            }

            final UserProfile user = new UserProfile();
            user.headImgPath = avatarPath;
            user.name = nameView.getText().toString();
            user.birthday = birthView.getText().toString();
            final String tallStr = AppUtils.extractDigits(tallView.getText().toString());
            // Height is stored as an int parsed from the digits of the label; for example, a label
            // of 175 gives 175.
            user.tall = Integer.parseInt(tallStr);
            final UserProfile.Gender sex = UserProfile.Gender.valueOf(AppPreferences.getInstance().getString("KEY_UINFO_STR_SEX"));
            user.sex = sex;
            final List<String> list = Arrays.asList(resources.getStringArray(R.array.expectation));
            // The expectation code is the 1-based position of the chosen text in
            // R.array.expectation. The second entry gives fromCode(2), while text not in the array
            // gives indexOf -1 and so fromCode(0).
            final int index = list.indexOf(expectationView.getText().toString().trim());
            final UserProfile.ExpectationType expectationType = UserProfile.ExpectationType.fromCode(index + 1);
            user.expectation = expectationType;

            final Intent intent = new Intent(this, TwoRegisActivity.class);
            intent.putExtra("EXTRA_CREAT_USER", user);

            // Request code 0, so this screen finishes once the next step succeeds.
            startActivityForResult(intent, 0);
            overridePendingTransition(0, 0);
            break;
      }
   }

    /**
     * Static accessors that let the dialog callbacks read and update this screen's fields.
     */
    public static String getAvatarPath(OneRegisActivity o) { return o.avatarPath; }
    public static TextView getBirthView(OneRegisActivity o) { return o.birthView; }
    public static TextView getExpectationView(OneRegisActivity o) { return o.expectationView; }
    public static TextView getNameView(OneRegisActivity o) { return o.nameView; }
    public static TextView getTallView(OneRegisActivity o) { return o.tallView; }
}
