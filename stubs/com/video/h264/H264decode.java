/*
 * Decodes one H.264 frame with JCodec, turns it into RGB and packs each pixel into two RGB_565
 * bytes in out; a failed decode returns an all-zero record.
 */
package com.video.h264;

import com.video.VideoFrameInfor;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native H.264 decoder: JCodec decodes, and the picture goes into the out buffer
 * as RGB_565, two little-endian bytes a pixel, the way Bitmap.copyPixelsFromBuffer reads it.
 */
public class H264decode {
	private static final int MAX_SIZE = 768;
	private H264Decoder mDecoder = new H264Decoder();
	private byte[][] mYuv = new byte[3][MAX_SIZE * MAX_SIZE];

	public VideoFrameInfor DecodeOneFrame(ByteBuffer in, ByteBuffer out) {
		VideoFrameInfor infor = new VideoFrameInfor();
		Picture yuv;
		try {
			yuv = mDecoder.decodeFrame(in.slice(), mYuv);
		} catch (RuntimeException e) {
			return infor;
		}
		if (yuv == null) {
			return infor;
		}
		Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
		ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
		byte[] data = rgb.getPlaneData(0);
		infor.VideoWidth = yuv.getCroppedWidth();
		infor.VideoHeight = yuv.getCroppedHeight();
		for (int y = 0; y < infor.VideoHeight; y++) {
			for (int x = 0; x < infor.VideoWidth; x++) {
				int i = 3 * (y * rgb.getWidth() + x);
				int r = data[i] + 128, g = data[i + 1] + 128, b = data[i + 2] + 128;
				int pixel = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
				out.put((byte) pixel).put((byte) (pixel >> 8));
			}
		}
		infor.DecodeLength = in.remaining();
		return infor;
	}

	public void Cleanup() {
		mDecoder = null;
	}
}
