/*
 * Holds one user's profile and converts it to and from the server's JSON. fromJson fills the
 * public fields from a JSON string, and reads each coded attribute through the nested enums, which
 * accept either a constant name or a numeric code. toJson builds the request body from the same
 * fields, plus device and locale data that it reads at call time. Several getters derive their
 * values instead of returning fields as stored: getVipExpireDate can clear the expiry, getDistance
 * formats meters, and getTopHeadVideoAuthorization picks the newest video. The enum getDescription
 * methods and toJson read MyApplication.instance, so the application object must exist before they
 * run.
 */
package app.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.AppUtils;

import app.db.ScannerDatabase;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public, and fromJson or callers set them directly; the getters add no checks except
 * the few that derive a value. The class is Serializable, so Java serialization writes its field
 * values, including the enum fields.
 */
public class UserProfile implements Serializable {

	/**
	 * Codes 1 and 2 are the numbers fromJson accepts for "sex" when the lookup by name fails.
	 */
	public enum Gender {
		MALE(1), FEMALE(2);

		public Integer code;

		Gender(Integer code) {
			this.code = code;
		}

		/**
		 * Scans the constants in order and returns null for any code that matches none, for
		 * example 0 or 3, so callers must handle null.
		 */
		public static Gender fromCode(int code) {
			for (Gender e : values()){
				// e.code is an Integer and code is an int, so == unboxes and compares values;
				// changing the parameter to Integer would make this a reference comparison.
				if (e.code == code)
					return e;
			}
			return null;
		}

		/**
		 * Reads localized labels through MyApplication.instance, so the application instance must
		 * be set before this is called.
		 */
		public String getDescription() {

			Context context = MyApplication.instance;

			switch (this) {
				case MALE:
					return context.getString(R.string.intro_text_man);
				case FEMALE:
					return context.getString(R.string.intro_text_woman);
				// The switch covers every constant; the default only gives the method a return on
				// every path the compiler sees.
				default:
					return "";
			}
		}

	}


	/**
	 * fromJson parses this from the "state" key, and toJson writes it back under that key.
	 */
	public enum RelationStatus {
		SINGLE(1), IN_A_RELATIONSHIP(2), MARRIED(3), DIVORCE(4), KEEP_SECRET(5);


		public Integer code;

		RelationStatus(Integer code) {
			this.code = code;
		}

		public static RelationStatus fromCode(int code) {
			for (RelationStatus e : values()){
				if (e.code == code)
					return e;
			}
			return null;
		}

		public String getDescription() {

			Context context = MyApplication.instance;

			switch (this) {
				case SINGLE:
					return context.getString(R.string.emotion_message1);
				case IN_A_RELATIONSHIP:
					return context.getString(R.string.emotion_message2);
				case MARRIED:
					return context.getString(R.string.emotion_message3);
				case DIVORCE:
					return context.getString(R.string.emotion_message4);
				case KEEP_SECRET:
					return context.getString(R.string.secrecy);
				default:
					return "";
			}
		}
	}

	/**
	 * Stays -1 until fromJson reads "countryCode"; toJson sends it even when it is -1.
	 */
	public int countryCode = -1;

	/**
	 * Stays null until fromJson finds a "datingMethod" value it can map.
	 */
	public DatingMethod datingMethod;

	/**
	 * Unlike the other coded enums, its codes start at 0, so code 0 matches NO_DATING; it has no
	 * getDescription.
	 */
	public enum DatingMethod {
		NO_DATING(0), COFFEE(1), DISCO(2), KTV(3), FILM(4),
		RUNNING(5), LUNCH (6), ACTIVITY(7), TRIP(8),
		DRINK(9), ALL(10);

		public Integer code;

		DatingMethod(Integer code) {
			this.code = code;
		}

		public static DatingMethod fromCode(int code) {
			for (DatingMethod e : DatingMethod.values()){
				if (e.code == code)
					return e;
			}
			return null;
		}

	}

	/**
	 * Codes 1 to 6 follow declaration order, and each code has a localized label.
	 */
	public enum ExpectationType {

		MARRIAGE(1), FRIENDS(2), SOME_DATES(3), COUPLE_RELATIONSHIP(4),
		A_SERIOUS_FEELING(5), ANYONE_INTERESTING(6);

		public Integer code;

		ExpectationType(Integer code) {
			this.code = code;
		}

		public static ExpectationType fromCode(int code) {
			for (ExpectationType e : ExpectationType.values()){
				if (e.code == code)
					return e;
			}
			return null;
		}

		public String getDescription() {

			Context context = MyApplication.instance;

			switch (this) {
				case MARRIAGE:
					return context.getString(R.string.expect_message1);
				case FRIENDS:
					return context.getString(R.string.expect_message2);
				case SOME_DATES:
					return context.getString(R.string.expect_message3);
				case COUPLE_RELATIONSHIP:
					return context.getString(R.string.expect_message4);
				case A_SERIOUS_FEELING:
					return context.getString(R.string.expect_message5);
				case ANYONE_INTERESTING:
					return context.getString(R.string.expect_message6);
				default:
					return "";
			}
		}

	}

