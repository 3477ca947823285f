/*
 * Shared constants for the idiom database and the rest of the app. They give the database folder
 * on external storage, the file, table and column names, and string keys with preference-style
 * names. They also hold a server base address, a free-download limit and int codes for messages.
 * DataBaseFactory and MyDataBaseHelper join DATABASE_PATH and DB_NAME into the database file path,
 * and MyDataBaseHelper reads and deletes rows through these table and column names.
 */
package com.dormerel.common;

import android.os.Environment;

public class BCconstant {
	
	/**
	 * Evaluated once, when the class loads, from the external storage root. The trailing slash
	 * matters because callers append DB_NAME directly, giving ".../idiom/idiominfo.db".
	 */
	public final static String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/idiom/";
	public final static String DB_NAME = "idiominfo.db";
	public final static String DB_TABLE = "info";
	public final static int DB_VERSION = 1;
	/**
	 * MyDataBaseHelper.deleteData builds its where clause on this column.
	 */
	public final static String KEY_ID = "_id";
	/**
	 * The query key in both MyDataBaseHelper lookups, which match it exactly.
	 */
	public final static String IDIOM = "idiom";
	public final static String PRONOUNCE ="pronounce";
	/**
	 * queryParaphrase returns only this column, although it selects all six.
	 */
	public final static String PARAPHRASE = "paraphrase";
	public final static String PROVENANCE = "provenance";
	public final static String NEAR = "near";
	public final static String ANTONYM = "antonym";
	
	public final static String PLAYER_TWEEN_FILE_PATH = "tweenPath";
	
	public static final String PREF_IDIOM = "prefIdiom";
	public static final String PREF_FIRST_USE = "firstUse";
	public static final String PREF_ALREADY_SHOW = "prefAlreadyShow";
	public static final String PREF_SHOW_DOWNLOAD_TIP = "prefShowLoadTip";
	public static final String PREF_VIP = "isVip";
	public static final String PREF_TIP_COUNT = "prefTipCount";
	public static final String PREF_ROUNDER = "prefRounder";
	public static final String PREF_INFO = "prefInfo";
	
	public final static int TWEEN_SINGLE_MONTH_SIZE = 10;
	
	public final static String URL_IP = "http://203.0.113.10:8080";
	
	public final static String IS_CONTINUE = "isContinue";
	
	public final static String UPDATE_MONTH = "updateMonth";
	
	//最多免费下载数
	public final static int LARGEST_FREE_DOWNLOAD_COUNT= 2;
	public final static String DOWNLOAD_COUNT = "download_count";
	
	//显示消息
	public static final int LOAD_FAILED = 0x444444;
	public static final int LOAD_SUCCEED = 0x333333;
	public static final int REFRESH_POINTS = 0x066666; 
	public static final int INIT_DIALOG = 0x011111;
	public static final int DISPLAY_CANCEL = 0x022222;
	public static final int CHANGE_BUTTON_STATE = 0x055555;
	
	public static final String TIP_IDIOM = "tipIdiom";
	public static final String TIP_KIND = "tipKind";
}
