package com.valbetro.common;

import android.os.Environment;

/**
 * Most settings here are mutable statics. Their declared values are only defaults until an
 * instance is constructed.
 */
public class MvConstants {
	
	public static final int VIEW_MODE_VIDEO = 0; 
	public static final int VIEW_MODE_DOC = 1; 
	public static final int VIEW_MODE_MEDIA = 2;
	/**
	 * View mode 3 is not defined. The mode codes are not contiguous.
	 */
	public static final int VIEW_MODE_VIDEO_SECOND = 4; // 듀얼카메라 영상
	public static final int VIEW_MODE_WEB = 5;
	
	/**
	 * These are indexes into SETTING_HIDETITLE_TIME_VALUE, not seconds. For example,
	 * SETTING_HIDETITLE_TIME_7S = 2 gives VALUE[2] = 7. Keep the array order matching these
	 * indexes.
	 */
	public static final int SETTING_HIDETITLE_TIME_3S = 0;
	public static final int SETTING_HIDETITLE_TIME_5S = 1;
	public static final int SETTING_HIDETITLE_TIME_7S = 2;
	public static final int SETTING_HIDETITLE_TIME_10S = 3;
	
	public static final int[] SETTING_HIDETITLE_TIME_VALUE = { 3, 5, 7, 10 };

	// Room Join flag
	public static final int ROOM_OPEN_TYPE_CREATE = 0;
	public static final int ROOM_OPEN_TYPE_JOIN = 1;
	
	// System Code
	public static final int COMPANY = 91;
	public static final String FILE_PROVIDER_NAME = "com.valbetro.Multiview.fileprovider";
	
	// MTS 서버 LC처리를 위한 주소 
	public static String SERVER_MTS_ADDR;
	public static String SERVER_MTS_ADDR_PORT;
	
	/**
	 * This is a three-state code, not a boolean: 0 on, 1 off, 2 no device.
	 */
	public static final int NO_DEVICE = 2;
	public static final int DEVICE_ON = 0;
	public static final int DEVICE_OFF = 1;
	
	// LaserPointer 용도로 사용한다.
	public static final int CMD_EXT_LASER_POINTER = 12;
	
	/**
	 * These are resolved once, when the class is initialised. LOG_PATH and AGENDA_PATH end with
	 * '/', so file names are appended directly.
	 */
	public static final String AGENDA_PATH = Environment.getExternalStorageDirectory() + "/multiview/";
	public static final String LOG_PATH = Environment.getExternalStorageDirectory() + "/multiview_log/"; // 로그 파일 경로
	public static final String MIXER_BG_PATH = Environment.getExternalStorageDirectory() + "/multiview/mixer_bg.jpg";
	
	public static final int DEVICE_TYPE_CAMERA = 0;
	public static final int DEVICE_TYPE_MIC = 1;
	public static final int DEVICE_TYPE_SPEAKER = 2;
	public static final int DEVICE_TYPE_SECOND = 3; // 듀얼 카메라용 장치

	public static final int MIXING_MODE = 1;
	public static final int NONMIXING_MODE = 0;
	
	public static final int SERVICECODE_GROUPWEAR	= 1;
	public static final int SERVICECODE_MESSENGER	= 2;
	public static final int SERVICECODE_NSTALK		= 3;



	public static final int LOGIN_DEFAULT 	=  0;
	public static final int LOGIN_SYNC 		=  1;

	/** ***********************설정에 따른 Enable처리
	 * ***************************** */

	public static final boolean ENABLE_ZOOM_SCROLL_SYNC = true;

	/** *************************** 전체 설정 Flag key
	 * ******************************* */
	public static final int CONF_HOST_AUTH				= 109;

	/** *************************** 설정 리스트 메뉴마다 처리하는 Key
	 * ******************************* */
	// 세션환경 - 자동 마이크 기능 공유
	public static final int CONFIGURATION_AUTO_MICON = 102;
	
	// 사용자 목록 : 오디오 버튼 사용 여부
	public static final int CONFIGURATION_USERLIST_AUDIO_BTN = 202;

	// 자동 마이크 on auth 설정
	public static final int CONFIGURATION_AUTO_MICON_AUTHGET = 205;

	// 화면 공유옵션
	public static final int CONFIGURATION_MOBILE_DRM_TYPE = 253;
	
