/*
 * Holds one SQLiteDatabase, opened read-write on the idiom file, and answers lookups by exact
 * idiom text. open must run first, because deleteData, queryParaphrase and fetchData all use the
 * field it sets. close releases the field.
 */
package com.dormerel.common;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

public class MyDataBaseHelper {

	// 使用SQLite数据库
	private Context mContext = null;
	private SQLiteDatabase mSQLiteDatabase = null;
	private static final String TAG = "MyDataBaseAdapter";

	/**
	 * If the file is missing it is copied first. If that copy fails, openDatabase still fails,
	 * because it is not asked to create the file.
	 */
	public void open(Context context) throws SQLException {
		File dbFile = new File(BCconstant.DATABASE_PATH+BCconstant.DB_NAME);
		if (!dbFile.exists()) {
			DataBaseFactory.init(context);
		}

		mSQLiteDatabase = SQLiteDatabase.openDatabase(BCconstant.DATABASE_PATH+BCconstant.DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		
	}

	public void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
	}

	// 用于删除一条记录
	public boolean deleteData(long rowId) {
		// rowId is concatenated into the where clause. The method returns true when at least one
		// row was deleted.
		return mSQLiteDatabase.delete(BCconstant.DB_TABLE, BCconstant.KEY_ID + "="
				+ rowId, null) > 0;
	}

	/**
	 * Returns the paraphrase of the first matching row. When nothing matches, it returns the fixed
	 * placeholder meaning "no paraphrase for this idiom yet".
	 */
	public String queryParaphrase(String idiom){
		Cursor mCursor = mSQLiteDatabase.query(true, BCconstant.DB_TABLE,
				new String[] { BCconstant.IDIOM, BCconstant.PRONOUNCE, BCconstant.PARAPHRASE,
						BCconstant.PROVENANCE,BCconstant.NEAR,BCconstant.ANTONYM}, BCconstant.IDIOM + "=?",
						new String[] { idiom }, null, null, null, null);
		String nullStr = "暂无该成语的释义";
		if (mCursor != null) {
			Log.v("cursor", "not null");
			if (mCursor.getCount() == 0) {
				Log.v("cursor", "0");
				mCursor.close();
				return nullStr;
			}
			// A new cursor sits before the first row, so it must be moved before getString.
			mCursor.moveToFirst();
			String str = mCursor.getString(mCursor
					.getColumnIndex(BCconstant.PARAPHRASE));
			mCursor.close();
			return str;
		}
		return nullStr;
	}
	
	/**
	 * 查找成语
	 * 
	 * @param idiom
	 * @return
	 * @throws SQLException
	 */
	public Cursor fetchData(String idiom) throws SQLException {
		// Returns a cursor already on the first match, or null when there is none. The caller owns
		// the cursor and must close it.
		Cursor mCursor = mSQLiteDatabase.query(true, BCconstant.DB_TABLE,
				new String[] { BCconstant.IDIOM, BCconstant.PRONOUNCE, BCconstant.PARAPHRASE,
						BCconstant.PROVENANCE,BCconstant.NEAR,BCconstant.ANTONYM}, BCconstant.IDIOM + "=?",
						new String[] { idiom }, null, null, null, null);
		if (mCursor != null) {
			if (mCursor.getCount() == 0) {
				mCursor.close();
				return null;
			}
			mCursor.moveToFirst();
		}
		return mCursor;
	}

}
