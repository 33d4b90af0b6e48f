package com.welriVio.MESourceLayer;

/**
 * Pan and tilt command for one channel; ptzcmd takes the values 0 to 4 listed below.
 */
final class TLV_V_PtzControl {
	int deviceId;			///(1)设备ID
	short size;					///(2)结构体大小
	byte channel;					///(3)通道
	byte ptzcmd;					///(4)云台命令, 0-停止, 1-向上转动, 2-向下转动, 3-向左转动, 4-向右转动
}
