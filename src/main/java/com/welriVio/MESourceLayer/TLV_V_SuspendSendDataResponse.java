/*
 * Holds a short result and a short reserved field, nothing else.
 */
package com.welriVio.MESourceLayer;

final class TLV_V_SuspendSendDataResponse {
	short result;
	short  reserve;
}
