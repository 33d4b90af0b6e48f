package com.welriVio.MESourceLayer;

/**
 * Per-frame header: channel, sequence number, byte size, timestamp and checksum.
 */
final class TLV_V_VideoFrameInfo {
	char   channelId;	///(1) 视频通道
	char   reserve;		///(2) 保留
	int    frameIndex;	///(3) 帧序号
	int    dataSize;	///(4) 帧大小
	int    time;		///(5) 时间戳(waiting)
	short  checksum;	///(6) 校验码(waiting)
}