	/**
	 * Codes run from 1 to 10; fromCode returns null outside that range.
	 */
	public enum IndustryType {

		STUDENTS(1), ARTS_CULTURE(2), FILM_ENTERTAINMENT(3), FINANCE(4),
		HEALTH_MEDICINE(5), MANUFACTURING_INDUSTRY(6), IT_INTERNET_COMMUNICATION(7), MEDIA_PUBLIC_RELATIONS(8),
		EDUCATION_RESEARCH(9), OTHER(10);

		public Integer code;

		IndustryType(Integer code) {
			this.code = code;
		}

		public static IndustryType fromCode(int code) {
			for (IndustryType e : IndustryType.values()) {
				if (e.code == code)
					return e;
			}
			return null;
		}
	}

	public enum EducationLevel {

		MIDDLE_SCHOOL(1), HIGH_SCHOOL(2), COLLEGE_DEGREE(3), UNDERGRADUATE(4), MASTER_DEGREE(5);

		public Integer code;

		EducationLevel(Integer code) {
			this.code = code;
		}

		public static EducationLevel fromCode(int code) {
			for (EducationLevel e : EducationLevel.values()) {
				if (e.code == code)
					return e;
			}
			return null;
		}
	}

	/**
	 * Stored in figureStatus and keyed "figureStatus" in both JSON directions.
	 */
	public enum FigureType {
		SLIM(1), SYMMETRY(2), SEXY(3), LITTLE_FAT(4), PLENTIFUL(5), STRONG(6);

		public Integer code;

		public String getDescription() {

			Context context = MyApplication.instance;

			switch (this) {
				case SLIM:
					return context.getString(R.string.figure_message1);
				case SYMMETRY:
					return context.getString(R.string.figure_message2);
				case SEXY:
					return context.getString(R.string.figure_message3);
				case LITTLE_FAT:
					return context.getString(R.string.figure_message4);
				case PLENTIFUL:
					return context.getString(R.string.figure_message5);
				case STRONG:
					return context.getString(R.string.figure_message6);
				default:
					return "";
			}
		}

		FigureType(Integer code) {
			this.code = code;
		}

		public static FigureType fromCode(int code) {
			for (FigureType e : FigureType.values()) {
				if (e.code == code)
					return e;
			}
			return null;
		}
	}

	/**
	 * Here SECRET is 4, while HouseStatus and CarStatus use 3 for SECRET, so a code has meaning
	 * only within its own enum.
	 */
	public enum LiveStatus {

		ONLY_ONE(1), WITH_FAMILY(2), WITH_FRIEND(3), SECRET(4);

		public Integer code;

		LiveStatus(Integer code) {
			this.code = code;
		}

		public static LiveStatus fromCode(int code) {
			for (LiveStatus e : LiveStatus.values()) {
				if (e.code == code)
					return e;
			}
			return null;
		}
	}

	public enum HouseStatus {
		NO_HOUSE(1), HAVE_HOUSE(2), SECRET(3);

		public Integer code;

		HouseStatus(Integer code) {
			this.code = code;
		}

		public static HouseStatus fromCode(int code) {
			for (HouseStatus e : HouseStatus.values()) {
				if (e.code == code)
					return e;
			}
			return null;
		}
	}

	public enum CarStatus {
		NO_CAR(1), HAVE_CAR(2), SECRET(3);

		public Integer code;

		CarStatus(Integer code) {
			this.code = code;
		}

		public static CarStatus fromCode(int code) {
			for (CarStatus e : CarStatus.values()) {
				if (e.code == code)
					return e;
			}
			return null;
		}
	}

	/**
	 * Codes run from 1 to 4 for ZERO through THREE, and SECRET jumps to 9, so fromCode returns
	 * null for codes 5 through 8.
	 */
	public enum ChildrenStatus {
		ZERO(1), ONE(2), TWO(3), THREE(4), SECRET(9);

		public Integer code;

		ChildrenStatus(Integer code) {
			this.code = code;
		}

		public static ChildrenStatus fromCode(int code) {
			for (ChildrenStatus e : ChildrenStatus.values()) {
				if (e.code == code)
					return e;
			}
			return null;
		}
	}

	//收入 level
	public enum IncomeStatus {
		/**
		 * Codes 1 to 7 cover the stages and 9 is SECRET; fromCode returns null for 8.
		 */
		STAGE_ONE(1), STAGE_TWO(2), STAGE_THREE(3), STAGE_FOUR(4),
		STAGE_FIVE(5), STAGE_SIX(6), STAGE_SEVEN(7), SECRET(9);

