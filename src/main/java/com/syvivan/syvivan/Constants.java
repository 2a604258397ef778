/*
 * Shared string keys for stored preferences and intent extras, plus the request codes passed to
 * other screens, and two timing values, all held in one holder class that cannot be instantiated.
 * Every string begins with the same package-style prefix followed by a distinct suffix, and no two
 * fields share a value, so two settings cannot overwrite each other under one key. Because the
 * static final String and int fields are compile-time constants, the compiler copies their values
 * into each class that uses them, so any class that reads them must be recompiled after a change.
 */
package com.syvivan.syvivan;

public class Constants {
	/**
	 * The private constructor means no instance can be created outside this class; all members are
	 * reached statically.
	 */
	private Constants() { }

	/**
	 * Whatever is saved or sent under these keys is stored under the string text, not the field
	 * name, so a field can be renamed freely but editing a string leaves any data already saved
	 * under the old text unreachable.
	 */
	public static final String PREF_KEY_SHORTCUT_ICON = "com.syvivan.syvivan.PREF_KEY_SHORTCUT_ICON";
	public static final String PREF_KEY_PDF_BOOKMARK = "com.syvivan.syvivan.PREF_KEY_PDF_BOOKMARK";

	//재생시간 DB, 24시간 기본 초기값 체크
	public static final String PREF_KEY_SAVE_TIME_LINE_24HOURS = "com.syvivan.syvivan.PREF_KEY_SAVE_TIME_LINE_24HOURS";

	/**
	 * Unlike its neighbours this field is not final, so any code can reassign it at runtime and
	 * every later reader sees the new text. It is also not a compile-time constant, so it cannot
	 * serve as a switch case label.
	 */
	public static String PREF_KEY_WINDOWS_KEYBOARDHEIGHT = "com.syvivan.syvivan.PREF_KEY_WINDOWS_KEYBOARDHEIGHT";

	public static final String PREF_KEY_DARK_THEME          = "com.syvivan.syvivan.PREF_KEY_DARK_THEME";

	// 다크테마 앱실행 한번만 체크용
	public static final String PREF_KEY_DARK_THEME_APP_RESTART          = "com.syvivan.syvivan.PREF_KEY_DARK_THEME_APP_RESTART";
	/**
	 * The EXTRA_ fields share the prefix scheme of the PREF_KEY_ fields, so the two groups are
	 * told apart only by the suffix text.
	 */
	public static final String EXTRA_APP_RESTART_RUN = "com.syvivan.syvivan.EXTRA_APP_RESTART_RUN";

	// (위젯) 앱실행 한번만 체크용
	public static final String EXTRA_APP_WIDGET_RESTART = "com.syvivan.syvivan.EXTRA_APP_WIDGET_RESTART";


	// 테마
	public static final String PREF_KEY_THEME = "com.syvivan.syvivan.PREF_KEY_THEME";

	public static final String PREF_KEY_WORKSPACE_LIST_WIDGET = "com.syvivan.syvivan.PREF_KEY_WORKSPACE_LIST_WIDGET";


	/**
	 * These three keys share the CHANNEL_ stem but are separate entries, so code that clears one
	 * does not clear the others.
	 */
	public static final String PREF_KEY_CHANNEL = "com.syvivan.syvivan.PREF_KEY_CHANNEL";
	public static final String PREF_KEY_CHANNEL_SERVER_URL = "com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL";
	public static final String PREF_KEY_CHANNEL_SERVER_ISPUBLIC = "com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_ISPUBLIC";
	//임시 메인서버 주소 키값
	public static final String PREF_KEY_BASE_SERVER_URL = "com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL";

	// 결재선 다이얼로그에서 연락처 선택후 선택 폴더 값 저장
	public static final String PREF_KEY_SAVE_GROUP_LIST_INDEX = "com.syvivan.syvivan.PREF_KEY_SAVE_GROUP_LIST_INDEX";

