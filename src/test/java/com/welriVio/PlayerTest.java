/*
 * Runs AndroidV2 under Robolectric against a local DvrStandIn server and checks what the user
 * would see: status bar text, the picture's colour, button backgrounds, toasts, saved files and
 * broadcasts. It also checks what DvrStandIn printed, which is captured by pointing System.out at
 * a buffer. Each test clicks or touches views, then calls Screen.Until, which polls the player
 * until a condition holds. setUp gives every test a fresh free port and freshly reset static
 * state. tearDown restores System.out, closes the server and stops the player.
 */
package com.welriVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welriVio.MESourceLayer.DvrStandIn;
import com.welriVio.MESourceLayer.StreamData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * Comes from Screen.Start, so the activity has already run up to its process-kill record.
	 */
	private AndroidV2 mScreen;
	/**
	 * Stays null in tests that never call StartDvr, which is why tearDown checks it before calling
	 * Shutdown.
	 */
	private DvrStandIn mDvr;
	/* what the stand-in prints */
	private ByteArrayOutputStream mPrinted = new ByteArrayOutputStream();
	/**
	 * The real console stream, saved when the test object is built so tearDown can put it back
	 * after StartDvr redirects output.
	 */
	private PrintStream mOut = System.out;

	@Before
	public void setUp() throws Exception {
		// Reset runs before the port and address are set, because it overwrites them with the
		// defaults.
		Screen.Reset();
		// Binding port 0 lets the OS pick a free port; closing it again leaves that number for
		// DvrStandIn or the test's own server to bind.
		ServerSocket free = new ServerSocket(0);
		StreamData.PORT = "" + free.getLocalPort();
		free.close();
		StreamData.ADDRESS = "127.0.0.1";
		StreamData.PASSWORD = "1234";
		mScreen = Screen.Start();
	}

	@After
	public void tearDown() throws Exception {
		// Restored first, so anything printed later goes to the console rather than into this
		// test's buffer.
		System.setOut(mOut);
		if (mDvr != null) {
			mDvr.Shutdown();
		}
		AndroidV2.mPlayerCore.Player_Stop();
	}

	private void StartDvr() throws Exception {
		// The user "admin" matches the default USERID from Screen.Reset, and "1234" matches the
		// PASSWORD set in setUp, so login succeeds unless a test changes one of them.
		mDvr = new DvrStandIn(Integer.parseInt(StreamData.PORT), "admin", "1234");
		mDvr.start();
		// Redirected only after the server starts; autoflush means each println is in mPrinted at
		// once for UntilPrinted to see.
		System.setOut(new PrintStream(mPrinted, true));
	}

	private void Play(int channel) {
		mScreen.findViewById(R.id.play).performClick();
		// Waits for both the play status and the channel's colour, so a connected player that has
		// not yet decoded a frame does not count as playing.
		Screen.Until(mScreen, () -> Screen.Status().equals(mScreen.getString(R.string.play)) && Shows(channel));
	}

	private void Touch(int id, int action) {
		// Each event sits at coordinates 0,0 with zero times and no meta state.
		mScreen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private void UntilPrinted(String line) {
		// mPrinted holds every line printed since StartDvr, so a line printed earlier also
		// satisfies the wait.
		Screen.Until(mScreen, () -> mPrinted.toString().contains(line));
	}

	private static Bitmap Picture() {
		// Gives null while no drawable is set, as after a pause; any other drawable type than
		// BitmapDrawable would throw ClassCastException.
		return AndroidV2.mImageView.getDrawable() == null ? null : ((BitmapDrawable) AndroidV2.mImageView.getDrawable()).getBitmap();
	}

	/* True when the picture's lower half has the stand-in's colour of channel.*/
	private static boolean Shows(int channel) {
		return Like(Picture(), channel);
	}

	private static boolean Like(Bitmap picture, int channel) {
		if (picture == null) {
			return false;
		}
		// Row 200 lies below the moving white square (rows 32 to 95 in DvrStandIn's 288-row
		// frame), so it shows only the background colour.
		int pixel = picture.getPixel(100, 200), color = DvrStandIn.ChannelColor(channel);
		// Shifts 0, 8 and 16 compare blue, green and red; alpha is not checked. With a tolerance
		// of 20, channel 0's colour 0x2828C8 still matches a pixel that reads red 44, green 36,
		// blue 204.
		for (int shift = 0; shift <= 16; shift += 8) {
			if (Math.abs((pixel >> shift & 0xff) - (color >> shift & 0xff)) > 20) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void playShowsChannelAndPauseStops() throws Exception {
		StartDvr();
		Play(0);
		assertEquals(View.VISIBLE, mScreen.findViewById(R.id.pause).getVisibility());
		mScreen.findViewById(R.id.pause).performClick();
		// Pausing removes the picture, so a null bitmap marks the stop.
		Screen.Until(mScreen, () -> Picture() == null);
		assertEquals(mScreen.getString(R.string.stop), Screen.Status());
		assertEquals(View.VISIBLE, mScreen.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void silentDeviceShowsConnectingConnectedThenNoData() throws Exception {
		/* a full backlog holds the connect, the silent device the login */
		ServerSocket silent = new ServerSocket(Integer.parseInt(StreamData.PORT), 1);
		// Two connections fill the queue of 1, so the app's connect stays pending.
		Socket[] backlog = { new Socket("127.0.0.1", silent.getLocalPort()), new Socket("127.0.0.1", silent.getLocalPort()) };
		mScreen.findViewById(R.id.play).performClick();
		// A single poll right after the click catches the pending-connect status.
		Screen.Poll(mScreen);
		assertEquals(mScreen.getString(R.string.connectserver), Screen.Status());
		// Each accept frees queue room, letting the app's connection through; the server never
		// reads or replies.
		silent.accept();
		silent.accept();
		Screen.Until(mScreen, () -> Screen.Status().equals(mScreen.getString(R.string.connectserversucess)));
		Screen.Until(mScreen, () -> Screen.Status().equals(mScreen.getString(R.string.noresponse)));
		silent.close();
	}

	@Test
	public void wrongLoginShowsItsErrorAndStops() throws Exception {
		StartDvr();
		StreamData.PASSWORD = "4321";
		mScreen.findViewById(R.id.play).performClick();
		// DvrStandIn rejects the password "4321" and closes the connection.
		Screen.Until(mScreen, () -> Screen.Status().equals(mScreen.getString(R.string.passworderro)));
		// Same state value that the back-key test expects.
		assertEquals(2, mScreen.GetPlayerState());
		StreamData.USERID = "guest";
		mScreen.findViewById(R.id.play).performClick();
		// The password is still wrong, but DvrStandIn checks the user first, so the user error is
		// what appears.
		Screen.Until(mScreen, () -> Screen.Status().equals(mScreen.getString(R.string.usererro)));
		assertEquals(2, mScreen.GetPlayerState());
	}

	@Test
	public void lostDeviceIsRetriedUntilItPlaysAgain() throws Exception {
		mScreen.findViewById(R.id.play).performClick();
		// Nothing listens on the port yet, so the connect fails.
		Screen.Until(mScreen, () -> Screen.Status().equals(mScreen.getString(R.string.connectserverfail)));
		StartDvr();
		Play(0);
		mDvr.Shutdown();
		Screen.Until(mScreen, () -> Screen.Status().equals(mScreen.getString(R.string.networkerro)));
		// Binds the same port again; DvrStandIn sets reuse-address before binding.
		StartDvr();
		Play(0);
	}

	@Test
	public void snapSavesNextPictureOnlyWhilePlaying() throws Exception {
		new File("/sdcard").mkdirs();
		File album = new File("/sdcard/MeyePic/");
		// listFiles returns null for a missing folder, so the loop runs only when the folder
		// exists, leaving the count below exact.
		if (album.exists()) {
			for (File old : album.listFiles()) {
				old.delete();
			}
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StartDvr();
		Play(0);
		mScreen.findViewById(R.id.snap).performClick();
		// The flag drops back to false once the snapshot has been handled.
		Screen.Until(mScreen, () -> !AndroidV2.mSnapPicture);
		File[] saved = album.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpeg"));
		// The saved JPEG has channel 0's colour at the same sample pixel.
		assertTrue(Like(BitmapFactory.decodeStream(new FileInputStream(saved[0])), 0));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The newest broadcast asks the media scanner to scan exactly the saved file.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
		assertEquals(saved[0].getPath(), sent.get(sent.size() - 1).getData().getPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		mScreen.findViewById(R.id.snap).performClick();
		assertEquals(mScreen.getString(R.string.NoSdcard), ShadowToast.getTextOfLatestToast());
		mScreen.findViewById(R.id.pause).performClick();
		Screen.Until(mScreen, () -> !AndroidV2.mIsPlaying);
		mScreen.findViewById(R.id.snap).performClick();
		assertEquals(mScreen.getString(R.string.nopictips), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void channelButtonSwitchesPlayingChannel() throws Exception {
		StartDvr();
		Touch(R.id.ch13, MotionEvent.ACTION_DOWN);
		Touch(R.id.ch13, MotionEvent.ACTION_UP);
		Play(2);
		// The picture shows channel 2 yet DvrStandIn printed no switch, so the chosen channel went
		// out with the login.
		assertFalse(mPrinted.toString().contains("channel 2"));
		Touch(R.id.ch16, MotionEvent.ACTION_DOWN);
		// While held, ch16 shows its pressed background; on release it shows its selected one, and
		// ch13 goes back to unselected.
		assertEquals(R.drawable.ch16_1h, shadowOf(mScreen.findViewById(R.id.ch16).getBackground()).getCreatedFromResId());
		Touch(R.id.ch16, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.ch16_1, shadowOf(mScreen.findViewById(R.id.ch16).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ch13_0, shadowOf(mScreen.findViewById(R.id.ch13).getBackground()).getCreatedFromResId());
		// DvrStandIn prints "source -> dest", so ch16 maps to channel 5.
		UntilPrinted("channel 2 -> 5");
		Screen.Until(mScreen, () -> Shows(5));
	}

	@Test
	public void ptzButtonsReachDeviceOnlyWhilePlaying() throws Exception {
		StartDvr();
		// Touched before play; the count at the end shows that this touch sent nothing.
		Touch(R.id.ch1, MotionEvent.ACTION_DOWN);
		Play(0);
		Touch(R.id.ch1, MotionEvent.ACTION_DOWN);
		UntilPrinted("ptz 9 channel 0");
		Touch(R.id.ch1, MotionEvent.ACTION_UP);
		UntilPrinted("ptz 0 channel 0");
		Touch(R.id.ch5, MotionEvent.ACTION_DOWN);
		UntilPrinted("ptz 6 channel 0");
		// Counts occurrences by splitting; with 3, only the three touches made while playing
		// reached the device.
		assertEquals(3, mPrinted.toString().split("ptz").length - 1);
	}

	@Test
	public void backKeyStopsPlayerAndEndsProcess() throws Exception {
		StartDvr();
		Play(0);
		// Screen.Start already recorded a kill, so it is cleared first; the assertion below then
		// proves the back key caused a new one.
		ShadowProcess.clearKilledProcesses();
		mScreen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, mScreen.GetPlayerState());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
