/*
 * Shows four recommended-user cards and a rotating strip of short messages, and gates each card
 * reload behind login, profile-completeness, daily-count and membership checks. Background threads
 * fetch users or messages through ApiClient and post message codes to UiHandler, which runs on the
 * main thread to animate cards out and in, bind them with bindUserCard, advance the pager and
 * report failures. The fields users, scrollMsgs, scrollIndex and pageIndex are shared by these
 * threads and the handler. pendingClickView and canClick carry a click across a trip to the login
 * or membership screen, and onActivityResult replays that click. A broadcast receiver refreshes
 * the unread badge and starts a reload after a user login.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.ChatActivity;
import com.obvetro.truer.ui.MemberActivity;
import com.obvetro.truer.ui.MyApplication;
import com.obvetro.truer.ui.ResumeActivity;
import com.obvetro.truer.ui.TruerActivity;
import com.obvetro.widget.SolveClickTouchConflictLayout;
import com.obvetro.widget.loading.AVLoadingIndicatorView;

import app.db.ScannerDatabase;
import app.dialog.ConditionDialog;
import app.dialog.ConfirmDialog;
import app.model.ErrorInfo;
import app.model.MessageInfo;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Downloader;
import app.util.FileUtils;
import app.util.Logger;
import app.util.UiHelper;
import app.constant.ImClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class FindFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Message codes for UiHandler.handleMessage. Each one selects a single switch case there, so
     * the values must stay distinct because they all share Message.what.
     */
    private static final int TIMER_START = 0;
    private static final int TIMER_NEXT = 1;
    private static final int ANIMATION_ONE_OUT = 3;
    private static final int ANIMATION_TWO_OUT = 4;
    private static final int ANIMATION_THREE_OUT = 5;
    private static final int ANIMATION_FOUR_OUT = 6;
    private static final int ANIMATION_ONE_IN = 7;
    private static final int ANIMATION_TWO_IN = 8;
    private static final int ANIMATION_THREE_IN = 9;
    private static final int ANIMATION_FOUR_IN = 10;
    private static final int LOAD_FAILED = 11;
    /**
     * Created in onCreateView with one worker. Thread objects passed to execute() have run()
     * called on that worker rather than being started, so the tasks queued here run one after
     * another.
     */
    public ExecutorService executor;
    public ActionReceiver actionReceiver;
    public View firstLayout;
    /**
     * Holds the view whose click was cut short by sending the user to the login or membership
     * screen. onActivityResult replays it on RESULT_OK and then clears it.
     */
    public View pendingClickView;
    public TextView nextButton;
    public TextView retryButton;
    public ViewPager viewPager;
    public ImageView rightIcon;
    public TextView newMsgHint;
    public UserProfile currentUser;
    /**
     * Replaced as a whole by the loader threads and read by index 0 to 3 in the card clicks and
     * the ANIMATION_*_IN cases. The tv_next handler clears it before each reload.
     */
    public List<UserProfile> users;
    public SolveClickTouchConflictLayout touchLayout;
    public AVLoadingIndicatorView loadingView;
    public UiHandler uiHandler;
    public View layoutOne;
    public View layoutTwo;
    public View layoutThree;
    public View layoutFour;
    /**
     * Stays null until ScrollMsgLoadThread succeeds. tv_retry checks for null to decide whether to
     * fetch the messages again.
     */
    public List<MessageInfo> scrollMsgs;
    /**
     * Pager position that the next TIMER_NEXT will show. It wraps back to 0 after the last
     * message.
     */
    public int scrollIndex = 0;
    /**
     * Time in seconds, 60 by default, overwritten from SCROLL_MSG_GET_INTERVAL. onCreateView
     * multiplies it by 1000 to get the delay for PeriodicRefreshRunnable, so the default is 60000
     * ms.
     */
    public int refreshInterval = 60;
    /**
     * Seconds between automatic pager advances, 3 by default, overwritten from
     * ANNOUNCEMENT_SCROLL_INTERVAL. ScrollTimerThread sleeps announceInterval * 1000 ms between
     * posts.
     */
    public int announceInterval = 3;
    /**
     * Page requested by LoadMoreThread. It grows by one only after a successful fetch and is reset
     * to 0 by the login broadcast or by setPageIndex.
     */
    public int pageIndex;
    /**
     * tv_next copies this into flipPass and sets it back to true, so a false value affects one
     * click only. During that click the checks still run, but no login, warning or membership
     * screen is opened.
     */
    public boolean canClick = true;
    public ImageView topIcon;
    public ImageView topCheck;

    /**
     * Sets the inherited loading flag and shows the top icon. The check mark is shown only when
     * KEY_CONDITION_BOOLEAN is stored as true. The null checks cover calls made before onCreate
     * has looked up these activity views.
     */
    public void updateLoginState() {
        loading = true;
        if (null != topIcon) {
            topIcon.setVisibility(View.VISIBLE);
        }
        if (null != topCheck) {
            boolean isSubmitCondition = AppPreferences.getInstance().getBoolean("KEY_CONDITION_BOOLEAN");
            topCheck.setVisibility(isSubmitCondition?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Request code 0 is used for the membership screen and 3 for the login screen. On RESULT_OK
     * the login user is fetched again and the interrupted click is replayed, so the user continues
     * where the gate stopped them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0
                || requestCode == 1
                || requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                ErrorInfo error = new ErrorInfo();
                currentUser = ApiClient.getInstance().getLoginUser(error);
                boolean autoPerformClick = false;
                // autoPerformClick is read only from a login result (code 3). When it is true the
                // replay below is skipped.
                if (null != data && requestCode == 3) {
                    autoPerformClick = data.getBooleanExtra("autoPerformClick", false);
                }
                if (null != pendingClickView && !autoPerformClick) {
                    pendingClickView.performClick();
                }
            }
            // Cleared whatever the result code, so a cancelled login or purchase drops the pending
            // click instead of leaving it for a later result.
            pendingClickView = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top icon needs a logged-in user. Without one it opens the login screen with code
            // 3, and after a successful login onActivityResult clicks this icon again.
            case R.id.iv_top: {
                ErrorInfo error = new ErrorInfo();

                currentUser = ApiClient.getInstance().getLoginUser(error);
                if (currentUser == null) {
                    boolean hasLogged = AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND");
                    // If no login user is returned but the stored login flag is set, the click
                    // simply ends and the login screen is not opened.
                    if (hasLogged) {
                        return;
                    }
                    pendingClickView = v;
                    Intent intent = new Intent(getActivity(), TruerActivity.class);
                    intent.putExtra("source", TruerActivity.EntrySource.MainActivity.name());
                    startActivityForResult(intent, 3, null);
                    getActivity().overridePendingTransition(0, 0);
                    return;
                }

                ConditionDialog con = new ConditionDialog(getActivity());
                con.searchListener = new DialogCallbackAdapter(this, con);

                // con.dialog can be null, and then nothing is shown. Any exception while preparing
                // or showing the dialog is only printed, so the click has no visible effect.
                try {
                    if (null != con.dialog) {
                        con.applySavedConditions();
                        con.lastCondition = con.restoreSelections();
                        con.dialog.show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case R.id.iv_right: {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                startActivity(intent, null);
                getActivity().overridePendingTransition(0, 0);
                break;
            }

            // Order of checks: login, today's count, server parameters, profile completeness,
            // non-VIP daily limit. Only then is the count stored and a reload started. Each check
            // that fails returns before the count is written, except the search-membership check
            // below.
            case R.id.tv_next: {
                // The flag is copied and reset at once, so only this click honours a false value
                // set by the login broadcast.
                boolean flipPass = canClick;
                canClick = true;
                ErrorInfo error = new ErrorInfo();
                currentUser = ApiClient.getInstance().getLoginUser(error);
                boolean hasLogged = AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND");
                // Both a login user and the stored login flag are required. Otherwise the login
                // screen opens with code 3 and this button is remembered for replay.
                if (currentUser == null || !hasLogged) {
                    if (flipPass) {
                        pendingClickView = v;
                        Intent intent = new Intent(getActivity(), TruerActivity.class);
                        intent.putExtra("source", TruerActivity.EntrySource.MainActivity.name());
                        startActivityForResult(intent, 3, null);
                        getActivity().overridePendingTransition(0, 0);
                    }
                    return;
                }

                // The date string is today's key in the stored counter and is compared as plain
                // text.
                String today = AppCompatDelegateImpl.Helpers.chinaDateFormat("yyyy-MM-dd").format(new Date());
                int todayClickCount = 0;
                // The stored value has the form {"count":n,"date":"yyyy-MM-dd"}. A record from
                // another day, or one that fails to parse, counts as 0. For example, a record with
                // count 4 and yesterday's date gives todayClickCount 0.
                try {
                    String jsonValue = AppPreferences.getInstance().getString("KEY_STR_TODAY_CLICK_COUNT");
                    if (!TextUtils.isEmpty(jsonValue)) {
                        JSONObject jsonObj = new JSONObject(jsonValue);
                        todayClickCount = jsonObj.optInt("count");
                        String valueDate = AppUtils.optStringSafe(jsonObj, "date");
                        if (!valueDate.equals(today)) {
                            todayClickCount = 0;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    todayClickCount = 0;
                }

                // These defaults apply when the server parameters lack a key. A parse error stops
                // the try block: keys already applied keep their new values and later keys keep
                // their defaults. An empty FREE_FOR_SEARCH throws there, for example, so
                // PROFILE_FORCE_PHOTO_COUNT keeps 0.
                int clickAdvanceGapCount = 3;
                int freeForSearch = 0;
                int forceProfileImageCount = 0;
                String forceProfileFields = "Figure Status,Children Status,Live Status,Car Status,House Status,Income Status,Self Introduction,Require Condition";
                int nonVipDailyMaxSwipe = 5;
                try {
                    ArrayList<String> keys = new ArrayList<>();
                    HashMap<String, String> params = ApiClient.getInstance().getSysParams(keys);
                    if (params.containsKey("NON_VIP_DAILY_MAX_SWIPE")) {
                        String strValue = params.get("NON_VIP_DAILY_MAX_SWIPE");
                        if (!TextUtils.isEmpty(strValue)) {
                            nonVipDailyMaxSwipe = Integer.valueOf(strValue);
                        }
                    }
                    if (params.containsKey("PROFILE_COMPLETE_AFTER_CLICK_COUNT")) {
                        String strValue = params.get("PROFILE_COMPLETE_AFTER_CLICK_COUNT");
                        if (!TextUtils.isEmpty(strValue)) {
                            clickAdvanceGapCount = Integer.valueOf(strValue);
                        }
                    }
                    if (params.containsKey("PROFILE_COMPLETE_FIELDS")) {
                        forceProfileFields = params.get("PROFILE_COMPLETE_FIELDS");
                    }
                    if (params.containsKey("FREE_FOR_SEARCH")) {
                        freeForSearch = Integer.parseInt(params.get("FREE_FOR_SEARCH"));
                    }
                    if (params.containsKey("PROFILE_FORCE_PHOTO_COUNT")) {
                        String strValue = params.get("PROFILE_FORCE_PHOTO_COUNT");
                        if (!TextUtils.isEmpty(strValue)) {
                            forceProfileImageCount = Integer.valueOf(strValue);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String fieldsTip = "";
                // Completeness is checked only once the stored count exceeds clickAdvanceGapCount.
                // With the default 3, clicks made at stored counts 0 to 3 skip the check, and the
                // fifth click of the day, at stored count 4, is the first one checked.
                if (todayClickCount > clickAdvanceGapCount) {
                    try {
                        // Each entry loses its spaces and its first letter is lowercased before
                        // the lookup on currentUser. For example, "Figure Status" becomes
                        // "FigureStatus" and then "figureStatus". A null value or an empty String
                        // counts as missing, and any other non-null value counts as present.
                        String[] fields = forceProfileFields.split(",");
                        if (null != fields && fields.length > 0) {
                            for (int i = 0; i < fields.length; i++) {
                                String field = fields[i];
                                if (!TextUtils.isEmpty(field)) {
                                    field = field.replace(" ", "");
                                }
                                // An entry that is empty after splitting has length 0 and is
                                // skipped, so stray commas add nothing.
                                if (field.length() >= 1) {
                                    String fieldNameToResolve = field.substring(0, 1).toLowerCase() + field.substring(1);
                                    Object value = UiHelper.getFieldValue(currentUser, fieldNameToResolve);
                                    boolean valueAvailable = null == value ?
                                            false
                                            : value instanceof String ?
                                            !TextUtils.isEmpty((String) value)
                                            : true;
                                    if (!valueAvailable) {
                                        if (!TextUtils.isEmpty(field)) {
                                            try {
                                                // The spaceless name, for example "FigureStatus", is
                                                // looked up as a string resource to get display
                                                // text. getIdentifier returns 0 when the name is
                                                // absent, getString(0) then throws, and the raw
                                                // spaceless name is kept instead.
                                                Resources res = MyApplication.instance.getResources();
                                                int strId = res.getIdentifier(field, "string", MyApplication.instance.getPackageName());
                                                field = MyApplication.instance.getResources().getString(strId);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        // Missing items are joined with ", " and no separator is
                                        // put before the first one.
                                        fieldsTip = fieldsTip + (TextUtils.isEmpty(fieldsTip) ? "" : ", ") + field;
                                    }
                                }
                            }
                        }
                        //判断是否满足上传照片的要求
                        int photoNums = currentUser.photoCount;
                        // A user with fewer photos than PROFILE_FORCE_PHOTO_COUNT gets the photos
                        // text, formatted with the required count, added to the same list. The
                        // default of 0 never adds it.
                        if (photoNums < forceProfileImageCount) {
                            fieldsTip = fieldsTip + (TextUtils.isEmpty(fieldsTip) ? "" : ", ") + getString(R.string.photos, String.valueOf(forceProfileImageCount));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Any missing item blocks the reload. The warning dialog appears only when
                    // flipPass is true. GoToInfoDialogListener receives this button, and it is
                    // attached after show().
                    if (!TextUtils.isEmpty(fieldsTip)) {
                        if (flipPass) {
                            String warningInfo = getString(R.string.warning_info_insufficient, fieldsTip);
                            ConfirmDialog warning = new ConfirmDialog(getContext(), "", warningInfo, getString(R.string.warning_to_complete), getString(R.string.warning_cancel));
                            warning.show();
                            warning.listener = new GoToInfoDialogListener(this, v);
                        }
                        return;
                    }
                }

                //没有VIP且超过次数
                if (TextUtils.isEmpty(currentUser.getVipExpireDate()) && todayClickCount > nonVipDailyMaxSwipe) {
                    if (flipPass) {
                        Intent intent = new Intent(getActivity(), MemberActivity.class);
                        intent.putExtra("EXTRA_STR_ORDER_FROM", ApiClient.QuotaType.FREE_CHAT_DAILY_MAX.name());
                        intent.putExtra("EXTRA_STR_SOURCE", MemberActivity.EntrySource.FindFragment.name());
                        startActivityForResult(intent, 0, null);
                        getActivity().overridePendingTransition(0, 0);
                        pendingClickView = v;
                    }
                    return;
                }

                // The new count is written with commit(), which is synchronous, before any loading
                // starts. If writing fails, only the trace is printed and the reload still runs
                // with the old count kept.
                try {
                    JSONObject json = new JSONObject();
                    json.put("count", todayClickCount + 1);
                    json.put("date", today);
                    SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
                    editor.putString("KEY_STR_TODAY_CLICK_COUNT", json.toString());
                    editor.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // With saved search conditions, the conditional paged list is used, but only when
                // FREE_FOR_SEARCH is 1. Otherwise the membership screen opens with the SEARCH_USER
                // quota, and the count stored above stays incremented.
                boolean submitCondition = AppPreferences.getInstance().getBoolean("KEY_CONDITION_BOOLEAN");
                if (submitCondition) {
                    if (freeForSearch == 1) {
                        // The spinner is shown here and hidden again by ANIMATION_TWO_IN or
                        // LOAD_FAILED.
                        loadingView.setVisibility(View.VISIBLE);
                        // Out-animations run only when four cards are loaded. They are staggered
                        // at 0, 100, 200 and 300 ms, so they finish well before the in-animations
                        // that start at 1000 ms.
                        if (users.size() >= 4) {
                            Message msg = uiHandler.obtainMessage();
                            msg.what = ANIMATION_ONE_OUT;
                            uiHandler.sendMessage(msg);
                            uiHandler.sendEmptyMessageDelayed(ANIMATION_TWO_OUT, 100);
                            uiHandler.sendEmptyMessageDelayed(ANIMATION_THREE_OUT, 200);
                            uiHandler.sendEmptyMessageDelayed(ANIMATION_FOUR_OUT, 300);
                        }
                        // The list is cleared before the thread starts. The thread's constructor
                        // runs here on the main thread, disabling this button and hiding retry.
                        users.clear();
                        new LoadMoreThread().start();
                    } else {
                        if (flipPass) {
                            Intent intent = new Intent(getActivity(), MemberActivity.class);
                            intent.putExtra("EXTRA_STR_ORDER_FROM", ApiClient.QuotaType.SEARCH_USER.name());
                            intent.putExtra("EXTRA_STR_SOURCE", MemberActivity.EntrySource.FindFragment.name());
                            startActivityForResult(intent, 0, null);
                            getActivity().overridePendingTransition(0, 0);
                            pendingClickView = v;
                        }
                        return;
                    }
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    if (users.size() >= 4) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = ANIMATION_ONE_OUT;
                        uiHandler.sendMessage(msg);
                        uiHandler.sendEmptyMessageDelayed(ANIMATION_TWO_OUT, 100);
                        uiHandler.sendEmptyMessageDelayed(ANIMATION_THREE_OUT, 200);
                        uiHandler.sendEmptyMessageDelayed(ANIMATION_FOUR_OUT, 300);
                    }
                    users.clear();
                    // Without saved conditions, the plain recommendation list is loaded. pageIndex
                    // is neither read nor changed on this path.
                    new LoadFirstThread().start();
                }
                break;
            }
            // Retry goes through the same gated path as next. It also refetches the scroll
            // messages if the earlier fetch left them null.
            case R.id.tv_retry:
                nextButton.performClick();
                if (scrollMsgs == null) {
                    ScrollMsgLoadThread scrollMsgLoadThread = new ScrollMsgLoadThread();
                    scrollMsgLoadThread.start();
                }
                break;
            case R.id.layout_one:
            case R.id.layout_two:
            case R.id.layout_three:
            // Cards map to users indexes 0 to 3. If the list holds fewer entries, for example
            // while it is cleared during a reload, get() throws, the exception is caught and the
            // click is ignored.
            case R.id.layout_four: {
                try {
                    UserProfile user;
                    if (v.getId() == R.id.layout_one) {
                        user = users.get(0);
                    } else if (v.getId() == R.id.layout_two) {
                        user = users.get(1);
                    } else if (v.getId() == R.id.layout_three) {
                        user = users.get(2);
                    } else {
                        user = users.get(3);
                    }
                    // The profile screen receives both the user id and the whole profile object.
                    Intent intent = new Intent(getContext(), ResumeActivity.class);
                    intent.putExtra("userid", user.userId);
                    intent.putExtra("user", user);
                    startActivity(intent, null);
                    getActivity().overridePendingTransition(0, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RM_NEW_IM");
        filter.addAction(ImClient.receiveNewMsgAction);
        filter.addAction("MAIN_FRAGMENT_TYPE");
        filter.addAction("ACTION_LOGIN_SUC");
        getActivity().getApplicationContext().registerReceiver(actionReceiver, filter);

        topIcon = getActivity().findViewById(R.id.iv_top);
        topIcon.setOnClickListener(this);

        topCheck = getActivity().findViewById(R.id.iv_top_gou);
        topCheck.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.fragment_find, container, false);
        users = new ArrayList<>();
        uiHandler = new UiHandler(this);

        executor = Executors.newSingleThreadExecutor();
        ErrorInfo error = new ErrorInfo();
        currentUser = ApiClient.getInstance().getLoginUser(error);
        //获取轮播分隔时间和轮播间隔时间
        HashMap<String, String> map = ApiClient.getInstance().getSysParams(new ArrayList<>());
        try {
            refreshInterval = Integer.valueOf(map.get("SCROLL_MSG_GET_INTERVAL"));
            announceInterval = Integer.valueOf(map.get("ANNOUNCEMENT_SCROLL_INTERVAL"));
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log("truer", "failReason:" + error.getCode() + "+" + error.getMessage() + ",sysParams:" + map, ex);
        }

        LinearLayout switchF = view.findViewById(R.id.switch_f);
        int height = AppCompatDelegateImpl.Helpers.dp2px(30f);
        // White fades from alpha 0x66 to fully transparent from left to right. In
        // GradientDrawable's corner order (top-left, top-right, bottom-right, bottom-left, each as
        // an x,y pair), these radii round only the left corners, by 30dp.
        int[] colors = new int[]{0x66ffffff, 0x5effffff, 0x55ffffff, 0x44ffffff, 0x33ffffff, 0x1affffff, 0x00ffffff};
        float[] radius = new float[]{height, height, 0, 0, 0, 0, height, height};
        GradientDrawable background = UiHelper.createGradientDrawable(colors, radius, GradientDrawable.Orientation.LEFT_RIGHT);
        int osVersion = Build.VERSION.SDK_INT;
        // setBackground exists from API 16. Older versions use setBackgroundDrawable.
        if (osVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            switchF.setBackground(background);
        } else {
            switchF.setBackgroundDrawable(background);
        }

        firstLayout = view.findViewById(R.id.layout_one);
        firstLayout.getHeight();

        layoutOne = view.findViewById(R.id.layout_one);
        layoutTwo = view.findViewById(R.id.layout_two);
        layoutThree = view.findViewById(R.id.layout_three);
        layoutFour = view.findViewById(R.id.layout_four);

        loadingView = view.findViewById(R.id.loading);
        touchLayout = view.findViewById(R.id.touch_layout);
        viewPager = view.findViewById(R.id.viewpager);
        rightIcon = view.findViewById(R.id.iv_right);
        StateListDrawable stateListDrawable = UiHelper.createAlphaSelector(20, R.mipmap.main_message, android.R.attr.state_pressed);
        rightIcon.setImageDrawable(stateListDrawable);
        rightIcon.setOnClickListener(this);
        newMsgHint = view.findViewById(R.id.tv_newMSGHint);
        // The initial unread count comes from the local database and is shown as a badge.
        // ActionReceiver repeats this when messages arrive.
        ScannerDatabase scannerDatabase = new ScannerDatabase(getContext());
        scannerDatabase.open();
        int unreadCount = scannerDatabase.countUnread();
        scannerDatabase.close();
        UiHelper.setBadgeCount(newMsgHint, unreadCount);

        nextButton = view.findViewById(R.id.tv_next);
        StateListDrawable roundedSelector = UiHelper.createRoundedSelector(Color.WHITE, 0x22ffffff, new float[]{AppCompatDelegateImpl.Helpers.dp2px(30f)}, android.R.attr.state_pressed);
        int androidVersion = Build.VERSION.SDK_INT;
        if (androidVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            nextButton.setBackground(roundedSelector);
        } else {
            nextButton.setBackgroundDrawable(roundedSelector);
        }
        nextButton.setOnClickListener(this);
        nextButton.getPaint().setFakeBoldText(true);

        retryButton = view.findViewById(R.id.tv_retry);
        StateListDrawable retryDrawable = UiHelper.createCircleSelector(Color.WHITE, 0x00ffffff, android.R.attr.state_pressed);
        retryButton.setBackground(retryDrawable);
        // Retry stays hidden until LOAD_FAILED shows it.
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(this);
        retryButton.getPaint().setFakeBoldText(true);

        // Both tasks share the single worker, so the user list is fetched before the scroll
        // messages.
        executor.execute(new LoadFirstThread());
        executor.execute(new ScrollMsgLoadThread());

        // The first periodic refresh is posted after refreshInterval seconds, which is 60000 ms
        // with the default.
        uiHandler.postDelayed(new PeriodicRefreshRunnable(this), refreshInterval * 1000);
        touchLayout.setSetOnSlideListener(new ChatStartListener(this));
        layoutOne.setOnClickListener(this);
        layoutTwo.setOnClickListener(this);
        layoutThree.setOnClickListener(this);
        layoutFour.setOnClickListener(this);

        // These touch listeners only give press feedback. onTouch returns false, so the click
        // listeners set above still receive their clicks.
        topIcon.setOnTouchListener(this);
        rightIcon.setOnTouchListener(this);
        nextButton.setOnTouchListener(this);
        layoutOne.setOnTouchListener(this);
        layoutTwo.setOnTouchListener(this);
        layoutThree.setOnTouchListener(this);
        layoutFour.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != actionReceiver) {
            getActivity().getApplicationContext().unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下
                v.setScaleX(0.95f);
                v.setScaleY(0.95f);

                break;
            case MotionEvent.ACTION_MOVE:
                // 移动
                break;

            default:

                v.setScaleX(1f);
                v.setScaleY(1f);
                break;
        }

        return false;
    }

    /**
     * Fills one card view from a profile. Everything runs inside one try block, so a failure at
     * any step leaves the rest of that card unchanged and logs "setview fail".
     */
    public final void bindUserCard(View layout, UserProfile user) {
        try {
            //边缘一
            View edge = layout.findViewById(R.id.v_edge);
            int rectSize = AppCompatDelegateImpl.Helpers.dp2px(18f);
            int rectWidth = AppCompatDelegateImpl.Helpers.dp2px(2f);
            // Under GradientDrawable's corner order, these radii round only the top corners: 18dp
            // here and 16dp for the second outline below.
            float[] radii = new float[]{rectSize, rectSize, rectSize, rectSize, 0, 0, 0, 0};
            GradientDrawable edgeDrawable = UiHelper.createRoundedStrokeDrawable(0xffffff, 0xffffffff, rectWidth, radii);
            edge.setBackground(edgeDrawable);

            //边缘二
            View edgeTwo = layout.findViewById(R.id.v_edge_two);
            int rectSizeTwo = AppCompatDelegateImpl.Helpers.dp2px(16f);
            int rectWidthTwo = AppCompatDelegateImpl.Helpers.dp2px(2f);
            float[] radiiStwo = new float[]{rectSizeTwo, rectSizeTwo, rectSizeTwo, rectSizeTwo, 0, 0, 0, 0};
            GradientDrawable edgeTwoDrawable = UiHelper.createRoundedStrokeDrawable(0xffffff, 0xffffffff, rectWidthTwo, radiiStwo);
            edgeTwo.setBackground(edgeTwoDrawable);

            ImageView head = layout.findViewById(R.id.item_find_head);
            // The avatar URL gets a query parameter requesting width 400. The cache file is named
            // by the md5 of the full URL, so this sized copy is cached apart from others.
            // downloadIfAbsent hands the result to ImageLoadCallback for the head view.
            String avatarCandidate = user.headImgUrl + "?x-oss-process=image/resize,w_400";
            File localFile = new File(FileUtils.getCacheDir("bitmap"), AppCompatDelegateImpl.Helpers.md5(avatarCandidate));
            String avatarLocalPath = localFile.getAbsolutePath();
            Downloader.getInstance().downloadIfAbsent(avatarCandidate, avatarLocalPath, new ImageLoadCallback(this, head));

            //昵称
            TextView name = layout.findViewById(R.id.item_find_name);
            name.setText(user.name);

            //vip
            ImageView vipIcon = layout.findViewById(R.id.iv_vip);
            vipIcon.setVisibility(user.vip ? View.VISIBLE : View.GONE);

            //签名
            TextView content = layout.findViewById(R.id.item_find_content);
            content.setText(user.signature);

            //展示点赞数
            TextView like = layout.findViewById(R.id.item_find_like);
            like.setText(String.valueOf(user.likedCount));

            ImageView heart = layout.findViewById(R.id.iv_heart);
            int likeBg = R.mipmap.heart;
            heart.setImageBitmap(UiHelper.createShadowBitmap(likeBg, Color.WHITE, 0x44000000, 0.1f));

            //展示当前用户信息在线状态
            TextView onlineSign = layout.findViewById(R.id.item_find_online);
            if (user.online) {
                onlineSign.setVisibility(View.VISIBLE);
                onlineSign.setText(R.string.resume_online);
            } else {
                onlineSign.setVisibility(View.GONE);
            }

            //展示年龄+地址+距离
            TextView age = layout.findViewById(R.id.item_find_age);
            // Age, then the address difference or, if that is empty, the height, then the distance
            // are joined with " / ". For example, age 25, an empty address, height 170 and
            // distance "3km" give 25 followed by the age suffix, then " / 170cm / 3km".
            String condition = "";

            String birthday = user.birthday;
            if (!TextUtils.isEmpty(birthday)) {
                condition = AppCompatDelegateImpl.Helpers.age(birthday) + getString(R.string.resume_age);
            }

            // With no login user, the card's location is compared against an empty string.
            String address = AppUtils.diffAddress(user.location, currentUser == null ? "" : currentUser.location);
            if (!TextUtils.isEmpty(address)) {
                condition = condition + (TextUtils.isEmpty(condition) ? "" : " / ") + address;
            } else {
                int tall = user.tall;
                if (tall > 0) {
                    condition = condition +
                            (TextUtils.isEmpty(condition) ? "" : " / ")
                            + tall + "cm";
                }
            }

            String distance = user.getDistance();
            if (!TextUtils.isEmpty(distance)) {
                condition = condition + (TextUtils.isEmpty(condition) ? "" : " / ") + distance;
            }
            age.setText(condition);

            ImageView pic = layout.findViewById(R.id.find_pic);
            int photoCount = user.photoCount;
            // No icon for 0 photos, a single-photo icon for exactly 1, and the multi-photo icon
            // with a shadow for any other count.
            if (photoCount == 0) {
                pic.setVisibility(View.GONE);
            } else if (photoCount == 1) {
                pic.setVisibility(View.VISIBLE);
                int icon = R.mipmap.find_photo_icon_single;
                pic.setImageBitmap(UiHelper.decodeSampledBitmap(icon, 1));
            } else {
                pic.setVisibility(View.VISIBLE);
                int icon = R.mipmap.write_moment_photos;
                pic.setImageBitmap(UiHelper.createShadowBitmap(icon, Color.WHITE, 0x44000000, 0.1f));
            }

            ImageView car = layout.findViewById(R.id.find_icon);
            // Video-authorized users get a yellow-tinted icon with a shadow. Other users get none.
            boolean videoAuthorized = user.videoAuthorized;
            if (videoAuthorized) {
                car.setVisibility(View.VISIBLE);
                int photo = R.mipmap.write_moment_icon;
                car.setImageBitmap(UiHelper.createShadowBitmap(photo, 0xfffffb03, 0x44000000, 0.1f));
            } else {
                car.setVisibility(View.GONE);
            }

            ImageView moment = layout.findViewById(R.id.find_moment);
            int momentCount = user.momentCount;
            // The moments icon is shown for any non-zero moment count.
            if (momentCount == 0) {
                moment.setVisibility(View.GONE);
            } else {
                moment.setVisibility(View.VISIBLE);
                int momentImg = R.mipmap.resume_moments;
                moment.setImageBitmap(UiHelper.createShadowBitmap(momentImg, Color.TRANSPARENT, 0x44000000, 0.1f));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log("truer", "setview fail", ex);
        }
    }

    /**
     * Posts TIMER_NEXT at once and then again every announceInterval seconds. It is run on the
     * executor from TIMER_START. The loop has no exit, and an interrupt is only printed before the
     * loop continues.
     */
    private class ScrollTimerThread extends Thread {
        @Override
        public void run() {
            super.run();
            for (; ; ) {
                Message message = uiHandler.obtainMessage();
                message.what = TIMER_NEXT;
                uiHandler.sendMessage(message);
                try {
                    Thread.sleep(announceInterval * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Started directly with start() from tv_next. It replaces users with a shuffled conditional
     * page. pageIndex moves on only after a successful fetch, so a failure retries the same page.
     */
    public class LoadMoreThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                users = ApiClient.getInstance().getConditionalRecommendUsers(UiHelper.getSavedLongitude(), UiHelper.getSavedLatitude(), pageIndex);
                Collections.shuffle(users); // 加入随机排列
                pageIndex++;

                // The in-animations are posted at 1000 to 1300 ms, 100 ms apart. The fourth one
                // re-enables the next button.
                uiHandler.sendEmptyMessageDelayed(ANIMATION_ONE_IN, 1000);
                uiHandler.sendEmptyMessageDelayed(ANIMATION_TWO_IN, 1100);
                uiHandler.sendEmptyMessageDelayed(ANIMATION_THREE_IN, 1200);
                uiHandler.sendEmptyMessageDelayed(ANIMATION_FOUR_IN, 1300);
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.log("truer", "", ex);
                // On failure the handler gets LOAD_FAILED, carrying the text from
                // buildErrorMessage, which shows retry and re-enables next.
                Message msg = uiHandler.obtainMessage();
                msg.what = LOAD_FAILED;
                msg.obj = ApiClient.getInstance().buildErrorMessage(ex, null);
                uiHandler.sendMessage(msg);
            }
        }

        /**
         * Runs on the creating thread, which is the main thread at both call sites. The next
         * button stays disabled until ANIMATION_FOUR_IN or LOAD_FAILED.
         */
        public LoadMoreThread() {
            nextButton.setEnabled(false);
            retryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as LoadMoreThread for the plain recommendation list, with no page index. It runs
     * on the executor from onCreateView and with start() from tv_next.
     */
    public class LoadFirstThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                users = ApiClient.getInstance().getRecommendUsers(UiHelper.getSavedLongitude(), UiHelper.getSavedLatitude());
                Collections.shuffle(users); // 加入随机排列

                uiHandler.sendEmptyMessageDelayed(ANIMATION_ONE_IN, 1000);
                uiHandler.sendEmptyMessageDelayed(ANIMATION_TWO_IN, 1100);
                uiHandler.sendEmptyMessageDelayed(ANIMATION_THREE_IN, 1200);
                uiHandler.sendEmptyMessageDelayed(ANIMATION_FOUR_IN, 1300);
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.log("truer", "", ex);
                Message msg = uiHandler.obtainMessage();
                msg.what = LOAD_FAILED;
                msg.obj = ApiClient.getInstance().buildErrorMessage(ex, null);
                uiHandler.sendMessage(msg);
            }
        }

        public LoadFirstThread() {
            nextButton.setEnabled(false);
            retryButton.setVisibility(View.GONE);
        }
    }

    /**
     * On success, posts TIMER_START so the pager is built. An ApiException is only printed and
     * leaves scrollMsgs as it was, which is null before the first success, and tv_retry relies on
     * that.
     */
    class ScrollMsgLoadThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                scrollMsgs = ApiClient.getInstance().getScrollMessages();
                Message msg = uiHandler.obtainMessage();
                msg.what = TIMER_START;
                uiHandler.sendMessage(msg);
            } catch (ApiException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Inflates one page per message up front, in the constructor. getCount reads scrollMsgs.size()
     * on each call.
     */
    class ScrollMsgAdapter extends PagerAdapter {
        public FindFragment fragment = FindFragment.this;
        public ArrayList<View> views = new ArrayList<View>();
        public LayoutInflater inflater;

        @Override
        public int getCount() {
            return scrollMsgs.size();
        }

        public ScrollMsgAdapter() {
            inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < scrollMsgs.size(); i++) {
                View v = inflater.inflate(R.layout.scrollmsg, null);
                ImageView head = v.findViewById(R.id.scroll_head);
                TextView content = v.findViewById(R.id.scroll_name);

                // Each avatar is loaded with Glide and cropped to a circle.
                RequestBuilder<Drawable> loadImg = Glide.with(getContext()).load(scrollMsgs.get(i).headImgUrl);
                loadImg.apply(RequestOptions.bitmapTransform(new CircleCrop()));
                loadImg.into(head);

                //动态设置小标题
                String targetText = scrollMsgs.get(i).content;
                String keyword = scrollMsgs.get(i).userName;
                // A null content or user name is treated as an empty string, so no highlight is
                // applied.
                if (null == targetText) {
                    targetText = "";
                }
                if (null == keyword) {
                    keyword = "";
                }
                SpannableString builder = null;
                try {
                    String targetTextLower = targetText.toLowerCase();
                    String keywordLower = keyword.toLowerCase();

                    builder = new SpannableString(targetText);
                    // Only the first case-insensitive match of the user name is styled red,
                    // underlined and bold. For example, content "Alice liked you" with name
                    // "alice" styles characters 0 to 5.
                    if (targetText.length() > 0 && keywordLower.length() > 0) {
                        int begin = targetTextLower.indexOf(keywordLower);
                        if (begin >= 0) {
                            int end = begin + keywordLower.length();
                            builder.setSpan(new ForegroundColorSpan(Color.RED), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new UnderlineSpan(), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new StyleSpan(Typeface.BOLD), begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.log("truer", "text:" + targetText + ",keyword:" + keyword, ex);
                }

                content.setText(builder);

                views.add(v);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view is added and given a ProfileItemClickListener for its position.
            // destroyItem removes it from the container but keeps it in views for reuse.
            container.addView(views.get(position));
            views.get(position).setOnClickListener(new ProfileItemClickListener(this, position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        /**
         * The item object is the page view itself, so an identity check is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Holds the fragment through a WeakReference, so queued and delayed messages do not keep it
     * alive. The implicit Handler() constructor binds to the looper of the creating thread, which
     * is the main thread in onCreateView.
     */
    public static class UiHandler extends Handler {
        public WeakReference<FindFragment> fragmentRef;

        public UiHandler(FindFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FindFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment is gone are dropped before any view is
            // touched.
            if (AppCompatDelegateImpl.Helpers.isFragmentGone(fragment))
                return;
            super.handleMessage(msg);
            switch (msg.what) {
                // A new adapter is built and shown at scrollIndex, which is 0 on the first run,
                // and the next position is set to 1. With 3 messages the pager then shows 0, 1, 2,
                // 0, 1 and so on.
                case TIMER_START:
                    //进行图片轮播
                    ScrollMsgAdapter scrollAdapter = fragment.new ScrollMsgAdapter();
                    fragment.viewPager.setAdapter(scrollAdapter);
                    fragment.viewPager.setCurrentItem(fragment.scrollIndex);
                    fragment.scrollIndex = 1;
                    //执行定时轮播子线程
                    fragment.executor.execute(fragment.new ScrollTimerThread());
                    break;
                case TIMER_NEXT:
                    //自动轮播
                    if (fragment.scrollMsgs != null) {
                        fragment.viewPager.setCurrentItem(fragment.scrollIndex);
                        // After the last index the position wraps to 0. Otherwise it moves forward
                        // by one.
                        if (fragment.scrollIndex == fragment.scrollMsgs.size() - 1) {
                            fragment.scrollIndex = 0;
                        } else {
                            fragment.scrollIndex++;
                        }
                    }
                    break;

                // Each out case loads find_data_out and leaves its card invisible until the
                // matching in message arrives.
                case ANIMATION_ONE_OUT: {
                    Animation outAnim = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.find_data_out);
                    fragment.layoutOne.startAnimation(outAnim);
                    fragment.layoutOne.setVisibility(View.INVISIBLE);
                    break;
                }
                case ANIMATION_TWO_OUT: {
                    Animation outAnim = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.find_data_out);
                    fragment.layoutTwo.startAnimation(outAnim);
                    fragment.layoutTwo.setVisibility(View.INVISIBLE);
                    break;
                }
                case ANIMATION_THREE_OUT: {
                    Animation outAnim = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.find_data_out);
                    fragment.layoutThree.startAnimation(outAnim);
                    fragment.layoutThree.setVisibility(View.INVISIBLE);
                    break;
                }
                case ANIMATION_FOUR_OUT: {
                    Animation outAnim = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.find_data_out);
                    fragment.layoutFour.startAnimation(outAnim);
                    fragment.layoutFour.setVisibility(View.INVISIBLE);
                    break;
                }
                // Each in case shows its card, plays find_data_in and binds users.get(0) to
                // users.get(3) in card order.
                case ANIMATION_ONE_IN: {
                    fragment.layoutOne.setVisibility(View.VISIBLE);
                    Animation inAnim = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.find_data_in);
                    fragment.layoutOne.startAnimation(inAnim);
                    fragment.bindUserCard(fragment.layoutOne, fragment.users.get(0));
                    break;
                }
                case ANIMATION_TWO_IN: {
                    // The spinner is hidden when the second card comes in.
                    fragment.loadingView.setVisibility(View.GONE);
                    fragment.layoutTwo.setVisibility(View.VISIBLE);
                    Animation inAnim = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.find_data_in);
                    fragment.layoutTwo.startAnimation(inAnim);
                    fragment.bindUserCard(fragment.layoutTwo, fragment.users.get(1));
                    break;
                }
                case ANIMATION_THREE_IN: {
                    fragment.layoutThree.setVisibility(View.VISIBLE);
                    Animation inAnim = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.find_data_in);
                    fragment.layoutThree.startAnimation(inAnim);
                    fragment.bindUserCard(fragment.layoutThree, fragment.users.get(2));
                    break;
                }
                case ANIMATION_FOUR_IN: {
                    fragment.layoutFour.setVisibility(View.VISIBLE);
                    Animation inAnim = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.find_data_in);
                    fragment.layoutFour.startAnimation(inAnim);
                    fragment.bindUserCard(fragment.layoutFour, fragment.users.get(3));
                    //最后一张卡渲染完毕，重新开启点击事件
                    fragment.nextButton.setEnabled(true);
                    break;
                }
                // Shows the error text in a dialog with a single button, reveals retry, hides the
                // spinner and re-enables next.
                case LOAD_FAILED: {
                    String errorInfo = (String) msg.obj;
                    new ConfirmDialog(fragment.getContext(), "", errorInfo, fragment.getString(R.string.warning_i_know), "").show();
                    fragment.retryButton.setVisibility(View.VISIBLE);
                    fragment.loadingView.setVisibility(View.GONE);
                    fragment.nextButton.setEnabled(true);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent)
                return;
            String action = intent.getAction();
            if (null == action)
                return;

            if (action.equals("ACTION_RM_NEW_IM") || action.equals(ImClient.receiveNewMsgAction)) {
                Logger.log("im", "ACTION_RM_NEW_IM");
                ScannerDatabase scannerDatabase = new ScannerDatabase(getContext());
                scannerDatabase.open();
                int unreadCount = scannerDatabase.countUnread();
                scannerDatabase.close();
                UiHelper.setBadgeCount(newMsgHint, unreadCount);
            } else if (action.equals("ACTION_LOGIN_SUC")) {
                if (intent.getBooleanExtra("EXTRA_BOL_BY_USER", false)) {
                    // canClick is set to false before the automatic click, so the reload's checks
                    // open no login, warning or membership screen. That click then resets canClick
                    // to true.
                    pageIndex = 0;
                    canClick = false;
                    nextButton.performClick();
                    ScannerDatabase scannerDatabase = new ScannerDatabase(getContext());
                    scannerDatabase.open();
                    int unreadCount = scannerDatabase.countUnread();
                    scannerDatabase.close();
                    UiHelper.setBadgeCount(newMsgHint, unreadCount);
                }
            }
        }
    }

    /**
     * Static accessors give code that holds a fragment instance read or write access to its state.
     * setPendingClickView feeds the replay in onActivityResult, and setPageIndex sets the page for
     * the next LoadMoreThread.
     */
    public static ImageView getConditionIndicator(FindFragment f) { return f.topCheck; }
    public static AVLoadingIndicatorView getLoadingView(FindFragment f) { return f.loadingView; }
    public static UiHandler getHandler(FindFragment f) { return f.uiHandler; }
    public static List<UserProfile> getUserList(FindFragment f) { return f.users; }
    public static void setPageIndex(FindFragment f, int i) { f.pageIndex = i; }
    public static void setPendingClickView(FindFragment f, View v) { f.pendingClickView = v; }
}