	//그룹웨어 Mail 계정 확인
	public static final String PREF_KEY_EMAIL_VALI_FIRST = "com.syvivan.syvivan.PREF_KEY_EMAIL_VALI_FIRST";
	public static final String PREF_KEY_EMAIL_VALI_RESET = "com.syvivan.syvivan.PREF_KEY_EMAIL_VALI_RESET";

	// IMAP 계정 정보
	public static final String PREF_KEY_IMAP_SERVER = "com.syvivan.syvivan.PREF_KEY_IMAP_SERVER";
	public static final String PREF_KEY_IMAP_USENAME = "com.syvivan.syvivan.PREF_KEY_IMAP_USENAME";
	/**
	 * This key and the two above it each store their value separately, so replacing one does not
	 * affect the other two.
	 */
	public static final String PREF_KEY_IMAP_PASS = "com.syvivan.syvivan.PREF_KEY_IMAP_PASS";

	//스테이션 모든 정보 수신(LIST FRAGMENT 떠날떄 여기로 돌아오기 위함)
	public static final String PREF_KEY_STATION_CHANNEL_LIST = "com.syvivan.syvivan.PREF_KEY_STATION_FLEXINFO_LIST";

	public static final String PREF_KEY_LAST_USER_THUMB = "com.syvivan.syvivan.PREF_KEY_LAST_USER_THUMB";
	public static final String PREF_KEY_LAST_USER_UPDATE = "com.syvivan.syvivan.PREF_KEY_LAST_USER_UPDATE";

	// 선택한 작성 동료 정보
	public static final String EXTRA_CONTACT_ID = "com.syvivan.syvivan.EXTRA_CONTACT_ID";
	/**
	 * The comment above belongs to EXTRA_CONTACT_ID; this key is an unrelated preference with its
	 * own suffix.
	 */
	public static final String PREF_KEY_SAVE_EMAIL_USED = "com.syvivan.syvivan.PREF_KEY_SAVE_EMAIL_USED";

	// http 사용시 푸쉬등록 정보
	public static final String PREF_KEY_SAVE_DEVICE_ID = "com.syvivan.syvivan.PREF_KEY_SAVE_DEVICE_ID";
	/**
	 * Its string extends PREF_KEY_SAVE_DEVICE_ID's text with _UPDATE_CHK, so the two are distinct
	 * keys even though one string starts with the other.
	 */
	public static final String PREF_KEY_SAVE_DEVICE_ID_UPDATE_CHK = "com.syvivan.syvivan.PREF_KEY_SAVE_DEVICE_ID_UPDATE_CHK";

	public static final String PREF_KEY_SAVE_FILTER_SET = "com.syvivan.syvivan.PREF_KEY_SAVE_FILTER_SET";

	public static final String PREF_KEY_SAVE_FILTER_TAGME = "com.syvivan.syvivan.PREF_KEY_SAVE_FILTER_TAGME";

	//home화면에서 접속시 최초 1회 상태바 타이틀 체크
	public static final String PREF_KEY_SAVE_HOME_DATE_CHK = "com.syvivan.syvivan.PREF_KEY_SAVE_HOME_DATE_CHK";

	//homeDB사용(icon, image)
	public static final String PREF_KEY_SAVE_HOME_MENU = "com.syvivan.syvivan.PREF_KEY_SAVE_HOME_MENU";
	public static final String PREF_KEY_SAVE_HOME_IMAGE_SIZE = "com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE";
	public static final String PREF_KEY_SAVE_ONBOARDING_GUIDE_CHK = "com.syvivan.syvivan.PREF_KEY_SAVE_ONBOARDING_GUIDE_CHK";


	/*
	 * 공용 계정 상태시 자동로그인 정보
	 */
	public static final String PREF_KEY_ANNONYMOUS_POD_USER = "com.syvivan.syvivan.PREF_KEY_ANNONYMOUS_POD_USER";

	// 테마편성용
	public static final String PREF_KEY_COMPANY_NAME = "com.syvivan.syvivan.PREF_KEY_COMPANY_NAME";

