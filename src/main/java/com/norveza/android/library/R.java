package com.norveza.android.library;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f050000;
		public static final int app_name_service = 0x7f050001;
		public static final int station_name_personal = 0x7f050002;
		public static final int station_desc_personal = 0x7f050003;
		public static final int station_name_artist = 0x7f050004;
		public static final int station_name_mood = 0x7f050005;
		public static final int station_name_norveza = 0x7f050006;
		public static final int error_station_not_allowed = 0x7f050007;
		public static final int error_station_failed = 0x7f050008;
	};
	
	public static final class raw {
		public static final int edited_artists = 0x7f040000;
	};
};