	/**
	 * These are setting keys, like the CONFIGURATION_ keys above. They are not flags.
	 */
	public static final int USE_FLOWCONTROL = 236;
	
	public static final int ADVENCED_BAD_NETWORK_RE_NOTI_PERIOD = 234;
	
	public static final int COMPANY_JNJ = 190;
	public static final int COMPANY_VALBETRO_MULTIVIEW = 91;
	public static final int COMPANY_VALBETRO_SCHOOLNET = 104;
	public static final int COMPANY_VALBETRO_SCHOOLNET_TALKSTATION = 201;
	public static final int COMPANY_ETPHONE = 200;
	public static final int COMPANY_DOUZONE_NA = 196;
	public static final int COMPANY_MMK_EASYON = 198;
	public static final int COMPANY_SAMPYO = 199;
	public static final int COMPANY_ILDONG 		= 20;
	/**
	 * Company codes are sparse, and one is negative, so they cannot serve as array indexes.
	 */
	public static final int COMPANY_NONGSHIM 	= -3;

	public static final int COMPANY_WOORI 		= 16;
	public static final int COMPANY_VOIM 		= 28;
	public static final int COMPANY_PLANT 		= 7;
	public static final int COMPANY_OLLEHBIZ 	= 35;
	
	public static final int ROOM_MEDIA_AUTH_NO_USE = 0;
	public static final int ROOM_MEDIA_AUTH_AUDIO = 2;
	public static final int ROOM_MEDIA_AUTH_MEDIA = 3;
	public static final int ROOM_MEDIA_AUTH_SETTING = 129;
	
	//Media Sync 모드.
	public static final int MEDIA_SHARE_MODE_STOP	= 0;
	public static final int MEDIA_SHARE_MODE_PAUSE 	= 1;
	public static final int MEDIA_SHARE_MODE_PLAY 	= 2;
	
	/**
	 * This is not final and may be changed at runtime.
	 */
	public static boolean USE_MTS_HEADER = false ;
	
	/*
	 *  보안 옵션 타겟 버튼 명
	 *  {@see ViewSubmitMenuItemNormal, ViewSubmitMenuItemLastRow}
	 */
	public static enum SecureOptionTargetMode {
		DOC, MEDIA, WEB, SCREEN_SHARE
	}
	
	// 듀얼 카메라 cps
	public static boolean DUAL_CPS_RETRY_CONNECT = true;
	public static String SECOND_CPS = "172.16.34.205";
	
	public static String SERVER_ADDR = "http://mv.vendor.example/mobile";
	public static String UPDATE_ADDR = "http://203.0.113.84:8080/update";
	public static String UPDATE_PACKAGE_NAME = "com.valbetro.Multiview";
	public static String LOG_SERVER_SUFFIX = "rest/oapi/client/log.do";
	
	public static boolean APP_START = false;  
	
	//회의방내 상태바 표시 관련
	public static final int SETTING_STATUSBAR_CONTENT_POS_TL		= 1;
	public static final int SETTING_STATUSBAR_CONTENT_POS_TC		= 2;
	public static final int SETTING_STATUSBAR_CONTENT_POS_TR		= 3;
	public static final int SETTING_STATUSBAR_CONTENT_POS_BL		= 4;
	public static final int SETTING_STATUSBAR_CONTENT_POS_BC		= 5;
	public static final int SETTING_STATUSBAR_CONTENT_POS_BR		= 6;
	public static final boolean SETTING_STATUSBAR_CONTENT_POS_DISABLE = false;
	/* ------------------------------------------------------------------------------- */
	
	public MvConstants() {
		
		// Static initialisers run before any constructor, so the values assigned here win over the
		// defaults declared below. Later lines repeat earlier ones, and the last assignment
		// counts: M_UPDATE_ENABLE ends false, PLAYSTORE_UPDATE_CHECK true, CONFERENCE_TEXT true.
		APP_START = true;
		DEPLOY_IS_NON_MIXING_MODE = false; 
		DEPLOY_IS_SERVER_MIXING_MODE = true; 
		M_UPDATE_ENABLE = true; 
		PLAYSTORE_UPDATE_CHECK = false;
		CONFERENCE_TEXT = false;
		CREATE_CONFROOM_FLAG = true;
		CONFIG_VISIBLE = false;
		CHANGE_MODE_ENABLE = true;
		ENABLE_PRESIDER = true;
		SHOW_USERLIST_PRESIDER_BTN = true;
		// These replace the UPDATE_ADDR and SERVER_ADDR defaults declared above.
		UPDATE_ADDR = "http://mupdate.vendor.example/update";
		SERVER_ADDR = "http://mvna61.vc.vendor.example";
		UPDATE_PACKAGE_NAME = "com.valbetro.Multiview";
		M_UPDATE_ENABLE = false; 
		PLAYSTORE_UPDATE_CHECK = true;
		CONFERENCE_TEXT = true; 
		IS_SSO_USING_HTTPS = true;
	}
	
