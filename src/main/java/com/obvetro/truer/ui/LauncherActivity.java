/*
 * Launcher screen that prepares per-launch state and then routes the user onward. onCreate resets
 * a group of preference flags, shows a dated badge only when manifest metadata allows it, and then
 * does one of two things: if privacy consent is already recorded, it requests phone-state
 * permission; if not, it shows a consent dialog with tappable agreement links. The nested handler
 * is the hub: messages 0 and 1 start InitThread, which does database, analytics and network setup
 * off the main thread and then posts message 2. Message 2 opens MainActivity or IntroActivity and
 * finishes this screen, so onCreate must create the handler before anything can post to it.
 */
package com.obvetro.truer.ui;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.model.ErrorInfo;
import app.ui.callbacks.LauncherFirstMessageTask;
import app.ui.callbacks.LauncherSecondMessageTask;
import app.ui.callbacks.LauncherPrivacyOkListener;
import app.util.Logger;
import app.util.PermissionRequester;
import app.util.AppPreferences;
import app.util.ApiClient;
import app.util.FileUtils;
import app.dialog.UserAgreementSpan;
import app.dialog.PrivacyPolicySpan;
import app.dialog.ConfirmDialog;
import app.db.ScannerDatabase;
import app.util.CommonUtils;

import com.obvetro.truer.R;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LauncherActivity extends BaseActivity{
    /**
     * Created in onCreate and read by InitThread through getHandler to post the final navigation
     * message; it is null before onCreate runs.
     */
    public LauncherHandler handler;
    /**
     * Static, and holding the activity only weakly, so a queued message does not keep a finished
     * launcher from being garbage collected.
     */
    public static class LauncherHandler extends Handler {
        public WeakReference<LauncherActivity> activityRef;
        /**
         * Only the activity is kept, through the weak reference.
         */
        public LauncherHandler(LauncherActivity activity, LauncherFirstMessageTask firstMessageTask){
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reference can be cleared once the activity is collected, so the helper check
            // returns early for messages that arrive after the screen is gone.
            LauncherActivity activity = activityRef.get();
            if(AppCompatDelegateImpl.Helpers.isActivityGone(activity)){
                return;
            }
            switch (msg.what) {
                // Messages 0 and 1 take the same path, and each one starts a fresh InitThread, so
                // receiving both would run the whole initialisation twice.
                case 0:
                case 1:
                    activity.new InitThread().start();
                    break;
                // Routing depends on whether a sex value has been stored. TextUtils.isEmpty treats
                // both null and "" as empty, so a first-time user with no value goes to
                // IntroActivity, while any non-empty value such as "1" goes to MainActivity.
                case 2:
                    String sex = AppPreferences.getInstance().getString("KEY_UINFO_STR_SEX");
                    Class toActivity = MainActivity.class;
                    if(TextUtils.isEmpty(sex))
                        toActivity = IntroActivity.class;
                    activity.startActivity(new Intent(activity, toActivity));
                    // The transition is applied right after startActivity, and finish removes the
                    // launcher from the back stack so Back does not return to it.
                    activity.overridePendingTransition(R.anim.welcome_gradually_appear, R.anim.welcome_fade_away);
                    activity.finish();
                    break;
            }
        }
    }
    //继承至线程，用来执行初始化耗时操作
    private class InitThread extends Thread{
        InitThread(){}
        public void run(){
            Logger.log("truer", "oaid:" + AppCompatDelegateImpl.Helpers.oaid());
            // The channel passed to the analytics SDK is read from manifest metadata; onCreate
            // reads the same key again to decide on the badge.
            String channel = AppCompatDelegateImpl.Helpers.metaString("BaiduMobAd_CHANNEL");
            UMConfigure.init(LauncherActivity.this, "YOUR_UMENG_APP_KEY", channel, 1, "");

            // One database connection is used for both the seeding and the pruning below, and it
            // is closed before the network calls start.
            ScannerDatabase scannerDatabase = new ScannerDatabase(MyApplication.instance);
            scannerDatabase.open();
            // The flag is written only after every row has been inserted. If the process dies
            // mid-loop, the flag stays false and the whole seeding runs again from the first entry
            // on the next launch.
            boolean created = AppPreferences.getInstance().getBoolean("KEY_BOL_INIT_COUNTRYCODE");
            if(!created){
                // Each entry has the form name|dialling code|time zone, and entries are separated
                // by commas, so names must contain neither character.
                String V =  "Angola|244|Africa/Luanda,Afghanistan|93|Asia/Kabul,Albania|355|Europe/Tirane," +
                        "Algeria|213|Africa/Algiers,Andorra|376|Europe/Andorra,Anguilla|1264|America/Anguilla," +
                        "Antigua and Barbuda|1268|America/Antigua,Argentina|54|America/Argentina/Buenos_Aires," +
                        "Armenia|374|Asia/Yerevan,Ascension|247|Europe/Dublin,Australia|61|Australia/Sydney," +
                        "Austria|43|Europe/Vienna,Azerbaijan|994|Asia/Baku,Bahamas|1242|America/Nassau," +
                        "Bahrain|973|Asia/Bahrain,Bangladesh|880|Asia/Dhaka,Barbados|1246|America/Barbados," +
                        "Belarus|375|Europe/Minsk,Belgium|32|Europe/Brussels,Belize|501|America/Belize," +
                        "Benin|229|Africa/Porto-Novo,Bermuda Is.|1441|Atlantic/Bermuda,Bolivia|591|America/La_Paz," +
                        "Botswana|267|Africa/Gaborone,Brazil|55|America/Sao_Paulo,Brunei|673|Asia/Brunei," +
                        "Bulgaria|359|Europe/Sofia,Burkina-faso|226|Africa/Ouagadougou,Burma|95|Asia/Rangoon," +
                        "Burundi|257|Africa/Bujumbura,Cameroon|237|Africa/Douala,Canada|1|America/Vancouver," +
                        "Cayman Is.|1345|America/Cayman,Central African Republic|236|Africa/Bangui," +
                        "Chad|235|Africa/Ndjamena,Chile|56|America/Santiago,China|86|Asia/Shanghai," +
                        "Colombia|57|America/Bogota,Congo|242|Africa/Brazzaville,Cook Is.|682|Pacific/Rarotonga," +
                        "Costa Rica|506|America/Costa_Rica,Cuba|53|America/Havana,Cyprus|357|Asia/Nicosia," +
                        "Czech Republic|420|Europe/Prague,Denmark|45|Europe/Copenhagen,Djibouti|253|Africa/Djibouti," +
                        "Dominica Rep.|1890|America/Santo_Domingo,Ecuador|593|America/Guayaquil,Egypt|20|Africa/Cairo," +
                        "Salvador|503|America/El_Salvador,Estonia|372|Europe/Tallinn,Ethiopia|251|Africa/Addis_Ababa," +
                        "Fiji|679|Pacific/Fiji,Finland|358|Europe/Helsinki,France|33|Europe/Paris," +
                        "French Guiana|594|America/Cayenne,Gabon|241|Africa/Libreville,Gambia|220|Africa/Banjul," +
                        "Georgia|995|Asia/Tbilisi,Germany|49|Europe/Berlin,Ghana|233|Africa/Accra," +
                        "Gibraltar|350|Europe/Gibraltar,Greece|30|Europe/Athens,Guam|1671|Pacific/Guam," +
                        "Guatemala|502|America/Guatemala,Guinea|224|Africa/Malabo,Guyana|592|America/Guyana," +
                        "Haiti|509|America/Port-au-Prince,Honduras|504|America/Tegucigalpa,Hongkong|852|Asia/Hong_Kong," +
                        "Hungary|36|Europe/Budapest,Iceland|354|Atlantic/Reykjavik,India|91|Asia/Kolkata," +
                        "Indonesia|62|Asia/Jakarta,Iran|98|Asia/Tehran,Iraq|964|Asia/Baghdad," +
                        "Ireland|353|Europe/Dublin,Israel|972|Asia/Jerusalem,Italy|39|Europe/Rome," +
                        "Ivory Coast|225|Africa/Abidjan,Jamaica|1876|America/Jamaica,Japan|81|Asia/Tokyo," +
                        "Jordan|962|Asia/Amman,Kampuchea (Cambodia)|855|Asia/Phnom_Penh,Kazakstan|327|Asia/Almaty," +
                        "Kenya|254|Africa/Nairobi,Korea|82|Asia/Seoul,Kuwait|965|Asia/Kuwait," +
                        "Kyrgyzstan|331|Asia/Bishkek,Laos|856|Asia/Vientiane,Latvia|371|Europe/Riga," +
                        "Lebanon|961|Asia/Beirut,Lesotho|266|Africa/Maseru,Liberia|231|Africa/Monrovia," +
                        "Libya|218|Africa/Tripoli,Liechtenstein|423|Europe/Vaduz,Lithuania|370|Europe/Vilnius," +
                        "Luxembourg|352|Europe/Luxembourg,Macao|853|Asia/Macau,Madagascar|261|Indian/Antananarivo," +
                        "Malawi|265|Africa/Blantyre,Malaysia|60|Asia/Kuala_Lumpur,Maldives|960|Indian/Maldives," +
                        "Mali|223|Africa/Bamako,Malta|356|Europe/Malta,Mariana Is|1670|Pacific/Guam," +
                        "Martinique|596|America/Martinique,Mauritius|230|Indian/Mauritius,Mexico|52|America/Mexico_City," +
                        "Moldova|373|Europe/Chisinau,Monaco|377|Europe/Monaco,Mongolia|976|Asia/Ulaanbaatar," +
                        "Montserrat Is|1664|America/Montserrat,Morocco|212|Africa/Casablanca,Mozambique|258|Africa/Maputo," +
                        "Namibia|264|Africa/Windhoek,Nauru|674|Pacific/Nauru,Nepal|977|Asia/Kathmandu," +
                        "Netheriands Antilles|599|America/Caracas,Netherlands|31|Europe/Amsterdam,New Zealand|64|Pacific/Auckland," +
                        "Nicaragua|505|America/Managua,Niger|227|Africa/Niamey,Nigeria|234|Africa/Lagos," +
                        "North Korea|850|Asia/Pyongyang,Norway|47|Europe/Oslo,Oman|968|Asia/Muscat," +
                        "Pakistan|92|Asia/Karachi,Panama|507|America/Panama,Papua New Cuinea|675|Pacific/Port_Moresby," +
                        "Paraguay|595|America/Asuncion,Peru|51|America/Lima,Philippines|63|Asia/Manila," +
                        "Poland|48|Europe/Warsaw,French Polynesia|689|Pacific/Tahiti,Portugal|351|Europe/Lisbon," +
                        "Puerto Rico|1787|America/Puerto_Rico,Qatar|974|Asia/Qatar,Reunion|262|Indian/Reunion," +
                        "Romania|40|Europe/Bucharest,Russia|7|Europe/Moscow,Saint Lueia|1758|America/St_Lucia," +
                        "Saint Vincent|1784|America/St_Vincent,Samoa Eastern|684|Pacific/Pago_Pago,Samoa Western|685|Pacific/Apia," +
                        "San Marino|378|Europe/San_Marino,Sao Tome and Principe|239|Africa/Sao_Tome,Saudi Arabia|966|Asia/Riyadh," +
                        "Senegal|221|Africa/Dakar,Seychelles|248|Indian/Mahe,Sierra Leone|232|Africa/Freetown," +
                        "Singapore|65|Asia/Singapore,Slovakia|421|Europe/Bratislava,Slovenia|386|Europe/Ljubljana," +
                        "Solomon Is|677|Pacific/Guadalcanal,Somali|252|Africa/Mogadishu,South Africa|27|Africa/Johannesburg," +
                        "Spain|34|Europe/Madrid,Sri Lanka|94|Asia/Colombo,Sudan|249|Africa/Khartoum," +
                        "Suriname|597|America/Paramaribo,Swaziland|268|Africa/Mbabane,Sweden|46|Europe/Stockholm," +
                        "Switzerland|41|Europe/Zurich,Syria|963|Asia/Damascus,Taiwan|886|Asia/Taipei," +
                        "Tajikstan|992|Asia/Dushanbe,Tanzania|255|Africa/Dar_es_Salaam,Thailand|66|Asia/Bangkok," +
                        "Togo|228|Africa/Lome,Tonga|676|Pacific/Tongatapu,The Dominican Republic|1809|America/Santo_Domingo," +
                        "Tunisia|216|Africa/Tunis,Turkey|90|Europe/Istanbul,Turkmenistan|993|Asia/Ashgabat," +
                        "Uganda|256|Africa/Kampala,Ukraine|380|Europe/Kiev,United Arab Emirates|971|Asia/Dubai," +
                        "United Kingdom|44|Europe/London,United States of America|1|America/New_York,Uruguay|598|America/Montevideo," +
                        "Uzbekistan|233|Asia/Tashkent,Venezuela|58|America/Caracas,Vietnam|84|Asia/Ho_Chi_Minh," +
                        "Yemen|967|Asia/Aden,Yugoslavia|381|Europe/Belgrade,Zimbabwe|263|Africa/Harare," +
                        "Zaire|243|Africa/Kinshasa,Zambia|260|Africa/Lusaka,Bosnia and Herzegovina|387|Europe/Sarajevo," +
                        "South Sudan|211|Africa/Juba,Mauritania|222|America/Los_Angeles,Cape Verde|238|Atlantic/Cape_Verde," +
                        "Equatorial Guinea|240|Africa/Malabo,Guinea-Bissau|245|Asia/Shanghai,Rwanda|250|Africa/Kigali," +
                        "Comoros|269|Indian/Comoro,Aruba|297|Asia/Shanghai,Faroe Islands|298|Asia/Shanghai," +
                        "Greenland|299|America/Los_Angeles,Montenegro|382|Europe/Podgorica,Croatia|385|Europe/Zagreb," +
                        "Macedonia|389|Asia/Shanghai,Guadeloupe|590|Asia/Shanghai,East Timor|670|Asia/Shanghai," +
                        "Vanuatu|678|Asia/Shanghai,Palau|680|Asia/Shanghai,Kiribati|686|Asia/Shanghai," +
                        "New Caledonia|687|Asia/Shanghai,Palestinian|970|Asia/Shanghai,Bhutan|975|Asia/Shanghai," +
                        "Kyrgyzstan|996|Asia/Shanghai,Uzbekistan|998|Asia/Samarkand,Virgin Islands (US)|1284|America/St_Thomas," +
                        "Virgin Islands (British)|1340|Asia/Shanghai,Grenada|1473|Asia/Shanghai,Turks and Caicos Islands|1649|Asia/Shanghai," +
                        "Dominica Federation|1767|Asia/Shanghai,Trinidad/Tobago|1868|Asia/Shanghai,Saint Kitts and Nevis|1869|Asia/Shanghai";
                String[] countryArrays = V.split(",");
                String countryStr, codeStr, zoneStr;
                for(String country : countryArrays){
                    countryStr = "";
                    codeStr= "";
                    zoneStr= "";
                    // pos0 is the first bar and pos1 the second. For "Angola|244|Africa/Luanda",
                    // pos0 = 6 and pos1 = 10, giving "Angola", "244" and "Africa/Luanda".
                    int pos0 = country.indexOf("|");
                    int pos1 = country.indexOf("|", pos0 + 1);
                    // An entry with no second bar, or with a bar at index 0, keeps all three
                    // fields as "", and a row of empty strings is still inserted.
                    if(pos0 > 0 && pos1 > 0){
                        countryStr = country.substring(0, pos0);
                        codeStr = country.substring(pos0 + 1, pos1);
                        zoneStr = country.substring(pos1 + 1);
                    }
                    ContentValues values = new ContentValues();
                    values.put("country", countryStr);
                    values.put("areacode", codeStr);
                    values.put("timezone", zoneStr);
                    // The row id returned by insert is not checked, so a failed insert is silent
                    // and the flag is still set afterwards.
                    scannerDatabase.database.insert("countrycode", null, values);
                }
                // commit writes synchronously, which is acceptable here because this runs on the
                // background thread.
                SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
                editor.putBoolean("KEY_BOL_INIT_COUNTRYCODE", true);
                editor.commit();
            }

            //移除无效联系人
            String keyID = "";
            String selectArgs = "";
            // Grouping by friendId yields each friend that has messages once. The loop joins them
            // into an SQL list, for example ids 5 and 9 give "(5", then "(5,9", then "(5,9)" after
            // the closing step.
            Cursor cursor = scannerDatabase.database.query("messages",
                    new String[]{"friendId"}, null, null,
                    "friendId", null, null);
            if(cursor != null){
                while(cursor.moveToNext()){
                    keyID = cursor.getString(0);
                    // The first id opens the parenthesis and later ids are appended with commas,
                    // so the loop never produces a leading comma.
                    if(TextUtils.isEmpty(selectArgs))
                        selectArgs = CommonUtils.concat("(", keyID);
                    else
                        selectArgs = CommonUtils.concat(selectArgs, ",", keyID);
                }
                // The closing parenthesis is added only when at least one id was read, so no
                // messages leaves selectArgs as "".
                if(!TextUtils.isEmpty(selectArgs))
                    selectArgs =CommonUtils.concat(selectArgs, ")");
                cursor.close();
            }
            long now_time = System.currentTimeMillis();
            // seven days
            now_time -= 604800000L;
            // A friend row qualifies only if both updateTime and readTime are older than the
            // cutoff. With a cutoff X, the clause reads "updateTime<X and readTime<X".
            String where = "updateTime" + "<" +
                    now_time + " and " + "readTime" + "<" + now_time;
            // With ids 5 and 9 the clause becomes "... and (friendId not in (5,9))". When no
            // messages exist, the clause is omitted, so every friend older than seven days on both
            // timestamps is deleted.
            if(!TextUtils.isEmpty(selectArgs)){
                where += CommonUtils.concat(" and (friendId not in ", selectArgs, ")");
            }
            scannerDatabase.database.delete("friend", where, null);
            scannerDatabase.markAbandoned();
            scannerDatabase.close();

            // One list is shared by the two loaders and cleared between them, so the gift call
            // starts empty whatever the first call added. Nothing in this method reads the
            // results.
            ArrayList<String> msgList = new ArrayList<>();
            ApiClient.getInstance().getSysParams(msgList);
            msgList.clear();
            ApiClient.getInstance().getGiftList(msgList);
            ApiClient.getInstance().getLoginUser(new ErrorInfo());
            // The "handle" directory under the app's external files is removed recursively on
            // every launch.
            FileUtils.deleteRecursive(FileUtils.getExternalFilesDir("handle"), true);

            // Posted only after all the steps above have returned, so navigation waits for the
            // whole initialisation.
            LauncherActivity.getHandler(LauncherActivity.this).sendEmptyMessage(2);
        }
    }

    /**
     * Returns the instance field unchanged; before onCreate assigns it, the result is null.
     */
    public static LauncherHandler getHandler(LauncherActivity activity) {
        return activity.handler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionRequester.dispatchPendingResult(this, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        System.currentTimeMillis();
        // The handler is created before the dialog or permission request below, so any callback
        // can already reach it. The second constructor argument is passed as null.
        handler = new LauncherHandler(this, null);
        // These flags are reset on every cold start so screens opened later see their checked or
        // loaded state cleared. Each value is committed separately, which means one synchronous
        // disk write per key on the main thread.
        SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
        editor.putBoolean("KEY_UPDATE_BOL_HASCHECKED", false);
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        editor.putInt("updateForce", 0);
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        // The value 2 is written as it stands; this class never reads it.
        editor.putInt("needRemind", 2);
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        editor.putBoolean("KEY_BOL_SYS_LOADED", false);
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        editor.putBoolean("KEY_BOL_ACC_LOADED", false);
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        editor.putBoolean("KEY_BOL_ACC_DETAIL_LOADED", false);
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        editor.putBoolean("KEY_BOL_SELLPCK_LOADED", false);
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        editor.putBoolean("KEY_BOL_GIFT_LOADED", false);
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        editor.putBoolean("KEY_BOL_NOTWIFIHINT", true);
        editor.commit();
        ((RelativeLayout)findViewById(R.id.rl_parent))
                .setBackgroundColor(AppCompatDelegateImpl.Helpers.color(R.color.theme));
        String sftime, SFChannel, SFChannelID = "";
        ImageView iv_sf = findViewById(R.id.iv_shoufa);
        SFChannel = AppCompatDelegateImpl.Helpers.metaString("SFChannel");
        sftime = AppCompatDelegateImpl.Helpers.metaString("SFTime");
        // SFTime stays 0 when the SFTime metadata is missing or fails to parse, and the
        // future-date check below then hides the badge.
        long SFTime = 0;
        if(!TextUtils.isEmpty(sftime)){
            SimpleDateFormat formatter = AppCompatDelegateImpl.Helpers.chinaDateFormat("yyyy-MM-dd");
            try{
                Date date = formatter.parse(sftime);
                SFTime = date.getTime();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        SFChannelID = AppCompatDelegateImpl.Helpers.metaString("BaiduMobAd_CHANNEL");
        // The badge appears only when SFChannel and the analytics channel are both non-empty and
        // equal, and the parsed SFTime is still later than now. Any other case sets it to GONE.
        if(!TextUtils.isEmpty(SFChannelID) && !TextUtils.isEmpty(SFChannel) && SFChannelID.equals(SFChannel)
                && SFTime > System.currentTimeMillis()){
            // SFWidth and SFHeight are in dp and converted to pixels. The layout params object is
            // changed in place just before the view becomes visible.
            int width = AppCompatDelegateImpl.Helpers.metaInt("SFWidth");
            int height = AppCompatDelegateImpl.Helpers.metaInt("SFHeight");
            ViewGroup.LayoutParams layoutParams = iv_sf.getLayoutParams();
            layoutParams.width = AppCompatDelegateImpl.Helpers.dp2px((float) width);
            layoutParams.height = AppCompatDelegateImpl.Helpers.dp2px((float) height);
            iv_sf.setVisibility(View.VISIBLE);
        }else{
            iv_sf.setVisibility(View.GONE);
        }

        final boolean showed = AppPreferences.getInstance().getBoolean("KEY_BOL_SHOW_PRIVACY");
        String[] permissionNames = {Manifest.permission.READ_PHONE_STATE};
        // Once consent has been recorded, the dialog is skipped and READ_PHONE_STATE is requested
        // directly under request code 1. The two tasks are passed as callbacks, together with two
        // empty strings.
        if(showed){
            PermissionRequester.requestPermissions(this, 
                    1,
                    new String[]{"", ""},
                    new LauncherFirstMessageTask(this), 
                    new LauncherSecondMessageTask(this),
                    permissionNames);
        }else{
            // The two button labels are "agree" and "not use now"; the dialog's text is rebuilt
            // below only when its dialog object exists.
            ConfirmDialog privacyConfirmDialog = new ConfirmDialog(this, getString(R.string.warning_privacy_hint), "",
                    getString(R.string.warning_agree), getString(R.string.warning_not_use_now));
            privacyConfirmDialog.setOptions(false, false, false);
            // If the dialog was not created, this block is skipped, yet show and the listener
            // assignment still run.
            if(privacyConfirmDialog.dialog != null){
                TextView message = privacyConfirmDialog.dialog.getWindow().findViewById(R.id.tv_message);
                String privacyMsg1 = privacyConfirmDialog.dialog.getContext().getString(R.string.warning_privacy_msg1);
                String privacyMsg2 = privacyConfirmDialog.dialog.getContext().getString(R.string.warning_privacy_msg2);
                // The message is formatted with the app name and the two link labels, so the
                // labels appear as substrings whose positions can be found.
                String privacyMsg = privacyConfirmDialog.dialog.getContext().getString(R.string.warning_privacy_msg,
                        privacyConfirmDialog.dialog.getContext().getString(R.string.app_name), privacyMsg1, privacyMsg2);
                // LinkMovementMethod is needed for the link spans on this TextView to receive
                // taps.
                message.setMovementMethod(LinkMovementMethod.getInstance());
                // This caps the text at 61.8% of screen height; for a 2000 px screen, that is
                // (int) 1236.0 = 1236 px.
                message.setMaxHeight((int)(AppCompatDelegateImpl.Helpers.screenHeight() * 0.618));
                // The spans below rely on the formatted text containing both labels, and indexOf
                // places them at each label's first occurrence.
                int posPrivacy1 = privacyMsg.indexOf(privacyMsg1);
                int posPrivacy2 = privacyMsg.indexOf(privacyMsg2);
                SpannableStringBuilder ssb = new SpannableStringBuilder(privacyMsg);
                int theme = AppCompatDelegateImpl.Helpers.color(R.color.theme);

                ssb.setSpan(new ForegroundColorSpan(theme), posPrivacy1, posPrivacy1 + privacyMsg1.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(theme), posPrivacy2, posPrivacy2 + privacyMsg2.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // The colour span covers the whole label, but the clickable range drops
                // surrounding 《 》 brackets. For a 16-character label "《User Agreement》" at index
                // 20, the colour spans 20–36 and the link spans 21–35.
                ssb.setSpan(new UserAgreementSpan(privacyConfirmDialog, this,
                                theme),
                        privacyMsg1.startsWith("《") ? posPrivacy1 + 1 : posPrivacy1,
                        privacyMsg1.endsWith("》") ? posPrivacy1 + privacyMsg1.length() - 1 : posPrivacy1 + privacyMsg1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new PrivacyPolicySpan(privacyConfirmDialog, this,
                                theme),
                        privacyMsg2.startsWith("《") ? posPrivacy2 + 1 : posPrivacy2,
                        privacyMsg2.endsWith("》") ? posPrivacy2 + privacyMsg2.length() - 1 : posPrivacy2 + privacyMsg2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                message.setText(ssb);
                message.setGravity(Gravity.LEFT);
            }
            privacyConfirmDialog.show();
            // The listener is attached after show and receives the same permission array that the
            // consented branch requests.
            privacyConfirmDialog.listener = new LauncherPrivacyOkListener(this, permissionNames);
        }
    }

    @Override
    public void onDestroy() {
        // Messages still queued after this point are dropped by the handler's gone-activity check.
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for request code 1 are passed to PermissionRequester together with the
        // permission names; grantResults is not passed on.
        PermissionRequester.onPermissionsResult(this, requestCode, permissions);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
