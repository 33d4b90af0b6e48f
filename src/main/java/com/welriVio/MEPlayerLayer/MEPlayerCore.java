package com.welriVio.MEPlayerLayer;

import com.video.h264.H264Example;
import com.welriVio.MESourceLayer.MESourceControl;

/**
 * Joins the source layer, which fetches the frames, and the decoder, which shows them.
 */
public class MEPlayerCore {
	private MESourceControl mSource = new MESourceControl();
	private H264Example mDecoder = null;

	public int GetPlayerState() {
		return mSource.GetState();
	}

	/* Call on the UI thread: the decoder's handlers bind to its Looper.*/
	public synchronized void Player_Start(short channel) {
		Player_Stop();
		mDecoder = new H264Example();
		mDecoder.Decode_Start();
		mSource.Start(channel);
	}

	public synchronized void Player_Stop() {
		if (mDecoder != null) {
			try {
				mDecoder.Decode_stop();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mDecoder = null;
		}
		mSource.Stop();
	}

	public void CutChannel(short channel) {
		mSource.CutChannel(channel);
	}

	public void SetPtz(byte command) {
		mSource.SetPtz(command);
	}
}
