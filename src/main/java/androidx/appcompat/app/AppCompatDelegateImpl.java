/*
 * Static helpers for the rest of the app, all in the nested Helpers class: unit conversion, color
 * alpha, time, distance and age text, bitmap blur and screenshots, keyboard, window and status-bar
 * flags, locale checks, clipboard, location providers, MD5, package info and manifest meta-data.
 * Many of them read resources or system services through MyApplication.instance, so that field
 * must be set before they run. dm() is shared by dp2px, mm2px, screenWidth and screenHeight.
 * packageInfo() feeds versionName. meta() feeds metaString, which feeds metaInt. No state is kept
 * between calls.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvetro.truer.ui.MyApplication;
import com.obvetro.util.NativeUtil;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.AppPreferences;
import app.util.LocationProvider;

/** Holds only the app's own static helper class Helpers; this app uses no AppCompat delegate. */
public class AppCompatDelegateImpl {

    public static class Helpers {

        /**
         * Display metrics of the application context, not of any one activity, so every caller
         * gets the same density and screen size.
         */
        static DisplayMetrics dm() {
            return MyApplication.instance.getResources().getDisplayMetrics();
        }

        /** dp to px. */
        public static int dp2px(float dp) {
            // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values:
            // 30 dp at density 2.75 is 82.5, plus 0.5 gives 83.
            return (int) (dp * dm().density + 0.5f);
        }

        public static int dp2px(int dp) {
            return dp2px((float) dp);
        }

        /**
         * Unlike the int overloads, this one uses the given context's density and returns the
         * unrounded float.
         */
        public static float dp2px(Context context, float dp) {
            return dp * context.getResources().getDisplayMetrics().density;
        }

        /** The color with its alpha times f; an f above 1 is the alpha itself. */
        public static int withAlpha(int color, float f) {
            // An f above 1 is taken as the new alpha itself, and an f up to 1 scales the current
            // alpha; the result is clamped to 0..255. With 0x80FF0000 (alpha 128) and f = 0.5 the
            // alpha is 64, giving 0x40FF0000; with f = 200 the alpha becomes 200.
            int alpha = Math.max(0, Math.min(255, (int) (f > 1f ? f : Color.alpha(color) * f)));
            // Masking with 0x00FFFFFF keeps the RGB bytes and drops the old alpha before the new
            // one is shifted into the top byte.
            return (color & 0x00FFFFFF) | (alpha << 24);
        }

        /** Time text: 刚刚, x分钟前, x小时前, x天前, then the date. */
        public static String timeAgo(long time) {
            // Elapsed whole minutes, truncated by integer division; a time in the future gives a
            // negative diff and falls into the first branch.
            long diff = (System.currentTimeMillis() - time) / 60000L;
            if (diff < 1) return "刚刚";
            if (diff < 60) return diff + "分钟前";
            // 1440 minutes make a day and 43200 make 30 days; 150 minutes gives 150 / 60 = 2
            // hours, and 2900 minutes gives 2 days.
            if (diff < 1440) return diff / 60 + "小时前";
            if (diff < 43200) return diff / 1440 + "天前";
            // From 30 days on, the absolute date is shown, formatted with Locale.CHINA.
            return chinaDateFormat("yyyy-MM-dd").format(new Date(time));
        }

        public static String distanceText(double lon1, double lat1, double lon2, double lat2) {
            float[] result = new float[1];
            // Location.distanceBetween takes latitude before longitude while this method takes
            // longitude first, so the arguments are reordered here; result[0] is in meters.
            Location.distanceBetween(lat1, lon1, lat2, lon2, result);
            // Below 1000 m the meters are truncated, so 850.7 gives "850m"; otherwise one decimal
            // in km, so 1234 gives "1.2km". Locale.US keeps the decimal point a dot.
            return result[0] < 1000 ? (int) result[0] + "m" : String.format(Locale.US, "%.1fkm", result[0] / 1000f);
        }

        /** Blurred copy for the obscured views; width and height of 0 shrink the source by 8. */
        public static Bitmap blur(Bitmap src, int width, int height, boolean recycle) {
            // A size of 0 or less means one eighth of the source: 1080x1920 becomes 135x240.
            // Math.max keeps at least 1 px for very small sources.
            int w = width > 0 ? width : Math.max(1, src.getWidth() / 8);
            int h = height > 0 ? height : Math.max(1, src.getHeight() / 8);
            // Downscales first so the blur works on far fewer pixels, and hands
            // NativeUtil.blurNatively a mutable ARGB_8888 copy with radius 8.
            Bitmap small = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
            Bitmap blurred = NativeUtil.blurNatively(small, 8, true);
            // Scaling back to the source size makes the result match src whatever width and height
            // were passed.
            Bitmap result = Bitmap.createScaledBitmap(blurred, src.getWidth(), src.getHeight(), true);
            // The result != src check keeps the returned bitmap from being recycled along with the
            // source.
            if (recycle && result != src) src.recycle();
            return result;
        }

