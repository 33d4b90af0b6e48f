package com.welriVio.MESourceLayer;

/**
 * Describes one stream: its channels, the dataType value from 0 to 2, and the video and audio
 * formats.
 */
final class TLV_V_StreamDataFormat {
	char audioChannel;			///(3.1) 音频通道
	char videoChannel;			///(3.2) 视频通道
	char dataType;				///(3.3) 0-音频+视频, 1-视频, 2-音频
	char reserve; 				///(3.4)
	Owsp_VideoDataFormat videoFormat = new Owsp_VideoDataFormat();   ///(4) 视频数据格式
	Owsp_AudioDataFormat audioFormat = new Owsp_AudioDataFormat();	 ///(5) 音频数据格式
}
