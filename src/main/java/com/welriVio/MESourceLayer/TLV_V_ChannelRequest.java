/*
 * Holds an int device ID, source and destination channel chars, and two reserved chars.
 */
package com.welriVio.MESourceLayer;

final class TLV_V_ChannelRequest {
	int deviceId;				///(1) 设备ID	
	char sourceChannel;       	///(3.1) 原通道号 
	char destchannel;       	///(3.2) 目标通道号
	char[]  reserve = new char[2]; 
}