		public Integer code;

		IncomeStatus(Integer code) {
			this.code = code;
		}

		public static IncomeStatus fromCode(int code) {
			for (IncomeStatus e : IncomeStatus.values()) {
				if (e.code == code)
					return e;
			}
			return null;
		}
	}

	//审核状态status
	public enum AuditStatus {
		/**
		 * This enum has no fromCode, so fromJson resolves numeric codes with its own loop; code 0
		 * is UNAUTHORIZED. toJson does not send this status.
		 */
		UNAUTHORIZED(0), PENDING(1), AUTHORIZED(2),STAY(3);

		public Integer code;

		AuditStatus(Integer code) {
			this.code = code;
		}
	}

	/**
	 * -1 marks an unset coordinate. toJson leaves out "gis" while both lat and lon are -1.
	 */
	public double lon = -1;

	public double lat = -1;

	/**
	 * toJson sends this only when it is non-empty.
	 */
	public String location;

	public String locationCountryCode;

	public double getLon() {
		return lon;
	}

	public double getLat() {
		return lat;
	}

	public String getLocation() {
		return location;
	}


	public String deviceToken;

	public String regChannel;

	public String regSubChannel;

	public String loginChannel;

	public String loginSubChannel;

	public String osVersion;

	public String clientVersion;

	public String lastDeviceId;

	public String deviceModel;

	public long likeCount;

	public long getLikeCount() {
		return likeCount;
	}

	/**
	 * Defaults to -1 when the JSON lacks it, while likeCount defaults to 0.
	 */
	public long likedCount;

	public void setLikedCount(long likedCount) {
		this.likedCount = likedCount;
	}

	public long getLikedCount() {
		return likedCount;
	}

	public boolean isLiked() {
		return liked;
	}

	/**
	 * Becomes false when "liked" is absent, because that is optBoolean's default.
	 */
	public boolean liked;

	/**
	 * Set to -1 by fromJson when "id" is absent; toJson leaves "id" out only when it is 0, so a -1
	 * is still sent.
	 */
	public long userId;

	public boolean isOnline() {
		return online;
	}

	/**
	 * fromJson changes this only when the JSON value is an Integer or a Boolean.
	 */
	public boolean online;
	public boolean locked; // 是否锁定

	/**
	 * Expected in yyyy-MM-dd form; read it through getVipExpireDate to get the value that accounts
	 * for expiry.
	 */
	public String vipExpireDate;