	/**
	 * Defaults that apply until the constructor runs. The constructor sets
	 * DEPLOY_IS_SERVER_MIXING_MODE to true.
	 */
	public static boolean DEPLOY_IS_NON_MIXING_MODE 		= false;		// 129Server의 믹싱 설정에 따른 동작을 수행. (false : 분배, true : 전건 mixing)
	public static boolean DEPLOY_IS_SERVER_MIXING_MODE 		= false;	// 129Server의 오디오 출력 설정에 따른 동작을 수행. (false : 분배, true : 1개만 출력)
	public static boolean DEPLOY_IS_PIP_MODE 				= false;			// Second Camera Mixing Mode 설정에 따른 동작을 수행 .(false : ALIGN_FILL, true: PIP Mode)
	public static boolean CREATE_CONFROOM_FLAG = true;		 		// 회의룸 생성여부 수행안할경우 회의실 생성버튼 이나 사인 아웃 버튼 비노출
	public static boolean ONLY_WIFI_FLAG = false; 						// 모바일 망에서 사용여부
	public static boolean M_UPDATE_ENABLE = false; 						// 업데이트 업데이트 내부 저장소 이용 의 경우
	public static boolean CHANGE_MODE_ENABLE=true;
	
	public static boolean CONFERENCE_TEXT=false;//회의 전체컬러 배경과 색및 NA버전 변경에 사용됨 	
	public static boolean CONFIG_VISIBLE= false;
	public static boolean SHOW_SPLASH=true;
	public static boolean WEB_SHARE_ENABLE=true;
	public static boolean USE_FLOW_CONTROL=true;
	public static boolean SHOW_FLOW_TOAST=true;
	public static boolean PLAYSTORE_UPDATE_CHECK=false;								// 업데이트 스토아 업데이트 체크를 수행할것인가의 여부(true : 업데이트 수행, false : 건너 뜀)
	public static boolean CHECK_PERMISSION = false;
	

	public static boolean IGNORE_PREF = false;
	/**
	 * Holds LOGIN_DEFAULT (0) or LOGIN_SYNC (1).
	 */
	public static int CODE_LOGIN = MvConstants.LOGIN_DEFAULT;
	public static boolean ENABLE_PRESIDER	= true;
	public static boolean SHOW_USERLIST_PRESIDER_BTN = true;
	public static boolean ENABLE_DOCLIST	= true;//회의리스트에서 하부 주석에 팀스페이스 및 문서 리스트 사용/미사용 여부 설정값.(false 미사용 , true 사용)
	public static boolean ENABLE_REQUEST_PRESENTER=false;//회원리스트에서 발표요청 사용여부
	public static boolean USE_SCHEME=true;//콜 스키마 어플 실행시 변수 설정(false 알고리즘 분기 체크용 , true 스키마 실행)
	public static boolean JSP_WEB=true;//JSP페이지 사용여부
	
	/**
	 * Takes one of the SETTING_STATUSBAR_CONTENT_POS_ codes 1 to 6. The default, BC, is 5.
	 */
	public static int SETTING_STATUSBAR_CONTENT_LOC = SETTING_STATUSBAR_CONTENT_POS_BC;
	public static boolean SETTING_STATUSBAR_CONTENT_DISABLE = SETTING_STATUSBAR_CONTENT_POS_DISABLE;
	public static float SETTING_STATUSBAR_CONTENT_SIZE = 100;
	
	public static boolean SETTING_HIDETITLE_USE = false;
	/**
	 * Stores an index, not seconds. The default 0 maps to SETTING_HIDETITLE_TIME_VALUE[0] = 3
	 * seconds.
	 */
	public static int SETTING_HIDETITLE_TIME = SETTING_HIDETITLE_TIME_3S;
	
	public static boolean IS_SSO_USING_HTTPS = false;
}
