/*
 * Robolectric tests of MainMenuActivity: the first-launch database copy, the continue button, the
 * clip and learn-more buttons, and the back key. Each test starts from an emptied game folder, so
 * the database file is absent until the menu copies it. AppConnect reports 0 points, so the menu
 * treats the user as unpaid unless a test calls getUpdatePoints itself.
 */
package com.dormerel.MyIdiomGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import com.dormerel.common.BCconstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	/**
	 * Copy target whose length is compared with the raw idiominfo resource.
	 */
	private final File db = new File(BCconstant.DATABASE_PATH + BCconstant.DB_NAME);

	@Before
	public void setUp() {
		Support.freshStorage();
	}

	private MainMenuActivity launch() {
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	@Test
	public void firstLaunchCopiesTheDatabaseAndLaterLaunchesSkipIt() throws Exception {
		MainMenuActivity menu = launch();
		for (int id : new int[] { R.id.startButton, R.id.continueButton, R.id.tweenButton,
				R.id.idiomQueryButton, R.id.learnabout }) {
			assertFalse(((Button) menu.findViewById(id)).getText().toString().isEmpty());
		}
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// A progress dialog shows while the copy runs and closes when it ends; waitFor pumps the
		// looper until then.
		Support.waitFor(() -> !progress.isShowing());
		assertEquals(menu.getResources().openRawResource(R.raw.idiominfo).available(), db.length());

		db.delete();
		ShadowDialog.reset();
		launch();
		// Waits briefly so that a background copy, had one started, would have had time to write
		// the file.
		Thread.sleep(200);
		assertFalse(db.exists());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void continueIsClickableOnlyOnceAGameIsSaved() {
		MainMenuActivity menu = launch();
		// No prefIdiom is saved yet, so continue is not clickable.
		assertFalse(menu.findViewById(R.id.continueButton).isClickable());
		menu.getSharedPreferences("firstUse", 0).edit().putString("prefIdiom", "刻舟求剑").commit();
		assertTrue(launch().findViewById(R.id.continueButton).isClickable());
	}

	@Test
	public void tweenButtonAsksAnUnpaidUserForPointsAndOpensTheOfferWall() {
		MainMenuActivity menu = launch();
		menu.findViewById(R.id.tweenButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.points_tip), shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(menu).getNextStartedActivity());
		// Accepting calls showOffers, which instantiates the class named to setAdViewClassName and
		// throws if that class is missing.
		Support.press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void tweenButtonOpensTheMonthListForAVip() {
		MainMenuActivity menu = launch();
		// Reports 10 points after launch, which the button then treats as enough to open the month
		// list.
		menu.getUpdatePoints("积分", 10);
		menu.findViewById(R.id.tweenButton).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(MonthChooseActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void learnMoreShowsItsDialogAndLaterClosesIt() {
		MainMenuActivity menu = launch();
		menu.findViewById(R.id.learnabout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.download_english_tip), shadowOf(dialog).getMessage().toString());
		Support.press(dialog, DialogInterface.BUTTON_POSITIVE);
		menu.findViewById(R.id.learnabout).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button dismisses the dialog.
		Support.press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backKeyLeavesTheMenu() {
		MainMenuActivity menu = launch();
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
	}
}
