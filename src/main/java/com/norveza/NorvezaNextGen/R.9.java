package com.norveza.NorvezaNextGen;

/*
 * Resource identifiers for strings, styles and styleables.
 */
public final class R {
    
    public static final class string {
    	public static final int Localization = 0x7f060009;
    	public static final int UPGRADE_MONTHLY_DESCRIPTION = 0x7f060010;
    	public static final int UPGRADE_YEARLY_DESCRIPTION = 0x7f060011;
    	
		public static final int app_name_service = 0x7f060001;
		public static final int station_name_personal = 0x7f060002;
		public static final int station_desc_personal = 0x7f060003;
		public static final int station_name_artist  = 0x7f060004;
		public static final int station_name_mood = 0x7f060005;
		public static final int station_name_norveza = 0x7f060006;
		public static final int error_station_not_allowed = 0x7f060007;
		public static final int error_station_failed = 0x7f060008;
		public static final int app_name = 0x7f060000;
		public static final int QUERY_OPEN_ITUNES = 0x7f060110;
		public static final int QUERY_RESET = 0x7f060111;
		public static final int QUERY_TITLE_RESET = 0x7f060112;
		
		public static final int TEXT_LOGIN_INFO = 0x7f060118;
		public static final int TEXT_SIGNUP_INFO= 0x7f060126;
		public static final int TEXT_PURCHASE_TITLE= 0x7f060124;
		public static final int TEXT_PURCHASE_TITLE_IPAD= 0x7f060125;
		public static final int TEXT_PURCHASE_INFO= 0x7f06011a;
		public static final int TEXT_PURCHASE_INFO_NO_ADS_TITLE= 0x7f060121;
		public static final int TEXT_PURCHASE_INFO_NO_SKIP_LIMIT_TITLE= 0x7f060123;
		public static final int TEXT_PURCHASE_INFO_ALL_DEVICES_TITLE= 0x7f06011c;
		public static final int TEXT_PURCHASE_INFO_BETTER_QUALITY_TITLE= 0x7f06011e;
		public static final int TEXT_PURCHASE_INFO_NO_ADS_CONTENT= 0x7f060120;
		public static final int TEXT_PURCHASE_INFO_NO_SKIP_LIMIT_CONTENT= 0x7f060122;
		public static final int TEXT_PURCHASE_INFO_ALL_DEVICES_CONTENT= 0x7f06011b;
		public static final int TEXT_PURCHASE_INFO_BETTER_QUALITY_CONTENT= 0x7f06011d;
		public static final int TEXT_PURCHASE_INFO_IPAD= 0x7f06011f;
		public static final int TEXT_PURCHASE_BULLET_POINTS= 0x7f060119;
		public static final int TEXT_CHOOSE_LOGIN_SIGNUP= 0x7f060117;
		
		public static final int VIEW_TITLE_LOGIN = 0x7f060138;
		public static final int VIEW_TITLE_SIGNUP = 0x7f060140;
		public static final int VIEW_TITLE_SIGNUP_FINISHED = 0x7f060141;
		public static final int VIEW_TITLE_PREMIUM = 0x7f06013d;
		public static final int VIEW_TITLE_PURCHASE_FINISHED = 0x7f06013e;
		public static final int VIEW_TITLE_PASSWORD_REQUEST = 0x7f06013c;
		public static final int VIEW_TITLE_FEATURED = 0x7f060137;
		public static final int VIEW_TITLE_MENU = 0x7f06013a;
		public static final int VIEW_TITLE_SETTINGS = 0x7f06013f;
		public static final int VIEW_TITLE_BROADCAST_GENRES = 0x7f060134;
		public static final int VIEW_TITLE_BROADCAST_STATIONS = 0x7f060135;
		public static final int VIEW_TITLE_SUB_GENRE_TUNER = 0x7f060143;
		public static final int VIEW_TITLE_MOOD_TUNER = 0x7f06013b;
		public static final int VIEW_TITLE_EDITED_ARTISTS = 0x7f060136;
		public static final int VIEW_TITLE_NORVEZA_NOW = 0x7f060133;
		public static final int VIEW_TITLE_TUTORIAL = 0x7f060144;
		public static final int VIEW_TITLE_SLEEP_TIMER = 0x7f060142;
		public static final int VIEW_TITLE_MAIN_GENRE=0x7f060139;
		
