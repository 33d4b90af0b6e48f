/*
 * Starts the main screen under Robolectric through Screen and checks what a user sees. The tests
 * cover the views after start, the connection taken from the history file and the channel group
 * button. They also cover the bars in landscape and portrait, saving settings and reading them
 * back, and the about text. Several tests write the history file or StreamData fields, which are
 * static and so outlive a single test.
 */
package com.welriVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welriVio.MESourceLayer.StreamData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class AndroidV2Test {
	@Before
	public void setUp() {
		Screen.Reset();
	}

	private static TextView Title(Activity screen) {
		return (TextView) screen.findViewById(R.id.maintitlebar);
	}

	@Test
	public void startShowsViewsBehindLicenceRefusal() throws Exception {
		/* the empty file of an earlier first start */
		new File(StreamData.RecordXmlname).createNewFile();
		AndroidV2 screen = Screen.Start();
		for (int id : new int[] { R.id.play, R.id.pause, R.id.snap, R.id.settings, R.id.group, R.id.about,
				R.id.maintitlebar, R.id.controllinear, R.id.imageview, R.id.statusbar, R.id.ch1, R.id.ch10, R.id.ch26 }) {
			assertNotNull(screen.findViewById(id));
		}
		/* every shown view lies wholly inside the window */
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<View>();
		views.add(screen.findViewById(android.R.id.content));
		// Breadth first: each shown view is checked, then its children are queued; a view whose
		// visible rectangle is smaller than its size is cut off by the window.
		while (!views.isEmpty()) {
			View view = views.pop();
			if (!view.isShown())
				continue;
			android.graphics.Rect shown = new android.graphics.Rect();
			assertTrue(view.toString(), view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight());
			for (int n = 0; view instanceof android.view.ViewGroup && n < ((android.view.ViewGroup) view).getChildCount(); n++)
				views.add(((android.view.ViewGroup) view).getChildAt(n));
		}
		/* the refusal stopped the player */
		assertEquals(2, screen.GetPlayerState());
		// State 2 is the one MESourceControl.Stop sets; DVR and the default address are the
		// StreamData starting values, so the empty file changed nothing.
		assertEquals("DVR", Title(screen).getText().toString());
		assertEquals(AndroidV2.DEF_ADDRESS, StreamData.ADDRESS);
	}

	@Test
	public void firstHistoryRecordBecomesConnection() throws Exception {
		FileWriter file = new FileWriter(StreamData.RecordXmlname);
		// Two records; only the first may become the connection, while the list still holds both.
		file.write("<history><record ad=\"dvr.shop\" pt=\"9000\" un=\"guest\" pw=\"pw1\" sn=\"Shop\"/>"
				+ "<record ad=\"host2\" pt=\"1\" un=\"u\" pw=\"p\" sn=\"Home\"/></history>");
		file.close();
		AndroidV2 screen = Screen.Start();
		assertEquals("Shop", Title(screen).getText().toString());
		assertEquals("dvr.shop 9000 guest pw1", StreamData.ADDRESS + " " + StreamData.PORT + " " + StreamData.USERID + " " + StreamData.PASSWORD);
		assertEquals(2, StreamData.myHistoryRecList.size());
	}

	@Test
	public void groupButtonWalksFourGroupsAndWraps() {
		AndroidV2 screen = Screen.Start();
		// The fifth pass, group 4, expects group 0 again, which checks the wrap; in group 1 only
		// channels 4 to 7 show.
		for (int group = 0; group < 5; group++) {
			for (int n = 0; n < 16; n++) {
				assertEquals("group " + group + " channel " + n, n / 4 == group % 4 ? View.VISIBLE : View.GONE,
						screen.findViewById(ChannelId(screen, n)).getVisibility());
			}
			screen.findViewById(R.id.group).performClick();
		}
	}

	static int ChannelId(Activity screen, int channel) {
		// Channel n maps to the view id ch(n + 11), so channels 0 to 15 are ch11 to ch26.
		return screen.getResources().getIdentifier("ch" + (channel + 11), "id", screen.getPackageName());
	}

	@Test
	public void landscapeHidesBarsPortraitRestoresThem() {
		AndroidV2 screen = Screen.Start();
		Configuration config = new Configuration(screen.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		screen.onConfigurationChanged(config);
		View picture = screen.findViewById(R.id.imageview);
		assertEquals(View.GONE, AndroidV2.mStatusBar.getVisibility());
		assertEquals(View.GONE, Title(screen).getVisibility());
		// The picture is expected to span the long side in landscape and fall back to the display
		// width in portrait.
		int width = screen.getWindowManager().getDefaultDisplay().getWidth(), height = screen.getWindowManager().getDefaultDisplay().getHeight();
		assertEquals(Math.max(width, height), picture.getLayoutParams().width);
		assertEquals(Math.min(width, height), picture.getLayoutParams().height);
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		screen.onConfigurationChanged(config);
		assertEquals(View.VISIBLE, AndroidV2.mStatusBar.getVisibility());
		assertEquals(View.VISIBLE, Title(screen).getVisibility());
		assertEquals(width, picture.getLayoutParams().width);
	}

	@Test
	public void settingsSaveNewValuesThatTheNextStartReads() {
		AndroidV2 screen = Screen.Start();
		screen.findViewById(R.id.settings).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
		AndroidV2Settings settings = Robolectric.buildActivity(AndroidV2Settings.class, intent).setup().get();
		assertEquals(AndroidV2.DEF_ADDRESS, ((EditText) settings.findViewById(R.id.address)).getText().toString());
		((EditText) settings.findViewById(R.id.address)).setText("");
		// With a blank address Save only toasts, so the screen stays open.
		settings.findViewById(R.id.save).performClick();
		assertFalse(settings.isFinishing());
		assertEquals(settings.getString(R.string.emptyaddress), ShadowToast.getTextOfLatestToast());
		((EditText) settings.findViewById(R.id.address)).setText("127.0.0.1");
		((EditText) settings.findViewById(R.id.port)).setText("9");
		((EditText) settings.findViewById(R.id.showname)).setText("Garage");
		settings.findViewById(R.id.save).performClick();
		assertTrue(settings.isFinishing());
		// Handing RESULT_OK back to the main screen shows the new name, and the player is expected
		// to leave the stopped state 2.
		shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals("Garage", Title(screen).getText().toString());
		assertNotEquals(2, screen.GetPlayerState());
		// Stopping the player and restoring the defaults makes sure the values checked next come
		// from the history file, where Save put them in the first record.
		AndroidV2.mPlayerCore.Player_Stop();
		StreamData.ADDRESS = AndroidV2.DEF_ADDRESS;
		StreamData.PORT = "8000";
		Screen.Start();
		assertEquals("127.0.0.1 9 Garage", StreamData.ADDRESS + " " + StreamData.PORT + " " + StreamData.SHOWNAME);
	}

	@Test
	public void aboutShowsVersion() {
		AndroidV2 screen = Screen.Start();
		screen.findViewById(R.id.about).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		AndroidV2About about = Robolectric.buildActivity(AndroidV2About.class, intent).setup().get();
		// The text comes from the version format string and the package's versionName.
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
	}
}
