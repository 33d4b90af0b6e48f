package com.welriVio.MESourceLayer;

/**
 * Audio format of a stream: codec, sample rate and channels.
 */
final class Owsp_AudioDataFormat {
	int   codecId;
	int   samplesPerSecond;
	short channelNumber;
	short bitsPerSample;
}