		public static final int SECTION_HDR_FEATURED_ARTISTS = 0x7f060115;
		public static final int SECTION_HDR_FEATURED_CHANNELS = 0x7f060116;
		public static final int SECTION_HDR_BROADCAST_GENRES = 0x7f060113;
		public static final int SECTION_HDR_BROADCAST_STATIONS_FORMAT = 0x7f060114;
		
		
		public static final int MSG_AUTO_LOCK_ON = 0x7f0600c1;
		public static final int MSG_AUTO_LOCK_OFF = 0x7f0600c0;
		public static final int MSG_LOW_QUALITY_AUDIO_ON = 0x7f0600c6;
		public static final int MSG_LOW_QUALITY_AUDIO_OFF = 0x7f0600c5;
		public static final int MSG_DAILY_SKIP_LIMIT_REACHED = 0x7f0600c2;
		public static final int MSG_HOURLY_SKIP_LIMIT_REACHED = 0x7f0600c3;
		public static final int MSG_HOURLY_SKIP_LIMIT_REACHED_PREMIUM = 0x7f0600c4;
		public static final int MSG_TITLE_AUTO_LOCK_ON = 0x7f0600c8;
		public static final int MSG_TITLE_AUTO_LOCK_OFF = 0x7f0600c7;
		public static final int MSG_TITLE_LOW_QUALITY_AUDIO_ON = 0x7f0600ca;
		public static final int MSG_TITLE_LOW_QUALITY_AUDIO_OFF = 0x7f0600c9;
		public static final int TITLE_SKIP_LIMIT_REACHED = 0x7f060127;
		
