package com.welriVio.MESourceLayer;

/**
 * Login record with fixed sizes: userName is 32 bytes and password 16.
 */
final class TLV_V_LoginRequest {
	int deviceId;			///(1)设备ID
	byte[]  userName = new byte[32];	///(2)登陆用户名
	byte[]  password = new byte[16];	///(3)用户密码
	byte channel;					///(4)模拟视频通道
	byte flag;						///(5)卡号用户登录标志, 0-用户名, 1-卡号
	byte[]  reserve = new byte[2];
}
