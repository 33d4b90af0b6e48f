package com.video;

/**
 * Stand-in for the native decoder's frame record: the picture's size, and DecodeLength above 0
 * for a decoded frame, 0 for one that does not decode.
 */
public class VideoFrameInfor {
	public int VideoWidth = 0;
	public int VideoHeight = 0;
	public int DecodeLength = 0;
}