		public static final int NOTIFICATION_PREMIUM_ENDS_1DAY = 0x7f0600df;
		public static final int NOTIFICATION_PREMIUM_ENDS_2DAY = 0x7f0600e0;
		public static final int NOTIFICATION_PREMIUM_ENDS_3DAY = 0x7f0600e1;
		public static final int NOTIFICATION_PREMIUM_ENDS_4DAY = 0x7f0600e2;
		public static final int NOTIFICATION_PREMIUM_ENDS_5DAY = 0x7f0600e3;
		public static final int NOTIFICATION_SIGNED_UP=0x7f0600f3;
		public static final int NOTIFICATION_LOGGED_IN=0x7f0600d8;
		public static final int NOTIFICATION_RESET_INFO=0x7f0600e4;
		public static final int NOTIFICATION_LOGIN_SKIPPED=0x7f0600d9;
		public static final int NOTIFICATION_SIGNUP_INFO=0x7f0600f4;
		public static final int NOTIFICATION_NORVEZA_NOW_BUTTON = 0x7f0600cb;
		public static final int NOTIFICATION_BAN_BUTTON = 0x7f0600cc;
		public static final int NOTIFICATION_BUY_BUTTON = 0x7f0600cd;
		public static final int NOTIFICATION_GENRE_TUNER_BUTTON = 0x7f0600ce;
		public static final int NOTIFICATION_LOVE_BUTTON = 0x7f0600da;
		public static final int NOTIFICATION_MOOD_TUNER_BUTTON = 0x7f0600dc;
		public static final int NOTIFICATION_PLAY_BUTTON = 0x7f0600dd;
		public static final int NOTIFICATION_PREMIUM_BUTTON = 0x7f0600de;
		public static final int NOTIFICATION_SKIP_BUTTON = 0x7f0600f5;
		public static final int NOTIFICATION_TOTAL_ALL_BUTTONS_USED = 0x7f06010f;
		public static final int NOTIFICATION_TOTAL_1000_HOURS_PLAYED = 0x7f0600f8;
		public static final int NOTIFICATION_TOTAL_1000TH_GENRE_SONG_PLAYED = 0x7f0600f9;
		public static final int NOTIFICATION_TOTAL_100_HOURS_PLAYED = 0x7f0600f7;
		public static final int NOTIFICATION_TOTAL_100TH_BAN = 0x7f0600fa;
		public static final int NOTIFICATION_TOTAL_100TH_GENRE_SONG_PLAYED = 0x7f0600fb;
		public static final int NOTIFICATION_TOTAL_100TH_LOVE = 0x7f0600fc;
		public static final int NOTIFICATION_TOTAL_10_HOURS_PLAYED = 0x7f0600f6;
		public static final int NOTIFICATION_TOTAL_10TH_BAN = 0x7f0600fd;
		public static final int NOTIFICATION_TOTAL_10TH_GENRE_SONG_PLAYED = 0x7f0600fe;
		public static final int NOTIFICATION_TOTAL_10TH_GENRE_TUNER = 0x7f0600ff;
		public static final int NOTIFICATION_TOTAL_10TH_LOVE = 0x7f060100;
		public static final int NOTIFICATION_TOTAL_10TH_MOOD_TUNER = 0x7f060101;
		public static final int NOTIFICATION_TOTAL_250_HOURS_PLAYED = 0x7f060102;
		public static final int NOTIFICATION_TOTAL_250TH_GENRE_SONG_PLAYED = 0x7f060103;
		public static final int NOTIFICATION_TOTAL_25TH_GENRE_SONG_PLAYED = 0x7f060104;
		public static final int NOTIFICATION_TOTAL_3_HOURS_PLAYED = 0x7f060105;
		public static final int NOTIFICATION_TOTAL_3RD_GENRE_TUNER = 0x7f060106;
		public static final int NOTIFICATION_TOTAL_3RD_MOOD_TUNER = 0x7f060107;
		public static final int NOTIFICATION_TOTAL_500_HOURS_PLAYED = 0x7f06010a;
		public static final int NOTIFICATION_TOTAL_500TH_GENRE_SONG_PLAYED = 0x7f06010b;
		public static final int NOTIFICATION_TOTAL_50_HOURS_PLAYED = 0x7f060109;
		public static final int NOTIFICATION_TOTAL_50TH_BAN = 0x7f06010c;
		public static final int NOTIFICATION_TOTAL_50TH_GENRE_SONG_PLAYED = 0x7f06010d;
		public static final int NOTIFICATION_TOTAL_50TH_LOVE = 0x7f06010e;
		public static final int NOTIFICATION_TOTAL_5_HOURS_PLAYED = 0x7f060108;
		public static final int NOTIFICATION_INTRO_NORVEZA = 0x7f0600cf;
		public static final int NOTIFICATION_INTRO_BAN = 0x7f0600d0;
		public static final int NOTIFICATION_INTRO_DNA = 0x7f0600d1;
		public static final int NOTIFICATION_INTRO_GENRE_TUNER = 0x7f0600d2;
		public static final int NOTIFICATION_INTRO_LOVE = 0x7f0600d3;
		public static final int NOTIFICATION_INTRO_LOVE_BAN_SKIP = 0x7f0600d4;
		public static final int NOTIFICATION_INTRO_MOOD_GENRE_DNA = 0x7f0600d5;
		public static final int NOTIFICATION_INTRO_MOOD_TUNER = 0x7f0600d6;
		public static final int NOTIFICATION_INTRO_SKIP = 0x7f0600d7;
		public static final int NOTIFICATION_MAIN_GENRE_SELECTED = 0x7f0600db;
		public static final int NOTIFICATION_SESSION_10TH_SKIP = 0x7f0600e7;
		public static final int NOTIFICATION_SESSION_25TH_SKIP = 0x7f0600ec;
		public static final int NOTIFICATION_SESSION_10TH_NORVEZA_NOW = 0x7f0600e6;
		public static final int NOTIFICATION_SESSION_10TH_SONG_PLAYED = 0x7f0600e8;
		public static final int NOTIFICATION_SESSION_1ST_SONG_PLAYED = 0x7f0600e9;
		public static final int NOTIFICATION_SESSION_1ST_STATION = 0x7f0600ea;
		public static final int NOTIFICATION_SESSION_250TH_SONG_PLAYED = 0x7f0600eb;
		public static final int NOTIFICATION_SESSION_2ND_BAN = 0x7f0600ed;
		public static final int NOTIFICATION_SESSION_2ND_LOVE = 0x7f0600ee;
		public static final int NOTIFICATION_SESSION_2ND_SKIP = 0x7f0600ef;
		public static final int NOTIFICATION_SESSION_3RD_NORVEZA_NOW = 0x7f0600f0;
		public static final int NOTIFICATION_SESSION_50TH_SONG_PLAYED = 0x7f0600f1;
		public static final int NOTIFICATION_SESSION_100TH_SONG_PLAYED = 0x7f0600e5;
		public static final int NOTIFICATION_SESSION_NEW_STATION=0x7f0600f2;
		public static final int TOOLTIP_RESET=0x7f060130;
		public static final int TOOLTIP_SKIP=0x7f060131;
		public static final int TOOLTIP_LOVE=0x7f06012d;
		public static final int TOOLTIP_BAN=0x7f060129;
		public static final int TOOLTIP_FULLSCREEN=0x7f06012b;
		public static final int TOOLTIP_PLAY_PAUSE=0x7f06012f;
		public static final int TOOLTIP_NORVEZA_NOW=0x7f060128;
		public static final int TOOLTIP_MOOD_TUNER=0x7f06012e;
		public static final int TOOLTIP_GENRE_TUNER=0x7f06012c;
		public static final int TOOLTIP_BUY=0x7f06012a;
		public static final int TOOLTIP_VOLUME=0x7f060132;
		


		
		public static final int LABEL_VERSION_FORMAT=0x7f0600bf;
		public static final int LABEL_TUTORIAL_501=0x7f0600ba;
		public static final int LABEL_TUTORIAL_502=0x7f0600bb;
		public static final int LABEL_TUTORIAL_503=0x7f0600bc;
		public static final int LABEL_TUTORIAL_504=0x7f0600bd;
		public static final int LABEL_TUTORIAL_505=0x7f0600be;
		public static final int LABEL_TUTORIAL_401=0x7f0600b5;
		public static final int LABEL_TUTORIAL_402=0x7f0600b6;
		public static final int LABEL_TUTORIAL_403=0x7f0600b7;
		public static final int LABEL_TUTORIAL_404=0x7f0600b8;
		public static final int LABEL_TUTORIAL_405=0x7f0600b9;
		
		
		
	


    };
    
