/*
 * Holds a short result and a short reserved field, nothing else.
 */
package com.welriVio.MESourceLayer;

final class TLV_V_VersionInfoResponse {
	short result;
	short reserve;
}
