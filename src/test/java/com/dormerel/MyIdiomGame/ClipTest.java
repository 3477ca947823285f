/*
 * Robolectric tests of the clip screens: the month list, each month's clip list with its download
 * and play buttons, and the player. Downloads come from a local HttpServer, and its address
 * reaches the app through the waps.ip system property, which AppConnect.getConfig returns for the
 * key ip. Each test starts from an emptied game folder, so a row shows its play button only if the
 * test wrote or downloaded that row's file. Background work is driven by Support.waitFor, which
 * pumps the main looper until a condition holds.
 */
package com.dormerel.MyIdiomGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dormerel.common.BCconstant;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ClipTest {

	/**
	 * Clip size the screen accepts as whole: a file of this length gets a play button, while one
	 * byte less is deleted when the list is built or makes the download fail.
	 */
	private static final int COMPLETE = 2048000;
	private HttpServer server;

	@Before
	public void setUp() {
		// freshStorage only creates the parent folder, so the game folder itself is made here;
		// clip files are written into it.
		Support.freshStorage().mkdir();
	}

	@After
	public void tearDown() {
		// Cleared so a later test never sees the address of a server that has been stopped.
		System.clearProperty("waps.ip");
		if (server != null) {
			server.stop(0);
		}
	}

	/** Serves clips of the given sizes by path, 404 for any other, and points waps.ip at it. */
	private void serve(String path, int size) throws IOException {
		// Port 0 lets the system pick a free port, which is read back below for the property.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/tween/", exchange -> {
			// Only the one exact path gets the clip, e.g. /tween/3/2.3gp for month 3, row 2; every
			// other row of the month gets 404.
			boolean found = exchange.getRequestURI().getPath().equals(path);
			// A length of -1 tells HttpServer that the 404 has no body; for 200 the declared
			// length equals the bytes written.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? size : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (found) {
					out.write(new byte[size]);
				}
			}
		});
		server.start();
		System.setProperty("waps.ip", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	private static TweenChooseActivity clips(int month) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TweenChooseActivity.class)
				.putExtra("updateMonth", month);
		TweenChooseActivity activity = Robolectric.buildActivity(TweenChooseActivity.class, intent).setup().get();
		// Robolectric does not lay out list rows by itself; without this, getChildAt returns null.
		shadowOf(activity.tweenListView).populateItems();
		return activity;
	}

	private static View row(TweenChooseActivity activity, int position) {
		return activity.tweenListView.getChildAt(position);
	}

	private static boolean showsPlay(View row) {
		return row.findViewById(R.id.tween_list_item_play).getVisibility() == View.VISIBLE
				&& row.findViewById(R.id.tween_list_item_load).getVisibility() == View.INVISIBLE;
	}

	private static File clipFile(int month, int position) {
		// The download and the list check use the same file name, e.g. month 5, row 0 gives
		// 5_0.3gp in the game folder.
		return new File(BCconstant.DATABASE_PATH + month + "_" + position + ".3gp");
	}

	private static void writeFile(File file, int size) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
	}

	/** Clicks the row's download button, waits for the clip server's address and accepts the dialog. */
	private static void download(TweenChooseActivity activity, int position) throws Exception {
		// ip is filled in asynchronously, so the click waits until waitFor's looper runs have set
		// it.
		Support.waitFor(() -> activity.ip != null);
		row(activity, position).findViewById(R.id.tween_list_item_load).performClick();
		Support.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void monthListShowsSevenUpdatesNewestFirstAndOpensTheirClips() {
		MonthChooseActivity months = Robolectric.buildActivity(MonthChooseActivity.class).setup().get();
		ListView list = months.monthListView;
		shadowOf(list).populateItems();
		// Seven rows, newest first: row 0 opens month 7 and row 6 opens month 1, so row p carries
		// updateMonth 7 - p.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("(12.4.15)第七次更新动画",
				((TextView) list.getChildAt(0).findViewById(R.id.month_list_item_month_text)).getText().toString());
		shadowOf(list).performItemClick(0);
		assertEquals(7, shadowOf(months).getNextStartedActivity().getIntExtra("updateMonth", 0));
		shadowOf(list).performItemClick(6);
		Intent started = shadowOf(months).getNextStartedActivity();
		assertEquals(TweenChooseActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("updateMonth", 0));
	}

	@Test
	public void clipListShowsTheMonthsTitles() {
		TweenChooseActivity activity = clips(3);
		assertEquals(10, activity.tweenListView.getAdapter().getCount());
		assertEquals(activity.getString(R.string.idiom00305),
				((TextView) row(activity, 4).findViewById(R.id.tween_list_item_idiom)).getText().toString());
		assertFalse(showsPlay(row(activity, 4)));
		assertEquals(8, clips(7).tweenListView.getAdapter().getCount());
	}

	@Test
	public void downloadFromTheClipServerFlipsTheRowToPlay() throws Exception {
		serve("/tween/3/2.3gp", COMPLETE);
		TweenChooseActivity activity = clips(3);
		download(activity, 2);
		// The toast is posted when the download completes, so waitFor pumps the looper until it
		// shows the expected text.
		Support.waitFor(() -> "下载成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(showsPlay(row(activity, 2)));
		assertEquals(COMPLETE, clipFile(3, 2).length());
		assertEquals(1, activity.getSharedPreferences("firstUse", 0).getInt("download_count", 0));
	}

	@Test
	public void aShortOrMissingDownloadFailsAndLeavesNoFile() throws Exception {
		// Row 0 gets a body one byte short of COMPLETE and row 1 gets 404; both must end the same
		// way.
		serve("/tween/3/0.3gp", COMPLETE - 1);
		TweenChooseActivity activity = clips(3);
		for (int position : new int[] { 0, 1 }) {
			// Reset so that waitFor cannot match the toast left by the previous row.
			ShadowToast.reset();
			download(activity, position);
			Support.waitFor(() -> "下载服务器连接失败！".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(clipFile(3, position).exists());
			assertFalse(showsPlay(row(activity, position)));
		}
		assertEquals(0, activity.getSharedPreferences("firstUse", 0).getInt("download_count", 0));
	}

	@Test
	public void downloadWithoutANetworkSaysSo() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the click show a dialog; no server is started and ip is not
		// awaited.
		shadowOf(manager).setActiveNetworkInfo(null);
		TweenChooseActivity activity = clips(1);
		row(activity, 0).findViewById(R.id.tween_list_item_load).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前没有可用的网络", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aCompleteFilePlaysAndAShortOneIsRemoved() throws Exception {
		writeFile(clipFile(5, 0), COMPLETE);
		writeFile(clipFile(5, 1), COMPLETE - 1);
		TweenChooseActivity activity = clips(5);
		assertTrue(showsPlay(row(activity, 0)));
		assertFalse(showsPlay(row(activity, 1)));
		assertFalse(clipFile(5, 1).exists());

		row(activity, 0).findViewById(R.id.tween_list_item_play).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		// The play intent carries the clip's path under PLAYER_TWEEN_FILE_PATH, which
		// PlayerActivity hands to its VideoView.
		assertEquals(clipFile(5, 0).getPath(), play.getStringExtra(BCconstant.PLAYER_TWEEN_FILE_PATH));
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.player_view_video_view);
		assertEquals(clipFile(5, 0).getPath(), shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
	}

	@Test
	public void aRowTapOpensTheEmptyPlayer() {
		TweenChooseActivity activity = clips(2);
		// A tap on the row itself, not on its buttons, still starts the player, but without a
		// path.
		shadowOf(activity.tweenListView).performItemClick(3);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNull(started.getStringExtra(BCconstant.PLAYER_TWEEN_FILE_PATH));
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
		// With no path extra, PlayerActivity skips setVideoPath, so the shadow reports none.
		assertNull(shadowOf((VideoView) player.findViewById(R.id.player_view_video_view)).getVideoPath());
	}
}
