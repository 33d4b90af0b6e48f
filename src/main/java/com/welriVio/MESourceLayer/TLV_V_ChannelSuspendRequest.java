/*
 * Holds one channel char and three reserved chars, with no other fields.
 */
package com.welriVio.MESourceLayer;

final class TLV_V_ChannelSuspendRequest {
	char  channelId;
	char[]  reserve = new char[3]; 
}
