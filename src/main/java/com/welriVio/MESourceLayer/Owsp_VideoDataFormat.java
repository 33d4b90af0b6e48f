package com.welriVio.MESourceLayer;

/**
 * Video format of a stream: codec, picture size and frame rate.
 */
final class Owsp_VideoDataFormat {
	int   codecId;
	short width;
	short height;
	char  framerate;
	char  reserve;
}
