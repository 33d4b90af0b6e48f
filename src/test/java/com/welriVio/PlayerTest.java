package com.welriVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.welriVio.MESourceLayer.DvrStandIn;
import com.welriVio.MESourceLayer.StreamData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private AndroidV2 mScreen;
	private DvrStandIn mDvr;

	@Before
	public void setUp() throws Exception {
		Screen.Reset();
		ServerSocket free = new ServerSocket(0);
		StreamData.PORT = "" + free.getLocalPort();
		free.close();
		StreamData.ADDRESS = "127.0.0.1";
		StreamData.PASSWORD = "1234";
		mScreen = Screen.Start();
	}

	@After
	public void tearDown() throws Exception {
		if (mDvr != null) {
			mDvr.Shutdown();
		}
		AndroidV2.mPlayerCore.Player_Stop();
	}

	private void StartDvr() throws Exception {
		mDvr = new DvrStandIn(Integer.parseInt(StreamData.PORT), "admin", "1234");
		mDvr.start();
	}

	private static Bitmap Picture() {
		return AndroidV2.mImageView.getDrawable() == null ? null : ((BitmapDrawable) AndroidV2.mImageView.getDrawable()).getBitmap();
	}

	/* True when the picture's lower half has the stand-in's colour of channel.*/
	private static boolean Shows(int channel) {
		Bitmap picture = Picture();
		if (picture == null) {
			return false;
		}
		int pixel = picture.getPixel(100, 200), color = DvrStandIn.ChannelColor(channel);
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
		mScreen.findViewById(R.id.play).performClick();
		Screen.Until(mScreen, () -> Screen.Status().equals(mScreen.getString(R.string.play)) && Shows(0));
		assertEquals(View.VISIBLE, mScreen.findViewById(R.id.pause).getVisibility());
		mScreen.findViewById(R.id.pause).performClick();
		Screen.Until(mScreen, () -> Picture() == null);
		assertEquals(mScreen.getString(R.string.stop), Screen.Status());
		assertEquals(View.VISIBLE, mScreen.findViewById(R.id.play).getVisibility());
	}
}
