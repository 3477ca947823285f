package com.dormerel.MyIdiomGame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.dormerel.common.BCconstant;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Shared steps of the screen tests. */
final class Support {

	private Support() {
	}

	/** Runs the main looper until the worker threads' messages have made done true. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Presses a dialog button; its listener runs from the main looper. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Empties the game's folder on external storage and makes sure the storage root exists. */
	static File freshStorage() {
		File dir = new File(BCconstant.DATABASE_PATH);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		dir.getParentFile().mkdirs();
		return dir;
	}
}