	// 로그인 성명 마스킹처리 이름값
	public static final String PREF_KEY_LOGIN_ID = "com.syvivan.syvivan.PREF_KEY_LOGIN_ID";

	public static final String PREF_KEY_CUSTOMER = "com.syvivan.syvivan.PREF_KEY_CUSTOMER";

	// 약관 관련
	public static final String PREF_KEY_TERMS_PROFILE_SHOW_CHK = "com.syvivan.syvivan.PREF_KEY_TERMS_PROFILE_SHOW_CHK";
	public static final String EXTRA_TERMS_PRELOGIN_CHK = "com.syvivan.syvivan.EXTRA_TERMS_PRELOGIN_CHK";
	public static final String PREF_KEY_TERMS_SHOW = "com.syvivan.syvivan.PREF_KEY_TERMS_SHOW";
	public static final String PREF_KEY_TERMS_AGREE_VER = "com.syvivan.syvivan.PREF_KEY_TERMS_AGREE_VER";
	/**
	 * The trailing _2 is part of the key text and must be kept when reading or writing this extra.
	 */
	public static final String EXTRA_TERMS_AUTH_TOKEN_2 = "com.syvivan.syvivan.EXTRA_TERMS_AUTH_TOKEN_2";


	/*
	 * 기업용
	 * 공용계정시 로그인 계정 정보 저장
	 * (테마편성 변경 필요한 전용 계정 구별 정보)
	 */
	public static final String PREF_KEY_ACCOUNT_WIDGET = "com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN";
	public static final String PREF_KEY_ACCOUNT = "com.syvivan.syvivan.PREF_KEY_ACCOUNT";

	// 메일 서명
	public static final String  PREF_KEY_SIGNATURE_MAIL_TEXT = "com.syvivan.syvivan.PREF_KEY_SIGNATURE_MAIL_TEXT";
	public static final String  PREF_KEY_SIGNATURE_SELECTED_SIGNATURE = "com.syvivan.syvivan.PREF_KEY_SIGNATURE_SELECTED_SIGNATURE";

	// 자동 저장
	public static final String PREF_KEY_COMMENT_AUTO_SAVE = "com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE";
	public static final String PREF_KEY_AUTO_SAVE_TASK = "com.syvivan.syvivan.PREF_KEY_AUTO_SAVE_TASK";
	public static final String PREF_KEY_AUTO_SAVE_CONTACT = "com.syvivan.syvivan.PREF_KEY_AUTO_SAVE_CONTACT";
	public static final String PREF_KEY_AUTO_SAVE_CALENDAR = "com.syvivan.syvivan.PREF_KEY_AUTO_SAVE_CALENDAR";

	//다국어 설정
	public static final String PREF_KEY_LANGUAGE_CURRENT = "com.syvivan.syvivan.PREF_KEY_LANGUAGE_CURRENT";
	public static final String PREF_KEY_LANGUAGE_AVAILABLE = "com.syvivan.syvivan.PREF_KEY_LANGUAGE_AVAILABLE";
	public static final String PREF_KEY_LANGUAGE_LIST_AVAILABLE = "com.syvivan.syvivan.PREF_KEY_LANGUAGE_LIST_AVAILABLE";

	// 잠금 암호 설정
	public static final String PREF_KEY_PASSCODE_LOCK = "com.syvivan.syvivan.PREF_KEY_LANGUAGE_PASSCODE_LOCK";
	public static final String PREF_KEY_PASSCODE_NUMBER = "com.syvivan.syvivan.PREF_KEY_LANGUAGE_PASSCODE_NUMBER";
	/**
	 * These four extras are separate strings; setting one in an intent does not set the others.
	 */
	public static final String EXTRA_PASSCODE_LOCK_SETTING = "com.syvivan.syvivan.EXTRA_PASSCODE_LOCK_SETTING";
	public static final String EXTRA_PASSCODE_LOCK_CHECKING = "com.syvivan.syvivan.EXTRA_PASSCODE_LOCK_CHECKING";
	public static final String EXTRA_PASSCODE_LOCK_UNLOCKING = "com.syvivan.syvivan.EXTRA_PASSCODE_LOCK_UNLOCKING";
	public static final String EXTRA_PASSCODE_LOCK_CHANGING = "com.syvivan.syvivan.EXTRA_PASSCODE_LOCK_CHANGING";

