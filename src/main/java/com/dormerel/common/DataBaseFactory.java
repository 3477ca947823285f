/*
 * Creates the idiom database on external storage by copying the bundled raw resource idiominfo
 * into place. Each overload checks for the file and creates the folder if needed. It then streams
 * the resource into a ".tmp" file, closes it and renames it to the real name. The second overload
 * also reports how many bytes it has copied to a Handler. MyDataBaseHelper.open calls the
 * one-argument form when the file is missing.
 */
package com.dormerel.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dormerel.MyIdiomGame.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseFactory {
	
	/**
	 * Synchronized so two callers cannot copy into the same file at once. Does nothing if the file
	 * already exists; IO errors are only printed, not thrown. The copy goes to a ".tmp" file that
	 * takes the database's name only once it is whole, so a failed or killed copy is redone.
	 */
	public synchronized static void init(Context context) {
		String databaseName = BCconstant.DATABASE_PATH+BCconstant.DB_NAME;

		File dbFile = new File(databaseName);
		if (!dbFile.exists()) {
			// mkdir creates only the last path level, so this step relies on the external storage
			// root already existing.
			File dbPath = new File(BCconstant.DATABASE_PATH);
			if (!dbPath.exists()) {
				// 判断SD卡上有没有下载目录
				dbPath.mkdir();
			}
			
			Log.v("db load", "enter init");

			OutputStream myOutput = null;
			InputStream myInput = context.getResources().openRawResource(
					R.raw.idiominfo);
			try {
				myOutput = new FileOutputStream(databaseName + ".tmp");

				Log.v("db load", "enter try");

				byte[] buffer = new byte[2048];
				int length;
				// Copies in 2 KB chunks until read returns -1 at end of stream.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
					Log.v("db load", "rest");
				}
				myOutput.close();
				// The rename runs only after the stream is closed, so the final name is never
				// given to a partial file.
				new File(databaseName + ".tmp").renameTo(dbFile);
				
				Log.v("db load", "all");

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// This repeats the close for the path where an exception skipped it. After a
				// normal finish the stream is already closed, and a second close has no effect.
				try {
					if (myOutput != null) {
						myOutput.flush();
						myOutput.close();
					}
				} catch (IOException e) {
				}
				try {
					myInput.close();
				} catch (IOException e) {
				}
			}

		}
	}

	/**
	 * Same copy as init(Context) but with a 100 KB buffer, and after each chunk it sends the
	 * handler a Message whose what is the running byte total. For a 256000-byte resource read in
	 * full chunks, the handler gets 102400, then 204800, then 256000. The handler must be non-null
	 * whenever a copy happens.
	 */
	public synchronized static void init(Context context, final Handler handler) {
		String databaseName = BCconstant.DATABASE_PATH+BCconstant.DB_NAME;

		File dbFile = new File(databaseName);
		if (!dbFile.exists()) {
			File dbPath = new File(BCconstant.DATABASE_PATH);
			if (!dbPath.exists()) {
				// 判断SD卡上有没有下载目录
				dbPath.mkdir();
			}
			
			Log.v("db load", "enter init");

			OutputStream myOutput = null;
			InputStream myInput = context.getResources().openRawResource(
					R.raw.idiominfo);
			try {
				myOutput = new FileOutputStream(databaseName + ".tmp");

				Log.v("db load", "enter try");

				int copiedBytes = 0;
				byte[] buffer = new byte[100 * 1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					copiedBytes += length;
					myOutput.write(buffer, 0, length);
					// 把已写入的字节数通知给界面
					Message msg = new Message();
					// This is a cumulative count, not the chunk size, so the receiver can show
					// progress directly.
					msg.what = copiedBytes;
					handler.sendMessage(msg);
					Log.v("db load", "rest");
				}
				myOutput.flush();
				myOutput.close();
				new File(databaseName + ".tmp").renameTo(dbFile);
				Log.v("db load", "all");
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (myOutput != null) {
						myOutput.flush();
						myOutput.close();
					}
				} catch (IOException e) {
				}
				try {
					myInput.close();
				} catch (IOException e) {
				}
			}

		}
	}

}
