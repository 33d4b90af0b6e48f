/*
 * Holds an int device ID, audio and video channel chars and a short reserve.
 */
package com.welriVio.MESourceLayer;

final class TLV_V_SuspendSendDataRequest {
	int deviceId;
	char audioChannel;
	char videoChannel;
	short reserve;
}