	/*
	 * 채널이 아닌 스테이션 사용자용 로컬디스크에 저장되는 정보\
	 * 입력된 정보를 node.js방식으로 바로 접속여부
	 */
    public static final String PREF_KEY_CONNECTOREXIST = "com.syvivan.syvivan.PREF_KEY_ISNODOMAIN";

	/*
	 * 로컬디스크에 저장되는 정보
	 * 로그인 정보 등..
	 */
	public static final String PREF_KEY_USER_INFO               = "com.syvivan.syvivan.PREF_KEY_USER_INFO";

	public static final String EXTRA_FIRST_APP_RUN = "com.syvivan.syvivan.EXTRA_FIRST_APP_RUN";

	public static final String PREF_KEY_REMINDER_DEL_TOPICID        = "com.syvivan.syvivan.PREF_KEY_REMINDER_DEL_TOPICID";
	public static final String PREF_KEY_LATER_LOGIN        = "com.syvivan.syvivan.PREF_KEY_LATER_LOGIN";

	public static final String PREF_KEY_USER_AUTO_LIGIN_INFO    = "com.syvivan.syvivan.PREF_KEY_USER_AUTO_LIGIN_INFO";
	public static final String PREF_KEY_TOPIC_NUM_VIEW          = "com.syvivan.syvivan.PREF_KEY_TOPIC_NUM_VIEW";

	public static final String PREF_KEY_SHARE_LOCATION          = "com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION";
	/**
	 * These three keys extend PREF_KEY_SHARE_LOCATION's text with a dot rather than an underscore,
	 * so their stored text is not the field name and must match exactly.
	 */
	public static final String PREF_KEY_SHARE_LOCATION_DISTANCE = "com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.DISTANCE";
	public static final String PREF_KEY_SHARE_LOCATION_MEMO     = "com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.MEMO";
	public static final String PREF_KEY_SHARE_LOCATION_MESSAGE  = "com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.MESSAGE";

	public static final String PREF_KEY_USER_WORK_ON_OFF				= "com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF";
	public static final String PREF_KEY_USER_WORK_ON_OFF_FLAG			= "com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_FLAG";
	public static final String PREF_KEY_USER_WORK_ON_OFF_STATION_FLAG	= "com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_STATION_FLAG";
	public static final String PREF_KEY_USER_WORK_ON_OFF_HOME_STATION_FLAG = "com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_HOME_STATION_FLAG";
	//GPS 위치 저장
	public static final String PREF_KEY_USER_WORK_ON_HIS_LAST_LOC 		= "com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_HIS_LAST_LOC";
	/**
	 * Latitude and longitude are separate keys, so a saved position needs both written for a later
	 * read to get a complete pair.
	 */
	public static final String PREF_KEY_USER_WORK_ON_HIS_LAST_LATITUDE 	= "com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_HIS_LAST_LATITUDE";
	public static final String PREF_KEY_USER_WORK_ON_HIS_LAST_LONGITUDE 	= "com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_HIS_LAST_LONGITUDE";
	//업무 시작/종료 기록
	public static final String PREF_KEY_USER_WORK_ON_DAY_INFO_FLAG		= "com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_DAY_INFO_FLAG";

    //메일에서 로컬디스크 삭제를 위함
    public static final String PREF_KEY_FILEXIZE = "com.syvivan.syvivan.PREF_KEY_FILEXIZE";

    public static final String PREF_KEY_USER_VALIDATED = "com.syvivan.syvivan.PREF_KEY_USER_VALIDATED";

