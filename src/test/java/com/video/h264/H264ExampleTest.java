/*
 * Drives the H.264 decoder against the shared frame queue under Robolectric. Frames encoded with
 * jcodec from flat grey pictures go into MESourceControl.mPacket. Until runs the main looper while
 * reading the red level of one pixel of the image view's bitmap. The tests check recovery after a
 * bad frame, that stopping or a failed snapshot write leaves no bitmap, and the frame time values.
 */
package com.video.h264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.welriVio.AndroidV2;
import com.welriVio.MESourceLayer.MESourceControl;
import com.welriVio.MESourceLayer.TSourceFrame;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
public class H264ExampleTest {
	/* a grey picture of luma y, -128 to 127 */
	private static Picture Grey(int y) {
		// Only the luma plane is filled; the others stay as Picture.create leaves them, and 352 by
		// 288 keeps pixel (100, 100) inside the picture.
		Picture picture = Picture.create(352, 288, ColorSpace.YUV420J);
		Arrays.fill(picture.getPlaneData(0), (byte) y);
		return picture;
	}

	/* the encoder's next frame: a key frame first, then P frames */
	private static TSourceFrame Frame(H264Encoder encoder, int y) {
		// The isKeyFrame flag picks kind 1 for a key frame and 2 otherwise, the same codes
		// MESourceControl gives its queued frames.
		VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(Grey(y), ByteBuffer.allocate(300000));
		return Frame(encoded.getData(), encoded.isKeyFrame() ? 1 : 2);
	}

	private static TSourceFrame Frame(ByteBuffer data, int kind) {
		TSourceFrame frame = new TSourceFrame();
		frame.Framekind = (byte) kind;
		frame.iLen = data.remaining();
		frame.iData = new byte[frame.iLen];
		data.get(frame.iData);
		return frame;
	}

	/* Runs the main looper until the picture's red level (-1 for none) passes. */
	private static void Until(IntPredicate level) throws InterruptedException {
		// 300 tries with 50 ms pauses give the decoder about 15 seconds before the test fails.
		for (int tries = 0; tries < 300; tries++) {
			shadowOf(Looper.getMainLooper()).idle();
			Bitmap picture = ((BitmapDrawable) AndroidV2.mImageView.getDrawable()) == null ? null
					: ((BitmapDrawable) AndroidV2.mImageView.getDrawable()).getBitmap();
			// Bits 16 to 23 of the ARGB pixel are its red value; a picture of luma -100 is
			// expected below 60 and one of 100 above 190.
			if (level.test(picture == null ? -1 : (picture.getPixel(100, 100) >> 16) & 0xff)) {
				return;
			}
			Thread.sleep(50);
		}
		fail("picture did not change");
	}

	@Test
	public void failedFrameRecoversAtNextKeyFrameAndStopClears() throws Exception {
		AndroidV2.mImageView = new ImageView(RuntimeEnvironment.getApplication());
		MESourceControl.mPacket.clear();
		H264Encoder dark = H264Encoder.createH264Encoder(), bright = H264Encoder.createH264Encoder();
		MESourceControl.mPacket.enQueue(Frame(dark, -100));
		H264Example decoder = new H264Example();
		decoder.Decode_Start();
		Until(level -> level >= 0 && level < 60);
		/* held together, so that the decoder meets them in one run */
		synchronized (MESourceControl.mPacket) {
			// FrameQueue methods lock the queue itself, so while this block holds its monitor the
			// decoder can take none of the four frames before all are queued.
			MESourceControl.mPacket.enQueue(Frame(ByteBuffer.wrap(new byte[] { 0, 0, 1, 0x41, 7, 7, 7, 7 }), 2));
			MESourceControl.mPacket.enQueue(Frame(dark, -100));
			MESourceControl.mPacket.enQueue(Frame(bright, 100));
			MESourceControl.mPacket.enQueue(Frame(bright, 100));
		}
		// Only the bright frames can pass this check, so the decoder must have got past the
		// eight-byte frame.
		Until(level -> level > 190);
		decoder.Decode_stop();
		Until(level -> level == -1);
	}

	@Test
	public void failedSnapshotLeavesNoRecycledPictureInView() throws Exception {
		AndroidV2.mImageView = new ImageView(RuntimeEnvironment.getApplication());
		MESourceControl.mPacket.clear();
		H264Encoder dark = H264Encoder.createH264Encoder();
		MESourceControl.mPacket.enQueue(Frame(dark, -100));
		H264Example decoder = new H264Example();
		decoder.Decode_Start();
		Until(level -> level >= 0 && level < 60);
		/* a folder in the way of each snapshot name of the next minute, so that writing fails */
		File[] blocked = new File[60];
		// The names follow the snapshot pattern with the current time to the second, so one of the
		// 60 folders matches whenever the snapshot is taken within the next minute.
		for (int second = 0; second < 60; second++) {
			blocked[second] = new File("/sdcard/MeyePic/eyePicture_" + new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date(System.currentTimeMillis() + second * 1000L)) + ".jpeg");
			blocked[second].mkdirs();
		}
		try {
			AndroidV2.mSnapPicture = true;
			MESourceControl.mPacket.enQueue(Frame(dark, -100));
			Until(level -> level == -1);
		} finally {
			AndroidV2.mSnapPicture = false;
			decoder.Decode_stop();
			for (File folder : blocked) {
				folder.delete();
			}
		}
	}

	@Test
	public void frameTimeFollowsRateAndFrameRate() {
		H264Example decoder = new H264Example();
		// Each expected value is ten times the first argument over the second, rounded down: 100
		// and 9 give 1000 / 9, which is 111.
		assertEquals(111, decoder.GetFrameTime(100, 9));
		assertEquals(33, decoder.GetFrameTime(30, 9));
		assertEquals(300, decoder.GetFrameTime(120, 4));
	}
}
