package com.welriVio.MESourceLayer;

/**
 * Asks device deviceId to start sending one audio and one video channel.
 */
final class TLV_V_SendDataRequest {
	int deviceId;				///(1) 设备ID
	char audioChannel;			///(2) 音频通道
	char videoChannel;			///(3) 视频通道
	short reserve;				///(4) 保留
}