        /** Screenshot of the activity window. */
        public static Bitmap screenshot(Activity activity) {
            View decor = activity.getWindow().getDecorView();
            // Before the first layout the decor view measures 0, so the screen size is used
            // instead.
            int w = decor.getWidth() > 0 ? decor.getWidth() : screenWidth(), ht = decor.getHeight() > 0 ? decor.getHeight() : screenHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, ht, Bitmap.Config.ARGB_8888);
            // Renders the current view tree into the bitmap on the calling thread.
            decor.draw(new Canvas(bitmap));
            return bitmap;
        }

        public static boolean isFragmentGone(Fragment fragment) {
            // Any of null, detached, being removed or a host activity that isFinishing or
            // destroyed counts as gone; a null getActivity() also counts through isActivityGone.
            return fragment == null || fragment.isDetached() || fragment.isRemoving() || isActivityGone(fragment.getActivity());
        }

        public static void showKeyboard(View view) {
            // Focus is requested first so the input method has a view to attach to.
            view.requestFocus();
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }

        public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }

        /** Colors the status bar; with layoutFull the content is laid out under it. */
        public static boolean setStatusBarColor(Activity activity, boolean layoutFull, int color) {
            // Returns false and changes nothing below API 21, where setStatusBarColor does not
            // exist; callers can branch on the result.
            if (Build.VERSION.SDK_INT < 21) return false;
            Window window = activity.getWindow();
            // A translucent status bar ignores the color, and the color is only drawn when the
            // window draws system bar backgrounds, so both flags are set before the color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            if (layoutFull) {
                View decor = window.getDecorView();
                // The existing visibility flags are kept by OR-ing; LAYOUT_FULLSCREEN lays content
                // under the status bar and LAYOUT_STABLE keeps the insets steady.
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            return true;
        }

        /** Dark status bar icons when light is true. */
        public static void setLightStatusBar(Activity activity, boolean light) {
            // The light status bar flag exists from API 23; below that the call does nothing.
            if (Build.VERSION.SDK_INT < 23) return;
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Sets or clears only the light-status-bar bit and leaves every other visibility flag
            // as it was.
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        public static void setBackground(ImageView view, StateListDrawable drawable) {
            view.setBackground(drawable);
        }

        /** Device id (ANDROID_ID). */
        public static String deviceId() {
            String id = Settings.Secure.getString(MyApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ANDROID_ID comes back as "" so callers never see null.
            return id == null ? "" : id;
        }

        /** mm to px. */
        public static int mm2px(float mm) {
            // The same round-to-nearest as dp2px, with the platform converting millimeters through
            // the display's dpi.
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, dm()) + 0.5f);
        }

        /** OAID saved by OaidListener. */
        public static String oaid() {
            return AppPreferences.getInstance().getString("KEY_STR_OAID");
        }

        public static int statusBarHeight(Activity activity) {
            // Looks up the platform's own status_bar_height dimen by name; 0 when the id is not
            // found.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        }

        public static int color(int colorRes) {
            // Resolved against the application context, so an activity's theme plays no part.
            return ContextCompat.getColor(MyApplication.instance, colorRes);
        }

        /** Copies text to the clipboard. */
        public static void copyToClipboard(String text) {
            ClipboardManager cm = (ClipboardManager) MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }

        public static PackageInfo packageInfo() {
            try {
                // Flags 0 fetch the package's basic info only; versionName reads from it.
                return MyApplication.instance.getPackageManager().getPackageInfo(MyApplication.instance.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // Null only when the app's own package is not found; versionName turns that into
                // "".
                return null;
            }
        }

        //隐藏键盘
        public static void hideKeyboard(Activity activity) {
            // With nothing focused, the decor view still gives a window token to hide the keyboard
            // from.
            View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        public static Drawable drawable(int drawableRes) {
            return ContextCompat.getDrawable(MyApplication.instance, drawableRes);
        }

        public static boolean isActivityGone(Activity activity) {
            // isDestroyed exists from API 17, so below that only isFinishing is checked.
            return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
        }

        public static String versionName() {
            PackageInfo info = packageInfo();
            return info == null ? "" : info.versionName;
        }

        public static Spanned fromHtml(String html) {
            return Html.fromHtml(html);
        }

        /** Screen height in px. */
        public static int screenHeight() {
            return dm().heightPixels;
        }

        /** Age in years from "yyyy-MM-dd"; 0 when unreadable. */
        public static int age(String birthday) {
            try {
                Calendar birth = Calendar.getInstance(), now = Calendar.getInstance();
                // Parsed with Locale.CHINA; an unparsable or null birthday throws and lands in the
                // catch, which returns 0.
                birth.setTime(chinaDateFormat("yyyy-MM-dd").parse(birthday));
                int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
                // One year less when this year's birthday is still ahead: born in August and 24
                // calendar years later in March, 24 becomes 23.
                if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) age--;
                // A birthday in the future would give a negative age, which is clamped to 0.
                return Math.max(age, 0);
            } catch (Exception e) {
                return 0;
            }
        }

        /** Screen width in px. */
        public static int screenWidth() {
            return dm().widthPixels;
        }

        /** Whether this app's process is in the foreground. */
        public static boolean isForeground() {
            ActivityManager am = (ActivityManager) MyApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null) return false;
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // The process named like the package decides the result; a match that is not
                // IMPORTANCE_FOREGROUND returns false without looking further.
                if (p.processName.equals(MyApplication.instance.getPackageName()))
                    return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
            return false;
        }

        /** Seconds as "mm:ss". */
        public static String minutesSeconds(int seconds) {
            // 125 gives "02:05"; minutes are not capped at 59, so 3725 gives "62:05".
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        }

        public static SimpleDateFormat chinaDateFormat(String pattern) {
            // A new SimpleDateFormat for each call, so no instance is shared between threads or
            // callers.
            return new SimpleDateFormat(pattern, Locale.CHINA);
        }

        /** An enabled location provider, or null when location is off. */
        public static LocationProvider locationProvider() {
            LocationManager lm = (LocationManager) MyApplication.instance.getSystemService(Context.LOCATION_SERVICE);
            // GPS is chosen over network when both are on.
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) return LocationProvider.GPS;
            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return LocationProvider.NETWORK;
            return null;
        }

        public static SimpleDateFormat usDateFormat(String pattern) {
            return new SimpleDateFormat(pattern, Locale.US);
        }

        /** Locale is Simplified Chinese. */
        public static boolean isSimplifiedChinese() {
            Locale l = Locale.getDefault();
            // Chinese counts as Simplified only when isTraditionalChinese rejects it.
            return "zh".equals(l.getLanguage()) && !isTraditionalChinese();
        }

        public static SimpleDateFormat localDateFormat(String pattern) {
            return new SimpleDateFormat(pattern, Locale.getDefault());
        }

        /** Locale is Traditional Chinese. */
        public static boolean isTraditionalChinese() {
            Locale l = Locale.getDefault();
            String c = l.getCountry();
            // Traditional means language zh with script Hant or region TW, HK or MO; zh with any
            // other region counts as Simplified.
            return "zh".equals(l.getLanguage()) && ("Hant".equals(l.getScript()) || "TW".equals(c) || "HK".equals(c) || "MO".equals(c));
        }

        /** MD5 as lowercase hex. */
        public static String md5(String key) {
            try {
                StringBuilder sb = new StringBuilder();
                // Each digest byte is written as two lowercase hex digits (negative bytes print as
                // their unsigned value), so the result is always 32 characters.
                for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
                return sb.toString();
            } catch (Exception e) {
                // On any failure the key's hashCode is returned in decimal, which is not 32 hex
                // characters.
                return String.valueOf(key.hashCode());
            }
        }

        static Object meta(String key) {
            try {
                // GET_META_DATA is needed for info.metaData to be filled in.
                ApplicationInfo info = MyApplication.instance.getPackageManager().getApplicationInfo(MyApplication.instance.getPackageName(), PackageManager.GET_META_DATA);
                Bundle data = info.metaData;
                // Returns the raw value of whatever type the manifest gave it, or null when there
                // is no meta-data bundle or no such key.
                return data == null ? null : data.get(key);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        /** Manifest meta-data as int, 0 when missing. */
        public static int metaInt(String key) {
            try {
                // A missing key gives "", which fails parsing and yields 0; an Integer value
                // parses back from its text.
                return Integer.parseInt(metaString(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** Manifest meta-data as String, "" when missing. */
        public static String metaString(String key) {
            Object value = meta(key);
            // String.valueOf turns an Integer or Boolean meta-data value into its text form.
            return value == null ? "" : String.valueOf(value);
        }
    }
}
