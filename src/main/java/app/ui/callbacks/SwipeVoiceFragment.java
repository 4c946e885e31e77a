/*
 * Shows one recommended voice moment at a time, lets the user like it, comment on it, send a gift
 * or record a reply, and swipes to the next moment under a daily limit. Network calls run as tasks
 * on a single-thread executor and report back by posting numbered messages to a main-thread
 * handler. Code 0 delivers a loaded moment, 1 a load error, 2 and 3 a failed like or unlike, and 4
 * drives the spinning disc. The fields moment, played, momentRequested and viewCreated are shared
 * by the click handlers, the handler and the background tasks. onCreate must run before
 * onCreateView, because onCreateView already posts to the handler.
 */
package app.ui.callbacks;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MemberActivity;
import com.obvetro.truer.ui.ResumeActivity;
import com.obvetro.truer.ui.TruerActivity;
import com.obvetro.widget.ConstraintSlideUp;
import com.obvetro.widget.RLLove;
import com.obvetro.widget.audio.VoiceWave;
import com.obvetro.widget.loading.AVLoadingIndicatorView;

import app.constant.ImClient;
import app.dialog.CommentDialog;
import app.dialog.GiftDialog;
import app.dialog.ConfirmDialog;
import app.model.ErrorInfo;
import app.model.Moment;
import app.model.UserProfile;
import app.recorder.PlaybackCallback;
import app.recorder.VoiceRecordDialog;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Downloader;
import app.util.FileUtils;
import app.util.UiHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Each action that needs an account first checks the logged-in preference. If the user is not
 * logged in, it opens TruerActivity with a request code tied to that action and pauses audio.
 * onActivityResult then uses the same code to replay the matching click.
 */
