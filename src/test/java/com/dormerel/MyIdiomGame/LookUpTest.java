/*
 * Robolectric tests of idiom lookup: the main menu's query dialog starts TipActivity, and the
 * tests read its text views, while MyDataBaseHelper is also driven directly. Each test begins with
 * an emptied game folder. Robolectric only records the started intent, so lookUp builds
 * TipActivity from it by hand.
 */
package com.dormerel.MyIdiomGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.dormerel.common.MyDataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LookUpTest {

	/**
	 * Paraphrase text shown when the entry has no match, for an unknown idiom and for an empty
	 * entry alike.
	 */
	private static final String NOT_FOUND = "抱歉，词库内暂无该成语的解释";

	@Before
	public void setUp() {
		Support.freshStorage();
	}

	/** Types the entry into the menu's query dialog and opens the screen it starts. */
	private TipActivity lookUp(String entry) {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.idiomQueryButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.query_idiom)).setText(entry);
		Support.press(dialog, DialogInterface.BUTTON_POSITIVE);
		return Robolectric.buildActivity(TipActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private static String text(TipActivity tip, int id) {
		return ((TextView) tip.findViewById(id)).getText().toString();
	}

	@Test
	public void aListedIdiomShowsItsWholeEntry() {
		// Surrounding spaces are dropped before the lookup: the heading shows the idiom without
		// them.
		TipActivity tip = lookUp(" 守株待兔 ");
		assertEquals("查询成语: 守株待兔", text(tip, R.id.tv_idiom));
		assertEquals("发音：shǒu zhū dài tù", text(tip, R.id.tv_pronounce));
		assertTrue(text(tip, R.id.tv_paraphrase).startsWith("释义： 比喻死守狭隘经验"));
		assertTrue(text(tip, R.id.tv_provenance).startsWith("出处： 《韩非子·五蠹》"));
		assertEquals("近义词：刻舟求剑、墨守成规", text(tip, R.id.tv_near));
		assertEquals("反义词： 随机应变", text(tip, R.id.tv_antonym));
	}

	@Test
	public void anUnknownOrEmptyEntryShowsTheNotFoundText() {
		assertEquals(NOT_FOUND, text(lookUp("天天向上"), R.id.tv_paraphrase));
		TipActivity tip = lookUp("");
		assertEquals(NOT_FOUND, text(tip, R.id.tv_paraphrase));
		// With no match, the pronunciation view is left empty.
		assertEquals("", text(tip, R.id.tv_pronounce));
	}

	@Test
	public void deleteDataRemovesOnlyAnExistingRow() {
		MyDataBaseHelper helper = new MyDataBaseHelper();
		helper.open(RuntimeEnvironment.getApplication());
		Cursor first = helper.fetchData("一心一意");
		assertNotNull(first);
		first.close();
		// Row 1 holds this idiom: after it is deleted, fetchData returns null, and a second delete
		// of the same id returns false.
		assertTrue(helper.deleteData(1));
		assertNull(helper.fetchData("一心一意"));
		assertFalse(helper.deleteData(1));
		helper.close();
	}
}
