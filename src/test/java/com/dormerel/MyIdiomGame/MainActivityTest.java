/*
 * Robolectric tests of MainActivity, the idiom-chaining game screen. A game is either new or
 * continued from the firstUse preferences, which the tests fill before start reads them; answers
 * are typed into the input and committed, and tips start TipActivity. Some screen updates come
 * from AnimView's worker thread, so checks on them go through Support.waitFor. The game field
 * keeps the running activity so that tearDown can end it with the back key.
 */
package com.dormerel.MyIdiomGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dormerel.common.MyDataBaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity game;

	@Before
	public void setUp() {
		Support.freshStorage();
	}

	/** Ends AnimView's thread the way the program does: the back key. */
	@After
	public void tearDown() {
		// Skipped when the test has already left the game, as
		// backSavesTheGameAndTheMenuContinuesIt does.
		if (game != null && !game.isFinishing()) {
			pressBack(game);
		}
	}

	private static void pressBack(MainActivity activity) {
		// Calls onKeyDown directly with a back key-down event instead of dispatching it through
		// the window.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static SharedPreferences pref() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("firstUse", 0);
	}

	private MainActivity start(boolean isContinue) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("isContinue", isContinue);
		game = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		return game;
	}

	/** Continues a saved game whose board shows the given idiom. */
	private MainActivity continueFrom(String idiom) {
		// commit writes synchronously, so the saved idiom is in place before onCreate reads it
		// with isContinue true.
		pref().edit().putString("prefIdiom", idiom).commit();
		return start(true);
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private void answer(String idiom) {
		((EditText) game.findViewById(R.id.edit_idiom_input)).setText(idiom);
		game.findViewById(R.id.btn_commit).performClick();
	}

	private String paraphraseOf(String idiom) {
		MyDataBaseHelper helper = new MyDataBaseHelper();
		helper.open(RuntimeEnvironment.getApplication());
		String paraphrase = helper.queryParaphrase(idiom);
		helper.close();
		return paraphrase;
	}

	/**
	 * The opening idioms are the first four characters of each of the first 142 lines of the raw
	 * idioms02 file.
	 */
	private static List<String> openingIdioms() throws Exception {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication()
				.getResources().openRawResource(R.raw.idioms02), StandardCharsets.UTF_8));
		for (int i = 0; i < 142; i++) {
			lines.add(reader.readLine().substring(0, 4));
		}
		reader.close();
		return lines;
	}

	private void assertParaphraseShown(String idiom) throws Exception {
		String paraphrase = paraphraseOf(idiom);
		// The paraphrase is split over two views and written later, so the test waits for their
		// joined text.
		Support.waitFor(() -> (text(R.id.paraphrase_tv01) + text(R.id.paraphrase_tv02)).equals(paraphrase));
		// The first view holds at most ten characters: a 25-character paraphrase shows 10 there
		// and 15 in the second, while a 6-character one shows all 6 in the first.
		assertEquals(paraphrase.substring(0, Math.min(10, paraphrase.length())), text(R.id.paraphrase_tv01));
	}

	private static String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void newGameWritesAnOpeningIdiomAndItsParaphrase() throws Exception {
		start(false);
		String idiom = game.animView.getIdiomStr();
		assertTrue(openingIdioms().contains(idiom));
		assertParaphraseShown(idiom);
		assertEquals("回合：0", text(R.id.tv_round_counter));
		assertEquals("已用：0", text(R.id.tv_used_tip_sum));
		Support.waitFor(() -> !game.animView.isTimeToRefresh());
		assertEquals(idiom, String.join("", game.animView.each_word_array));
	}

	@Test
	public void aRightAnswerIsCountedAndTheComputerAnswers() throws Exception {
		continueFrom("刻舟求剑");
		// The answer begins with the board's last character 剑, and the computer replies with an
		// idiom that begins with the answer's last character 张.
		answer("剑拔弩张");
		assertEquals("回合：1", text(R.id.tv_round_counter));
		assertEquals("张冠李戴", game.animView.getIdiomStr());
		assertEquals("", text(R.id.edit_idiom_input));
		assertParaphraseShown("张冠李戴");
	}

	@Test
	public void wrongAnswersAreRefusedWithAToast() {
		continueFrom("刻舟求剑");
		// Three refused answers: only three characters, a four-character entry with its own
		// refusal, and one that does not start with 剑; none of them changes the round or the
		// board.
		answer("剑拔弩");
		assertEquals("输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
		answer("剑走偏锋");
		assertEquals("很抱歉，游戏数据仓库中暂时不包含该词，请重新输入", ShadowToast.getTextOfLatestToast());
		answer("守株待兔");
		assertEquals("不同字，接龙失败", ShadowToast.getTextOfLatestToast());
		assertEquals("回合：0", text(R.id.tv_round_counter));
		assertEquals("刻舟求剑", game.animView.getIdiomStr());
	}

	@Test
	public void theComputerWithoutAnAnswerLosesAndANewGameStarts() throws Exception {
		continueFrom("守株待兔");
		// The computer has no idiom to follow this answer, so a dialog appears and a new game
		// starts from the opening list, with the round back at 0.
		answer("兔死狗烹");
		assertTrue(latestDialogMessage().startsWith("机器人无法接龙"));
		assertEquals("回合：0", text(R.id.tv_round_counter));
		assertTrue(openingIdioms().contains(game.animView.getIdiomStr()));
	}

	@Test
	public void tipsOpenTheContinuationsEntryAndStopAfterThree() {
		continueFrom("刻舟求剑");
		// The first tip opens TipActivity on a continuation of the board idiom.
		game.findViewById(R.id.btn_tip).performClick();
		TipActivity tip = Robolectric.buildActivity(TipActivity.class, shadowOf(game).getNextStartedActivity())
				.setup().get();
		assertEquals("接龙成语: 剑拔弩张", ((TextView) tip.findViewById(R.id.tv_idiom)).getText().toString());
		assertEquals("发音：jiàn bá nǔ zhāng", ((TextView) tip.findViewById(R.id.tv_pronounce)).getText().toString());
		game.findViewById(R.id.btn_tip).performClick();
		game.findViewById(R.id.btn_tip).performClick();
		// Cleared so that the null check below concerns only the fourth click; three tips are
		// allowed, and the fourth shows a dialog instead.
		shadowOf(game).clearNextStartedActivities();
		game.findViewById(R.id.btn_tip).performClick();
		assertEquals("你的锦囊已经全部使用", latestDialogMessage());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void aTipWithoutAContinuationLosesTheGame() throws Exception {
		pref().edit().putInt("prefTipCount", 1).commit();
		continueFrom("完璧归赵");
		game.findViewById(R.id.btn_tip).performClick();
		assertTrue(latestDialogMessage().startsWith("没有可以接龙的成语"));
		assertNull(shadowOf(game).getNextStartedActivity());
		// Without a continuation the game is lost and a new one begins, so the used-tip counter
		// shows 0 and no TipActivity starts.
		assertEquals("已用：0", text(R.id.tv_used_tip_sum));
		assertTrue(openingIdioms().contains(game.animView.getIdiomStr()));
	}

	@Test
	public void backSavesTheGameAndTheMenuContinuesIt() {
		continueFrom("刻舟求剑");
		game.findViewById(R.id.btn_tip).performClick();
		answer("剑拔弩张");
		// Back finishes the activity after saving the board, round and tips used, which the menu
		// then continues.
		pressBack(game);
		assertTrue(game.isFinishing());

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertTrue(menu.findViewById(R.id.continueButton).isClickable());
		menu.findViewById(R.id.continueButton).performClick();
		game = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals("张冠李戴", game.animView.getIdiomStr());
		assertEquals("回合：1", text(R.id.tv_round_counter));
		assertEquals("已用：1", text(R.id.tv_used_tip_sum));
	}
}
