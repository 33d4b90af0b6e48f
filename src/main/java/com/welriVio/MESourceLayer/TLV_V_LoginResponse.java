/*
 * Holds a short result and a short reserved field, nothing else.
 */
package com.welriVio.MESourceLayer;

final class TLV_V_LoginResponse {
	short result;
	short reserve;
}
