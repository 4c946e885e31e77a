/*
 * Static helpers used across the app: range scaling and hit tests for drawing and touch, argument
 * checks, phone-number and caret formatting, Chinese address parsing and comparison, JSON and
 * locale text lookup, one custom toast, pinyin initials, storage paths and two audio players. The
 * audio methods share static state: playMusic drives musicPlayer, its Visualizer and musicPath,
 * pauseMusic sets musicPaused, resumeMusic and isMusicPlaying read them, and releaseMusic frees
 * them. playSound and isSoundPlaying use the separate player and playingSoundPath. diffAddress
 * calls parseAddress on both of its inputs, and getFormattedCursorPosition compares digit content
 * through extractDigits.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MyApplication;

import app.util.CommonUtils;
import app.recorder.PrimaryPlayerErrorListener;
import app.recorder.PlaybackCompletionListener;
import app.recorder.PlaybackCallback;
import app.recorder.SecondaryPlayerErrorListener;
import app.recorder.WaveformCaptureListener;
import oaid.vivo.OaidHelper;
import oaid.vivo.OaidObserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONObject;

public class AppUtils {

    /**
     * Passes its arguments to CommonUtils.scaleAndOffset in the order t, x2, y1, x1, so x1 and y1
     * trade places relative to this signature.
     */
    public static float interpolate(float x1, float x2, float t, float y1) {
        return CommonUtils.scaleAndOffset(t, x2, y1, x1);
    }

    public static boolean unusedFlagI;
    public static boolean unusedFlagH;

    /**
     * Computes (end - value) / scale + start; for value 2, start 10, end 6 and scale 2 that is (6
     * - 2) / 2 + 10 = 12. A zero scale gives an infinite or NaN float, not an exception.
     */
    public static float scaleFromRange(float value, float start, float end, float scale) {
        return (end - value) / scale + start;
    }

    /**
     * True when the point is within tolerance of the vertical line x = lineX (inclusive) and
     * strictly between top and bottom, so a point exactly on top or bottom is outside.
     */
    public static boolean isWithinVerticalBand(float x, float y, float lineX, float top, float bottom, float tolerance) {
        return Math.abs(x - lineX) <= tolerance && y > top && y < bottom;
    }

    /**
     * Computes start - (end - value) * scale; for value 2, start 10, end 6 and scale 2 that is 10
     * - 8 = 2.
     */
    public static float inverseScale(float value, float start, float end, float scale) {
        return start - (end - value) * scale;
    }

    /**
     * Plain float division: a zero b yields infinity or NaN rather than throwing.
     */
    public static float divide(float a, float b) {
        return a / b;
    }


    /**
     * The message is used exactly as given; no placeholders are filled in.
     */
    public static void checkArgument(boolean expression, String errorMessageTemplate) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessageTemplate);
        }
    }


    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }


    /**
     * Width over height; a zero-height rect gives infinity, or NaN when the width is zero too.
     */
    public static float getAspectRatio(RectF rectF) {
        return rectF.width() / rectF.height();
    }

    /**
     * An existing directory is accepted as is, while an existing non-directory or a failed mkdirs
     * throws IOException, so a normal return means the directory exists.
     */
    public static void ensureDirectory(File dir) throws IOException {
        if (dir.exists()) {
            //if given file is not directory then exception
            if (!dir.isDirectory()) {
                throw new IOException("File " + dir + " is not directory!");
            }
        } else if (!dir.mkdirs()) {
            //create directories
            throw new IOException(String.format("Directory %s can't be created", dir.getAbsolutePath()));
        }
    }


    /**
     * Looks up a key:value pair in slash-separated text, once the matchesRegex check on str plus a
     * trailing slash passes. Only the first segment starting with key is examined: its value is
     * returned when the first colon sits right after the key and text follows, otherwise the loop
     * stops and "" is returned. When the check passes, key "id" on "name:x/id:42" gives "42", but
     * on "idx:5/id:42" gives "" because "idx:5" is seen first.
     */
    public static String findKeyValue(String key, String str) {
        if (!TextUtils.isEmpty(str) && matchesRegex("", str + "/")) {
            String[] split = str.split("/");
            for (int i = 0; i < split.length; ++i) {
                if (split[i] == null || !split[i].startsWith(key)) {
                    continue;
                }
                int idx = split[i].indexOf(":");
                if (idx + 1 < split[i].length() && key.length() == idx) {
                    return split[i].substring(idx + 1);
                }
                break;
            }
        }
        return "";
    }

    /**
     * isNull is true both for a missing key and for JSON null, so both give ""; other values go
     * through optString, which turns numbers and booleans into their text.
     */
    public static String optStringSafe(JSONObject jsonObject, String key) {
        if (jsonObject.isNull(key)) {
            return "";
        } else {
            return jsonObject.optString(key);
        }
    }

    /**
     * Restarts musicPlayer only when pauseMusic left it paused on the same path; returns false in
     * every other case.
     */
    public static boolean resumeMusic(String path) {
        if (musicPlayer != null) {
            if (musicPaused && path.equals(musicPath)) {
                musicPlayer.start();
                musicPaused = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Computes end - (start - value) / scale; for value 4, start 10, end 6 and scale 2 that is 6 -
     * 3 = 3.
     */
    public static float reverseScaleFromRange(float value, float start, float end, float scale) {
        return end - (start - value) / scale;
    }

    /**
     * Audio state shared by the static music and sound methods; it lives for the whole process and
     * no lock guards it.
     */
    public static Visualizer visualizer;
    public static MediaPlayer musicPlayer;
    public static boolean musicPaused;
    public static String musicPath;
    public static MediaPlayer player;
    public static String playingSoundPath;

    /**
     * Euclidean distance between the two points; (0, 0) to (3, 4) gives 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
    }

    /**
     * Describes prefix relative to address at the first level where they differ: different
     * provinces return prefix's province and city, the same province with a different city returns
     * prefix's city, and equal provinces and cities return prefix's county. Names are compared
     * ignoring case. An empty or unparsable address gives prefix's province and city, and an empty
     * or unparsable prefix gives "".
     */
    public static String diffAddress(String prefix, String address) {
        if (TextUtils.isEmpty(prefix)) {
            return "";
        }
        List<Map<String, String>> res = parseAddress(prefix);
        if (res.size() > 0) {
            // Only the first row parseAddress returns is used, for either input.
            Map<String, String> addressComps = res.get(0);
            boolean cleared = false;
            if (TextUtils.isEmpty(address)) {
                cleared = true;
            } else {
                List<Map<String, String>> subRes = parseAddress(address);
                if (subRes.size() > 0) {
                    Map<String, String> subAddressComps = subRes.get(0);
                    if (!subAddressComps.get("province").equalsIgnoreCase(addressComps.get("province"))) {
                        String addrStr = "";
                        if (!TextUtils.isEmpty(addressComps.get("province"))) {
                            // The province text goes through chained replaceFirst calls, one of
                            // which removes the first 维吾尔自治区, before the city is appended.
                            addrStr = CommonUtils.newBuilder(addrStr).append(addressComps.get("province").replaceFirst("", "").replaceFirst("", "").replaceFirst("维吾尔自治区", "").replaceFirst("", "").replaceFirst("", "")).toString();
                        }
                        if (!TextUtils.isEmpty(addressComps.get("city"))) {
                            if (!TextUtils.isEmpty(addressComps.get("province"))) {
                                // City text is cleaned only when a province precedes it; without a
                                // province it is appended unchanged.
                                addrStr = CommonUtils.newBuilder(addrStr).append(addressComps.get("city").replaceFirst("", "").replaceFirst("", "")).toString();
                            } else {
                                addrStr = CommonUtils.newBuilder(addrStr).append(addressComps.get("city")).toString();
                            }
                        }
                        return addrStr;
                    } else if (!subAddressComps.get("city").equalsIgnoreCase(addressComps.get("city"))) {
                        String addrStr = "";
                        if (!TextUtils.isEmpty(addressComps.get("city"))) {
                            addrStr = CommonUtils.newBuilder(addrStr).append(addressComps.get("city").replaceFirst("", "")).toString();
                        }
                        return addrStr;
                    } else {
                        String addrStr = "";
                        if (!TextUtils.isEmpty(addressComps.get("county"))) {
                            addrStr = CommonUtils.newBuilder(addrStr).append(addressComps.get("county").replaceFirst("", "").replaceFirst("", "")).toString();
                        }
                        return addrStr;
                    }
                } else {
                    cleared = true;
                }
            }
            if (cleared) {
                String addrStr = "";
                if (!TextUtils.isEmpty(addressComps.get("province"))) {
                    addrStr = CommonUtils.newBuilder(addrStr).append(addressComps.get("province").replaceFirst("", "").replaceFirst("", "").replaceFirst("维吾尔自治区", "").replaceFirst("", "").replaceFirst("", "")).toString();
                }
                if (!TextUtils.isEmpty(addressComps.get("city"))) {
                    addrStr = CommonUtils.newBuilder(addrStr).append(addressComps.get("city").replaceFirst("", "").replaceFirst("", "")).toString();
                }
                return addrStr;
            }
        }
        return "";
    }

    /**
     * Reads the zh_Hant key when AppCompatDelegateImpl.Helpers reports traditional Chinese,
     * otherwise another key. optString gives "" for a missing key, and an empty result or a null
     * input falls back to fallback, which may itself be null.
     */
    public static String getLocalizedText(JSONObject input, String fallback) {
        String statusText = "";
        if (input != null) {
            if (AppCompatDelegateImpl.Helpers.isTraditionalChinese()) {
                statusText = input.optString("zh_Hant");
            } else {
                if (AppCompatDelegateImpl.Helpers.isSimplifiedChinese()) {
                    statusText = input.optString("");
                } else {
                    statusText = input.optString("");
                }
            }
        }
        if (TextUtils.isEmpty(statusText)) {
            statusText = fallback;
        }
        return statusText;
    }

    /**
     * Maps the caret in et to the same digit inside the reformatted string address, so the caret
     * stays after that digit once '-' or ' ' separators shift. If the digits of the field and of
     * address differ, the end of address is returned.
     */
    public static int getFormattedCursorPosition(String address, EditText et) {
        int curPos = Math.max(et.getSelectionStart(), 0);
        int strLen = address.length();
        String curStr = et.getText().toString();
        String _checkStr = extractDigits(curStr);
        String numChars = extractDigits(address);
        if (!_checkStr.equals(numChars)) {
            return strLen;
        }
        // cursor position counted without separators
        int digitPos = curPos;
        for (int i = 0; i < curPos; ++i) {
            if (curStr.charAt(i) == '-' || curStr.charAt(i) == ' ') {
                --digitPos;
            }
        }
        int position = digitPos;
        List<Integer> dashesAt = new ArrayList<>();
        // Each separator in address is counted by how many digits precede it (its index minus
        // separators already seen), and every separator at or before digitPos moves the caret one
        // place right. Field "1381234" with the caret after "1381" gives digitPos 4; address
        // "138-1234" has a dash after 3 digits, so position becomes 5, just after "138-1". A
        // separator exactly at digitPos is passed, so the caret lands after it.
        for (int i = 0; i < address.length(); ++i) {
            if (address.charAt(i) == '-' || address.charAt(i) == ' ') {
                int limit = i - dashesAt.size();
                if (limit > digitPos) {
                    break;
                }
                ++position;
                dashesAt.add(limit);
            }
        }
        // Clamping keeps the result a valid selection index inside address.
        if (position < 0) {
            position = 0;
        }
        if (position > strLen) {
            position = strLen;
        }
        return position;
    }

    /**
     * Shows str as a centred toast from R.layout.toast_custom on a white background with a 1dp
     * stroke and 10dp corners, using MyApplication.instance as context. The toast kept in the
     * static field is cancelled first, so only the newest message stays on screen. Creating a
     * Toast needs a thread with a Looper, normally the main thread.
     */
    @SuppressWarnings("all")
    public static void showToast(String str) {
        MyApplication ctx = MyApplication.instance;
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(ctx);
        View view = View.inflate(ctx, R.layout.toast_custom, null);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setStroke(AppCompatDelegateImpl.Helpers.dp2px(1.0F), 0xFFF5F0F0);
        drawable.setCornerRadius(AppCompatDelegateImpl.Helpers.dp2px(10.0F));
        // setBackground exists only from API 16; on older releases the layout's own background
        // remains.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ((LinearLayout) view.findViewById(R.id.ll_bg)).setBackground(drawable);
        }
        TextView mContent = (TextView) view.findViewById(R.id.tv_message);
        mContent.setText(str);
        mContent.setTextSize(5, 2.5F);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);

        // Tries to give the toast window R.style.ToastAnim by reaching its mParams layout params
        // through UiHelper.getFieldValue; if a step yields null or throws, the stack trace is
        // printed and the toast is still shown.
        try {
            Object mFld;
            mFld = UiHelper.getFieldValue(toast, "");
            if (mFld != null) {
                mFld = UiHelper.getFieldValue(mFld, "mParams");
                if (mFld != null) {
                    if (mFld instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) mFld;
                        mParams.windowAnimations = R.style.ToastAnim;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Texts longer than 10 characters get the long duration: "Saved" (5) is short, an
        // 11-character text is long.
        toast.setDuration(str.length() > 10 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Whole-string match, not a search: matchesRegex("\\d+", "123") is true but "12a" is false. A
     * null b gives false, the pattern is compiled on every call, and an invalid pattern throws
     * PatternSyntaxException.
     */
    public static boolean matchesRegex(String a, String b) {
        if (b != null) {
            Pattern p = Pattern.compile(a);
            Matcher m = p.matcher(b);
            return m.matches();
        }
        return false;
    }

    public static Toast toast;

    /**
     * Reads the system configuration rather than the app's resources, so an in-app language choice
     * is not reflected; from API 24 the first locale in the preference list is used. Language, a
     * conditional separator and country are joined, with a missing part becoming empty.
     */
    public static String getLocaleTag() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = android.content.res.Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = android.content.res.Resources.getSystem().getConfiguration().locale;
        }
        String localTag = "";
        String lang = locale.getLanguage();
        if (TextUtils.isEmpty(lang)) {
            lang = "";
        }
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            country = "";
        }
        localTag = CommonUtils.newBuilder(lang).append((TextUtils.isEmpty(lang) || TextUtils.isEmpty(country)) ? "" : "").append(country).toString();
        return localTag;
    }

    /**
     * For country code "86" digits are grouped 3-4-rest: "13812345678" gives "138-1234-5678",
     * "1381234" gives "138-1234-", "13812" gives "138-12", "138" gives "138-", and shorter input
     * is returned unchanged, so a dash follows each group once it is full.
     */
    public static String formatPhone(String phone, String countryCode) {
        StringBuilder newPhone = new StringBuilder();
        if (countryCode.equals("86")) {
            if (phone.length() >= 8) {
                newPhone.append(phone.substring(0, 3)).append("-").append(phone.substring(3, 7)).append("-").append(phone.substring(7));
            } else if (phone.length() >= 7) {
                newPhone.append(phone.substring(0, 3)).append("-").append(phone.substring(3, 7)).append("-");
            } else if (phone.length() >= 4) {
                newPhone.append(phone.substring(0, 3)).append("-").append(phone.substring(3));
            } else if (phone.length() >= 3) {
                newPhone.append(phone.substring(0, 3)).append("-");
            } else {
                newPhone.append(phone);
            }
        } else {
            // Other codes use groups of three, each followed by a dash, then any remainder:
            // "12345678" gives "123-456-78", "123456" gives "123-456-", and under 3 digits n is
            // zero, so substring(3 + (n - 1) * 3) starts at 0 and returns the whole input.
            int n = phone.length() / 3;
            for (int i = 0; i < n; i++) {
                newPhone.append(phone.substring(i * 3, i * 3 + 3)).append("-");
            }
            if (phone.length() % 3 != 0) {
                newPhone.append(phone.substring(3 + (n - 1) * 3));
            }
        }
        return newPhone.toString();
    }


    /**
     * Keeps only ASCII 0-9 in their order: "+86 138-1234" gives "861381234". Null or empty input
     * gives "".
     */
    public static String extractDigits(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String input = "";
        for (int i = 0; i < str.length(); ++i) {
            if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                input = CommonUtils.newBuilder(input).append(str.charAt(i)).toString();
            }
        }
        return input;
    }

    /**
     * Plays url on the shared musicPlayer, creating it on first use and resetting it on later
     * calls, and replaces the Visualizer bound to its audio session so WaveformCaptureListener
     * receives waveform data, not FFT, at half the maximum capture rate with the largest capture
     * size.
     */
    public static void playMusic(String url, PlaybackCallback cb) {
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
            musicPlayer.setOnErrorListener(new SecondaryPlayerErrorListener());
        } else {
            musicPlayer.reset();
        }
        // A Visualizer setup failure is printed but does not stop playback.
        try {
            if (visualizer != null) {
                visualizer.release();
            }
            visualizer = new Visualizer(musicPlayer.getAudioSessionId());
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new WaveformCaptureListener(cb, url), Visualizer.getMaxCaptureRate() / 2, true, false);
            visualizer.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            musicPlayer.setOnCompletionListener(new PlaybackCompletionListener(cb));
            // musicPath is set before loading, so it names this url even if loading fails. prepare
            // is synchronous and blocks the calling thread until the source is ready, and
            // exceptions from loading or starting are caught without any report.
            musicPath = url;
            musicPlayer.setDataSource(url);
            musicPlayer.prepare();
            musicPlayer.start();
        } catch (Exception e) {
        }

    }

    /**
     * Returns an upper-case index letter for the first character: when it passes the matchesRegex
     * check it is upper-cased directly, otherwise the first toneless pinyin reading of that char
     * is used, so "张三" gives "Z" from "zhang". A character with no reading gives "#", and null or
     * empty input gives "". Locale.ENGLISH keeps upper-casing independent of the device language.
     */
    public static String getPinyinInitial(String input) {
        String initial = "";
        if (TextUtils.isEmpty(input)) {
            return initial;
        }
        String firstChar = input.substring(0, 1);
        if (matchesRegex("", firstChar)) {
            initial = firstChar.toUpperCase(Locale.ENGLISH);
        } else {
            char[] ch = input.toCharArray();
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            String[] pinyinArr = null;
            try {
                pinyinArr = PinyinHelper.toHanyuPinyinStringArray(ch[0], format);
                // the public call answers an empty array where a character has no reading
                if (pinyinArr != null && pinyinArr.length == 0) pinyinArr = null;
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }
            if (pinyinArr != null) {
                initial = pinyinArr[0];
            }
            if (TextUtils.isEmpty(initial)) {
                initial = "#";
            } else {
                initial = initial.substring(0, 1).toUpperCase(Locale.ENGLISH);
            }
        }
        return initial;
    }

    /**
     * Frees the music player and its Visualizer and nulls both so the next playMusic builds new
     * ones; the separate sound player is not touched.
     */
    public static void releaseMusic() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    /**
     * True only while musicPlayer is actually playing msgData's path; a paused or different track
     * gives false.
     */
    public static boolean isMusicPlaying(String msgData) {
        return musicPlayer != null && musicPlayer.isPlaying() && msgData.equals(musicPath);
    }

    /**
     * musicPaused is set only when playback was running, and resumeMusic relies on that flag.
     */
    public static void pauseMusic() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
            musicPaused = true;
        }
    }

    /**
     * Plays url on player, which is separate from musicPlayer and its state; the caller's
     * completion listener replaces the previous one on each call, and loading errors are caught
     * without report as in playMusic.
     */
    public static void playSound(String url, MediaPlayer.OnCompletionListener cb) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new PrimaryPlayerErrorListener());
        } else {
            player.reset();
        }
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(cb);
            playingSoundPath = url;
            player.setDataSource(url);
            player.prepare();
            player.start();
        } catch (Exception e) {
        }

    }

    public static boolean isSoundPlaying(String msgData) {
        return player != null && player.isPlaying() && msgData.equals(playingSoundPath);
    }

    /**
     * Returns null when OaidHelper reports no support, otherwise the static OaidHelper.oaid. When
     * that is still null it calls queryId and, only while OaidHelper.observer is null, registers
     * an OaidObserver on the provider URI, then returns whatever OaidHelper.oaid holds afterwards,
     * which may still be null.
     */
    public static String getOaid(Context ct) {
        OaidHelper oaidHelper = OaidHelper.getInstance(ct);
        boolean isSupport = oaidHelper.isSupported();
        if (!isSupport) {
            return null;
        }
        String oaid = OaidHelper.oaid;
        if (oaid == null) {
            oaidHelper.queryId(0, null);
            if (OaidHelper.observer == null) {
                Context context = OaidHelper.context;
                OaidObserver oaidObserver = new OaidObserver(OaidHelper.instance, 0, null);
                OaidHelper.observer = oaidObserver;
                context.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), true, OaidHelper.observer);
            }
        }
        return OaidHelper.oaid;
    }

    /**
     * Picks a base cache folder: the app's folder under external Android/data when storage is
     * mounted and the folder exists or can be made, else getCacheDir, else a fixed /data/data
     * path. The returned media subfolder is not created here; ensureDirectory can do that.
     */
    @SuppressWarnings("all")
    public static File getMediaCacheDir(Context ctx) {
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (final NullPointerException e) {
            // state stays empty and is treated as not mounted
        }
        File sd = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File androidData = new File(Environment.getExternalStorageDirectory(), "Android");
            File androidDataData = new File(androidData, "data");
            File androidDataDataData = new File(androidDataData, ctx.getPackageName());
            File androidDataDataDataCache = new File(androidDataDataData, "cache");
            if (androidDataDataDataCache.exists() || androidDataDataDataCache.mkdirs()) {
                sd = androidDataDataDataCache;
            }
        }

        if (sd == null) {
            sd = ctx.getCacheDir();
        }
        if (sd == null) {
            String cachePath = CommonUtils.newBuilder("/data/data/").append(ctx.getPackageName()).append("/cache/").toString();
            sd = new File(cachePath);
        }

        return new File(sd, "media");
    }

    /**
     * Mirror of isWithinVerticalBand for the horizontal line y = lineY: x strictly between left
     * and right, y within tolerance inclusive.
     */
    public static boolean isWithinHorizontalBand(float x, float y, float left, float right, float lineY, float tolerance) {
        return x > left && x < right && Math.abs(y - lineY) <= tolerance;
    }

    /**
     * Splits a Chinese address into province, city, county, town and village, one LinkedHashMap
     * row per match, storing absent parts as "". A city ending in 市 or 自治州 is required to match,
     * and no match gives an empty list.
     */
    public static List<Map<String, String>> parseAddress(String location) {
        String content = location;
        if (content.startsWith("")) {
            content = content.substring(2);
        }
        // 上海, 北京, 天津 and 重庆 sit outside the named province group, so they never fill province.
        String regex = "((?<province>[^省]+省|.+自治区)|上海|北京|天津|重庆)?(?<city>[^市]+市|.+自治州)(?<county>[^县]+县|.+区|.+市|.+镇|.+局|.+旗|.+海域|.+岛|.+街|.+路|.+大道)?(?<town>[^区]+区|.+镇)?(?<village>.*)";
        Matcher m = Pattern.compile(regex).matcher(content);
        String str;
        List<Map<String, String>> assembledAddressList = new ArrayList<>();
        // named groups are only available from API 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // village's .* takes the rest of the line, so a single-line address yields at most one
            // row.
            while (m.find()) {
                Map<String, String> table;
                table = new LinkedHashMap<>();
                table.put("province", m.group("province") == null ? "" : m.group("province").trim());
                table.put("city", m.group("city") == null ? "" : m.group("city").trim());
                table.put("county", m.group("county") == null ? "" : m.group("county").trim());
                table.put("town", m.group("town") == null ? "" : m.group("town").trim());
                table.put("village", m.group("village") == null ? "" : m.group("village").trim());
                assembledAddressList.add(table);
            }
        } else {
            // Older releases run the same regex only to check for a match, then take each part
            // from its own pattern, keeping the first find and removing the text of earlier parts
            // with replace; village is the trimmed content minus all earlier parts. Keys other
            // than province and village are stored only when their pattern finds something.
            if (m.find()) {
                Map<String, String> row = new LinkedHashMap<>();
                String province = "";
                row.put("province", province);
                Matcher m2 = Pattern.compile("([^省]+省|.+自治区)|上海|北京|天津|重庆").matcher(content);
                while (m2.find()) {
                    str = m2.group();
                    province = str == null ? "" : str.trim();
                    row.put("province", province);
                    break;
                }
                String city = "";
                Matcher m3 = Pattern.compile("").matcher(content);
                while (m3.find()) {
                    str = m3.group();
                    city = str == null ? "" : str.trim();
                    city = city.replace(province, "");
                    row.put("city", city);
                    break;
                }
                String county = "";
                Matcher m4 = Pattern.compile("([^县]+县|.+区|.+市|.+镇|.+局|.+旗|.+海域|.+岛|.+街|.+路|.+大道)").matcher(content);
                while (m4.find()) {
                    str = m4.group();
                    county = str == null ? "" : str.trim();
                    county = county.replace(province + city, "");
                    row.put("county", county);
                    break;
                }
                String town = "";
                Matcher m5 = Pattern.compile("").matcher(content);
                while (m5.find()) {
                    str = m5.group();
                    town = str == null ? "" : str.trim();
                    town = town.replace(province + city + county, "");

                    row.put("town", town);
                    break;
                }
                String village = content == null ? "" : content.trim();
                village = village.replace(province + city + county + town, "");
                row.put("village", village);
                assembledAddressList.add(row);
            }
        }
        return assembledAddressList;
    }

    /**
     * Throws a NullPointerException without a message at the first null argument; a null array
     * passed as the varargs also throws, from the loop.
     */
    public static void requireAllNonNull(Object... objs) {
        for (Object obj : objs) {
            if (obj == null)
                throw new NullPointerException();
        }
    }

}
