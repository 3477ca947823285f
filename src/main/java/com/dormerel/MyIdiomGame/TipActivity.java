/*
 * Shows the details of one idiom passed in through the launching intent. onCreate opens the
 * database helper, then setInfo reads the idiom and its kind from the intent extras, looks the
 * idiom up, fills the text views and closes both the cursor and the helper. Because setInfo closes
 * the helper, it has to be reopened before any later lookup. createDialog offers a one-button
 * notice, and the lifecycle overrides only log, except that onPause records that the screen was
 * paused.
 */
package com.dormerel.MyIdiomGame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.dormerel.common.BCconstant;
import com.dormerel.common.MyDataBaseHelper;

public class TipActivity extends BaseActivity {

	/**
	 * Opened in onCreate and closed again at the end of setInfo, so it is usable only between
	 * those two points.
	 */
	MyDataBaseHelper dbHelper;
	SharedPreferences pref;
	/**
	 * Set to true by onPause; nothing in this class sets it back to false.
	 */
	public boolean isPause = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_view);
		
	    dbHelper = new MyDataBaseHelper();
	    dbHelper.open(this);
		
		Log.v("TipActivity", "onCreate");
		setInfo();
		pref = getSharedPreferences("firstUse", MODE_PRIVATE);
	}

	public void setInfo() {
		TextView tv_idiom = (TextView) findViewById(R.id.tv_idiom);
		TextView tv_pronounce = (TextView) findViewById(R.id.tv_pronounce);
		TextView tv_paraphrase = (TextView) findViewById(R.id.tv_paraphrase);
		TextView tv_provenance = (TextView) findViewById(R.id.tv_provenance);
		TextView tv_near = (TextView) findViewById(R.id.tv_near);
		TextView tv_antonym = (TextView) findViewById(R.id.tv_antonym);
		String tipIdiom = getIntent().getExtras().getString(BCconstant.TIP_IDIOM);
		// The header line is the kind, a colon and the idiom, e.g. kind "A" and idiom "B" give "A:
		// B".
		tv_idiom.setText(getIntent().getExtras().getString(BCconstant.TIP_KIND) + ": "
				+ tipIdiom);
		
		String pronounce, paraphrase, provenance, near, antonym;
		
		Cursor cursor = dbHelper.fetchData(tipIdiom);
		// A null cursor means the idiom has no entry, so only the paraphrase view gets a notice
		// and the other four views keep their layout text.
		if (cursor == null) {
			tv_paraphrase.setText("抱歉，词库内暂无该成语的解释");
		} else {
			// Columns 1 to 5 are read in order as pronunciation, paraphrase, provenance, synonyms
			// and antonyms, and each is prefixed with its label.
			pronounce = "发音：" + cursor.getString(1);
			paraphrase = "释义： " + cursor.getString(2);
			provenance = "出处： " + cursor.getString(3);
			near = "近义词：" + cursor.getString(4);
			antonym = "反义词： " + cursor.getString(5);
			
			tv_pronounce.setText(pronounce);
			tv_paraphrase.setText(paraphrase);
			tv_provenance.setText(provenance);
			tv_near.setText(near);
			tv_antonym.setText(antonym);
		}
		if (cursor != null) {
			cursor.close();
		}
		dbHelper.close();
		
	}

	public void createDialog(String msg) {
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// Empty handler, so pressing the button only dismisses the dialog.
					public void onClick(DialogInterface dif, int whichButton) {

					}
				}).create();
		dlg.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v("TipActivity", "onStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		isPause = true;
		Log.v("TipActivity", "pause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v("TipActivity", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("TipActivity", "onDestroy");
	}

}
