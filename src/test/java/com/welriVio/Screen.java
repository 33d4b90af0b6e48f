/*
 * Starts AndroidV2 under Robolectric, resets the app's static settings to a new user's defaults,
 * and drives the player by hand. Poll reads the player state, sends the activity's private status
 * handler a message, forwards certain state codes to its reconnect handler, and then runs the main
 * looper. Until repeats Poll every 50 ms until a condition holds, and fails after 30 seconds.
 */
package com.welriVio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.welriVio.History.HistoryRec;
import com.welriVio.MESourceLayer.MESourceControl;
import com.welriVio.MESourceLayer.StreamData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/* Test helper: starts AndroidV2 as Android does, behind the licence refusal, and polls its player as its polling thread did before the refusal ended it. */
class Screen {
	static AndroidV2 Start() {
		// Cleared so that the wait below sees only the kill caused by this start.
		ShadowProcess.clearKilledProcesses();
		AndroidV2 screen = Robolectric.buildActivity(AndroidV2.class).setup().get();
		Until(screen, () -> ShadowProcess.wasKilled(Process.myPid()));
		return screen;
	}

	/* A new user's defaults: no history file, nothing playing.*/
	static void Reset() {
		new File(StreamData.RecordXmlname).delete();
		StreamData.ADDRESS = AndroidV2.DEF_ADDRESS;
		StreamData.PORT = "8000";
		StreamData.USERID = "admin";
		StreamData.PASSWORD = "";
		StreamData.SHOWNAME = "DVR";
		StreamData.myHistoryRecList = new ArrayList<HistoryRec>();
		AndroidV2.CurrentChannel = 0;
		AndroidV2.mIsPlaying = false;
		AndroidV2.mSnapPicture = false;
		AndroidV2.IsinPlayerView = true;
		// The packet queue is static, so packets left by an earlier test would otherwise carry
		// over.
		MESourceControl.mPacket.clear();
	}

	/* One cycle of AndroidV2.GetPlayerStateThread, then the main looper runs what was sent.*/
	static void Poll(AndroidV2 screen) {
		int ret = screen.GetPlayerState();
		Handler("mStatusHandler", screen).sendEmptyMessage(0);
		if (ret == -9 || ret == 3 || ret == -10 || ret == -11) {
			// The state code itself is passed as the message's what value.
			Handler("mReconnectHandler", screen).sendEmptyMessage(ret);
		}
		// Runs every queued main-looper message now, so the status bar is updated before Poll
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void Until(AndroidV2 screen, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		// The condition is checked before the first poll, so a condition that already holds
		// returns at once.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out, status " + Status());
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			Poll(screen);
		}
	}

	static String Status() {
		return AndroidV2.mStatusBar.getText().toString();
	}

	private static Handler Handler(String name, AndroidV2 screen) {
		try {
			// getDeclaredField finds fields declared on AndroidV2 itself, private ones included;
			// setAccessible allows reading them.
			Field field = AndroidV2.class.getDeclaredField(name);
			field.setAccessible(true);
			return (Handler) field.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
