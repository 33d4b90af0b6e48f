package com.welriVio.MESourceLayer;

/**
 * Same fields in the same order as TLV_V_SendDataRequest.
 */
final class TVL_V_SuspendSendDataRequest {
	int deviceId;
	char audipChaneel;
	char videoChannel;
	short reserve;
}
