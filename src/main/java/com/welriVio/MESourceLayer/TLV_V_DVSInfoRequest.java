package com.welriVio.MESourceLayer;

/**
 * Device description: four 16-element name fields, a date, then the analog video channel count.
 */
final class TLV_V_DVSInfoRequest {
	char[]  companyIdentity  = new char[16];    ///(1) 公司标识
	char[]  equipmentIdentity = new char[16];   ///(2) 设备标识
	char[]  equipmentName  = new char[16];	    ///(3) 设备名称
	char[]  equipmentVersion = new char[16];	///(4) 设备型号
	Owsp_DATE equipmentDate = new Owsp_DATE();  ///(5) 日期
	char    channelNumber;		                ///(6) 模拟视频通道数
	char    reserve1;	///(7) 保留
	char    reserve2;	///(7) 保留
	char    reserve3;	///(7) 保留
}
