/*
 * Holds a short result, the current channel char and one reserved char.
 */
package com.welriVio.MESourceLayer;

final class TLV_V_ChannelResponse {
	short result;
	char  currentChannel;       ///(3) 正在播放的通道号
	char  reserve;				///(4) 保留
}
