/*
 * Shows the logged-in user's profile as a column of tappable rows plus a horizontal strip of
 * photos, and lets each field and photo be edited. onCreate reads the login user, queues a profile
 * fetch on a single-thread executor, fills the rows with bindProfileToViews and routes each row
 * tap through onClick, which opens a text, date, wheel or radio dialog and hands it a listener
 * object built with this activity. Network work runs as Thread subclasses executed by the executor
 * in submission order, and each reports back by posting to ActivityHandler on the main thread,
 * where msg.what selects the reaction. The photos list, loadState, selectedIndex, photoPath and
 * profileId are shared between the handler, the worker tasks and the adapter, and loadState
 * decides how the next profile result is applied. An image returned under request 1 or 3 is
 * cropped square by CropActivity and then uploaded.
 */
package com.obvetro.truer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ConfirmDialog;
import app.dialog.ContactItem;
import app.dialog.DatePickerDialog;
import app.dialog.LoadingDialog;
import app.dialog.RadioDialog;
import app.dialog.WheelPickerDialog;
import app.model.ErrorInfo;
import app.model.IdLabel;
import app.model.MediaInfo;
import app.model.UserProfile;
import app.ui.callbacks.CarStatusClickListener;
import app.ui.callbacks.ChildrenStatusOptionClick;
import app.ui.callbacks.DatingMethodClickListener;
import app.ui.callbacks.DyClickListener;
import app.ui.callbacks.EducationClickListener;
import app.ui.callbacks.ExpectationOptionClick;
import app.ui.callbacks.FigureStatusOptionClick;
import app.ui.callbacks.HouseStatusClickListener;
import app.ui.callbacks.IncomeStatusClickListener;
import app.ui.callbacks.IndustryOptionClick;
import app.ui.callbacks.InfoBirthdayClickListener;
import app.ui.callbacks.InfoItemClickListener;
import app.ui.callbacks.InfoMenuClickListener;
import app.ui.callbacks.InfoNameClickListener;
import app.ui.callbacks.InfoRequireClickListener;
import app.ui.callbacks.InfoTallClickListener;
import app.ui.callbacks.InformationMenuClickListener;
import app.ui.callbacks.IntroductionClickListener;
import app.ui.callbacks.LiveStatusClickListener;
import app.ui.callbacks.MessageProgressListener;
import app.ui.callbacks.QqClickListener;
import app.ui.callbacks.SignatureClickListener;
import app.ui.callbacks.StateOptionClick;
import app.ui.callbacks.WxClickListener;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.UiHelper;

import com.bumptech.glide.Glide;
import com.obvetro.truer.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements View.OnClickListener itself, so one onClick that switches on the clicked view's id
 * serves all twenty rows registered in onCreate.
 */