public class SwipeVoiceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onCreate on the main thread, so its messages are handled on the main thread,
     * where view changes are allowed.
     */
    public UiHandler handler;
    /**
     * A single worker runs all load, like and unlike tasks one at a time, in the order they are
     * submitted.
     */
    public ExecutorService executor;
    public UpdateReceiver updateReceiver;

    public ScrollView scrollView;
    public VoiceWave voiceWaveLeft;
    public VoiceWave voiceWaveRight;
    public ImageView playImage;

    public ImageView rotateImage;
    public ImageView portraitImage;
    public ImageView giftImage;
    public TextView nameText;
    public TextView likeCountText;
    public TextView commentCountText;
    public TextView nextButton;
    public TextView retryButton;
    public ImageView recordImage;
    public AVLoadingIndicatorView loadingView;
    public ConstraintSlideUp slideUpView;

    /**
     * The moment currently on screen. It is replaced only in handler case 0. Like and unlike tasks
     * read this field when they run, not when they are submitted.
     */
    public Moment moment;
    public boolean played = false;
    public VoicePlayCallback playListener;

    /**
     * Stays true after the first load that loadMoment starts, so later loadMoment calls only
     * resume audio.
     */
    public boolean momentRequested = false;
    /**
     * Set at the end of onCreateView. Until then loadMoment does nothing, because the views it
     * needs are not yet bound.
     */
    public boolean viewCreated = false;
    /**
     * slideOut moves the card up out of view while a moment loads. slideIn brings the new card up
     * from the bottom. Both last 500 ms.
     */
    public TranslateAnimation slideInAnimation, slideOutAnimation;
    /**
     * Scales the like icon from 1.0 to 1.2 and back to 1.0 over 100 ms.
     */
    public ValueAnimator likeAnimator;

    public TextView positionText;

    /**
     * Called when this page should become active. Before the view exists it changes nothing except
     * the inherited loading flag. Afterwards, the first call starts one load and resumes the
     * current audio if played is false.
     */
    public void loadMoment() {
        loading = true;
        // The LoadMomentThread constructor touches views, so this must run on the main thread.
        // Only its run() body executes on the executor.
        if (!momentRequested && viewCreated) {
            momentRequested = true;
            executor.execute(new LoadMomentThread());
        }

        if (!played && viewCreated) {
            playCurrentAudio();
        }

        if (!momentRequested && viewCreated) {
            momentRequested = true;
            executor.execute(new LoadMomentThread());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 0) || (requestCode == 1) || (requestCode == 2) || (requestCode == 3) || (requestCode == 4)) {
            if (resultCode == Activity.RESULT_OK) {
                // The action is replayed when no data comes back or the result does not set
                // autoPerformClick to true.
                boolean auto = (data == null) || !data.getBooleanExtra("autoPerformClick", false);
                if (auto) {
                    // Request codes 0 to 4 map to next, record, like, comment and gift, matching
                    // the codes used in onClick.
                    if (requestCode == 0) {
                        nextButton.performClick();
                    } else if (requestCode == 1) {
                        recordImage.performClick();
                    } else if (requestCode == 2) {
                        likeCountText.performClick();
                    } else if (requestCode == 3) {
                        commentCountText.performClick();
                    } else if (requestCode == 4) {
                        giftImage.performClick();
                    }
                }
            } else {
                // When login is cancelled, the audio paused on the way out resumes, unless played
                // is already true.
                if (!played) {
                    playCurrentAudio();
                }
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                nextButton.performClick();
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                if (!AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND")) {
                    Intent intent = new Intent(getActivity(), TruerActivity.class);
                    intent.putExtra("source", TruerActivity.EntrySource.MainActivity.name());
                    startActivityForResult(intent, 0, null);
                    getActivity().overridePendingTransition(0, 0);
                    // startPlayback only pauses the audio, shows the play icon and stops the disc.
                    // It does not start anything.
                    startPlayback();
                    return;
                }

                ErrorInfo errorInfo = new ErrorInfo();
                UserProfile user = ApiClient.getInstance().getLoginUser(errorInfo);
                // Today's date as yyyy-MM-dd. It is compared with the date saved beside the count,
                // so the count resets once per calendar day.
                String today = AppCompatDelegateImpl.Helpers.chinaDateFormat("yyyy-MM-dd").format(new Date());
                // clicks counted today; a stored count from another day is reset
                int count = 0;
                try {
                    String json = AppPreferences.getInstance().getString("KEY_VIDEO_TODAY_CLICK_COUNT");
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jo = new JSONObject(json);
                        count = jo.optInt("count");
                        String date = AppUtils.optStringSafe(jo, "date");
                        if (!date.equals(today)) {
                            count = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    count = 0;
                }

                List<String> keys = new ArrayList<String>();
                // Server parameters supply both limits. When a key is absent or empty, the
                // defaults of 5 below stay in force.
                HashMap<String, String> map = ApiClient.getInstance().getSysParams(keys);
                String maxDaily = "";
                int vipMax = 5;
                if (map.containsKey("NON_VIP_DAILY_MAX_SWIPE_VOICE")) {
                    maxDaily = map.get("NON_VIP_DAILY_MAX_SWIPE_VOICE");
                    if (!TextUtils.isEmpty(maxDaily)) {
                        vipMax = Integer.valueOf(maxDaily);
                    }
                }
                // The limit applies only to users with no VIP expiry date. count is the number of
                // swipes already saved, and it is checked before this one is added. With a limit
                // of 5, counts 0 to 5 pass, so six swipes succeed; the seventh (count 6) opens the
                // membership screen and leaves the count unchanged.
                if (TextUtils.isEmpty(user.getVipExpireDate())) {
                    if (count > vipMax) {
                        Intent intent = new Intent(getActivity(), MemberActivity.class);
                        intent.putExtra("EXTRA_STR_ORDER_FROM", ApiClient.QuotaType.NEXT_BATCH_AUDIO.name());
                        intent.putExtra("EXTRA_STR_SOURCE", MemberActivity.EntrySource.VoiceFragment.name());
                        startActivityForResult(intent, 5, null);
                        getActivity().overridePendingTransition(0, 0);
                        return;
                    }
                }

                // A separate threshold, default 5, after which the record dialog opens instead of
                // a new moment.
                int prompt = 5;
                maxDaily = "";
                if (map.containsKey("NON_VIP_SWIPE_VOICE_PROMPT_RECORD")) {
                    maxDaily = map.get("NON_VIP_SWIPE_VOICE_PROMPT_RECORD");
                    if (!TextUtils.isEmpty(maxDaily)) {
                        prompt = Integer.valueOf(maxDaily);
                    }
                }
                // This check runs for VIP users as well. With a threshold of 5 and the preference
                // false, the sixth swipe of the day (count 5) and every later one open the
                // recorder and do not add to the count.
                if (!AppPreferences.getInstance().getBoolean("KEY_NON_VIP_VOICE_RECORD") && count >= prompt) {
                    recordImage.performClick();
                    return;
                }

                // Saves count + 1 under today's date. commit() writes synchronously, so the next
                // click reads the new value. A write error is only logged, and the swipe still
                // goes ahead.
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("count", count + 1);
                    jo.put("date", today);
                    AppPreferences preferences = AppPreferences.getInstance();
                    String value = jo.toString();
                    SharedPreferences.Editor editor = preferences.preferences.edit();
                    editor.putString("KEY_VIDEO_TODAY_CLICK_COUNT", value);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Resetting played lets a later loadMoment or a cancelled login resume audio for
                // the new moment.
                played = false;
                executor.execute(new LoadMomentThread());
                break;
            case R.id.tv_retry:
                // Retry goes through the same login, quota and prompt checks as a normal swipe.
                nextButton.performClick();
                break;
            case R.id.iv_portrait:
                Moment moment = SwipeVoiceFragment.this.moment;
                if (moment == null) {
                    return;
                }
                UserProfile profile = moment.user;
                Intent intent = new Intent(getContext(), ResumeActivity.class);
                // Opens the profile of the moment's author. Nothing happens until a moment has
                // loaded.
                intent.putExtra("userid", profile.userId);
                startActivity(intent, null);
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.tv_likeCount:
                if (!AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND")) {
                    Intent intent2 = new Intent(getActivity(), TruerActivity.class);
                    intent2.putExtra("source", TruerActivity.EntrySource.MainActivity.name());
                    startActivityForResult(intent2, 2, null);
                    getActivity().overridePendingTransition(0, 0);
                    startPlayback();
                    return;
                }
                moment = SwipeVoiceFragment.this.moment;
                if (moment == null) {
                    return;
                }
                // Optimistic toggle: the model and the view change at once, and the background
                // task reverts the model if the server call fails. For example, 10 likes and not
                // liked becomes 11 and liked. If LikeThread then fails, it sets the model back to
                // 10 and not liked.
                boolean liked = moment.liked;
                int praiseCount = moment.likeCount;
                if (liked) {
                    praiseCount--;
                } else {
                    praiseCount++;
                }
                SwipeVoiceFragment.this.moment.likeCount = praiseCount;
                SwipeVoiceFragment.this.moment.liked = !liked;
                // The task reads the moment field when it runs, so it must be submitted after the
                // model is flipped above.
                executor.execute(liked ? new UnlikeThread() : new LikeThread());
                likeCountText.setText(String.valueOf(praiseCount));
                likeCountText.setSelected(!liked);
                likeAnimator.start();
                break;
            case R.id.tv_commentCount:
                if (!AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND")) {
                    Intent intent2 = new Intent(getActivity(), TruerActivity.class);
                    intent2.putExtra("source", TruerActivity.EntrySource.MainActivity.name());
                    startActivityForResult(intent2, 3, null);
                    getActivity().overridePendingTransition(0, 0);
                    startPlayback();
                    return;
                }
                CommentDialog dialog = new CommentDialog();
                Bundle bundle = new Bundle();
                // The dialog counts new comments on the moment itself; the count is shown again
                // when it dismisses.
                bundle.putSerializable("moment", SwipeVoiceFragment.this.moment);
                dialog.setArguments(bundle);
                dialog.show(getActivity().getSupportFragmentManager(), "tag");
                // The listener is set after show(). It always redisplays commentCount from the
                // fragment's current moment and ignores the changed flag.
                dialog.dismissListener = new CommentDialog.DismissListener() {
                    @Override
                    public void onDismissed(boolean changed) {
                        commentCountText.setText(String.valueOf(SwipeVoiceFragment.this.moment.commentCount));
                    }
                };
                break;
            case R.id.iv_gift:
                if (!AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND")) {
                    Intent intent2 = new Intent(getActivity(), TruerActivity.class);
                    intent2.putExtra("source", TruerActivity.EntrySource.MainActivity.name());
                    startActivityForResult(intent2, 4, null);
                    getActivity().overridePendingTransition(0, 0);
                    startPlayback();
                    return;
                }
                moment = SwipeVoiceFragment.this.moment;
                if (moment == null) {
                    return;
                }
                profile = moment.user;
                // The quota type passed here marks the gift as sent from the voice screen.
                GiftDialog gd = new GiftDialog(getActivity(), profile.userId, profile.name, profile.headImgUrl, ApiClient.QuotaType.SEND_GIFT_IN_VOICE.name());
                gd.show();
                gd.listener = new GiftDialogListener(this);
                break;
            case R.id.iv_right:
            case R.id.tv_record:
                if (!AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND")) {
                    Intent intent2 = new Intent(getActivity(), TruerActivity.class);
                    intent2.putExtra("source", TruerActivity.EntrySource.MainActivity.name());
                    startActivityForResult(intent2, 1, null);
                    getActivity().overridePendingTransition(0, 0);
                    startPlayback();
                    return;
                }

                // Audio is paused before the recorder opens, so the two do not play over each
                // other.
                startPlayback();
                VoiceRecordDialog recordDialog = new VoiceRecordDialog(getContext());
                try {
                    // The dialog may not exist, and show() may throw; either way the listener
                    // below is still attached.
                    if (recordDialog.dialog != null) {
                        recordDialog.dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Uploading a recording changes nothing here. Dismissing the dialog calls
                // startPlayback, which leaves audio paused with the play icon showing.
                recordDialog.listener = new VoiceRecordDialog.RecordListener() {
                    @Override
                    public void onUploaded(Moment uploaded) {
                    }

                    @Override
                    public void onDismiss() {
                        startPlayback();
                    }
                };
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = getLayoutInflater().inflate(R.layout.fragment_voice, container, false);

        // Y runs from 1.0 to 0 of the parent's height, so the card rises from the bottom edge into
        // place.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0f);
        slideInAnimation.setDuration(500);
        slideInAnimation.setRepeatCount(0);

        // Y runs from 0 to -1.0 of the parent's height, so the card leaves through the top.
        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
        slideOutAnimation.setDuration(500);
        slideOutAnimation.setRepeatCount(0);

        RLLove llLove = root.findViewById(R.id.llLove);
        // When the heart animation ends, the moment is liked only if it is not already liked. This
        // path never unlikes. It updates the model, view and animation the same way the like
        // button does.
        llLove.setListener(new RLLove.AnimListener() {
            @Override
            public void onEnd() {
                final Moment moment = SwipeVoiceFragment.this.moment;
                if (moment == null) {
                    return;
                }
                if (!moment.liked) {
                    int praiseCount = moment.likeCount + 1;
                    moment.likeCount = praiseCount;
                    moment.liked = true;
                    executor.execute(new LikeThread());
                    likeCountText.setSelected(true);
                    likeCountText.setText(String.valueOf(praiseCount));
                    likeAnimator.start();
                }
            }
        });
        scrollView = root.findViewById(R.id.sv);
        int color = 0xFFFDFAE7;
        float radius = (float) AppCompatDelegateImpl.Helpers.dp2px(15.0F);
        Drawable drawable = UiHelper.createRoundedDrawable(color, radius);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable. The
        // same check appears below.
        if (Build.VERSION.SDK_INT < 16) {
            scrollView.setBackgroundDrawable(drawable);
        } else {
            scrollView.setBackground(drawable);
        }
        scrollView.setVisibility(View.GONE);
        // Touches are forwarded to the heart view, and returning false lets the scroll view keep
        // handling scrolling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llLove.onTouch(v, event);
                return false;
            }
        });

        nameText = root.findViewById(R.id.tv_name);
        nameText.getPaint().setFakeBoldText(true);
        positionText = root.findViewById(R.id.tv_pos);
        int normal = 0xFFEDEDED;
        drawable = UiHelper.createRoundedDrawable(normal, (float) AppCompatDelegateImpl.Helpers.dp2px(10.0F));
        if (Build.VERSION.SDK_INT < 16) {
            positionText.setBackgroundDrawable(drawable);
        } else {
            positionText.setBackground(drawable);
        }

        rotateImage = root.findViewById(R.id.iv_rotate);
        // Starts the disc rotation loop: each message 4 turns the image and posts the next one.
        handler.sendEmptyMessageDelayed(4, 10);
        View maskView = root.findViewById(R.id.v_mask);
        int strokeColor = 0xAAFFFFFF;
        drawable = UiHelper.createFilledStrokedCircle(0x00FFFFFF, strokeColor, AppCompatDelegateImpl.Helpers.dp2px(4.0F));
        if (Build.VERSION.SDK_INT < 16) {
            maskView.setBackgroundDrawable(drawable);
        } else {
            maskView.setBackground(drawable);
        }

        playImage = root.findViewById(R.id.iv_play);
        voiceWaveLeft = root.findViewById(R.id.voiceWaveLeft);
        voiceWaveRight = root.findViewById(R.id.voiceWaveRight);
        likeCountText = root.findViewById(R.id.tv_likeCount);
        color = 0xFFA0A0A0;
        // A selected state swaps the heart icon for the liked icon. setSelected(liked) elsewhere
        // drives this change.
        final StateListDrawable likeDrawable = UiHelper.createStateDrawable(color, 0, R.mipmap.heart, R.mipmap.voice_like, android.R.attr.state_selected);
        // The icon is 35 dp square. The like animation resizes it around this base size.
        int h = AppCompatDelegateImpl.Helpers.dp2px(35.0F);
        likeDrawable.setBounds(0, 0, h, h);
        likeCountText.setCompoundDrawables(null, likeDrawable, null, null);
        likeCountText.setOnClickListener(this);
        likeAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f);
        likeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                // At the animation peak of 1.2, a 35 dp icon is drawn at 42 dp. Setting the
                // compound drawables again makes the text view lay out the new bounds.
                int h2 = (int) (h * scale);
                likeDrawable.setBounds(0, 0, h2, h2);
                likeCountText.setCompoundDrawables(null, likeDrawable, null, null);
            }
        });
        likeAnimator.setDuration(100);

        commentCountText = root.findViewById(R.id.tv_commentCount);
        color = 0xFFA0A0A0;
        normal = 0x22A0A0A0;
        // The same comment icon is used for normal and pressed. The pressed state differs only by
        // the colours passed in.
        StateListDrawable stateListDrawable = UiHelper.createStateDrawable(color, normal, R.mipmap.comment, R.mipmap.comment, android.R.attr.state_pressed);
        stateListDrawable.setBounds(0, 0, h, h);
        commentCountText.setCompoundDrawables(null, stateListDrawable, null, null);
        commentCountText.setOnClickListener(this);

        portraitImage = root.findViewById(R.id.iv_portrait);
        portraitImage.setOnClickListener(this);

        giftImage = root.findViewById(R.id.iv_gift);
        stateListDrawable = UiHelper.createAlphaSelector(55, R.mipmap.chatdetail_gift, android.R.attr.state_pressed);
        giftImage.setImageDrawable(stateListDrawable);
        giftImage.setOnClickListener(this);

        TextView recordText = root.findViewById(R.id.tv_record);
        color = 0xFF999999;
        normal = 0x22999999;
        ColorStateList colorStateList = UiHelper.createColorStateList(color, normal, android.R.attr.state_pressed);
        recordText.setTextColor(colorStateList);
        recordText.setOnClickListener(this);

        loadingView = root.findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        nextButton = root.findViewById(R.id.tv_next);
        color = 0xFFFFFFFF;
        normal = 0x22FFFFFF;
        radius = AppCompatDelegateImpl.Helpers.dp2px(30.0F);
        drawable = UiHelper.createRoundedSelector(color, normal, new float[]{radius}, android.R.attr.state_pressed);
        if (Build.VERSION.SDK_INT < 16) {
            nextButton.setBackgroundDrawable(drawable);
        } else {
            nextButton.setBackground(drawable);
        }
        nextButton.setOnClickListener(this);

        retryButton = root.findViewById(R.id.tv_retry);
        color = 0xFFFFFFFF;
        normal = 0x00FFFFFF;
        drawable = UiHelper.createCircleSelector(color, normal, android.R.attr.state_pressed);
        retryButton.setBackground(drawable);
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(this);
        retryButton.getPaint().setFakeBoldText(true);

        recordImage = root.findViewById(R.id.iv_right);
        stateListDrawable = UiHelper.createAlphaSelector(50, R.mipmap.main_record, android.R.attr.state_pressed);
        recordImage.setImageDrawable(stateListDrawable);
        recordImage.setOnClickListener(this);

        slideUpView = root.findViewById(R.id.slideUp);
        // The slide-up listener receives the fragment, so it can reach its views through the
        // static accessors at the end.
        slideUpView.setSetOnSlideListener(new SlideUpListener(this));

        // Set last, so loadMoment cannot start a load before every view field it uses is bound.
        viewCreated = true;
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before onCreateView, which posts the first rotation message.
        handler = new UiHandler(this);
        executor = Executors.newSingleThreadExecutor();
        playListener = new VoicePlayCallback(this);
        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ImClient.forceDownlineAction);
        // Registered on the application context, so onDestroy must unregister on that same
        // context.
        getActivity().getApplicationContext().registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // shutdown() stops new tasks but lets queued ones finish. Their results still reach the
        // handler, which checks whether the fragment is gone first.
        executor.shutdown();
        if (updateReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public final void startPlayback() {
        // A string literal is interned, so startPlayback and playCurrentAudio lock the same
        // object, as does any other code using this literal.
        synchronized ("SYN_PLAY_AUDIO") {
            AppUtils.pauseMusic();
            handler.removeMessages(4);
            playImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases the player rather than pausing it, so the next playCurrentAudio cannot resume and
     * starts playback from the beginning.
     */
    public final void stopPlayback() {
        AppUtils.releaseMusic();
        playImage.setVisibility(View.GONE);
        handler.removeMessages(4);
    }

    /**
     * Restarts the disc rotation and hides the play icon, then resumes the paused track or starts
     * it fresh. With no moment or an empty audio path, the disc spins but nothing plays.
     */
    public final void playCurrentAudio() {
        synchronized ("SYN_PLAY_AUDIO") {
            handler.removeMessages(4);
            handler.sendEmptyMessage(4);
            playImage.setVisibility(View.GONE);
            if (moment != null) {
                String path = moment.body.audio.path;
                if (!TextUtils.isEmpty(path)) {
                    // resumeMusic returning true means a paused player for this path was resumed.
                    // Otherwise playSound starts it anew with the shared callback.
                    if (AppUtils.resumeMusic(path)) {
                        return;
                    } else {
                        AppUtils.playSound(path, playListener);
                    }
                }
            }

        }
    }

    /**
     * Holds the fragment weakly, so messages still queued, such as the 10 ms rotation ticks, do
     * not keep a destroyed fragment in memory.
     */
    static class UiHandler extends Handler {
        public WeakReference<SwipeVoiceFragment> fragmentRef;

        public UiHandler(SwipeVoiceFragment fragment) {
            fragmentRef = new WeakReference<SwipeVoiceFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SwipeVoiceFragment fragment = fragmentRef.get();
            // Every message is dropped once the helper reports the fragment as gone. This also
            // ends the rotation loop, because no further tick is posted.
            if (AppCompatDelegateImpl.Helpers.isFragmentGone(fragment)) {
                return;
            }

            switch (msg.what) {
                // A moment has loaded. Show the card with the slide-in animation, and after that
                // animation's duration run HideViewRunnable.
                case 0:
                    fragment.nextButton.setEnabled(true);
                    fragment.retryButton.setVisibility(View.GONE);
                    fragment.scrollView.setVisibility(View.VISIBLE);
                    fragment.scrollView.scrollTo(0, 0);
                    fragment.scrollView.startAnimation(fragment.slideInAnimation);
                    postDelayed(new HideViewRunnable(this, fragment), fragment.slideInAnimation.getDuration());

                    Moment moment = (Moment) msg.obj;
                    fragment.moment = moment;
                    UserProfile profile = moment.user;
                    fragment.nameText.setText("| " + profile.name + " |");
                    String address = moment.relatedBriefLocation;
                    if (!TextUtils.isEmpty(address)) {
                        fragment.positionText.setVisibility(View.VISIBLE);
                        fragment.positionText.setText(address);
                    } else {
                        fragment.positionText.setVisibility(View.GONE);
                    }
                    String headImg = profile.headImgUrl;
                    // The cache file name is the MD5 of the avatar URL, so each URL is downloaded
                    // only once into the bitmap cache.
                    String path = new File(FileUtils.getCacheDir("bitmap"), AppCompatDelegateImpl.Helpers.md5(headImg)).getAbsolutePath();
                    Downloader.getInstance().downloadIfAbsent(headImg, path, new BitmapLoadCallback(this, fragment));

                    fragment.likeCountText.setText(String.valueOf(moment.likeCount));
                    fragment.likeCountText.setSelected(moment.liked);
                    fragment.commentCountText.setText(String.valueOf(moment.commentCount));

                    // Audio is cached under the MD5 of its URL. The download callback then takes
                    // over from here.
                    path = new File(FileUtils.getCacheDir("moment"), AppCompatDelegateImpl.Helpers.md5(moment.body.audio.voiceUrl)).getAbsolutePath();
                    Downloader.getInstance().downloadAsync(moment.body.audio.voiceUrl, path, new AudioDownloadCallback(this, fragment));
                    break;
                case 4:
                    ImageView rotateImage = fragment.rotateImage;
                    // Adds 0.5 degrees every 10 ms, about 50 degrees a second, so one full turn
                    // takes 7.2 seconds. The modulo keeps the angle within 0 to 360.
                    float degree = (rotateImage.getRotation() + 0.5f) % 360;
                    fragment.rotateImage.setRotation(degree);
                    sendEmptyMessageDelayed(4, 10);
                    break;
                // Loading failed: hide the card and the spinner, re-enable next, show retry and
                // display the server message.
                case 1:
                    fragment.loadingView.setVisibility(View.GONE);
                    fragment.scrollView.setVisibility(View.GONE);
                    fragment.nextButton.setEnabled(true);
                    fragment.retryButton.setVisibility(View.VISIBLE);
                    String errMsg = (String) msg.obj;
                    new ConfirmDialog(fragment.getContext(), "", errMsg, fragment.getString(R.string.warning_i_know), "").show();
                    break;
                case 2:
                case 3:
                    errMsg = (String) msg.obj;
                    new ConfirmDialog(fragment.getContext(), "", errMsg, fragment.getString(R.string.warning_i_know), "").show();
                    moment = (Moment) msg.getData().getSerializable("moment");
                    // The background task has already reverted the model. The view is updated only
                    // if the failed moment is still the one on screen.
                    if ((fragment.moment != null) && moment.momentId == fragment.moment.momentId) {
                        fragment.likeCountText.setSelected(moment.liked);
                        fragment.likeCountText.setText(String.valueOf(moment.likeCount));
                    }
                    break;
            }
        }
    }

    /**
     * Registered for the IM client's forced-logout action. onReceive only returns early when the
     * intent or its action is null.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }
        }
    }

    /**
     * Used as a Runnable on the executor, not started as its own thread. Its constructor runs on
     * the calling main thread to show loading, slide the old card out and stop audio.
     */
    private class LoadMomentThread extends Thread {

        public long startTime;

        public LoadMomentThread() {
            loadingView.setVisibility(View.VISIBLE);
            nextButton.setEnabled(false);
            retryButton.setVisibility(View.GONE);
            scrollView.startAnimation(slideOutAnimation);
            startTime = System.currentTimeMillis();
            stopPlayback();
        }

        @Override
        public void run() {
            // Only ApiException is caught. It turns the message into case 1, with the error text.
            Message msg = handler.obtainMessage();
            try {
                double latitude = UiHelper.getSavedLatitude();
                double longitude = UiHelper.getSavedLongitude();
                Moment moment = ApiClient.getInstance().getRecommendAudio(latitude, longitude);
                msg.what = 0;
                msg.obj = moment;
            } catch (ApiException e) {
                e.printStackTrace();
                msg.what = 1;
                msg.obj = e.getMessage();
            }

            // keep the slide-out animation visible for its full duration
            long length = System.currentTimeMillis() - startTime;
            // Holds the result back until the slide-out has finished. For example, a 200 ms
            // request is delayed 300 ms, and a 700 ms request is delivered at once.
            long delay = 0;
            long animDuration = slideOutAnimation.getDuration();
            if (length < animDuration) {
                delay = animDuration - length;
            }

            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Sends a like for the moment held when the task runs. On failure it undoes the optimistic
     * increment and posts case 2 with a copy of the moment.
     */
    private class LikeThread extends Thread {

        @Override
        public void run() {
            try {
                ApiClient.getInstance().praiseMoment(moment.momentId, moment.user.userId);
            } catch (ApiException e) {
                e.printStackTrace();
                // This runs on the worker thread and changes the shared moment directly. The
                // handler then redisplays it from the bundled copy.
                moment.likeCount -= 1;
                moment.liked = false;
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = e.getMessage();
                Bundle bundle = new Bundle();
                bundle.putSerializable("moment", moment);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Removes the like. On failure it restores the count and liked state and posts case 3.
     */
    private class UnlikeThread extends Thread {

        @Override
        public void run() {
            try {
                ApiClient.getInstance().deleteMomentPraise(moment.momentId);
            } catch (ApiException e) {
                e.printStackTrace();
                moment.likeCount += 1;
                moment.liked = true;
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = e.getMessage();
                Bundle bundle = new Bundle();
                bundle.putSerializable("moment", moment);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Static accessors that return fields of the given fragment. getSlideView returns the next
     * button, and playCurrentStatic calls playCurrentAudio.
     */
    public static Moment getMoment(SwipeVoiceFragment s) { return s.moment; }
    public static boolean getPlayed(SwipeVoiceFragment s) { return s.played; }
    public static VoiceWave getVoiceWaveLeft(SwipeVoiceFragment s) { return s.voiceWaveLeft; }
    public static VoiceWave getVoiceWaveRight(SwipeVoiceFragment s) { return s.voiceWaveRight; }
    public static void playCurrentStatic(SwipeVoiceFragment f) { f.playCurrentAudio(); }
    public static View getSlideView(SwipeVoiceFragment f) { return f.nextButton; }
    public static TextView getLikesCountView(SwipeVoiceFragment f) { return f.likeCountText; }
}