	/**
	 * Clears the VIP expiry date when it is not in the future or cannot be parsed.
	 */
	public String getVipExpireDate() {
		try {
			// A date with no time part parses to midnight, so an expiry dated today is already not
			// after now and is cleared on that day. A null, empty or malformed value throws and is
			// cleared in the catch.
			Date expireDate = AppCompatDelegateImpl.Helpers.chinaDateFormat("yyyy-MM-dd").parse(vipExpireDate);
			if (!expireDate.after(new Date())){
				vipExpireDate = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			vipExpireDate = "";
		}

		// The cleared value is written back to the field, so every later call and toString see the
		// empty string too.
		return vipExpireDate;
	}

	/**
	 * True only when the JSON "vip" is 1; any other number, or a missing key, gives false.
	 */
	public boolean vip;

	/**
	 * Stays null until fromJson sees a non-empty "giftInfoList"; each Gift's sortIndex holds its
	 * count.
	 */
	public List<Gift> giftInfoList;

	public List<Gift> getGiftInfoList() {
		return giftInfoList;
	}

	public String phoneNumber;

	public String email;

	public String password;

	public String name;

	/**
	 * Stays null when "sex" is absent or cannot be mapped on the first parse.
	 */
	public Gender sex;

	public String getName(){
		return name;
	}

	public String headImgPath;

	public String headImgUrl;


	/**
	 * Becomes 0 when absent, because optInt defaults to 0; toJson always sends it.
	 */
	public int tall;

	public String signature;

	/**
	 * toJson sends the locale tag from AppUtils under "language" instead of this field.
	 */
	public String language;

	public boolean disablePush;

	public boolean disableLocationDisplay;

	public boolean disableRecommendDisplay;

	public boolean disableVoiceCall;

	public boolean disableVideoCall;


	public String voiceUrl;

	public IndustryType industry;

	public EducationLevel education;

	public String birthday;

	public ExpectationType expectation;

	public RelationStatus state;

	public String selfIntroduction;

	public String hobby;

	public String requireCondition;

	/**
	 * Becomes -1 when absent.
	 */
	public int referInfoComplete;

	public FigureType figureStatus;

	public LiveStatus liveStatus;

	public HouseStatus houseStatus;

	public CarStatus carStatus;

	//收入
	public IncomeStatus incomeStatus;

	public AuditStatus auditStatus;

	/**
	 * Becomes -1 when absent; it is read separately from the photos list and is not tied to its
	 * size.
	 */
	public int photoCount;

	public boolean videoAuthorized; // 视频认证

	/**
	 * fromJson fills this only from a non-empty array; otherwise it keeps its earlier value, which
	 * may be null.
	 */
	public List<Video> headVideoAuthorizations;

	/**
	 * Returns the head video authorization with the latest creation time.
	 */
	public Video getTopHeadVideoAuthorization() {
		// Example: createTime values 5, 9, 9 return the first video with 9, because the comparison
		// is strict. A null or empty list returns null.
		Video topHeadVideoAuthorization = null;
		if (headVideoAuthorizations!=null){
			for (int i =0;i<headVideoAuthorizations.size();i++){
				Video video = headVideoAuthorizations.get(i);
				if (topHeadVideoAuthorization == null){
					topHeadVideoAuthorization = video;
				}else {
					if (video.createTime > topHeadVideoAuthorization.createTime){
						topHeadVideoAuthorization = video;
					}
				}
			}
		}
		return topHeadVideoAuthorization;
	}

	public boolean forbiddenMessage; // 禁言

	/**
	 * These counters default to -1 in fromJson, which tells a missing value apart from zero.
	 */
	public int swipePhotosCount;

	public int swipeVoiceCount;

	public int viewCount;

	public int viewClickCount;

	public int chatClickCount;

	public int momentCount;

	/**
	 * Holds meters as text; getDistance returns it formatted.
	 */
	public String distance;

	/**
	 * Each IdLabel holds a photo id in itemId and its image URL in label, matching the keys that
	 * fromJson reads and toJson writes.
	 */
	public List<IdLabel> photos;

	public String qq;

	public String getQq() {

		return qq;
	}

	public String wx;

	public String getWx() {
		return wx;
	}

	public String dy;

	public String getDy() {
		return dy;
	}

	/**
	 * Becomes 0 when absent, and so does seqSignDays.
	 */
	public int currentCoin;

	public int seqSignDays;

	//孩子数 childrenStatus
	public ChildrenStatus childrenStatus;

	public ChildrenStatus getChildrenStatus() {
		return childrenStatus;
	}

	public ExpectationType getExpectation() {
		return expectation;
	}

	public EducationLevel getEducation() {
		return education;
	}

	public IndustryType getIndustry() {
		return industry;
	}

	public RelationStatus getState() {
		return state;
	}

	public CarStatus getCarStatus() {
		return carStatus;
	}

	public HouseStatus getHouseStatus() {
		return houseStatus;
	}

	public LiveStatus getLiveStatus() {
		return liveStatus;
	}

	public FigureType getFigureStatus() {
		return figureStatus;
	}

	public int getTall(){
		return tall;
	}

	public String getBirthday() {return birthday;}

	/**
	 * Returns the constant name, such as "FEMALE", not the localized getDescription text; returns
	 * an empty string when sex is null.
	 */
	public String getSexText() {
		return sex==null?"":sex.name();
	}

	public DatingMethod getDatingMethod() {
		return datingMethod;
	}

	public IncomeStatus getIncomeStatus() {
			return incomeStatus;
	}

	public boolean isVideoAuthorized() {
		return videoAuthorized;
	}

	/**
	 * Formats the distance in meters as "Nm", or "Nkm" from 1000 meters on; empty when unknown.
	 */
	public String getDistance() {

		// Starts at -1 so that a null or non-numeric distance, whose parse throws, falls through
		// to the empty result.
		float distanceFloat = -1;
		try {
			distanceFloat = Float.valueOf(distance);
		}catch (Exception e){
			e.printStackTrace();
		}
		String out = "";
		// Zero and negative values also give an empty string.
		if (distanceFloat > 0){
			// Examples: "1499" becomes 1.499 and rounds to "1km"; "1500" becomes "2km"; "999.6"
			// stays below 1000 and rounds to "1000m".
			if (distanceFloat >= 1000){
				out = Math.round(distanceFloat / 1000) + "km";
			}else{
				out = (Math.round(distanceFloat)) + "m";
			}
		}
		return out;
	}

	public String getSignature2() {
		return signature;
	}

	public String getSelfIntroduction2() {
		return selfIntroduction;
	}

	public String getRequireCondition2() {
		return requireCondition;
	}

	public boolean isDisableLocationDisplay(){
		return disableLocationDisplay;
	}

	/**
	 * 从json 字符串转化为对象返回
	 *
	 */
	public void fromJson(String json) throws JSONException {
		// Throws JSONException when the text is not a JSON object. On a profile that is already
		// filled, missing keys reset scalar fields to their defaults, but the enum fields and the
		// lists keep their earlier values.
		JSONObject jsonObj = new JSONObject(json);
		userId = jsonObj.optLong("id", -1);

		likedCount = jsonObj.optLong("likedCount", -1);

		likeCount = jsonObj.optLong("likeCount", 0);

		liked =jsonObj.optBoolean("liked");

		name = AppUtils.optStringSafe(jsonObj, "name");
		password = AppUtils.optStringSafe(jsonObj, "password");
		phoneNumber = AppUtils.optStringSafe(jsonObj, "phoneNumber");
		email = AppUtils.optStringSafe(jsonObj, "email");
		birthday = AppUtils.optStringSafe(jsonObj, "birthday");
		headImgUrl = AppUtils.optStringSafe(jsonObj, "headImgUrl");
		locked = jsonObj.optBoolean("locked", false);

		tall = jsonObj.optInt("tall");
		signature = AppUtils.optStringSafe(jsonObj, "signature");

		vipExpireDate = AppUtils.optStringSafe(jsonObj, "vipExpireDate");

		vip = jsonObj.optInt("vip", 0) == 1;

		disablePush = jsonObj.optBoolean("disablePush", false);
		disableLocationDisplay = jsonObj.optBoolean("disableLocationDisplay", false);
		disableRecommendDisplay = jsonObj.optBoolean("disableRecommendDisplay", false);

		disableVoiceCall = jsonObj.optBoolean("disableVoiceCall", false);
		disableVideoCall = jsonObj.optBoolean("disableVideoCall", false);

		voiceUrl = AppUtils.optStringSafe(jsonObj, "voiceUrl");
		selfIntroduction = AppUtils.optStringSafe(jsonObj, "selfIntroduction");
		hobby = AppUtils.optStringSafe(jsonObj, "hobby");
		requireCondition = AppUtils.optStringSafe(jsonObj, "requireCondition");
		referInfoComplete = jsonObj.optInt("referInfoComplete", -1);
		photoCount = jsonObj.optInt("photoCount", -1);

		forbiddenMessage = jsonObj.optBoolean("forbiddenMessage", false);

		swipePhotosCount = jsonObj.optInt("swipePhotosCount", -1);
		swipeVoiceCount = jsonObj.optInt("swipeVoiceCount", -1);
		viewCount = jsonObj.optInt("viewCount", -1);
		viewClickCount = jsonObj.optInt("viewClickCount", -1);
		chatClickCount = jsonObj.optInt("chatClickCount", -1);
		momentCount = jsonObj.optInt("momentCount", -1);

		countryCode = jsonObj.optInt("countryCode", -1);

		location = AppUtils.optStringSafe(jsonObj, "location");

		// "gis" uses GeoJSON point order, longitude first; a coordinates array of any length other
		// than 2 leaves lon and lat as they were.
		JSONObject gis  = jsonObj.optJSONObject("gis");
		if (gis != null) {
			JSONArray coordinates = gis.optJSONArray("coordinates");
			if (coordinates != null) {
				if (coordinates.length() == 2) {
					lon = coordinates.optDouble(0);
					lat = coordinates.optDouble(1);
				}
			}
		}

		distance = AppUtils.optStringSafe(jsonObj, "distance");

		qq = AppUtils.optStringSafe(jsonObj, "qq");
		wx = AppUtils.optStringSafe(jsonObj, "wx");
		dy = AppUtils.optStringSafe(jsonObj, "dy");
		currentCoin = jsonObj.optInt("currentCoin", 0);
		seqSignDays = jsonObj.optInt("seqSignDays", 0);

		// Enum values may arrive either as names or as numeric codes
		String strValue = AppUtils.optStringSafe(jsonObj, "childrenStatus");
		// Example: "TWO" matches by name; "3" fails valueOf, then Integer.valueOf gives 3 and
		// fromCode gives TWO; "abc" fails both lookups and leaves the field null.
		if (!TextUtils.isEmpty(strValue)) {

			childrenStatus = null;
			try {
				childrenStatus = UserProfile.ChildrenStatus.valueOf(strValue);
			}catch (Exception e){
				e.printStackTrace();
			}

			// The field is cleared before the name lookup, so the code fallback runs whenever the
			// name lookup fails, even when an earlier fromJson call had set a value.
			try {
				if (childrenStatus == null) {
					childrenStatus = UserProfile.ChildrenStatus.fromCode(Integer.valueOf(strValue));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		// Uses the same pattern, name first and then code, as childrenStatus; each block below
		// differs only in its key and enum.
		strValue = AppUtils.optStringSafe(jsonObj, "incomeStatus");
		if (!TextUtils.isEmpty(strValue)) {
			incomeStatus = null;
			try {
				incomeStatus = UserProfile.IncomeStatus.valueOf(strValue);
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				if (incomeStatus == null) {
					incomeStatus = UserProfile.IncomeStatus.fromCode(Integer.valueOf(strValue));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		strValue = AppUtils.optStringSafe(jsonObj, "liveStatus");
		if (!TextUtils.isEmpty(strValue)) {
			liveStatus = null;
			try {
				liveStatus = UserProfile.LiveStatus.valueOf(strValue);
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				if (liveStatus == null) {
					liveStatus = UserProfile.LiveStatus.fromCode(Integer.valueOf(strValue));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		strValue = AppUtils.optStringSafe(jsonObj, "carStatus");
		if (!TextUtils.isEmpty(strValue)) {
			carStatus = null;
			try {
				carStatus = UserProfile.CarStatus.valueOf(strValue);
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				if (carStatus == null) {
					carStatus = UserProfile.CarStatus.fromCode(Integer.valueOf(strValue));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		strValue = AppUtils.optStringSafe(jsonObj, "houseStatus");
		if (!TextUtils.isEmpty(strValue)) {
			houseStatus = null;
			try {
				houseStatus = UserProfile.HouseStatus.valueOf(strValue);
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				if (houseStatus == null) {
					houseStatus = UserProfile.HouseStatus.fromCode(Integer.valueOf(strValue));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		strValue = AppUtils.optStringSafe(jsonObj, "figureStatus");
		if (!TextUtils.isEmpty(strValue)) {
			figureStatus = null;
			try {
				figureStatus = UserProfile.FigureType.valueOf(strValue);
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				if (figureStatus == null) {
					figureStatus = UserProfile.FigureType.fromCode(Integer.valueOf(strValue));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		strValue = AppUtils.optStringSafe(jsonObj, "auditStatus");
		if (!TextUtils.isEmpty(strValue)) {
			auditStatus = null;
			try {
				auditStatus = UserProfile.AuditStatus.valueOf(strValue);
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				if (auditStatus == null) {
					// AuditStatus has no fromCode, so this loop looks up the code; "2" yields
					// AUTHORIZED and "7" yields null.
					int code = Integer.valueOf(strValue);
					AuditStatus val = null;
					for (AuditStatus t : AuditStatus.values()) {
						if (t.code == code) {
							val = t;
							break;
						}
					}
					auditStatus = val;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		// Example: "2" fails the name lookup and resolves to FEMALE by code.
		strValue = AppUtils.optStringSafe(jsonObj, "sex");
		if (!TextUtils.isEmpty(strValue)) {
			sex = null;
			try {
				sex = UserProfile.Gender.valueOf(strValue);
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				if (sex == null) {
					sex = UserProfile.Gender.fromCode(Integer.valueOf(strValue));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		strValue = AppUtils.optStringSafe(jsonObj, "education");
		if (!TextUtils.isEmpty(strValue)) {
			education = null;
			try {
				education = UserProfile.EducationLevel.valueOf(strValue);
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				if (education == null) {
					education = UserProfile.EducationLevel.fromCode(Integer.valueOf(strValue));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		strValue = AppUtils.optStringSafe(jsonObj, "industry");
		if (!TextUtils.isEmpty(strValue)) {
			industry = null;
			try {
				industry = UserProfile.IndustryType.valueOf(strValue);
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				if (industry == null) {
					industry = UserProfile.IndustryType.fromCode(Integer.valueOf(strValue));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		strValue = AppUtils.optStringSafe(jsonObj, "expectation");
		if (!TextUtils.isEmpty(strValue)) {
			expectation = null;
			try {
				expectation = UserProfile.ExpectationType.valueOf(strValue);
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				if (expectation == null) {
					expectation = UserProfile.ExpectationType.fromCode(Integer.valueOf(strValue));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		strValue = AppUtils.optStringSafe(jsonObj, "datingMethod");
		if (!TextUtils.isEmpty(strValue)) {
			datingMethod = null;
			try {
				datingMethod = UserProfile.DatingMethod.valueOf(strValue);
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				if (datingMethod == null) {
					datingMethod = UserProfile.DatingMethod.fromCode(Integer.valueOf(strValue));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		strValue = AppUtils.optStringSafe(jsonObj, "state");
		if (!TextUtils.isEmpty(strValue)) {
			state = null;
			try {
				state = UserProfile.RelationStatus.valueOf(strValue);
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				if (state == null) {
					state = UserProfile.RelationStatus.fromCode(Integer.valueOf(strValue));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		videoAuthorized = jsonObj.optBoolean("videoAuthorized", false);

		JSONArray jsonHeadVideoAuthorizations = jsonObj.optJSONArray("headVideoAuthorizations");
		if (jsonHeadVideoAuthorizations != null) {
			int size = jsonHeadVideoAuthorizations.length();
			if (size > 0) {
				// A new list replaces any earlier one, so entries do not pile up across calls.
				headVideoAuthorizations = new ArrayList<Video>();
				for (int i = 0; i < size; i++) {
					JSONObject videoJson = jsonHeadVideoAuthorizations.optJSONObject(i);
					Video video = new Video();
					video.fromJson(videoJson);
					headVideoAuthorizations.add(video);
				}
			}
		}

		// "online" may be sent as 0/1 or as a boolean
		Object _onlineValue = jsonObj.opt("online");
		// A missing key gives null, and a value of another type, such as the string "1" or the
		// number 1.0, matches neither branch; in both cases online keeps its earlier value.
		if (_onlineValue != null) {
			if (_onlineValue instanceof Integer) {
				int onlineIntValue = (Integer) _onlineValue;
				online = (onlineIntValue == 1);

			}else if (_onlineValue instanceof Boolean) {
				online = (Boolean) _onlineValue;
			}
		}

		JSONArray photosJson = jsonObj.optJSONArray("photos");
		if (photosJson != null) {
			int size = photosJson.length();
			if (size > 0) {
				photos = new ArrayList<IdLabel>();
				for (int j = 0; j < size; j++) {
					JSONObject item = photosJson.optJSONObject(j);
					// The JSON id becomes itemId and imageUrl becomes label, the mapping that
					// toJson reverses.
					long photoId = item.optLong("id");
					IdLabel idLabel = new IdLabel();
					idLabel.itemId = photoId;
					String photoUrl = AppUtils.optStringSafe(item, "imageUrl");
					idLabel.label = photoUrl;
					photos.add(idLabel);
				}
			}
		}

		JSONArray giftInfoArray = jsonObj.optJSONArray("giftInfoList");
		if (giftInfoArray != null) {
			int size =  giftInfoArray.length();
			if (size > 0){
				giftInfoList = new ArrayList<Gift>();
				for (int i = 0; i < size; i++) {
					JSONObject ginfoJson = giftInfoArray.optJSONObject(i);
					JSONObject giftJson = ginfoJson.optJSONObject("gift");
					// The count for each gift goes into sortIndex; the try skips a gift whose
					// parse throws and moves on to the rest.
					int count = ginfoJson.optInt("count");
					try {
						Gift gift = new Gift();
						gift.fromJson(giftJson);
						gift.sortIndex = count;
						giftInfoList.add(gift);
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			}
		}
	}


	/**
	 * Converts this profile into a JSON object for the server.
	 */
	public JSONObject toJson() throws JSONException {

		// org.json's put removes the key when the value is null, so enums and strings that were
		// never set are left out of the result.
		JSONObject obj = new JSONObject();

		// 0 counts as no id.
		if (userId != 0) {
			obj.put("id", userId);
		}

		if (!TextUtils.isEmpty(phoneNumber)) {
			obj.put("phoneNumber", phoneNumber);
		}

		if (!TextUtils.isEmpty(email)) {
			obj.put("email", email);
		}

		if (!TextUtils.isEmpty(password)) {
			obj.put("password", password);
		}

		if (photos != null && photos.size() > 0){

			JSONArray photosArray = new JSONArray();
			for (int j = 0; j < photos.size(); j++) {
				IdLabel photo = photos.get(j);
				JSONObject photoObj = new JSONObject();
				photoObj.put("id", photo.itemId);
				photoObj.put("imageUrl", photo.label);
				photosArray.put(photoObj);
			}

			obj.put("photos", photosArray);
		}

		// Enum fields are put as objects, so the JSON text holds their names, for example "MALE",
		// not their numeric codes; fromJson's name lookup reads these back.
		obj.put("tall", tall);
		obj.put("headImgUrl", headImgUrl);
		obj.put("language", AppUtils.getLocaleTag());
		obj.put("industry", industry);
		obj.put("education", education);
		obj.put("birthday", birthday);
		obj.put("expectation", expectation);
		obj.put("state", state);

		obj.put("carStatus", carStatus);
		obj.put("houseStatus", houseStatus);

		obj.put("liveStatus", liveStatus);
		obj.put("figureStatus", figureStatus);

		obj.put("name", name);
		obj.put("signature", signature);
		obj.put("sex", sex);

		// Sent as it is, even when it was never set and is still -1.
		obj.put("countryCode", countryCode);

		obj.put("datingMethod", datingMethod);

		obj.put("qq", qq);
		obj.put("wx", wx);
		obj.put("dy", dy);
		obj.put("childrenStatus", childrenStatus);
		obj.put("incomeStatus", incomeStatus);

		obj.put("selfIntroduction", selfIntroduction);
		obj.put("requireCondition", requireCondition);

		obj.put("disablePush", disablePush);
		obj.put("disableLocationDisplay", disableLocationDisplay);
		obj.put("disableRecommendDisplay", disableRecommendDisplay);

		//locationCountryCode
		ScannerDatabase db = new ScannerDatabase(MyApplication.instance);
		db.open();

		Locale locale = Locale.getDefault();
		// The default locale's country becomes its English display name, for example "France" for
		// the FR region, and is looked up by that name; -1 means no match, and then the key is
		// left out.
		String engCountryCode = locale.getDisplayCountry(Locale.US);
		int code = db.getAreaCode(engCountryCode);
		db.close();

		if (code != -1){
			obj.put("locationCountryCode", String.valueOf(code));
		}

		// Coordinates go out longitude first, the order that fromJson reads back.
		if (lat != -1 || lon != -1) {
			JSONObject gis = new JSONObject();
			gis.put("type","Point");
			JSONArray coordinates = new JSONArray();
			coordinates.put(lon);
			coordinates.put(lat);
			gis.put("coordinates",coordinates);

			obj.put("gis", gis);
		}

		if (!TextUtils.isEmpty(location)) {
			obj.put("location", location);
		}

		// The channel, version and device keys come from fixed text and helper calls at send time,
		// not from the fields with the same names.
		obj.put("regChannel", "ANDROID");
		obj.put("regSubChannel", AppCompatDelegateImpl.Helpers.metaString("BaiduMobAd_CHANNEL"));
		obj.put("loginChannel", "ANDROID");
		obj.put("loginSubChannel", AppCompatDelegateImpl.Helpers.metaString("BaiduMobAd_CHANNEL"));
		obj.put("osVersion", "ANDROID");
		obj.put("clientVersion", AppCompatDelegateImpl.Helpers.versionName());
		obj.put("lastDeviceId", AppCompatDelegateImpl.Helpers.deviceId());
		obj.put("deviceModel", Build.MODEL);
		// Always sent as an empty string, whatever the deviceToken field holds.
		obj.put("deviceToken", "");

		return obj;
	}


	/**
	 * Builds debug text by concatenation; null fields print as "null", and the output starts with
	 * "User{".
	 */
	@Override
	public String toString() {
		return "User{" +
				"phoneNumber='" + phoneNumber + '\'' +
				", email='" + email + '\'' +
				", password='" + password + '\'' +
				", tall=" + tall +
				", headImgUrl='" + headImgUrl + '\'' +
				", headImgPath='" + headImgPath + '\'' +
				", language='" + language + '\'' +
				", industry=" + industry +
				", education=" + education +
				", birthday='" + birthday + '\'' +
				", expectation=" + expectation +
				", state=" + state +
				", carStatus=" + carStatus +
				", houseStatus=" + houseStatus +
				", liveStatus=" + liveStatus +
				", figureStatus=" + figureStatus +
				", name='" + name + '\'' +
				", signature='" + signature + '\'' +
				", sex=" + sex +
				", countryCode='" + countryCode + '\'' +
				", datingMethod=" + datingMethod +
				", locationCountryCode='" + locationCountryCode + '\'' +
				", lon=" + lon +
				", lat=" + lat +
				", location='" + location + '\'' +
				", regChannel='" + regChannel + '\'' +
				", regSubChannel='" + regSubChannel + '\'' +
				", loginChannel='" + loginChannel + '\'' +
				", loginSubChannel='" + loginSubChannel + '\'' +
				", osVersion='" + osVersion + '\'' +
				", clientVersion='" + clientVersion + '\'' +
				", lastDeviceId='" + lastDeviceId + '\'' +
				", deviceModel='" + deviceModel + '\'' +
				", deviceToken='" + deviceToken + '\'' +
				", likeCount=" + likeCount +
				", likedCount=" + likedCount +
				", userId=" + userId +
				", locked=" + locked +
				", vipExpireDate='" + vipExpireDate + '\'' +
				", disablePush=" + disablePush +
				", disableLocationDisplay=" + disableLocationDisplay +
				", disableRecommendDisplay=" + disableRecommendDisplay +
				", disableVoiceCall=" + disableVoiceCall +
				", disableVideoCall=" + disableVideoCall +
				", voiceUrl='" + voiceUrl + '\'' +
				", selfIntroduction='" + selfIntroduction + '\'' +
				", hobby='" + hobby + '\'' +
				", requireCondition='" + requireCondition + '\'' +
				", referInfoComplete=" + referInfoComplete +
				", photoCount=" + photoCount +
				", videoAuthorized=" + videoAuthorized +
				", forbiddenMessage=" + forbiddenMessage +
				", swipePhotosCount=" + swipePhotosCount +
				", swipeVoiceCount=" + swipeVoiceCount +
				", viewCount=" + viewCount +
				", viewClickCount=" + viewClickCount +
				", chatClickCount=" + chatClickCount +
				", momentCount=" + momentCount +
				", qq='" + qq + '\'' +
				", wx='" + wx + '\'' +
				", dy='" + dy + '\'' +
				", currentCoin=" + currentCoin +
				", seqSignDays=" + seqSignDays +
				", childrenStatus=" + childrenStatus +
				", auditStatus=" + auditStatus +
				", incomeStatus=" + incomeStatus +
				'}';
	}
}