    //onBoarding을 위한 홈화면 위젯처리
    public static final String PREF_KEY_USER_HOMELESS = "com.syvivan.syvivan.PREF_KEY_USER_HOMELESS";

	/**
	 * The string uses PROPERTY_APP_VERSION instead of the field's PREF_KEY_ prefix; values are
	 * stored under that string.
	 */
	public static final String PREF_KEY_APP_VERSION             = "com.syvivan.syvivan.PROPERTY_APP_VERSION";
	public static final String PREF_KEY_GCM_REGISTER_ID         = "com.syvivan.syvivan.PREF_KEY_GCM_REGISTER_ID";
	public static final String PREF_KEY_NOTIFICATION_ID         = "com.syvivan.syvivan.PREF_KEY_NOTIFICATION_ID";
	public static final String PREF_KEY_NOTIFICATION_REAL_ID    = "com.syvivan.syvivan.PREF_KEY_NOTIFICATION_REAL_ID";
	public static final String PREF_KEY_NOTIFICATION_STATUS     = "com.syvivan.syvivan.PREF_KEY_NOTIFICATION_STATUS";
	public static final String PREF_KEY_NOTIFICATION_SORT_KEY   = "com.syvivan.syvivan.PREF_KEY_NOTIFICATION_SORT_KEY";
	public static final String PREF_KEY_NOTIFICATION_MESSAGE_BOARD  = "com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGE_BOARD";
	public static final String PREF_KEY_NOTIFICATION_MESSAGES   = "com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGES";
	public static final String PREF_KEY_NOTIFICATION_EMAIL      = "com.syvivan.syvivan.PREF_KEY_NOTIFICATION_EMAIL";
	public static final String PREF_KEY_UPLOAD_LIMIT            = "com.syvivan.syvivan.PREF_KEY_UPLOAD_LIMIT";

	/**
	 * Its string extends PREF_KEY_NOTIFICATION_MESSAGE_BOARD's text with _SUB, yet the two remain
	 * separate keys.
	 */
	public static final String PREF_KEY_NOTIFICATION_MESSAGE_BOARD_SUB = "com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGE_BOARD_SUB";

	public static final String PREF_KEY_LAST_LOCATION           = "com.syvivan.syvivan.PREF_KEY_LAST_LOCATION";

	/**
	 * Each request code differs from every other, so code that branches on a returned code can
	 * tell which picker answered. All are positive, since Android treats a negative code as asking
	 * for no result, and all are below 65536, the range the AndroidX fragment result routing
	 * accepts.
	 */
	public static final int REQEUST_CODE_PEOPLE_PICK            = 4097;
	public static final int REQEUST_CODE_MESSAGE_BOARD_PICK     = 12289;
	public static final int REQEUST_CODE_TASK_PICK              = 16385;
	public static final int REQEUST_CODE__FS_PICK               = 20481;
	public static final int REQEUST_CODE_CONTACT_PICK           = 8193;
	public static final int REQEUST_CODE_MAIL_PICK              = 28673;
	/**
	 * Unlike the five-digit codes around it this one is 26, but it still matches none of them.
	 */
	public static final int REQUEST_CODE_PICK_FOLDER            = 26;

	public static final int REQEUST_CODE_CAL_PICK              = 24577;
	public static final int REQEUST_CODE_GROUP_RECEIVE		= 32769;


	/**
	 * It is held as a long, the type that Handler.postDelayed and similar delay methods take, so
	 * it can be passed without a cast.
	 */
	public static final long RECIPIENT_DELAY_IN_MILLISS         = 200;

	public static final String SENDER_ID                        = "YOUR_GCM_SENDER_ID";

	/**
	 * 1000 * 24 * 60 * 60 is computed in int arithmetic and only then widened to long; the product
	 * 86,400,000 fits below Integer.MAX_VALUE (2,147,483,647), but a 30-day version
	 * (2,592,000,000) would overflow unless one factor were written as a long literal such as
	 * 1000L.
	 */
	public static final long MILLIS_IN_DAY = 1000 * 24 * 60 * 60;
}
