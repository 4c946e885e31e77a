/*
 * Runs a report screen for the user whose id arrives in the "userid" extra. The user picks a
 * reason from seven radio buttons, types a message, and adds pictures from AlbumActivity. The
 * pictures come back as "ACTION_MEDIA_INFO" broadcasts; MediaReceiver appends their paths to
 * selections and refreshes the horizontal thumbnail list. Submitting turns the checked button into
 * a ReportReason and copies the message into fields, then runs SubmitThread on a one-off executor.
 * SubmitThread calls ApiClient.reportUser and posts the outcome to UploadHandler on the main
 * thread, which closes the progress dialog and shows a toast or a warning dialog. The nested
 * classes reach the shared state through the static accessors at the end of the class.
 */
package com.obvetro.truer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaInfo;
import app.ui.callbacks.InformMenuClickListener;
import app.ui.callbacks.ProgressCallback;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppUtils;
import app.util.UiHelper;
import app.dialog.ProgressDialog;
import app.dialog.ConfirmDialog;

import com.obvetro.truer.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InformActivity extends BaseFragmentActivity implements View.OnClickListener {

    public RadioGroup radioGroup;
    public RadioButton fakeInfoRadio, adSalesRadio, cheatRadio, pornRadio, harassRadio, sensitiveRadio, otherRadio;
    public TextView titleView;
    public EditText messageEdit;
    public TextView submitView;
    public LinearLayout informLayout;
    public ImageView albumButton;
    public RecyclerView picRecycler;
    public MediaReceiver receiver;
    public InformAdapter adapter;

    public ProgressDialog progressDialog;
    public UploadHandler handler;

    /**
     * Paths of the chosen pictures. MediaReceiver appends to this list, the adapter lists it, and
     * the submit sends it, so all three share the one instance.
     */
    public ArrayList<String> selections = new ArrayList<String>();
    /**
     * Set from the "userid" extra, with 0 when the extra is absent, so it is not null once
     * onCreate has run.
     */
    public Long userId;
    /**
     * Stays null until a submit happens while a reason is checked.
     */
    public ApiClient.ReportReason reportType;
    /**
     * Copy of the edit text taken on the main thread, so the worker never reads the view.
     */
    public String message;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_inform);
        super.onCreate(savedInstanceState);
        handler = new UploadHandler(this);
        progressDialog = new ProgressDialog(this, getString(R.string.progress_hint_upload), false, false);
        // A missing extra yields 0L rather than an error.
        userId = getIntent().getLongExtra("userid", 0L);

        // The receiver is registered on the application context, so onDestroy must unregister it
        // from that same context.
        receiver = new MediaReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_PIC_SUC");
        filter.addAction("ACTION_VIDEO_SUC");
        filter.addAction("ACTION_MEDIA_INFO");
        // From API 33, dynamic receivers take an export flag. RECEIVER_NOT_EXPORTED lets only this
        // app's broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(receiver, filter);
        }

        radioGroup = (RadioGroup) findViewById(R.id.inform_group);
        fakeInfoRadio = (RadioButton) findViewById(R.id.inform_rb1);
        adSalesRadio = (RadioButton) findViewById(R.id.inform_rb2);
        cheatRadio = (RadioButton) findViewById(R.id.inform_rb3);
        pornRadio = (RadioButton) findViewById(R.id.inform_rb4);
        harassRadio = (RadioButton) findViewById(R.id.inform_rb5);
        sensitiveRadio = (RadioButton) findViewById(R.id.inform_rb6);
        otherRadio = (RadioButton) findViewById(R.id.inform_rb7);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageEdit = (EditText) findViewById(R.id.inform_message);
        submitView = (TextView) findViewById(R.id.inform_put);
        informLayout = (LinearLayout) findViewById(R.id.inform_layout);
        albumButton = (ImageView) findViewById(R.id.inform_right);
        picRecycler = (RecyclerView) findViewById(R.id.inform_recycler);

        titleView.setText(R.string.inform);

        // Each button gets its own selector instance. A drawable's checked state belongs to the
        // instance, so one shared selector would show whichever button changed last.
        StateListDrawable fakeInfo = UiHelper.createCheckedSelector(R.mipmap.checked_false, R.mipmap.checked_true);
        int smallIconSize = AppCompatDelegateImpl.Helpers.dp2px(10.0F);
        fakeInfo.setBounds(0, 0, smallIconSize, smallIconSize);
        fakeInfoRadio.setCompoundDrawablesWithIntrinsicBounds(fakeInfo, null, null, null);

        StateListDrawable adSales = UiHelper.createCheckedSelector(R.mipmap.checked_false, R.mipmap.checked_true);
        adSales.setBounds(0, 0, smallIconSize, smallIconSize);
        adSalesRadio.setCompoundDrawablesWithIntrinsicBounds(adSales, null, null, null);

        StateListDrawable cheat = UiHelper.createCheckedSelector(R.mipmap.checked_false, R.mipmap.checked_true);
        cheat.setBounds(0, 0, smallIconSize, smallIconSize);
        cheatRadio.setCompoundDrawablesWithIntrinsicBounds(cheat, null, null, null);

        StateListDrawable porn = UiHelper.createCheckedSelector(R.mipmap.checked_false, R.mipmap.checked_true);
        porn.setBounds(0, 0, smallIconSize, smallIconSize);
        pornRadio.setCompoundDrawablesWithIntrinsicBounds(porn, null, null, null);

        StateListDrawable harass = UiHelper.createCheckedSelector(R.mipmap.checked_false, R.mipmap.checked_true);
        harass.setBounds(0, 0, smallIconSize, smallIconSize);
        harassRadio.setCompoundDrawablesWithIntrinsicBounds(harass, null, null, null);

        StateListDrawable sensitive = UiHelper.createCheckedSelector(R.mipmap.checked_false, R.mipmap.checked_true);
        sensitive.setBounds(0, 0, smallIconSize, smallIconSize);
        sensitiveRadio.setCompoundDrawablesWithIntrinsicBounds(sensitive, null, null, null);

        StateListDrawable other = UiHelper.createCheckedSelector(R.mipmap.checked_false, R.mipmap.checked_true);
        other.setBounds(0, 0, smallIconSize, smallIconSize);
        otherRadio.setCompoundDrawablesWithIntrinsicBounds(other, null, null, null);

        // Each view gets its own white background with a 10dp rounded drawable rather than sharing
        // one.
        GradientDrawable radioGroup_background = UiHelper.createRoundedDrawable(Color.WHITE, (float) AppCompatDelegateImpl.Helpers.dp2px(10.0F));
        radioGroup.setBackground(radioGroup_background);

        GradientDrawable messageEdit_background = UiHelper.createRoundedDrawable(Color.WHITE, (float) AppCompatDelegateImpl.Helpers.dp2px(10.0F));
        messageEdit.setBackground(messageEdit_background);

        GradientDrawable informLayout_background = UiHelper.createRoundedDrawable(Color.WHITE, (float) AppCompatDelegateImpl.Helpers.dp2px(10.0F));
        informLayout.setBackground(informLayout_background);

        GradientDrawable submit_background = UiHelper.createRoundedDrawable(Color.WHITE, (float) AppCompatDelegateImpl.Helpers.dp2px(10.0F));
        submitView.setBackground(submit_background);

        submitView.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // 0 is LinearLayoutManager.HORIZONTAL, which overrides the VERTICAL passed above, so
        // thumbnails scroll sideways.
        linearLayoutManager.setOrientation(0);
        picRecycler.setLayoutManager(linearLayoutManager);

        // The adapter reads selections directly, so any change to that list needs a notify call
        // before the view catches up.
        adapter = new InformAdapter(this);
        picRecycler.setAdapter(adapter);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.inform_right:
                Intent intent = new Intent(this, AlbumActivity.class);
                // startActivity returns no result. The picked pictures reach this screen only
                // through MediaReceiver's broadcast.
                intent.putExtra("maxSize", 20);
                intent.putExtra("type", AlbumActivity.MediaType.PIC.name());
                startActivity(intent);
                break;
            case R.id.inform_put:
                // With no button checked the id is -1 and no case matches. reportType then keeps
                // its earlier value, which is null on a first submit.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.inform_rb1:
                        reportType = ApiClient.ReportReason.FAKE_INFO;
                        break;
                    case R.id.inform_rb2:
                        reportType = ApiClient.ReportReason.AD_SALES;
                        break;
                    case R.id.inform_rb3:
                        reportType = ApiClient.ReportReason.CHEAT;
                        break;
                    case R.id.inform_rb4:
                        reportType = ApiClient.ReportReason.VULGAR_PORNOGRAPHY;
                        break;
                    case R.id.inform_rb5:
                        reportType = ApiClient.ReportReason.MALICIOUS_HARASSMENT;
                        break;
                    case R.id.inform_rb6:
                        reportType = ApiClient.ReportReason.SENSITIVE_WORDS;
                        break;
                    case R.id.inform_rb7:
                        reportType = ApiClient.ReportReason.OTHER;
                        break;
                }
                message = messageEdit.getText().toString();
                // Each tap makes a new single-thread executor. shutdown() lets the queued task
                // finish and then ends the thread. Building SubmitThread here shows the progress
                // dialog on the main thread before the work starts.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.execute(new SubmitThread());
                executorService.shutdown();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after unregistering stops a second call from unregistering
        // twice, which would throw IllegalArgumentException.
        if (receiver != null) {
            getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Registered for three actions, but onReceive acts only on "ACTION_MEDIA_INFO".
     */
    private class MediaReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            if (action.equals("ACTION_MEDIA_INFO")) {
                // Unchecked cast: the "selections" extra is assumed to be a serialized ArrayList
                // of MediaInfo.
                ArrayList<MediaInfo> medias = (ArrayList<MediaInfo>) intent.getSerializableExtra("selections");

                if (medias != null && medias.size() > 0) {
                    // Only the first entry's enabled flag is checked. If it is set, the whole
                    // batch is dropped.
                    if (medias.get(0).enabled) return;

                    for (int position = 0; position < medias.size(); position++) {
                        String path = medias.get(position).path;

                        // Paths are appended without any duplicate check. Picking the same picture
                        // twice adds it twice, and later picks add to earlier ones.
                        InformActivity.getSelections(InformActivity.this).add(path);
                    }
                    // Notify the adapter's observers that the data set changed.
                    InformActivity.getAdapter(InformActivity.this).notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * A static class with a weak reference, so a queued message does not keep a destroyed activity
     * alive. Created in onCreate, it binds to the main looper, so handleMessage runs on the UI
     * thread.
     */
    private static class UploadHandler extends Handler {
        public WeakReference<InformActivity> activityRef;

        public UploadHandler(InformActivity publishBaseActivity) {
            activityRef = new WeakReference<>(publishBaseActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InformActivity activity = activityRef.get();

            // Returns early when the helper reports the activity gone, which includes the weak
            // reference having been cleared.
            if (AppCompatDelegateImpl.Helpers.isActivityGone(activity)) return;
            switch (msg.what) {
                // what 0 means the call returned without ApiException: the dialog closes and a
                // success toast shows.
                case 0:
                    InformActivity.getProgressDialog(activity).dismiss();
                    AppUtils.showToast(activity.getString(R.string.toast_submit_suc));
                    break;
                // what 1 carries the exception message in obj, which is shown in a ConfirmDialog.
                case 1:
                    InformActivity.getProgressDialog(activity).dismiss();
                    String warning = (String) (msg.obj);
                    new ConfirmDialog(activity, "", warning, activity.getString(R.string.warning_i_know), "").show();
                    break;
            }
        }
    }

    /**
     * Used only as a Runnable by the executor and never started as its own thread. The constructor
     * runs on the caller's thread and run() runs on the executor's thread.
     */
    public class SubmitThread extends Thread {
        public SubmitThread() {
            InformActivity.getProgressDialog(InformActivity.this).show();
        }

        @Override
        public void run() {
            super.run();
            // Obtaining the Message from the handler makes it the target of sendMessage. Its what
            // starts at 0, the success code, unless the ProgressCallback that shares this Message
            // changes it.
            Message message = InformActivity.getHandler(InformActivity.this).obtainMessage();
            try {
                // longValue() unboxes userId, which onCreate sets to a non-null value.
                ApiClient.getInstance().reportUser(InformActivity.getUserId(InformActivity.this).longValue(),
                        InformActivity.getSelections(InformActivity.this),
                        InformActivity.getReportType(InformActivity.this),
                        InformActivity.getMessage(InformActivity.this), new ProgressCallback(this, message));
            } catch (ApiException e) {
                e.printStackTrace();
                message.what = 1;
                message.obj = e.getMessage();
            }
            // Sent on both paths, so the progress dialog is closed after success and after an
            // ApiException alike.
            InformActivity.getHandler(InformActivity.this).sendMessage(message);
        }
    }

    /**
     * Raw adapter type: onBindViewHolder casts each holder to the ImageViewHolder that
     * onCreateViewHolder makes.
     */
    public class InformAdapter extends RecyclerView.Adapter {
        public InformActivity owner = InformActivity.this;

        public Context context;

        public InformAdapter(Context context) {
            this.context = context;

        }

        // Item count.
        @Override
        public int getItemCount() {
            // Follows selections directly, so the count matches as soon as the receiver appends
            // and notifies.
            return InformActivity.getSelections(InformActivity.this).size();
        }

        // Binds the thumbnail of the selected picture and its click listener.
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            // Decodes the picture from its stored path on each bind, through UiHelper with a
            // factor of 3.0.
            Bitmap bitmap = UiHelper.decodeScaledFile((String) InformActivity.getSelections(InformActivity.this).get(position), 3.0F);
            holder.getImageView().setImageBitmap(bitmap);
            // The position is fixed at bind time. The notifyDataSetChanged after each batch
            // rebinds items, so positions are refreshed.
            holder.itemView.setOnClickListener(new InformMenuClickListener(InformAdapter.this, holder, position));
        }

        // Creates the view holder for one item.
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
            View root = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_inform, parent, false);
            return new ImageViewHolder(root);
        }
    }



    /**
     * Looks up the image view once per holder, so rebinding a recycled item skips findViewById.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_inform_iv);
        }

        public ImageView getImageView() {
            return imageView;
        }

        public static ImageView getImageView(ImageViewHolder holder) { return holder.imageView; }
    }

    /**
     * The static accessors below let the nested classes read the activity's fields. Each returns
     * the field as it is, with no copy.
     */
    public static InformAdapter getAdapter(InformActivity informActivity) {
        return informActivity.adapter;
    }

    public static ProgressDialog getProgressDialog(InformActivity informActivity) {
        return informActivity.progressDialog;
    }

    public static UploadHandler getHandler(InformActivity informActivity) {
        return informActivity.handler;
    }

    public static Long getUserId(InformActivity informActivity) {
        return informActivity.userId;
    }

    public static ArrayList getSelections(InformActivity informActivity) {
        return informActivity.selections;
    }

    public static ApiClient.ReportReason getReportType(InformActivity informActivity) {
        return informActivity.reportType;
    }

    public static String getMessage(InformActivity informActivity) {
        return informActivity.message;
    }
}