public class InformationActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Title bar text, set to a fixed string resource in bindProfileToViews.
     */
    public TextView titleText;
    /**
     * Each editable field has a TextView holding its displayed value; bindProfileToViews fills it
     * and onClick reads it back to prefill the editor dialog.
     */
    public TextView nameText;
    public TextView birthdayText;
    public TextView tallText;
    public TextView signatureText;
    public TextView qqText;
    public TextView wxText;
    public TextView dyText;
    public TextView datingText;
    public TextView educationText;
    public TextView industryText;
    public TextView expectationText;
    public TextView stateText;
    public TextView figureText;
    public TextView childrenText;
    public TextView liveText;
    public TextView carText;
    public TextView houseText;
    public TextView incomeText;
    public TextView selfIntroText;
    public TextView requireText;
    /**
     * Each row LinearLayout is both the click target handled by onClick and the view whose
     * background and attention animation bindProfileToViews picks by whether the field is filled.
     */
    public LinearLayout nameLayout;
    public LinearLayout birthLayout;
    public LinearLayout tallLayout;
    public LinearLayout signatureLayout;
    public LinearLayout qqLayout;
    public LinearLayout wxLayout;
    public LinearLayout dyLayout;
    public LinearLayout datingLayout;
    public LinearLayout educationLayout;
    public LinearLayout industryLayout;
    public LinearLayout expectationLayout;
    public LinearLayout stateLayout;
    public LinearLayout figureLayout;
    public LinearLayout childrenLayout;
    public LinearLayout liveLayout;
    public LinearLayout carLayout;
    public LinearLayout houseLayout;
    public LinearLayout incomeLayout;
    public LinearLayout selfIntroLayout;
    public LinearLayout requireLayout;
    /**
     * Loading dialog shown when an UpdateFieldThread is constructed and dismissed by handler
     * messages 3 and 4, which that task sends on success and failure.
     */
    public LoadingDialog dialogHelper;
    /**
     * Main-thread handler that every worker task posts its result to; it holds this activity only
     * through a weak reference.
     */
    public ActivityHandler handler;
    /**
     * One Animation instance, loaded in onCreate and shared by every row that bindProfileToViews
     * finds empty.
     */
    public Animation loadAnimation;
    /**
     * Horizontal strip backed by PhotoAdapter: position 0 is the head image, then the gallery
     * photos, then an add button.
     */
    public RecyclerView recycler;
    /**
     * Backing list for the adapter: index 0 is the head entry built from profile.headImgUrl, later
     * indexes are gallery photos from the server or newly uploaded local paths. Adapter position
     * equals list index, and the add button sits one past the end.
     */
    public List<IdLabel> photos = new ArrayList<>();
    /**
     * Created on the first what-0 message; later messages only notify it. Message 1 dereferences
     * it, so it must exist before that message arrives.
     */
    public PhotoAdapter adapter;
    /**
     * Holds a different path depending on the step: the cropped file to upload (set in
     * onActivityResult, read by UploadPhotoThread and appended by message 1), the previous head
     * URL in the loadState 1 branch, or the label of the photo chosen for deletion in the other
     * branch.
     */
    public String photoPath;
    /**
     * Server id of the photo DeleteProfileThread removes; both places that queue that task assign
     * it first.
     */
    public Long profileId;
    /**
     * Static, so it outlives a single activity instance; onCreate shuts down any previous executor
     * and replaces it, and handleMessage queues follow-up tasks on it through this static
     * reference.
     */
    public static ExecutorService executor;
    /**
     * Chooses how handleMessage applies a profile result: 0 for the first load (fill the list), 1
     * to promote the first gallery photo to head and delete it, any other value to delete the
     * photo at selectedIndex. The first two branches leave it at 2.
     */
    public int loadState = 0;
    /**
     * Number of server photos in the first profile result; set only in the loadState 0 branch, so
     * later uploads and deletions do not change it.
     */
    public int photoCount = 0;

    /**
     * Static accessor returning photoCount for the given activity.
     */
    public static int getUploadedCount(InformationActivity activity) { return activity.photoCount; }
    /**
     * Adapter position of the photo picked for deletion; handleMessage subtracts one to index the
     * server list, because position 0 is the head entry.
     */
    public int selectedIndex = 0;
    /**
     * Logged-in user's profile, fetched synchronously in onCreate and then read by
     * bindProfileToViews, onClick and the worker tasks; UpdateFieldThread sends this object as a
     * whole to modifyUser. onClick and bindProfileToViews dereference it without a null check, so
     * it must be non-null.
     */
    public UserProfile profile;

    /**
     * Becomes true once any UpdateFieldThread succeeds; onBackPressed then sets RESULT_OK, so the
     * caller receives that instead of the default RESULT_CANCELED.
     */
    public boolean resultChanged = false;

    /**
     * Three request codes form one pipeline: 1 and 3 deliver a source image, each launches
     * CropActivity under request 2 with a new output path, and request 2 starts the upload of the
     * cropped file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // Request 1 needs RESULT_OK and a non-empty serializable "selections" list of
                // MediaInfo; only the first entry's path is cropped, and an empty or missing list
                // ends the flow here.
                if (resultCode == RESULT_OK && data != null) {

                    List<MediaInfo> selections = (List<MediaInfo>) data.getSerializableExtra("selections");
                    if (selections != null && selections.size() > 0)
                    {
                        String originalPath = selections.get(0).path;
                        // The crop output is a new file named by the current time in milliseconds
                        // under the external files folder "potrait", so crops made at different
                        // milliseconds get distinct files.
                        File saveFile = new File(FileUtils.getExternalFilesDir("potrait"), System.currentTimeMillis() + ".png");
                        String savePath = saveFile.getAbsolutePath();
                        Intent intent = new Intent(InformationActivity.this, CropActivity.class);
                        intent.putExtra("path", originalPath);
                        intent.putExtra("savePath", savePath);
                        // Equal X and Y ratios of 1 ask CropActivity for a square crop, matching
                        // the square thumbnails PhotoAdapter lays out.
                        intent.putExtra("aspectRatioX", 1f);
                        intent.putExtra("aspectRatioY", 1f);
                        // Both source branches end here with request code 2, so the crop result
                        // comes back through case 2 below.
                        startActivityForResult(intent, 2);

                    }
                }
                break;
            case 2:
                // Unlike cases 1 and 3, resultCode is not checked: any result carrying a non-empty
                // "savePath" extra starts an upload.
                if (data != null) {
                    String savePath = data.getStringExtra("savePath");
                    if (!TextUtils.isEmpty(savePath)) {
                        photoPath = savePath;
                        // photoPath is stored before queuing because UploadPhotoThread reads it
                        // when it runs and message 1 later appends it to the strip; a later crop
                        // result replaces it.
                        executor.execute(new UploadPhotoThread());

                    }
                }
                break;
            case 3:
                // Request 3 takes a single "picpath" string instead of a list, then builds the
                // same square crop request as case 1.
                if (resultCode == RESULT_OK && data != null) {
                    String picpath = data.getStringExtra("picpath");
                    if (!TextUtils.isEmpty(picpath)) {
                        File saveFile = new File(FileUtils.getExternalFilesDir("potrait"), System.currentTimeMillis() + ".png");
                        String savePath = saveFile.getAbsolutePath();
                        Intent intent = new Intent(InformationActivity.this, CropActivity.class);
                        intent.putExtra("path", picpath);
                        intent.putExtra("savePath", savePath);
                        intent.putExtra("aspectRatioX", 1f);
                        intent.putExtra("aspectRatioY", 1f);
                        startActivityForResult(intent, 2);
                    }
                }
                break;
        }

    }

    /**
     * Does not call super.onBackPressed; it sets RESULT_OK only when resultChanged is true and
     * then finishes directly, so without a successful update the result stays at the activity
     * default.
     */
    @Override
    public void onBackPressed() {
        if (resultChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Each branch builds a fresh dialog for the tapped row, prefilled from the row's current text
     * or from the profile's stored value, and attaches a listener object that receives this
     * activity and the dialog. Nothing is kept between taps, since a new dialog is created every
     * time.
     */
    @Override
    public void onClick(View it) {
        Resources res = getResources();
        int id = it.getId();
        switch (id) {
            case R.id.layout_name://修改名字
                // Free-text rows (name, signature, qq, wx, dy, self-introduction, requirement) all
                // use ContactItem with the row's displayed text as the initial value, so an empty
                // row opens an empty editor.
                String name = nameText.getText().toString();
                ContactItem nickName = new ContactItem(this,
                        getResources().getString(R.string.nick_name_title),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        name);
                nickName.show();
                // confirmListener is a plain field set after show(); the listener is given both
                // this activity and the dialog it belongs to.
                nickName.confirmListener = new InfoNameClickListener(this, nickName);
                break;
            case R.id.layout_birth://修改出生年月日
                String birthday = birthdayText.getText().toString();
                DatePickerDialog datePicker = new DatePickerDialog(this,
                        getResources().getString(R.string.birthday_title),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        birthday);
                // The date dialog is shown only when it is not already showing, and is prefilled
                // with the birthday text exactly as displayed.
                if (!datePicker.dialog.isShowing()) {
                    datePicker.dialog.show();
                }
                datePicker.okListener = new InfoBirthdayClickListener(this, datePicker);
                break;
            case R.id.layout_tall://修改个人身高
                // Height uses a wheel picker whose initial value is AppUtils.extractDigits applied
                // to the displayed height text, so only the digits of the row's text are passed
                // in.
                WheelPickerDialog bottomSheetPickerView = new WheelPickerDialog(this,
                        getResources().getString(R.string.height_title),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        AppUtils.extractDigits(tallText.getText().toString()));
                if (!bottomSheetPickerView.dialog.isShowing()) {
                    bottomSheetPickerView.dialog.show();
                }
                bottomSheetPickerView.confirmListener = new InfoTallClickListener(this, bottomSheetPickerView);
                break;
            case R.id.layout_signature://更新个人签名信息
                String text = signatureText.getText().toString();
                ContactItem signature = new ContactItem(this,
                        getResources().getString(R.string.signature),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        text);
                signature.show();
                signature.confirmListener = new SignatureClickListener(this,signature);
                break;
            case R.id.layout_qq://添加Qq联系方式
                String qq = qqText.getText().toString();
                ContactItem qqNumber = new ContactItem(this,
                        getResources().getString(R.string.qq),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        qq);
                qqNumber.show();
                qqNumber.confirmListener = new QqClickListener(this,qqNumber);
                break;
            case R.id.layout_wx://添加微信联系方式
                String wx = wxText.getText().toString();
                ContactItem wxNumber = new ContactItem(this,
                        getResources().getString(R.string.member_weixin),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        wx);
                wxNumber.show();
                wxNumber.confirmListener = new WxClickListener(this, wxNumber);
                break;
            case R.id.layout_dy://更新抖音联系方式
                String dy = dyText.getText().toString();
                ContactItem dyNumber = new ContactItem(this,
                        getResources().getString(R.string.dy),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        dy);
                dyNumber.show();
                dyNumber.confirmListener = new DyClickListener(this, dyNumber);
                break;
            case R.id.layout_DatingMethod://约会方式page
                // Radio rows share one pattern: option labels come from a string array resource,
                // the preselected index comes from the profile enum's code, and index 0 is used
                // when that field is null.
                String[] methods = res.getStringArray(R.array.DatingMethods);
                int selMthd = 0;
                if(profile.datingMethod!=null){
                    // Dating method alone adds one to its code, so code 0 preselects the second
                    // label of DatingMethods; the other radio rows pass the code unchanged.
                    selMthd = profile.datingMethod.code.intValue() + 1;
                }
                RadioDialog dating = new RadioDialog(this,
                        getResources().getString(R.string.DatingMethod),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        methods,
                        selMthd);
                dating.show();
                // The listener is given the same methods array the dialog displays.
                dating.confirmListener = new DatingMethodClickListener(this, dating, methods);
                break;
            case R.id.layout_education://修改教育程度
                String[] mEducations = res.getStringArray(R.array.education);
                int selEducationLevel = 0;
                if(profile.education!=null){
                    // Education passes code directly as the index; for example code 2 preselects
                    // the third entry of the education array.
                    selEducationLevel = profile.education.code.intValue();
                }
                RadioDialog education = new RadioDialog(this,
                        getResources().getString(R.string.teach_title),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        mEducations,
                        selEducationLevel);
                education.show();
                education.confirmListener = new EducationClickListener(this, education,mEducations);
                break;
            case R.id.layout_industry://行业设置
                String[] industries = res.getStringArray(R.array.industry);
                int selIndustry = 0;
                if(profile.industry!=null){
                    selIndustry = profile.industry.code.intValue();
                }
                RadioDialog industry = new RadioDialog(this,
                        getResources().getString(R.string.industry),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        industries,
                        selIndustry);
                industry.show();
                industry.confirmListener = new IndustryOptionClick(this, industry, industries);
                break;
            case R.id.layout_expectation://期望类型设置
                String[] expectations = res.getStringArray(R.array.expectation);
                int selExpectation = 0;
                if(profile.expectation !=null){
                    selExpectation = profile.expectation.code.intValue();
                }
                RadioDialog expectation = new RadioDialog(this,
                        getResources().getString(R.string.expect_title),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        expectations,
                        selExpectation);
                expectation.show();
                expectation.confirmListener = new ExpectationOptionClick(this, expectation, expectations);
                break;
            case R.id.layout_state://当前情感状态设置
                String[] state = res.getStringArray(R.array.state);
                int selState = 0;
                if(profile.state !=null){
                    selState = profile.state.code.intValue();
                }
                RadioDialog stateStatus = new RadioDialog(this,
                        getResources().getString(R.string.emotion_title),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        state,
                        selState);
                stateStatus.show();
                stateStatus.confirmListener = new StateOptionClick(this, stateStatus, state);
                break;
            case R.id.layout_figureStatus://体型设置
                String[] mFigures = res.getStringArray(R.array.figureStatus);
                int selFigure = 0;
                if(profile.figureStatus!=null){
                    selFigure = profile.figureStatus.code.intValue();
                }
                RadioDialog figure = new RadioDialog(this,
                        getResources().getString(R.string.figure_title),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        mFigures,
                        selFigure);
                figure.show();
                figure.confirmListener = new FigureStatusOptionClick(this, figure, mFigures);
                break;
            case R.id.layout_childrenStatus://修改设置有无孩子的状况
                String[] children = res.getStringArray(R.array.childrenStatus);
                int selChildren = 0;
                if(profile.childrenStatus!=null){
                    selChildren = profile.childrenStatus.code.intValue();
                }
                RadioDialog hasChildren = new RadioDialog(this,
                        getResources().getString(R.string.child_title),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        children,
                        selChildren);
                hasChildren.show();
                hasChildren.confirmListener = new ChildrenStatusOptionClick(this, hasChildren, children);
                break;
            // Residence follows the same rule as education, using liveStatus.code as the index and
            // 0 when liveStatus is null; car, house and income below do the same with their own
            // arrays.
            case R.id.layout_liveStatus://这里来对常住地设置

                String[] livePlace = res.getStringArray(R.array.liveStatus);
                int selLivePlace = 0;
                if(profile.liveStatus!=null){
                    selLivePlace = profile.liveStatus.code.intValue();
                }
                RadioDialog residential = new RadioDialog(this,
                        getResources().getString(R.string.dwell_title),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        livePlace,
                        selLivePlace);
                residential.show();
                residential.confirmListener = new LiveStatusClickListener(this, residential, livePlace);
                break;
            case R.id.layout_carStatus:
                String[] carOptions = res.getStringArray(R.array.carStatus);
                int selCarStatus = 0;
                if(profile.carStatus!=null){
                    selCarStatus = profile.carStatus.code.intValue();
                }
                RadioDialog carDialog = new RadioDialog(this,
                        getResources().getString(R.string.car_title),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        carOptions,
                        selCarStatus);
                carDialog.show();
                carDialog.confirmListener =new CarStatusClickListener(this, carDialog, carOptions);
                break;
            case R.id.layout_houseStatus:
                String[] houseOptions = res.getStringArray(R.array.houseStatus);
                int selHouseStatus = 0;
                if(profile.houseStatus!=null){
                    selHouseStatus = profile.houseStatus.code.intValue();
                }
                RadioDialog houseDialog = new RadioDialog(this,
                        getResources().getString(R.string.house_title),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        houseOptions,
                        selHouseStatus);
                houseDialog.show();
                houseDialog.confirmListener =new HouseStatusClickListener(this, houseDialog, houseOptions);
                break;
            case R.id.layout_incomeStatus://收入设置
                String[] incomeMoney = res.getStringArray(R.array.incomeStatus);
                int selIncomeStatus = 0;
                if(profile.incomeStatus!=null){
                    selIncomeStatus = profile.incomeStatus.code.intValue();
                }
                RadioDialog incomeDialog = new RadioDialog(this,
                        getResources().getString(R.string.incomeStatus),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        incomeMoney,
                        selIncomeStatus);
                incomeDialog.show();
                incomeDialog.confirmListener =new IncomeStatusClickListener(this, incomeDialog, incomeMoney);
                break;
            // Self-introduction and requirement rows use the same ContactItem editor as the
            // contact fields, prefilled with the displayed text.
            case R.id.layout_selfIntroduction:
                String introductionRequire = selfIntroText.getText().toString();
                ContactItem selfIntroduction = new ContactItem(this,
                        getResources().getString(R.string.selfIntroduction),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        introductionRequire);
                selfIntroduction.show();
                selfIntroduction.confirmListener = new IntroductionClickListener(this, selfIntroduction);
                break;
            case R.id.layout_requireCondition:
                String employRequire = requireText.getText().toString();
                ContactItem requireCondition = new ContactItem(this,
                        getResources().getString(R.string.requireCondition),
                        getResources().getString(R.string.warning_ok),
                        getResources().getString(R.string.warning_cancel),
                        employRequire);
                requireCondition.show();
                requireCondition.confirmListener = new InfoRequireClickListener(this, requireCondition);
                break;

        }
    }


    /**
     * Order matters here: the executor must exist before the first task is queued, profile must be
     * loaded before bindProfileToViews and before ProfileLoadThread reads profile.userId, and
     * views are looked up before they are bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it already exists when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_information);
        super.onCreate(savedInstanceState);
        dialogHelper = new LoadingDialog(this, true,true);
        handler = new ActivityHandler(this);
        // Shutting down a leftover executor stops it accepting new tasks but lets tasks already
        // queued finish; a fresh single-thread executor then runs this instance's tasks one at a
        // time in submission order.
        if (executor != null) {
            executor.shutdown();
        }
        executor = Executors.newSingleThreadExecutor();
        ErrorInfo error = new ErrorInfo();
        // The login user is obtained synchronously on the main thread and becomes profile before
        // anything else reads it.
        profile = ApiClient.getInstance().getLoginUser(error);
        // The profile fetch is queued before the view lookups below. Its result arrives as a
        // message to handler, which runs on the main thread and so cannot be handled until
        // onCreate returns; recycler is therefore assigned before the first message sets its
        // adapter.
        executor.execute(new ProfileLoadThread());
        loadAnimation = AnimationUtils.loadAnimation(this, R.anim.information_anim);
        titleText = findViewById(R.id.tv_title);
        nameText = findViewById(R.id.tv_name);
        birthdayText = findViewById(R.id.tv_brithday);
        tallText = findViewById(R.id.tv_tall);
        signatureText = findViewById(R.id.tv_signature);
        qqText = findViewById(R.id.tv_qq);
        wxText = findViewById(R.id.tv_wx);
        dyText = findViewById(R.id.tv_dy);
        datingText = findViewById(R.id.tv_DatingMethod);//约会方式
        educationText = findViewById(R.id.tv_education);
        industryText = findViewById(R.id.tv_industry);
        expectationText = findViewById(R.id.tv_expectation);
        stateText = findViewById(R.id.tv_state);
        figureText = findViewById(R.id.tv_figureStatus);
        childrenText = findViewById(R.id.tv_childrenStatus);
        liveText = findViewById(R.id.tv_liveStatus);
        carText = findViewById(R.id.tv_carStatus);
        houseText = findViewById(R.id.tv_houseStatus);
        incomeText = findViewById(R.id.tv_incomeStatus);
        selfIntroText = findViewById(R.id.tv_selfIntroduction);
        requireText = findViewById(R.id.tv_requireCondition);
        nameLayout = findViewById(R.id.layout_name);
        birthLayout = findViewById(R.id.layout_birth);
        tallLayout = findViewById(R.id.layout_tall);
        signatureLayout = findViewById(R.id.layout_signature);
        qqLayout = findViewById(R.id.layout_qq);
        wxLayout = findViewById(R.id.layout_wx);
        dyLayout = findViewById(R.id.layout_dy);
        datingLayout = findViewById(R.id.layout_DatingMethod);
        educationLayout = findViewById(R.id.layout_education);
        industryLayout = findViewById(R.id.layout_industry);
        expectationLayout = findViewById(R.id.layout_expectation);
        stateLayout = findViewById(R.id.layout_state);
        figureLayout = findViewById(R.id.layout_figureStatus);
        childrenLayout = findViewById(R.id.layout_childrenStatus);
        liveLayout = findViewById(R.id.layout_liveStatus);
        carLayout = findViewById(R.id.layout_carStatus);
        houseLayout = findViewById(R.id.layout_houseStatus);
        incomeLayout = findViewById(R.id.layout_incomeStatus);
        selfIntroLayout = findViewById(R.id.layout_selfIntroduction);
        requireLayout = findViewById(R.id.layout_requireCondition);
        recycler = findViewById(R.id.inform_recycler);
        // The manager is built vertical, but setOrientation(0) on the next line switches it to
        // horizontal (0 is LinearLayoutManager.HORIZONTAL), so the photo strip scrolls sideways.
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //设置布局管理器
        recyclerLayoutManager.setOrientation(0);
        recycler.setLayoutManager(recyclerLayoutManager);


        // Rows are bound from the profile fetched above before their click listeners are attached.
        bindProfileToViews();

        // All twenty rows route to onClick, which tells them apart by view id.
        nameLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        tallLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        dyLayout.setOnClickListener(this);
        datingLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        industryLayout.setOnClickListener(this);
        expectationLayout.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        figureLayout.setOnClickListener(this);
        childrenLayout.setOnClickListener(this);
        liveLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        houseLayout.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);
        selfIntroLayout.setOnClickListener(this);
        requireLayout.setOnClickListener(this);

    }

    /**
     * Static nested class holding the activity through a WeakReference, so queued messages do not
     * keep a finished activity reachable; built with the no-argument Handler constructor in
     * onCreate, it uses the main thread's Looper.
     */
    private static class ActivityHandler extends Handler {

        public WeakReference<InformationActivity> activityRef;

        public ActivityHandler(InformationActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Dispatches on msg.what: 0 applies a fetched profile, 1 appends photoPath to the strip, 2
         * toasts an error text, 3 reports a successful field update, 4 reports a failed one.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InformationActivity activity = activityRef.get();
            // Messages are dropped when AppCompatDelegateImpl.Helpers.isActivityGone reports true
            // for the referenced activity, which keeps the activity field accesses below from
            // running after that.
            if (AppCompatDelegateImpl.Helpers.isActivityGone(activity))
                return;

            switch (msg.what) {
                case 0:
                    // A what-0 message must carry a UserProfile in obj; ProfileLoadThread sends
                    // one.
                    UserProfile ret = (UserProfile) msg.obj;
                    // First load: the head entry is built from the profile fetched in onCreate,
                    // not from ret, and uses itemId 1; the server photos follow it. With three
                    // server photos the list becomes [head, p1, p2, p3] and the adapter shows five
                    // items including the add button.
                    if (activity.loadState == 0) {
                        IdLabel label = new IdLabel();
                        label.itemId = 1l;
                        label.label = activity.profile.headImgUrl;
                        activity.photos.add(0, label);
                        if (ret.photos != null) {
                            // photoCount is assigned only when ret.photos is non-null; otherwise
                            // it keeps its previous value.
                            activity.photoCount = ret.photos.size();
                            activity.photos.addAll(ret.photos);
                        }
                        // Moving to 2 means each later profile result on this instance takes the
                        // deletion branch unless loadState is set to 0 or 1 again first.
                        activity.loadState = 2;
                    } else if (activity.loadState == 1) {
                        activity.loadState = 2;
                        if (ret.photos != null && !ret.photos.isEmpty()) {
                            activity.photoPath = ret.headImgUrl;
                            IdLabel label = ret.photos.get(0);
                            String headImgUrl = label.label;
                            activity.profile.headImgUrl = headImgUrl;
                            activity.profileId = ret.photos.get(0).itemId;
                            // Both tasks go to the single-thread executor, so the head update
                            // finishes or fails before the photo is deleted. The UpdateFieldThread
                            // constructor shows dialogHelper, which works here because this code
                            // runs on the main thread.
                            executor.execute(activity.new UpdateFieldThread("headImgUrl", headImgUrl));
                            executor.execute(activity.new DeleteProfileThread());
                            // Removing local index 0 drops the old head entry, so the first
                            // gallery photo shifts into position 0 and is drawn as the head:
                            // [head, A, B] becomes [A, B].
                            activity.photos.remove(0);
                        } else {
                            // With no server photos there is nothing to promote; loadState has
                            // still moved to 2 above.
                            AppUtils.showToast("没有图片，无法删除头像");
                        }
                    } else {
                        // Deletion branch: ret.photos must be non-null and selectedIndex must lie
                        // between 1 and its size, since the index used is selectedIndex - 1.
                        // Example: the user picks adapter position 2, so ret.photos[1] is the
                        // photo to delete.
                        List<IdLabel> photos = ret.photos;
                        activity.photoPath = photos.get(activity.selectedIndex-1).label;
                        // The scan finds the id of the photo whose label equals photoPath; it
                        // always matches at least the entry photoPath came from, and when labels
                        // repeat the last match wins.
                        for(int i=0;i<photos.size();i++){
                            if (activity.photoPath.equals(photos.get(i).label)) {
                                activity.profileId = photos.get(i).itemId;
                            }
                        }
                        // Only the server copy is deleted here; this branch does not remove the
                        // entry from the local photos list before the adapter refresh below.
                        executor.execute(activity.new DeleteProfileThread());
                    }

                    // The adapter is created lazily on the first what-0 message and only notified
                    // on later ones.
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        activity.adapter = activity.new PhotoAdapter(activity);
                        activity.recycler.setAdapter(activity.adapter);
                    }
                    break;
                // Appends the photo by its local cropped path, reusing itemId 1 as the head entry
                // does; the adapter must already exist, which needs an earlier what-0 message.
                case 1:
                    IdLabel label = new IdLabel();
                    label.itemId = 1l;
                    label.label = activity.photoPath;
                    activity.photos.add(label);
                    activity.adapter.notifyDataSetChanged();
                    break;
                // Shows obj's text as a toast; UploadPhotoThread sends this with the
                // ApiException's errorMessage.
                case 2:
                    AppUtils.showToast(msg.obj.toString());
                    break;
                // Success of UpdateFieldThread: the loading dialog opened by its constructor is
                // dismissed and a confirmation toast is shown.
                case 3:
                    activity.dialogHelper.dismiss();
                    AppUtils.showToast(activity.getResources().getString(R.string.setting_ok));
                    break;
                // Failure of UpdateFieldThread: dismisses the loading dialog and shows the
                // exception message in a ConfirmDialog with an empty title and the warning_i_know
                // label as button text.
                case 4:
                    activity.dialogHelper.dismiss();
                    String errMsg = (String) msg.obj;
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity, "", errMsg, activity.getString(R.string.warning_i_know), "");
                    confirmDialog.show();
                    break;

            }
        }
    }

    /**
     * Fetches the current user's full profile by profile.userId and posts it as what 0;
     * handleMessage then applies it according to loadState. The executor calls run() directly, so
     * it executes on the executor's thread rather than on a thread of its own.
     */
    public class ProfileLoadThread extends Thread {

        @Override
        public void run() {
            super.run();
            // The message is obtained up front but sent only after a successful call.
            Message msg = handler.obtainMessage();
            try {
                // profile.userId is read on the executor thread; onCreate sets profile before
                // queuing this task.
                UserProfile ret = ApiClient.getInstance().getUserInfo(profile.userId);
                msg.what = 0;
                msg.obj = ret;
            } catch (ApiException e) {
                // No message is sent when the call throws, and a pending head removal is dropped.
                e.printStackTrace();
                if (loadState == 1) {
                    loadState = 2;
                }
                return;
            }
            handler.sendMessage(msg);
        }
    }


    /**
     * Uploads the file at photoPath, passing the message to MessageProgressListener together with
     * this task. On failure the message becomes what 2 with the exception's errorMessage;
     * otherwise what and obj are whatever that listener has left in the message, and the message
     * is sent in both cases.
     */
    public class UploadPhotoThread extends Thread {

        @Override
        public void run() {
            super.run();
            Message msg = handler.obtainMessage();
            try {
                ApiClient.getInstance().uploadMomentImage(photoPath, new MessageProgressListener(this, msg));
            } catch (ApiException e) {
                e.printStackTrace();
                msg.what = 2;
                msg.obj = e.errorMessage;
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * Deletes the photo whose id is in profileId. It sends no message, so the screen is not told
     * the outcome; an ApiException is only printed.
     */
    public class DeleteProfileThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                // profileId is unboxed here, so it must be set before the task is queued; both
                // call sites in handleMessage assign it first.
                ApiClient.getInstance().deletePhoto(profileId.longValue());
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Holds the single ImageView of an item_inform row, which all three view types reuse.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_inform_iv);
        }

        /**
         * Static accessor for the holder's image view.
         */
        public static ImageView getImageView(PhotoViewHolder holder) { return holder.imageView; }
    }


    /**
     * Adapter over the outer activity's photos list with one extra trailing item for the add
     * button. View type 0 is the add button, 1 the head at position 0, 2 any other photo.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Outer instance, the same object that owns photos.
         */
        public InformationActivity activity = InformationActivity.this;

        /**
         * Glide is bound to this context in onBindViewHolder; the activity passes itself.
         */
        public Context context;

        public PhotoAdapter(Context context) {
            this.context = context;
        }

        /**
         * Recomputes the view type with the same rules as getItemViewType, then styles the item
         * and attaches a listener for that position. Listeners are set on every bind because
         * RecyclerView reuses holders for other positions.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type;
            // An empty list leaves only the add button at position 0, which takes the white style
            // below.
            if (photos == null || photos.size() <= 0) {
                type = 0;//只有一个加号
            } else if (position == photos.size()) {
                type = 0;//其它时候，加号是在最后一个
            } else {
                if (position == 0) {
                    type = 1;
                } else {
                    type = 2;
                }
            }

            PhotoViewHolder pvh = (PhotoViewHolder) holder;
            switch (type) {
                case 0:
                    // The add button is at position 1 only when photos holds exactly one entry,
                    // the head; then it gets the 0xFFFE8800 tint and stroke, otherwise white.
                    // Example: photos = [head] gives two items with the add button at position 1.
                    if (position == 1)
                    {
                        Bitmap addBitmap = UiHelper.createTintedBitmap(R.mipmap.addpic, 0xFFFE8800);
                        pvh.imageView.setImageBitmap(addBitmap);
                        // The frame has a zero-alpha fill, a 2dp stroke and a 10dp corner radius,
                        // so only the outline shows around the add icon.
                        GradientDrawable gd = UiHelper.createRoundedStrokeDrawable(
                                0x00FFFFFF,
                                0xFFFE8800,
                                AppCompatDelegateImpl.Helpers.dp2px(2f),
                                new float[]{AppCompatDelegateImpl.Helpers.dp2px(10f)});
                        pvh.imageView.setBackground(gd);
                    } else {
                        Bitmap addBitmap = UiHelper.createTintedBitmap(R.mipmap.addpic, Color.WHITE);
                        pvh.imageView.setImageBitmap(addBitmap);
                        GradientDrawable gd = UiHelper.createRoundedStrokeDrawable(
                                0x00FFFFFF,
                                Color.WHITE,
                                AppCompatDelegateImpl.Helpers.dp2px(2f),
                                new float[]{AppCompatDelegateImpl.Helpers.dp2px(10f)});
                        pvh.imageView.setBackground(gd);
                    }

                    // InfoMenuClickListener receives only the adapter, not a position.
                    holder.itemView.setOnClickListener(new InfoMenuClickListener(this));
                    break;
                case 1:
                    // The head is loaded by Glide from its label, which may be a URL or a local
                    // file path; it gets InfoItemClickListener with the holder and position.
                    Glide.with(context)
                            .load(photos.get(position).label)
                            .into(pvh.imageView);
                    holder.itemView.setOnClickListener(new InfoItemClickListener(this,pvh, position));
                    break;
                case 2:
                    Glide.with(context)
                            .load(photos.get(position).label)
                            .into(pvh.imageView);
                    // Gallery photos get InformationMenuClickListener with holder and position;
                    // the position is the adapter position, one more than the photo's index in the
                    // server list.
                    holder.itemView.setOnClickListener(new InformationMenuClickListener(this, pvh, position));
                    break;
            }
        }

        /**
         * Example with photos of size 3: positions 0, 1–2 and 3 give types 1, 2 and 0.
         * onCreateViewHolder sizes views by this type and onBindViewHolder repeats the same rules,
         * so the three must stay in step.
         */
        @Override
        public int getItemViewType(int position) {
            //这个地方加号添加按钮是最后一个item，要注意
            int type;
            if (photos == null || photos.size() <= 0) {
                type = 0;//只有一个加号
            } else if (position == photos.size()) {
                type = 0;//其它时候，加号是在最后一个
            } else {
                if (position == 0) {
                    type = 1;
                } else {
                    type = 2;
                }
            }
            return type;
        }

        /**
         * Size is fixed per view type when the holder is created; RecyclerView only reuses a
         * holder for the same view type, so the size stays right on rebinding.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached; RecyclerView attaches
            // it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inform, parent, false);
            PhotoViewHolder pvh = new PhotoViewHolder(view);
            switch (viewType) {
                case 0:
                    // Add button: 70dp square with CENTER scaling, so the icon is drawn unscaled
                    // in the middle.
                    ViewGroup.LayoutParams addParam = pvh.imageView.getLayoutParams();
                    addParam.width = AppCompatDelegateImpl.Helpers.dp2px(70f);
                    addParam.height = addParam.width;
                    pvh.imageView.setScaleType(ImageView.ScaleType.CENTER);
                    break;
                case 1:
                    // Head: 100dp square, larger than the 70dp gallery thumbnails.
                    ViewGroup.LayoutParams headParam = pvh.imageView.getLayoutParams();
                    headParam.width = AppCompatDelegateImpl.Helpers.dp2px(100f);
                    headParam.height = headParam.width;
                    break;
                case 2:
                    ViewGroup.LayoutParams normalParam = pvh.imageView.getLayoutParams();
                    normalParam.width = AppCompatDelegateImpl.Helpers.dp2px(70f);
                    normalParam.height = normalParam.width;
                    break;
            }
            return pvh;
        }

        /**
         * Example: photos [head, A] gives 3 items; an empty or null list gives 1.
         */
        @Override
        public int getItemCount() {
            if (photos != null && photos.size() > 0)
                return photos.size() + 1;//有数据的情况下，加号在最后
            else
                return 1;//没数据的情况下，只有加号
        }


    }

    /**
     * Saves a profile change. The constructor shows the loading dialog, so it must be constructed
     * on the main thread; run() then sends the whole profile via modifyUser, followed by the
     * single key and value via putAccountField.
     */
    public class UpdateFieldThread extends Thread {

        public String key;
        public Object value;

        /**
         * In the head-promotion branch the profile's headImgUrl is changed before this is
         * constructed, so both calls carry the new value.
         */
        public UpdateFieldThread(String key, Object value) {
            this.key = key;
            this.value = value;
            dialogHelper.show();
        }

        @Override
        public void run() {
            super.run();
            Message msg = handler.obtainMessage();
            try {
                // If modifyUser throws, putAccountField is skipped and resultChanged stays as it
                // was.
                ApiClient.getInstance().modifyUser(profile);
                ApiClient.getInstance().putAccountField(key, value);
                msg.what = 3;
                // resultChanged is set on the executor thread and read by onBackPressed on the
                // main thread.
                resultChanged = true;
            } catch (ApiException e) {
                e.printStackTrace();
                msg.what = 4;
                // The failure message carries getMessage(), which handler case 4 shows in a
                // dialog; UploadPhotoThread uses errorMessage instead.
                msg.obj = e.getMessage();
            }
            handler.sendMessage(msg);
        }
    }


    /**
     * Paints every row from profile. For each field, an empty string or null enum gives the
     * stroked selector and the attention animation, while a filled value gives the plain rounded
     * selector and writes the text. The string fields are tested with isEmpty, so they must be
     * non-null. An empty field only restyles its row; text already in the TextView is not cleared.
     */
    public void bindProfileToViews() {
        titleText.setText(R.string.information_title);
        if (profile.name.isEmpty()) {
            // Empty-field style: createStrokedSelector with two extra colour values, a 3dp stroke,
            // 20dp corners and the pressed state; the filled style below uses
            // createRoundedSelector with the same first two colours and the same radius.
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            // setBackground exists from API 16 (JELLY_BEAN); older devices use
            // setBackgroundDrawable, and every row repeats this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                nameLayout.setBackground(background);
            } else {
                nameLayout.setBackgroundDrawable(background);
            }
            // startAnimation runs loadAnimation on this row at once; the same Animation object is
            // shared by all empty rows.
            nameLayout.startAnimation(loadAnimation);
        } else {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                nameLayout.setBackground(background);
            } else {
                nameLayout.setBackgroundDrawable(background);
            }
            nameText.setText(profile.name);
        }
        if (profile.birthday.isEmpty()) {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                birthLayout.setBackground(background);
            } else {
                birthLayout.setBackgroundDrawable(background);
            }
            birthLayout.startAnimation(loadAnimation);
        } else {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                birthLayout.setBackground(background);
            } else {
                birthLayout.setBackgroundDrawable(background);
            }
            birthdayText.setText(profile.birthday);
        }

        // Height is checked and shown through its string form, via String.valueOf here and
        // concatenation with an empty string below.
        if (String.valueOf(profile.tall).isEmpty()) {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tallLayout.setBackground(background);
            } else {
                tallLayout.setBackgroundDrawable(background);
            }
            tallLayout.startAnimation(loadAnimation);
        } else {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tallLayout.setBackground(background);
            } else {
                tallLayout.setBackgroundDrawable(background);
            }
            tallText.setText(profile.tall + "");
        }

        if (profile.signature.isEmpty()) {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                signatureLayout.setBackground(background);
            } else {
                signatureLayout.setBackgroundDrawable(background);
            }
            signatureLayout.startAnimation(loadAnimation);
        } else {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                signatureLayout.setBackground(background);
            } else {
                signatureLayout.setBackgroundDrawable(background);
            }
            signatureText.setText(profile.signature);
        }
        if (profile.qq.isEmpty()) {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                qqLayout.setBackground(background);
            } else {
                qqLayout.setBackgroundDrawable(background);
            }
            qqLayout.startAnimation(loadAnimation);
        } else {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                qqLayout.setBackground(background);
            } else {
                qqLayout.setBackgroundDrawable(background);
            }
            // qq and wx are shown through String.valueOf and dy through concatenation; all three
            // are tested with isEmpty first.
            qqText.setText(String.valueOf(profile.qq));
        }
        if (profile.wx.isEmpty()) {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                wxLayout.setBackground(background);
            } else {
                wxLayout.setBackgroundDrawable(background);
            }
            wxLayout.startAnimation(loadAnimation);
        } else {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                wxLayout.setBackground(background);
            } else {
                wxLayout.setBackgroundDrawable(background);
            }
            wxText.setText(String.valueOf(profile.wx));
        }
        if (profile.dy.isEmpty()) {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                dyLayout.setBackground(background);
            } else {
                dyLayout.setBackgroundDrawable(background);
            }
            dyLayout.startAnimation(loadAnimation);
        } else {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                dyLayout.setBackground(background);
            } else {
                dyLayout.setBackgroundDrawable(background);
            }
            dyText.setText(profile.dy + "");
        }
        // Enum rows are null-checked rather than empty-checked, and their label comes from a
        // switch on ordinal(), while onClick preselects the dialog from code; an ordinal with no
        // case leaves the previous text in place.
        if (profile.datingMethod != null) {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                datingLayout.setBackground(background);
            } else {
                datingLayout.setBackgroundDrawable(background);
            }

            // Eleven cases, ordinals 0 through 10.
            switch (profile.datingMethod.ordinal()) {
                case 0:
                    datingText.setText(R.string.no_dating);
                    break;
                case 1:
                    datingText.setText(R.string.coffee);
                    break;
                case 2:
                    datingText.setText(R.string.disco);
                    break;
                case 3:
                    datingText.setText(R.string.ktv);
                    break;
                case 4:
                    datingText.setText(R.string.film);
                    break;
                case 5:
                    datingText.setText(R.string.running);
                    break;
                case 6:
                    datingText.setText(R.string.lunch);
                    break;
                case 7:
                    datingText.setText(R.string.activity);
                    break;
                case 8:
                    datingText.setText(R.string.trip);
                    break;
                case 9:
                    datingText.setText(R.string.drink);
                    break;
                case 10:
                    datingText.setText(R.string.all);
                    break;
            }
        } else {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                datingLayout.setBackground(background);
            } else {
                datingLayout.setBackgroundDrawable(background);
            }
            datingLayout.startAnimation(loadAnimation);
        }

        if (profile.education != null) {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                educationLayout.setBackground(background);
            } else {
                educationLayout.setBackgroundDrawable(background);
            }
            // Ordinals 0 to 4 map to teach_message1 to teach_message5.
            switch (profile.education.ordinal()) {
                case 0:
                    educationText.setText(R.string.teach_message1);
                    break;
                case 1:
                    educationText.setText(R.string.teach_message2);
                    break;
                case 2:
                    educationText.setText(R.string.teach_message3);
                    break;
                case 3:
                    educationText.setText(R.string.teach_message4);
                    break;
                case 4:
                    educationText.setText(R.string.teach_message5);
                    break;
            }
        } else {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                educationLayout.setBackground(background);
            } else {
                educationLayout.setBackgroundDrawable(background);
            }
            // Empty education uses setAnimation, which attaches the shared animation without
            // starting it or invalidating the row, unlike the startAnimation used for most other
            // empty rows.
            educationLayout.setAnimation(loadAnimation);
        }

        if (profile.industry != null) {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                industryLayout.setBackground(background);
            } else {
                industryLayout.setBackgroundDrawable(background);
            }
            // Ordinals 0 to 9 map to industry_message1 to industry_message10.
            switch (profile.industry.ordinal()) {
                case 0:
                    industryText.setText(R.string.industry_message1);
                    break;
                case 1:
                    industryText.setText(R.string.industry_message2);
                    break;
                case 2:
                    industryText.setText(R.string.industry_message3);
                    break;
                case 3:
                    industryText.setText(R.string.industry_message4);
                    break;
                case 4:
                    industryText.setText(R.string.industry_message5);
                    break;
                case 5:
                    industryText.setText(R.string.industry_message6);
                    break;
                case 6:
                    industryText.setText(R.string.industry_message7);
                    break;
                case 7:
                    industryText.setText(R.string.industry_message8);
                    break;
                case 8:
                    industryText.setText(R.string.industry_message9);
                    break;
                case 9:
                    industryText.setText(R.string.industry_message10);
                    break;
            }
        } else {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                industryLayout.setBackground(background);
            } else {
                industryLayout.setBackgroundDrawable(background);
            }
            // Like education, an empty industry row uses setAnimation rather than startAnimation;
            // expectation and state below do the same.
            industryLayout.setAnimation(loadAnimation);
        }

        if (profile.expectation != null) {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                expectationLayout.setBackground(background);
            } else {
                expectationLayout.setBackgroundDrawable(background);
            }
            switch (profile.expectation.ordinal()) {
                case 0:
                    expectationText.setText(R.string.expect_message1);
                    break;
                case 1:
                    expectationText.setText(R.string.expect_message2);
                    break;
                case 2:
                    expectationText.setText(R.string.expect_message3);
                    break;
                case 3:
                    expectationText.setText(R.string.expect_message4);
                    break;
                case 4:
                    expectationText.setText(R.string.expect_message5);
                    break;
                case 5:
                    expectationText.setText(R.string.expect_message6);
                    break;
            }
        } else {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                expectationLayout.setBackground(background);
            } else {
                expectationLayout.setBackgroundDrawable(background);
            }
            expectationLayout.setAnimation(loadAnimation);
        }

        if (profile.state != null) {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                stateLayout.setBackground(background);
            } else {
                stateLayout.setBackgroundDrawable(background);
            }
            // Ordinal 4 shows the shared secrecy string, which children, residence, house, car and
            // income also use for their last case.
            switch (profile.state.ordinal()) {
                case 0:
                    stateText.setText(R.string.emotion_message1);
                    break;
                case 1:
                    stateText.setText(R.string.emotion_message2);
                    break;
                case 2:
                    stateText.setText(R.string.emotion_message3);
                    break;
                case 3:
                    stateText.setText(R.string.emotion_message4);
                    break;
                case 4:
                    stateText.setText(R.string.secrecy);
                    break;
            }
        } else {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                stateLayout.setBackground(background);
            } else {
                stateLayout.setBackgroundDrawable(background);
            }
            stateLayout.setAnimation(loadAnimation);
        }
        if (profile.figureStatus != null) {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                figureLayout.setBackground(background);
            } else {
                figureLayout.setBackgroundDrawable(background);
            }
            switch (profile.figureStatus.ordinal()) {
                case 0:
                    figureText.setText(R.string.figure_message1);
                    break;
                case 1:
                    figureText.setText(R.string.figure_message2);
                    break;
                case 2:
                    figureText.setText(R.string.figure_message3);
                    break;
                case 3:
                    figureText.setText(R.string.figure_message4);
                    break;
                case 4:
                    figureText.setText(R.string.figure_message5);
                    break;
                case 5:
                    figureText.setText(R.string.figure_message6);
                    break;
            }
        } else {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                figureLayout.setBackground(background);
            } else {
                figureLayout.setBackgroundDrawable(background);
            }
            // From figureStatus on, empty rows go back to startAnimation.
            figureLayout.startAnimation(loadAnimation);
        }

        if (profile.childrenStatus != null) {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                childrenLayout.setBackground(background);
            } else {
                childrenLayout.setBackgroundDrawable(background);
            }
            switch (profile.childrenStatus.ordinal()) {
                case 0:
                    childrenText.setText(R.string.child_message1);
                    break;
                case 1:
                    childrenText.setText(R.string.child_message2);
                    break;
                case 2:
                    childrenText.setText(R.string.child_message3);
                    break;
                case 3:
                    childrenText.setText(R.string.child_message4);
                    break;
                case 4:
                    childrenText.setText(R.string.secrecy);
                    break;
            }
        } else {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                childrenLayout.setBackground(background);
            } else {
                childrenLayout.setBackgroundDrawable(background);
            }
            childrenLayout.startAnimation(loadAnimation);
        }
        if (profile.liveStatus != null) {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                liveLayout.setBackground(background);
            } else {
                liveLayout.setBackgroundDrawable(background);
            }
            switch (profile.liveStatus.ordinal()) {
                case 0:
                    liveText.setText(R.string.dwell_message1);
                    break;
                case 1:
                    liveText.setText(R.string.dwell_message2);
                    break;
                case 2:
                    liveText.setText(R.string.dwell_message3);
                    break;
                case 3:
                    liveText.setText(R.string.secrecy);
                    break;
            }
        } else {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                liveLayout.setBackground(background);
            } else {
                liveLayout.setBackgroundDrawable(background);
            }
            liveLayout.startAnimation(loadAnimation);
        }

        // House and car each have three ordinals, the third showing secrecy.
        if (profile.houseStatus != null) {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                houseLayout.setBackground(background);
            } else {
                houseLayout.setBackgroundDrawable(background);
            }
            switch (profile.houseStatus.ordinal()) {
                case 0:
                    houseText.setText(R.string.house_not);
                    break;
                case 1:
                    houseText.setText(R.string.house_have);
                    break;
                case 2:
                    houseText.setText(R.string.secrecy);
                    break;
            }
        } else {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                houseLayout.setBackground(background);
            } else {
                houseLayout.setBackgroundDrawable(background);
            }
            houseLayout.startAnimation(loadAnimation);
        }


        if (profile.carStatus != null) {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                carLayout.setBackground(background);
            } else {
                carLayout.setBackgroundDrawable(background);
            }
            switch (profile.carStatus.ordinal()) {
                case 0:
                    carText.setText(R.string.car_not);
                    break;
                case 1:
                    carText.setText(R.string.car_have);
                    break;
                case 2:
                    carText.setText(R.string.secrecy);
                    break;
            }
        } else {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                carLayout.setBackground(background);
            } else {
                carLayout.setBackgroundDrawable(background);
            }
            carLayout.startAnimation(loadAnimation);
        }
        if (profile.incomeStatus != null) {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                incomeLayout.setBackground(background);
            } else {
                incomeLayout.setBackgroundDrawable(background);
            }
            // Ordinals 0 to 6 map to income_message1 to income_message7, and 7 shows secrecy.
            switch (profile.incomeStatus.ordinal()) {
                case 0:
                    incomeText.setText(R.string.income_message1);
                    break;
                case 1:
                    incomeText.setText(R.string.income_message2);
                    break;
                case 2:
                    incomeText.setText(R.string.income_message3);
                    break;
                case 3:
                    incomeText.setText(R.string.income_message4);
                    break;
                case 4:
                    incomeText.setText(R.string.income_message5);
                    break;
                case 5:
                    incomeText.setText(R.string.income_message6);
                    break;
                case 6:
                    incomeText.setText(R.string.income_message7);
                    break;
                case 7:
                    incomeText.setText(R.string.secrecy);
                    break;
            }
        } else {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                incomeLayout.setBackground(background);
            } else {
                incomeLayout.setBackgroundDrawable(background);
            }
            incomeLayout.startAnimation(loadAnimation);
        }
        // Self-introduction and requirement are plain strings tested with isEmpty and styled like
        // the other text fields.
        if(profile.selfIntroduction.isEmpty()) {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                selfIntroLayout.setBackground(background);
            } else {
                selfIntroLayout.setBackgroundDrawable(background);
            }
            selfIntroLayout.startAnimation(loadAnimation);
        } else {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                selfIntroLayout.setBackground(background);
            } else {
                selfIntroLayout.setBackgroundDrawable(background);
            }
            selfIntroText.setText(profile.selfIntroduction);
        }

        if(profile.requireCondition.isEmpty()) {
            StateListDrawable background = UiHelper.createStrokedSelector(Color.WHITE,
                    0xFFFAE466,
                    0xFFFFA500,
                    0xFFFFA500,
                    AppCompatDelegateImpl.Helpers.dp2px(3f),
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                requireLayout.setBackground(background);
            } else {
                requireLayout.setBackgroundDrawable(background);
            }
            requireLayout.startAnimation(loadAnimation);
        } else {
            StateListDrawable background = UiHelper.createRoundedSelector(Color.WHITE,
                    0xFFFAE466,
                    new float[]{AppCompatDelegateImpl.Helpers.dp2px(20f)}, android.R.attr.state_pressed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                requireLayout.setBackground(background);
            } else {
                requireLayout.setBackgroundDrawable(background);
            }
            requireText.setText(profile.requireCondition);
        }




    }

    /**
     * Static accessors that take the activity explicitly, giving code outside this class access to
     * rows, texts and profile.
     */
    public static LinearLayout getChildrenLayout(InformationActivity i) { return i.childrenLayout; }
    public static TextView getChildrenText(InformationActivity i) { return i.childrenText; }
    public static LinearLayout getDatingLayout(InformationActivity i) { return i.datingLayout; }
    public static TextView getDatingText(InformationActivity i) { return i.datingText; }
    public static LinearLayout getDyLayout(InformationActivity i) { return i.dyLayout; }
    public static TextView getDyText(InformationActivity i) { return i.dyText; }
    public static LinearLayout getEducationLayout(InformationActivity i) { return i.educationLayout; }
    public static TextView getEducationText(InformationActivity i) { return i.educationText; }
    public static LinearLayout getExpectationLayout(InformationActivity i) { return i.expectationLayout; }
    public static TextView getExpectationText(InformationActivity i) { return i.expectationText; }
    public static LinearLayout getFigureLayout(InformationActivity i) { return i.figureLayout; }
    public static TextView getFigureText(InformationActivity i) { return i.figureText; }
    public static LinearLayout getIndustryLayout(InformationActivity i) { return i.industryLayout; }
    public static TextView getIndustryText(InformationActivity i) { return i.industryText; }
    /**
     * Returns the profile field itself, so changes made through it are what UpdateFieldThread
     * later sends.
     */
    public static UserProfile getProfile(InformationActivity i) { return i.profile; }
    public static LinearLayout getQqLayout(InformationActivity i) { return i.qqLayout; }
    public static TextView getQqText(InformationActivity i) { return i.qqText; }
    public static LinearLayout getSignatureLayout(InformationActivity i) { return i.signatureLayout; }
    public static TextView getSignatureText(InformationActivity i) { return i.signatureText; }
    public static LinearLayout getStateLayout(InformationActivity i) { return i.stateLayout; }
    public static TextView getStateText(InformationActivity i) { return i.stateText; }
    public static LinearLayout getWxLayout(InformationActivity i) { return i.wxLayout; }
    public static TextView getWxText(InformationActivity i) { return i.wxText; }

    /**
     * Returns the list the adapter reads; a change made through it shows only after the adapter is
     * notified.
     */
    public static List<IdLabel> getPhotos(InformationActivity i) { return i.photos; }
    /**
     * Sets loadState, which picks the handleMessage branch for the next profile result: 0
     * first-load fill, 1 head promotion, any other value deletion at selectedIndex.
     */
    public static void setLoadState(InformationActivity i, int v) { i.loadState = v; }
    /**
     * Sets selectedIndex, the adapter position used by the deletion branch; it must be at least 1
     * there, because position 0 is the head.
     */
    public static void setSelectedIndex(InformationActivity i, int v) { i.selectedIndex = v; }
}