    public static final class style {
    	
    	
		public static final int norvezaTheme = 0x7f0a0000;
		public static final int windowTopBar = 0x7f0a0001;
		public static final int xTopBar = 0x7f0a0002;
		public static final int windowBottomRadius = 0x7f0a0003;
		public static final int windowTitle = 0x7f0a0004;
		public static final int windowTitleListenToButton = 0x7f0a0005;
		public static final int buttonRedStyle = 0x7f0a0006;
		public static final int BaseTransparentActivity = 0x7f0a0007;
		public static final int OverlayActivityStyle = 0x7f0a0008;
		public static final int OverlayModalActivityStyle = 0x7f0a0009;
		public static final int LoginInfoItem = 0x7f0a000a;
		public static final int LoginEntryItem = 0x7f0a000b;
		public static final int NorvezaAnimation = 0x7f0a000c;
		public static final int NorvezaOverlay = 0x7f0a000d;
		public static final int topBarStyle = 0x7f0a000e;
		public static final int topTitleStyle = 0x7f0a000f;
		public static final int topButtonStyle = 0x7f0a0010;
		public static final int common_BlackButtonStyle = 0x7f0a0011;
		public static final int pioneer_buttonLabel = 0x7f0a0012;
		public static final int pioneer_buttonStyle = 0x7f0a0013;
		public static final int NotificationText = 0x7f0a0014;
		public static final int NotificationTitle = 0x7f0a0015;
		public static final int r540_960_topBarStyle = 0x7f0a0016;
		public static final int r540_960_topTitleStyle = 0x7f0a0017;
		public static final int r540_960_topButtonStyle = 0x7f0a0018;
		public static final int r540_960_common_BlackButtonStyle = 0x7f0a0019;
		public static final int r540_960_tooltipStyle=0x7f0a001a;
    };
    

	public static final class styleable {
		public static final int[] de_madvertise_android_sdk_MadView = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
		};
		public static final int de_madvertise_android_sdk_MadView_secondsToRefresh = 0;
		public static final int de_madvertise_android_sdk_MadView_backgroundColor = 1;
		public static final int de_madvertise_android_sdk_MadView_textSize = 2;
		public static final int de_madvertise_android_sdk_MadView_textColor = 3;
		public static final int de_madvertise_android_sdk_MadView_isTestMode = 4;
		public static final int de_madvertise_android_sdk_MadView_bannerType = 5;
		public static final int de_madvertise_android_sdk_MadView_deliverOnlyText = 6;
		public static final int de_madvertise_android_sdk_MadView_animation = 7;
	};

}
